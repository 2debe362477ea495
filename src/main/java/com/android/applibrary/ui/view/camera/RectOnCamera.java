/*
 * On the release of a touch it stores the point, redraws, restarts the hide timer and asks the
 * IAutoFocus to focus; onDraw paints the stroked circle only while focusX is non-negative, and
 * hideFocus clears it after 1000 ms.
 */
package com.android.applibrary.ui.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent layer over the camera preview: a tap focuses the camera there and shows a focus
 * circle for a second.
 */
public class RectOnCamera extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    /**
     * -1 means no circle; since onDraw tests focusX >= 0, a release left of the view also draws
     * nothing.
     */
    private float focusX = -1;
    private float focusY;
    private IAutoFocus iAutoFocus;

    private final Runnable hideFocus = new Runnable() {
        @Override
        public void run() {
            focusX = -1;
            invalidate();
        }
    };

    public RectOnCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes scale with density: at density 2 the circle radius is 72px and the stroke 4px.
        radius = 36 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
    }

    public void setIAutoFocus(IAutoFocus iAutoFocus) {
        this.iAutoFocus = iAutoFocus;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            focusX = event.getX();
            focusY = event.getY();
            invalidate();
            // Removing the pending hide first means a second tap within the second gets its full
            // second instead of being cleared by the earlier timer.
            removeCallbacks(hideFocus);
            postDelayed(hideFocus, 1000);
            if (iAutoFocus != null) {
                iAutoFocus.autoFocus();
            }
        }
        // Consuming every action, the down included, is what makes the up arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focusX >= 0) {
            canvas.drawCircle(focusX, focusY, radius, paint);
        }
    }

    public interface IAutoFocus {
        void autoFocus();
    }
}
