/*
 * Package-private fields holding one update check's results, read by the task, the dialog and the
 * confirm listener.
 */
package com.zenlanor.cma.doctoroptim.update;

public final class UpdateInfo {
    String downloadUrl;
    String responseCode;
    String updateHtml;
    String versionName;
}
