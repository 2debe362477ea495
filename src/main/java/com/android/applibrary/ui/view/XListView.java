package com.android.applibrary.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull to refresh: pulling the list down at its top opens a header; released past
 * REFRESH_HEIGHT_DP it stays open and calls {@link IXListViewListener#onRefresh()} until
 * {@link #stopRefresh()}, released earlier it closes.
 */
public class XListView extends ListView {
    private static final int REFRESH_HEIGHT_DP = 60;
    /** Finger distance per pixel of header height. */
    private static final float PULL_RATIO = 1.8f;

    private final TextView headerView;
    private final int refreshHeight;
    private IXListViewListener listener;
    private boolean pullRefreshEnable;
    private boolean refreshing;
    private boolean pulling;
    private float lastY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText("下拉刷新");
        // a list row of height 0 would be measured as wrap_content, so the height is the child's
        FrameLayout header = new FrameLayout(context);
        header.addView(headerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh: the header closes. */
    public void stopRefresh() {
        refreshing = false;
        headerView.setText("下拉刷新");
        setHeaderHeight(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // also seen when a child takes the touch and the list only intercepts its moves later
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = headerView.getLayoutParams().height;
                if (pullRefreshEnable && !refreshing && atTop() && (height > 0 || dy > 0)) {
                    pulling = true;
                    setHeaderHeight(Math.max(0, height + (int) (dy / PULL_RATIO)));
                    headerView.setText(headerView.getLayoutParams().height >= refreshHeight ? "松开刷新" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (headerView.getLayoutParams().height >= refreshHeight) {
                        refreshing = true;
                        headerView.setText("正在刷新...");
                        setHeaderHeight(refreshHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                    // the list saw no move: cancel its touch so the release is not a tap
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setHeaderHeight(int height) {
        headerView.getLayoutParams().height = height;
        headerView.requestLayout();
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
