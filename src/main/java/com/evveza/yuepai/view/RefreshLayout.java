/*
 * Adds a load-more trigger to SwipeRefreshLayout. Touch events record where a gesture began and
 * where the finger is now. Both touch release and list scrolling then check whether the last row
 * is visible and the finger has moved up by at least the touch slop. When the check passes, the
 * layout adds its footer and calls the load listener. The caller must call setLoading(false) to
 * remove the footer and allow the next load. The ListView is looked up during layout, so no load
 * can start before the first layout.
 */
package com.evveza.yuepai.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull down to refresh; pull the ListView child up at its end to load more (the "加载中..." footer
 * shows until setLoading(false)).
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    /**
     * Lets callers name the listener as RefreshLayout.OnLoadListener; it adds no method.
     */
    public interface OnLoadListener extends com.evveza.yuepai.view.OnLoadListener {
    }

    private final int touchSlop;
    private final TextView footerView;
    private ListView listView;
    private com.evveza.yuepai.view.OnLoadListener onLoadListener;
    private boolean loading;
    private float downY, lastY;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerView = new TextView(context);
        footerView.setText("加载中...");
        footerView.setGravity(Gravity.CENTER);
        // 12 dp in pixels: at density 2.0 the footer gets 24 px above and below its text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(0, padding, 0, padding);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout but stops once a ListView is found, so the first ListView child is
        // kept and hooked only once.
        for (int i = 0; listView == null && i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
                // Takes the list's single scroll listener slot, replacing any listener set on it
                // earlier.
                listView.setOnScrollListener(this);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastY = event.getRawY();
                loadIfPulledUpAtEnd();
                break;
        }
        // Always passes the event on, so pull-to-refresh and list scrolling keep working.
        return super.dispatchTouchEvent(event);
    }

    private void loadIfPulledUpAtEnd() {
        if (onLoadListener != null && !loading && !isRefreshing() && listView != null
                && listView.getAdapter() != null
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                && downY - lastY >= touchSlop) {
            // Setting loading first makes later onScroll calls in the same pull fail the !loading
            // check, so onLoad runs once per load.
            setLoading(true);
            onLoadListener.onLoad();
        }
    }

    public void setOnLoadListener(com.evveza.yuepai.view.OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        // Only a change of state adds or removes the footer, so repeated setLoading(true) never
        // adds it twice; without a list the flag is still recorded.
        if (listView != null && this.loading != loading) {
            if (loading) {
                listView.addFooterView(footerView);
            } else {
                listView.removeFooterView(footerView);
            }
        }
        this.loading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Also checks on each scroll, using the latest recorded touch positions, so reaching the
        // end while dragging upward can start the load before the finger lifts.
        loadIfPulledUpAtEnd();
    }
}
