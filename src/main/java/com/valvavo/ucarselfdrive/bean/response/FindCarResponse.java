package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

/**
 * Answer of ApiConstants.FIND_CAR_URL (flash the car's lights); only its status is read.
 */
public class FindCarResponse extends BaseResponse {
}
