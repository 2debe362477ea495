package com.android.applibrary.bean;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import java.io.Serializable;

/**
 * One page of the first-launch guide (TeacherHelpActivity, extra "guide_info"): the guide picture
 * and, for pages without text, the picture of its button, each given by a layout NAME and placed
 * by margins and size in px inside a RelativeLayout. Only serializable values are kept; the
 * layout params and the animation are built on each call.
 */
public class TeacherResouseInfo implements Serializable {
    /** False when the page has no text button: {@link #getResButtonBtnIdStr()} is drawn instead. */
    public boolean hasText = true;

    private final String type;
    private final String resIdStr;
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    private String resButtonBtnIdStr;
    private int buttonLeft;
    private int buttonTop;
    private int buttonWidth;
    private int buttonHeight;

    /**
     * @param type     preference key stored true once the guide has been seen
     * @param resIdStr name of the guide picture's layout
     */
    public TeacherResouseInfo(String type, String resIdStr, int left, int top, int width, int height) {
        this.type = type;
        this.resIdStr = resIdStr;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Gives the page an image button drawn from the named layout instead of the text button.
     */
    public void setButton(String resButtonBtnIdStr, int left, int top, int width, int height) {
        this.hasText = false;
        this.resButtonBtnIdStr = resButtonBtnIdStr;
        this.buttonLeft = left;
        this.buttonTop = top;
        this.buttonWidth = width;
        this.buttonHeight = height;
    }

    public String getType() {
        return type;
    }

    public String getResIdStr() {
        return resIdStr;
    }

    public String getResButtonBtnIdStr() {
        return resButtonBtnIdStr;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return createParams(left, top, width, height);
    }

    public RelativeLayout.LayoutParams getButtonLayoutParams() {
        return createParams(buttonLeft, buttonTop, buttonWidth, buttonHeight);
    }

    /**
     * The guide picture grows from its centre.
     */
    public Animation getScaleAnimation() {
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        return animation;
    }

    private static RelativeLayout.LayoutParams createParams(int left, int top, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        return params;
    }
}
