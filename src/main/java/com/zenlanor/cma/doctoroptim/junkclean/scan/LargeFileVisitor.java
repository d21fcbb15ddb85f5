/*
 * Matcher for the package scan. It selects any file whose path ends in ".apk" and any file at or
 * above MimeTypes.sizeLimit. An APK whose package is installed becomes message 22, built by
 * buildApkItem and stored in staleItems. Any other file at or above the limit becomes message 23,
 * with a type label and icon, and is stored in staleGroups. Items are sent one per message with no
 * batching, and PackageScanThread replays the two stale lists when the cache is still valid.
 */
package com.zenlanor.cma.doctoroptim.junkclean.scan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.util.ExpiringListCache;
import com.zenlanor.cma.doctoroptim.util.FileMatcher;
import com.zenlanor.cma.doctoroptim.util.FileSizeFormatter;
import com.zenlanor.cma.doctoroptim.util.MimeTypes;

import java.io.File;

final class LargeFileVisitor implements FileMatcher {
    final JunkScanner owner;

    LargeFileVisitor(JunkScanner junkScanner) {
        this.owner = junkScanner;
    }

    @Override
    public final boolean matches(File file) {
        // An APK is selected whatever its size, and any other file only when it reaches the size
        // limit.
        return file.isFile() && (file.length() >= MimeTypes.sizeLimit || file.getAbsolutePath().endsWith(".apk"));
    }

    @Override
    public final void handle(File file) {
        String absolutePath = file.getAbsolutePath();
        if (absolutePath.endsWith(".apk")) {
            // Zero-length APKs are dropped without a report.
            if (file.length() <= 0) {
                return;
            }
            PackageInfo packageInfo = null;
            try {
                // A parse failure leaves packageInfo null, so the file is treated as not
                // installed.
                packageInfo = this.owner.packageManager.getPackageArchiveInfo(absolutePath, PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
            }
            // APKs of packages that are already installed are reported separately.
            if (this.owner.installedPackages != null && packageInfo != null && this.owner.installedPackages.contains(packageInfo.packageName)) {
                JunkItem buildApkItem = this.owner.buildApkItem(packageInfo, file);
                if (this.owner.resultCache != null) {
                    ExpiringListCache expiringListCache = this.owner.resultCache;
                    if (expiringListCache.staleItems != null && buildApkItem != null) {
                        expiringListCache.staleItems.add(buildApkItem);
                    }
                }
                Message message = Message.obtain();
                message.what = JunkScanner.MSG_APK_ADDED;
                message.obj = buildApkItem;
                this.owner.handler.sendMessage(message);
                return;
            }
        }
        // An APK that is not installed ends up here, and it is reported as a plain large file only
        // when it reaches the limit. A smaller one is dropped.
        if (file.length() >= MimeTypes.sizeLimit) {
            JunkItem junkItem = new JunkItem();
            junkItem.packageName = absolutePath;
            junkItem.path = absolutePath;
            junkItem.appName = file.getName();
            junkItem.size = file.length();
            String name = junkItem.appName;
            int mimeTypeResource = 0;
            if (!TextUtils.isEmpty(name)) {
                // The extension is the last dot-separated part, in lower case. "movie.MP4" gives
                // "mp4", while "README" and "a." each split into one part and get no extension.
                String[] parts = name.split("\\.");
                if (parts.length > 1) {
                    String extension = parts[parts.length - 1].toLowerCase();
                    if (!TextUtils.isEmpty(extension)) {
                        mimeTypeResource = MimeTypes.getMimeTypeResource(extension);
                    }
                }
            }
            // A file with no extension, or one that MimeTypes does not know, is labelled Other.
            if (mimeTypeResource == 0) {
                mimeTypeResource = R.string.rabbishclear_mimetype_Other;
            }
            int iconResId;
            // Each known type label selects its own selector icon. Other, or any label not listed
            // here, gets the generic file icon.
            switch (mimeTypeResource) {
                case R.string.rabbishclear_mimetype_audio:
                    iconResId = R.drawable.rabbishclear_icon_audio_selector;
                    break;
                case R.string.rabbishclear_mimetype_apk:
                    iconResId = R.drawable.rabbishclear_icon_apk_selector;
                    break;
                case R.string.rabbishclear_mimetype_video:
                    iconResId = R.drawable.rabbishclear_icon_video_selector;
                    break;
                case R.string.rabbishclear_mimetype_image:
                    iconResId = R.drawable.rabbishclear_icon_image_selector;
                    break;
                case R.string.rabbishclear_mimetype_zip:
                    iconResId = R.drawable.rabbishclear_icon_zip_selector;
                    break;
                case R.string.rabbishclear_mimetype_doc:
                    iconResId = R.drawable.rabbishclear_icon_doc_selector;
                    break;
                case R.string.rabbishclear_mimetype_flash:
                    iconResId = R.drawable.rabbishclear_icon_flash_selector;
                    break;
                default:
                    iconResId = R.drawable.rabbishclear_file_icon;
                    break;
            }
            junkItem.iconResId = iconResId;
            junkItem.sizeText = FileSizeFormatter.formatSize(junkItem.size);
            junkItem.mimeTypeRes = mimeTypeResource;
            Message fileMessage = Message.obtain();
            fileMessage.what = JunkScanner.MSG_FILE_ADDED;
            fileMessage.obj = junkItem;
            // Staged in staleGroups so that a later run can send the whole list at once without
            // walking.
            if (this.owner.resultCache != null) {
                ExpiringListCache expiringListCache = this.owner.resultCache;
                if (expiringListCache.staleGroups != null) {
                    expiringListCache.staleGroups.add(junkItem);
                }
            }
            this.owner.handler.sendMessage(fileMessage);
        }
    }
}
