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
    public static final String PAY_BY_BALANCE_URL = "/order/payByBalance";
    public static final String SHARE_CONFIG_URL = "/share/config";
    public static final String ILLEGAL_DRIVE_LIST_URL = "/user/violations";
    public static final String RISK_DETAIL_URL = "/policy/detail";
    public static final String FIXED_PRICE_4_TYPE_A_URL = "/order/fixedPrice4TypeA";
    public static final String A_ORDER_CANCLE_INFO_URL = "/order/aOrderCancleInfo";
    public static final String A_ORDER_CANCLE_URL = "/order/aOrderCancle";
    public static final String CAN_PRE_BOOK_CAR_URL = "/car/canPreBook";
    public static final String BOOK_CAR_URL = "/order/bookCar";
    public static final String CANCLE_ORDER_URL = "/order/cancle";
    public static final String START_USE_CAR_URL = "/order/startUseCar";
    public static final String CURRENT_ORDER_URL = "/order/current";
    public static final String FIND_CAR_URL = "/car/find";
    public static final String CAR_LIST_URL = "/car/list";
    public static final String CAR_INFO_URL = "/car/info";
    public static final String SPECIAL_ACTIVITY_LIST_URL = "/activity/list";
    public static final String ACTIVITY_STATUS_URL = "/activity/status";
    public static final String SELECT_CITY_URL = "/city/select";
    public static final String SHORT_RENT_CAR_LIST_URL = "/shortRent/cars";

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
