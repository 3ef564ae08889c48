package com.solmetia.fusion.tracker.mobile.factory;

/**
 * The tracking server's addresses, and the user name and password of its tracking pages.
 */
public class Urls {
    /**
     * These page names are appended to getBaseUrl(). Its default ends in a slash.
     */
    public static final String SIGN_UP = "sign_up.php";
    public static final String NUMBER_VERIFIED = "number_verified.php";
    public static final String APP_BILLING_INFO = "app_billing_info.php";
    public static final String CHECK_LOST_MOBILE = "check_lost_mobile.php";

    /**
     * These are shared by the whole process and are null until the setters run.
     */
    private static String USERNAME;
    private static String PASSWORD;

    // The system property tracker.server points the app at another server.
    public static String getBaseUrl() {
        return System.getProperty("tracker.server", "https://app.vendor-site.example/gps_tracker/");
    }

    public static String getUSERNAME() {
        return USERNAME;
    }

    public static void setUSERNAME(String USERNAME) {
        Urls.USERNAME = USERNAME;
    }

    public static String getPASSWORD() {
        return PASSWORD;
    }

    public static void setPASSWORD(String PASSWORD) {
        Urls.PASSWORD = PASSWORD;
    }
}
