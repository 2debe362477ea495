package com.android.applibrary.base;

/**
 * Build-time settings of this app: the values sent with web page URLs, and which labels the map
 * markers show.
 */
public class AppConfig {
    /** App version, sent as "&version=" (the manifest's version). */
    private static final String VERSION = "1.0";
    /** Operator this build belongs to, sent as "&operatorId=". */
    private static final String OPERATOR_ID = "1";
    /** Platform flag of this build, sent as "&saas=". */
    private static final String SAAS = "0";

    public static String getVersion() {
        return VERSION;
    }

    public static String getOperatorId() {
        return OPERATOR_ID;
    }

    public static String getSaas() {
        return SAAS;
    }

    /**
     * Parking markers show their free-space count.
     */
    public static boolean isShowParkingNumber() {
        return true;
    }

    /**
     * Parking markers show a "limited" / "public" label.
     */
    public static boolean isShowPartLabel() {
        return true;
    }
}
