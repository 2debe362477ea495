/*
 * Holds constants shared by the app's utilities: string keys, payment type names, numeric and
 * string codes, sizes, charger status labels, error tags and Android package ids, plus two mutable
 * static date fields. Nothing here is computed; every value is read directly. Most fields are
 * static final with constant values, so the compiler copies them into each class that uses them,
 * and changing one means rebuilding those classes. The STATUS_, INDEX_ and KIND_ groups and the
 * two date fields are plain statics that any code can reassign at run time.
 */
package com.valvavo.ucarselfdrive.utils;

import com.android.applibrary.bean.DayTimeEntity;

public class AppConstants {

	/**
	 * Key names are matched as exact, case-sensitive strings. Most are upper case, but
	 * KEY_IMAGE_INDEX and KEY_IMAGE_URLS are lower case, so always refer to the constant rather
	 * than retyping its text.
	 */
	public static final String KEY_TITLE = "TITLE";
	public static final String KEY_WEB_TYPE = "WEB_TYPE";
	public static final String KEY_WEB_PARAMS = "WEB_PARAMS";
	public static final String KEY_WEB_FLAG = "WEB_FLAG";
	public static final String KEY_WEB_SHOW_BOTTOM_LINE_FLAG = "WEB_SHOW_BOTTOM_LINE_FLAG";
	public static final String KEY_RISK_DETAIL_ID = "RISK_DETAIL_ID";
	public static final String KEY_STATE_POSITION = "STATE_POSITION";
	public static final String KEY_IMAGE_INDEX = "image_index";
	public static final String KEY_IMAGE_URLS = "image_urls";

	/**
	 * PAY_TYPE_DEPOSIT is upper case while the other payment types are lower case, and
	 * String.equals is case-sensitive, so "deposit" would not match it.
	 */
	public static final String PAY_TYPE_PAY = "pay";
	public static final String PAY_TYPE_UNION_PRE_PAY_AUTH = "union_pre_pay_auth";
	public static final String PAY_TYPE_DEPOSIT = "DEPOSIT";
	public static final String PAY_TYPE_RECHARGE = "recharge";
	public static final String PAY_TYPE_PAY_PECCANCY = "pay_peccancy";

	/**
	 * Each int's value is the number in its name. Values repeat across groups, for example MODE_2,
	 * LEVEL_2 and OPTION_2 all equal 2, so a bare int cannot tell which group it came from.
	 */
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_7 = 7;
	public static final int VALUE_400 = 400;
	public static final int VALUE_4000 = 4000;
	public static final int LEVEL_0 = 0;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_10 = 10;
	public static final int LEVEL_3 = 3;
	public static final int LEVEL_5 = 5;
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_99 = 99;
	public static final int LEVEL_20 = 20;
	public static final int LEVEL_21 = 21;
	public static final int LEVEL_30 = 30;
	public static final int LEVEL_31 = 31;

	/**
	 * Shared mutable state for the whole process. Both fields start null and keep whatever
	 * DayTimeEntity was last assigned, because nothing in this class resets them, so readers must
	 * handle null.
	 */
	public static DayTimeEntity dayTimeStart;
	public static DayTimeEntity dayTimeEnd;
	/**
	 * Numeric codes held as strings. Compare them with equals, since == on strings compares
	 * references and not text.
	 */
	public static final String CODE_0 = "0";
	public static final String CODE_1 = "1";
	public static final String CODE_2 = "2";
	public static final String CODE_3 = "3";
	public static final String CODE_4 = "4";
	public static final String CODE_5 = "5";
	public static final String CODE_12 = "12";
	public static final String CODE_13 = "13";
	public static final String CODE_6 = "6";
	public static final String CODE_7 = "7";
	public static final String CODE_8 = "8";
	public static final String CODE_9 = "9";


	public static final int FLAG_ENABLED = 1;
	/**
	 * STATE_0 to STATE_5 have the same texts as CODE_0 to CODE_5, so equals cannot tell which of
	 * the two groups a value belongs to.
	 */
	public static final String STATE_0 = "0";
	public static final String STATE_1 = "1";
	public static final String STATE_2 = "2";
	public static final String STATE_3 = "3";
	public static final String STATE_4 = "4";
	public static final String STATE_5 = "5";
	public static final int TYPE_ONE = 1;
	public static final int OPTION_2 = 2;
	public static final int OPTION_3 = 3;
	public static final int OPTION_4 = 4;

	public static final int OPTION_0 = 0;

	public static final int LIMIT_100 = 100;
	public static final int LIMIT_200 = 200;
	public static final int LIMIT_300 = 300;
	public static final int LIMIT_150 = 150;

	public static final String KEY_CAR_INFO = "car_info";
	public static final String KEY_CHARGE_INFO = "charge_info";
	public static final String KEY_PART_INFO = "part_info";
	public static final String KEY_USER_CAR_TYPE = "user_car_type";
	public static final String KEY_LONG_RENT_TEMP_PARAMS = "long_rent_temp_params";
	public static final String KEY_MAX_INVOICE_PRICE = "max_invoice_price_key";

	public static final int TIMEOUT_1000 = 1000;

	public static final String SERVICE_PHONE = "4000000000";
	public static final String KEY_ORIGIN_ADDRESS = "origin_address_key";

	/**
	 * CHOICE_1_B has the same text as CHOICE_1, so the two are interchangeable in any comparison.
	 */
	public static final String CHOICE_1 = "1";
	public static final String CHOICE_0 = "0";
	public static final String CHOICE_1_B = "1";

	/**
	 * CHOOSE_MODE_ holds the string forms and PART_CHOOSE_MODE_ the int forms of the same digits.
	 * "1".equals(1) is false, so compare a value only with the constant of the matching type.
	 */
	public static final String CHOOSE_MODE_1 = "1";
	public static final String CHOOSE_MODE_2 = "2";
	public static final String KEY_PART_CHOOSE_MODE = "PART_CHOOSE_MODE_KEY";
	public static final int PART_CHOOSE_MODE_1 = 1;
	public static final int PART_CHOOSE_MODE_2 = 2;

	public static final String CODE_10 = "10";

	public static final String CODE_11 = "11";
	public static final String CODE_14 = "14";
	public static final String CODE_15 = "15";

	public static final String KEY_CHANGER = "changer";
	public static final String KEY_PORT = "port";

	/**
	 * MarkerIconFactory treats ICON_PADDING_16 as dp: it passes the value to DensityUtils.dp2px
	 * before subtracting it from a measured pixel width.
	 */
	public static final int ICON_SIZE_16 = 16;
	public static final int ICON_PADDING_16 = 16;

	// Charger status labels
	public static final String CHARGER_STATUS_IDLE = "\u7a7a\u95f2";
	/**
	 * These labels are stored as Unicode escapes. A comparison needs the exact characters, so edit
	 * the escape sequences themselves rather than retyping the text.
	 */
	public static final String CHARGER_STATUS_CHARGING = "\u5145\u7535\u4e2d";
	public static final String CHARGER_STATUS_CHARGE_REQUESTING = "\u5145\u7535\u8bf7\u6c42\u4e2d";
	public static final String CHARGER_STATUS_ABNORMAL_END = "\u5f02\u5e38\u7ed3\u675f";
	public static final String CHARGER_STATUS_FAULT = "\u6545\u969c";
	public static final String CHARGER_STATUS_OFFLINE = "\u79bb\u7f51";
	public static final String CHARGER_STATUS_OCCUPIED_CHARGING = "\u5360\u7528\uff08\u5145\u7535\u4e2d\uff09";
	public static final String CHARGER_STATUS_OCCUPIED_NOT_CHARGING = "\u5360\u7528\uff08\u672a\u5145\u7535\uff09";

	/**
	 * Same text as ErrorCodes.ERROR_802. Because of the closing bracket, a substring search for
	 * "[-802]" does not match "[-8020]".
	 */
	public static final String ERROR_802 = "[-802]";
	public static final String ERROR_803 = "[-803]";

	public static final String OPTION_STR_3 = "3";
	public static final String KEY_IMAGE_TYPE = "image_type";
	public static final int IMAGE_TYPE_2 = 2;
	public static final int IMAGE_TYPE_3 = 3;
	public static final int IMAGE_TYPE_1 = 1;
	public static final int IMAGE_TYPE_5 = 5;
	public static final int IMAGE_TYPE_4 = 4;

	/**
	 * Unlike the groups above, these fields are not final, so they are not compile-time constants.
	 * They cannot serve as switch case labels, and an assignment anywhere changes the value for
	 * every reader.
	 */
	public static String STATUS_1 = "1";
	public static String STATUS_0 = "0";
	public static String STATUS_4 = "4";
	public static String STATUS_5 = "5";
	public static String STATUS_3 = "3";
	public static String STATUS_9 = "9";
	public static String STATUS_45 = "45";
	public static String STATUS_46 = "46";
	public static String STATUS_51 = "51";
	public static String STATUS_80 = "80";
	public static String STATUS_11 = "11";
	public static String STATUS_12 = "12";
	public static String STATUS_13 = "13";
	public static String STATUS_7 = "7";
	public static String STATUS_8 = "8";

	/**
	 * Also non-final, so these ints are read at run time rather than copied in at compile time.
	 */
	public static int INDEX_1 = 1;
	public static int INDEX_2 = 2;
	public static int INDEX_3 = 3;

	public static String KIND_1 = "1";
	public static String KIND_2 = "2";
	public static String KIND_3 = "3";
	public static String KIND_4 = "4";
	public static String KIND_5 = "5";
	public static String KIND_6 = "6";

	/**
	 * Four string ids, "1" to "4". This class does not link any of them to the package names
	 * below.
	 */
	public static final String MAP_APP_1 = "1";
	public static final String MAP_APP_2 = "2";
	public static final String MAP_APP_3 = "3";
	public static final String MAP_APP_4 = "4";

	// Package names of third-party map apps
	public static final String AMAP_PACKAGE_NAME = "com.autonavi.minimap";
	/**
	 * Android application ids are matched exactly and case-sensitively, so keep their mixed case
	 * unchanged.
	 */
	public static final String BAIDU_MAP_PACKAGE_NAME = "com.baidu.BaiduMap";
	public static final String GOOGLE_MAPS_PACKAGE_NAME = "com.google.android.apps.maps";
	public static final String TENCENT_MAP_PACKAGE_NAME = "com.tencent.map";
}
