/*
 * Names the query keys of a feedback report; toString yields each constant's own name.
 */
package com.zenlanor.cma.doctoroptim.network;

public enum FeedbackParam {
    date, serial, content,
    channelId, versionId, statistics, phoneModelName,
    resolutionName,
    androidVersion,
    email, type
}
