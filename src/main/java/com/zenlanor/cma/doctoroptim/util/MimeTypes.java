/*
 * Maps bare file extensions to string resource ids that name a file category. The map is built
 * once in a static initializer from six extension lists plus "apk", and getMimeTypeResource looks
 * an extension up and returns 0 when it is unknown.
 */
package com.zenlanor.cma.doctoroptim.util;

import com.zenlanor.cma.doctoroptim.R;

import java.util.HashMap;

public final class MimeTypes {
    public static final String audioExtensions[] = {
            "mp3", "wma", "wav", "mod", "ra", "ram", "rm", "cd", "md", "asf", "aac", "mp3pro", "vqf", "flac", "ape", "mid", "ogg", "m4a", "aac+", "aiff", "au"
    };

    public static final String videoExtensions[] = {
            "mpeg", "mpg", "data", "avi", "mov", "asf", "wmv", "navi", "3gp", "real", "mk", "flv", "f4v", "rmv", "webm", "mp4", "mkv"
    };

    public static final String imageExtensions[] = {
            "bmp", "pcx", "tiff", "gif", "jpeg", "jpg", "tga", "exif", "fpx", "svg", "psd", "cdr", "pcd", "dxf", "ufo", "eps", "png", "hdri", "ai", "raw", "ico"
    };

    public static final String archiveExtensions[] = {
            "zip", "rar", "7-zip", "cab", "iso", "ace", "bz2", "arj", "imp", "jar"
    };

    public static final String documentExtensions[] = {
            "doc", "rtf", "txt", "html", "wps", "wri", "xls", "xla", "xlb", "xlc", "xld", "xlk", "m3u", "ppt", "excl", "pdf", "xlsx"
    };

    public static final String flashExtensions[] = {
            "fli", "fic", "mmm"
    };

    /**
     * 10 * 1024 * 1024 = 10485760 bytes.
     */
    public static long sizeLimit = 1024 * 1024 * 10;

    public static HashMap mimeTypeMap;

    static {
        // The lists are loaded in order and later puts overwrite earlier ones, so "asf", which
        // appears in both the audio and video lists, ends up mapped to video.
        mimeTypeMap = new HashMap();
        for (String ext : audioExtensions) {
            // R.string ids are ints and are autoboxed to Integer here, which is what the cast in
            // getMimeTypeResource expects.
            mimeTypeMap.put(ext, R.string.rabbishclear_mimetype_audio);
        }

        for (String ext : videoExtensions) {
            mimeTypeMap.put(ext, R.string.rabbishclear_mimetype_video);
        }

        for (String ext : imageExtensions) {
            mimeTypeMap.put(ext, R.string.rabbishclear_mimetype_image);
        }

        for (String ext : archiveExtensions) {
            mimeTypeMap.put(ext, R.string.rabbishclear_mimetype_zip);
        }

        for (String ext : documentExtensions) {
            mimeTypeMap.put(ext, R.string.rabbishclear_mimetype_doc);
        }

        for (String ext : flashExtensions) {
            mimeTypeMap.put(ext, R.string.rabbishclear_mimetype_flash);
        }

        mimeTypeMap.put("apk", R.string.rabbishclear_mimetype_apk);
    }

    public static int getMimeTypeResource(String extension) {
        // The lookup is exact and case-sensitive, so "mp3" matches but "MP3" and ".mp3" return 0.
        // A null extension also returns 0, since HashMap accepts a null key.
        Integer value = (Integer) mimeTypeMap.get(extension);
        if (value != null) {
            return value.intValue();
        }
        return 0;
    }
}
