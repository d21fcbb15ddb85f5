/*
 * Maps a file name to a category string resource by its lowercase extension, and then maps that
 * category to a MIME type pattern. getMimeType is built on getTypeName, so the two always agree on
 * which files count as audio, video, image or apk.
 */
package com.zenlanor.cma.doctoroptim.util;

import com.zenlanor.cma.doctoroptim.R;

/**
 * Types come from the file name's extension through MimeTypes.
 */
public final class FileTypeUtil {
    /**
     * A string resource id; an unknown or missing extension gives the Other type.
     */
    public static int getTypeName(String fileName) {
        // Zero means no resource here, so a null name, a name with no dot, or a zero from the
        // lookup all fall through to Other.
        int typeRes = 0;
        if (fileName != null && fileName.lastIndexOf('.') >= 0) {
            // Only the text after the last dot is looked up: "Song.MP3" gives "mp3", "a.tar.gz"
            // gives "gz", and a trailing dot gives an empty extension.
            typeRes = MimeTypes.getMimeTypeResource(fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase());
        }
        return typeRes != 0 ? typeRes : R.string.rabbishclear_mimetype_Other;
    }

    public static String getMimeType(String fileName) {
        // Any category but these four, Other included, gives the match-all pattern.
        switch (getTypeName(fileName)) {
            case R.string.rabbishclear_mimetype_audio:
                return "audio/*";
            case R.string.rabbishclear_mimetype_video:
                return "video/*";
            case R.string.rabbishclear_mimetype_image:
                return "image/*";
            case R.string.rabbishclear_mimetype_apk:
                return "application/vnd.android.package-archive";
            default:
                return "*/*";
        }
    }
}
