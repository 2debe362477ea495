/*
 * FrameLayout that holds a single page from the adapter at a time. A self-rescheduling Runnable
 * advances the page while the view is attached to a window. The timer starts on attach and on data
 * changes, and stops on detach. Each data change resets the view to the first page.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows the adapter's pages one at a time and moves to the next one every SWITCH_MS while
 * attached to a window (from the last back to the first).
 */
public class AutoSwitchForBView extends FrameLayout {
    private static final long SWITCH_MS = 3000;

    private AutoSwitchForBAdapter adapter;
    /**
     * The index of the page on screen, always below the adapter's count when that count is
     * non-zero.
     */
    private int current;

    /**
     * Each run shows the next page and then schedules itself again, so a single removeCallbacks
     * stops the whole cycle.
     */
    private final Runnable switcher = new Runnable() {
        @Override
        public void run() {
            showPage(current + 1);
            postDelayed(this, SWITCH_MS);
        }
    };

    public AutoSwitchForBView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The observer resets to page 0 and restarts the timer whenever the adapter's data changes.
     */
    public void setAdapter(AutoSwitchForBAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showPage(0);
                restartTimer();
            }
        });
        showPage(0);
    }

    private void showPage(int position) {
        removeAllViews();
        // With no adapter or no pages, the view stays empty and current keeps its old value.
        if (adapter != null && adapter.getCount() > 0) {
            // The modulo wraps the index: with 3 pages, moving on from page 2 gives 3 % 3 = 0.
            current = position % adapter.getCount();
            addView(adapter.getView(current, null, this));
        }
    }

    private void restartTimer() {
        removeCallbacks(switcher);
        // The timer is posted only while attached. onAttachedToWindow starts it later otherwise.
        if (isAttachedToWindow()) {
            postDelayed(switcher, SWITCH_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending switch is removed on detach so the Runnable does not keep running for a view
        // that is off screen.
        removeCallbacks(switcher);
        super.onDetachedFromWindow();
    }
}
