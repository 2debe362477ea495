/*
 * Draws its look purely from checked, and turns each touch gesture into a new state: ACTION_DOWN
 * resets the gesture, ACTION_MOVE decides whether it is a slide, and ACTION_UP picks the state,
 * calls performClick and notifies the listener only when the state really changed.
 */
package com.android.applibrary.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.applibrary.manager.MySlideChangedListener;

/**
 * Two-state slide switch: a round knob on a rounded track, right when checked. A tap toggles it,
 * a slide sets it to the side the finger ends on; a change by the user tells the listener
 * (setChecked does not).
 */
public class MyCircleSlideButton extends View {
    private static final int COLOR_CHECKED = 0xFFE0B368;
    private static final int COLOR_UNCHECKED = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private MySlideChangedListener listener;
    /**
     * Per-gesture state; both are reset on every ACTION_DOWN, so nothing carries over from an
     * earlier touch.
     */
    private float downX;
    private boolean moved;

    public MyCircleSlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean getChecked() {
        return checked;
    }

    public void setMySlideChangedListener(MySlideChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(checked ? COLOR_CHECKED : COLOR_UNCHECKED);
        // Corner radius h/2 makes both ends semicircles; the knob centre sits h/2 from the chosen
        // end with radius h/2 - 2, e.g. h=40, w=80 gives centre x 20 unchecked or 60 checked,
        // radius 18.
        canvas.drawRoundRect(0, 0, w, h, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                moved = false;
                // Returning true for the down is what makes the later move and up events arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The |= keeps moved set once the finger has strayed more than half the height
                // (20px for h=40), even if it comes back.
                moved |= Math.abs(event.getX() - downX) > getHeight() / 2f;
                return true;
            case MotionEvent.ACTION_UP:
                // A slide on a 100px wide view released at x=70 gives checked; a tap just flips
                // the current state.
                boolean newChecked = moved ? event.getX() > getWidth() / 2f : !checked;
                performClick();
                // A slide that ends on the side already shown changes nothing and calls no
                // listener.
                if (newChecked != checked) {
                    setChecked(newChecked);
                    if (listener != null) {
                        listener.onChanged();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
