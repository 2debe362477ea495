package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.NodeBean;

/**
 * A node picked for pick-up (20) or return (21).
 */
public interface OnPartsetChoosedListener {
    void onPartsetChoosed(int userCarType, NodeBean node);
}
