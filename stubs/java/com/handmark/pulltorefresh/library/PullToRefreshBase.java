// Stand-in for Android-PullToRefresh (not served by Maven Central): the members this app calls, in plain working form.
// The wrapped view fills the widget; a text line above/below it shows the pull label while pulling and refreshing.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Unlike the library, there is no MANUAL_REFRESH_ONLY mode and no PULL_DOWN_TO_REFRESH alias.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean fromStart() { return this == PULL_FROM_START || this == BOTH; }

        boolean fromEnd() { return this == PULL_FROM_END || this == BOTH; }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T view;
    private final TextView startLabel, endLabel;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private boolean refreshing;
    private float downY;
    private int pull; // 1 = pulling down at the start, -1 = pulling up at the end

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        startLabel = label(context, "Pull to refresh");
        endLabel = label(context, "Pull to load more");
        view = createRefreshableView(context, attrs);
        addView(startLabel);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(endLabel);
    }

    private static TextView label(Context context, String text) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setGravity(android.view.Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        t.setVisibility(GONE);
        return t;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return view;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
        this.listener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
        this.listener = null;
    }

    public void setPullLabel(CharSequence label) {
        setPullLabel(label, Mode.BOTH);
    }

    public void setPullLabel(CharSequence label, Mode mode) {
        if (mode.fromStart()) startLabel.setText(label);
        if (mode.fromEnd()) endLabel.setText(label);
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setRefreshing() {
        if (!refreshing) refresh(true);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        showLabel(0);
    }

    private void showLabel(int direction) {
        startLabel.setVisibility(direction > 0 ? VISIBLE : GONE);
        endLabel.setVisibility(direction < 0 ? VISIBLE : GONE);
    }

    private void refresh(boolean fromStart) {
        refreshing = true;
        // The label keeps the pull text while refreshing, whereas the library switches its header
        // to a separate refreshing label.
        showLabel(fromStart ? 1 : -1);
        if (listener != null) {
            listener.onRefresh(this);
        } else if (listener2 != null) {
            if (fromStart) listener2.onPullDownToRefresh(this);
            else listener2.onPullUpToRefresh(this);
        }
    }

    /** Watches the touches that go to the wrapped view: a drag past the threshold at its top or end refreshes. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!refreshing && isEnabled()) {
            float y = e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = y;
                    pull = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    boolean start = mode.fromStart() && isReadyForPullStart();
                    boolean end = mode.fromEnd() && isReadyForPullEnd();
                    // A fixed 48dp of finger travel triggers the refresh, whereas the library
                    // measures the pull against the size of its loading header.
                    float dy = y - downY, min = 48 * getResources().getDisplayMetrics().density;
                    if (!start && !end) downY = y; // still scrolling: measure the pull from the edge
                    pull = start && dy > min ? 1 : end && dy < -min ? -1 : 0;
                    showLabel(pull);
                    break;
                case MotionEvent.ACTION_UP:
                    if (pull != 0) refresh(pull > 0);
                    pull = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pull = 0;
                    showLabel(0);
                    break;
            }
        }
        // Every event still reaches the wrapped view, so the list keeps scrolling during a pull;
        // the library instead intercepts the drag and moves its header with the finger.
        return super.dispatchTouchEvent(e);
    }
}
