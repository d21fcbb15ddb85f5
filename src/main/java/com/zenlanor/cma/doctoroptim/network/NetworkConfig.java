/*
 * Fixes the server endpoints once, when the class loads. The feedback path is prefixed with a base
 * URL chosen by environment. The development branch also swaps appId and apkUrl. environment is a
 * compile-time constant, so only the publish branch runs.
 */
package com.zenlanor.cma.doctoroptim.network;

public final class NetworkConfig {
    public static final ServerEnvironment environment = ServerEnvironment.publish;
    public static String appId;
    public static String feedbackUrl;
    public static String apkUrl;

    static {
        feedbackUrl = "/mobo/client/typefeedback/add.do";
        apkUrl = "http://api.vendor.example/client/apk/get.do";
        appId = "2";

        String baseUrl;

        if (environment == ServerEnvironment.publish) {
            baseUrl = "http://receive.vendor.example";
        } else {
            baseUrl = "http://203.0.113.88:8000";
            appId = "SpeedupExpert";
            apkUrl = "http://test.api.vendor.example/client/apk/get.do";
        }
        feedbackUrl = baseUrl + feedbackUrl;
    }
}
