package com.valvavo.ucarselfdrive.manager;

import com.android.applibrary.bean.PoiInfo;

/**
 * A door address picked.
 */
public interface OnPickCarAddressChooseListener {
    void onChoose(PoiInfo poiInfo);
}
