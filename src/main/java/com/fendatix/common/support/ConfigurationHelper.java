package com.fendatix.common.support;

import okhttp3.OkHttpClient;

/**
 * The app-wide settings that the application sets once at start.
 * The system property {@value #BASE_URL_PROPERTY}, when set, takes the place of the base URL
 * that the application gives, so that a run can point the app at a server on this machine.
 */
public class ConfigurationHelper {

    public static final String BASE_URL_PROPERTY = "rainbow.baseUrl";

    private static String sBaseUrl;
    private static OkHttpClient sOkHttpClient;
    private static int sModalLoadingColor;
    private static boolean sScreenPortrait;

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, sBaseUrl);
    }

    public static void setOkhttpClient(OkHttpClient client) {
        sOkHttpClient = client;
    }

    public static OkHttpClient getOkhttpClient() {
        return sOkHttpClient;
    }

    public static void setModalLoadingColor(int colorRes) {
        sModalLoadingColor = colorRes;
    }

    public static int getModalLoadingColor() {
        return sModalLoadingColor;
    }

    public static void enableScreenPortrait() {
        sScreenPortrait = true;
    }

    public static boolean isScreenPortrait() {
        return sScreenPortrait;
    }

    /**
     * Requests and answers are logged when the system property rainbow.showNetworkParams is true.
     */
    public static boolean isShowNetworkParams() {
        return Boolean.getBoolean("rainbow.showNetworkParams");
    }
}
