package com.valvavo.ucarselfdrive.utils;

/**
 * Server paths. Every constant is a path on the app's server, starting with "/"; the server's
 * address is not here but a setting read at start (NetworkManager.KEY_SERVER_URL, a loopback URL
 * such as "http://127.0.0.1:8080"). NetworkManager.resolveUrl puts the address in front of a path:
 * requests and images do this inside NetworkManager, and whoever opens a web page built from one
 * of the page constants below resolves the finished URL the same way. The page constants end in
 * an open query parameter whose value the caller appends (plate number, operator id).
 */
public class ApiConstants {

    // JSON requests (POST, see NetworkManager.sendRequest)
    public static final String USER_INFO_URL = "/user/info";
    public static final String VERIFY_TOKEN_URL = "/user/verifyToken";
    public static final String ORDER_DETAIL_URL = "/order/detail";
    public static final String ORDER_TRACK_POINT_URL = "/order/trackPoints";
    public static final String COMPANY_PAY_URL = "/order/companyPay";
    public static final String FIXED_PRICE_4_TYPE_A_URL = "/order/fixedPrice4TypeA";
    public static final String CAN_PRE_BOOK_CAR_URL = "/car/canPreBook";
    public static final String SPECIAL_ACTIVITY_LIST_URL = "/activity/list";
    public static final String ACTIVITY_STATUS_URL = "/activity/status";
    public static final String SELECT_CITY_URL = "/city/select";

    // Multipart upload (NetworkManager.uploadImages)
    public static final String uploadOrderImage = "/order/uploadImage";

    // Images (GET); image URLs in the server's answers are paths under this one
    public static final String IMAGES_URL = "/images/";

    // Web pages (GET)
    public static final String SHARE_URL = "/web/share.html";
    public static final String CAR_PRICE_DETAIL_URL = "/web/carPriceDetail.html?plateNum=";
    public static final String SERVICE_DES_URL = "/web/serviceDes.html?plateNum=";
    public static final String DRIVE_RISK_DES_URL = "/web/driveRiskDes.html?operatorId=";
}
