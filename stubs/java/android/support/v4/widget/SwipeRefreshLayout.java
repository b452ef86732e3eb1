// Stand-in replacing support-v4 19.1.0's SwipeRefreshLayout (19.1.0 lacks setColorSchemeColors/Resources, which
// the app calls; the app's view.RefreshLayout extends this class). Plain working form: it hosts one content
// child, follows a downward drag that starts while the child is scrolled to its top, and when the pull was
// long enough on release it enters the refreshing state and calls the listener. A thin bar in the scheme
// colours along the top edge shows the pull and the refreshing state.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {

    /** Told when the user pulled the content far enough down to ask for fresh data. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private int[] colors = {0xFF33B5E5};
    private final Paint barPaint = new Paint();
    private final int touchSlop;
    private final float pullToRefresh;   // pull distance (px) that triggers a refresh
    private final float barHeight;
    private float downX;
    private float downY;
    private boolean dragging;
    private float pull;                  // current pull distance, half the finger travel

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        pullToRefresh = 64 * density;
        barHeight = 4 * density;
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or clears the refreshing state; does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            resetPull();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Colour resource ids, as in the 19.1.0 signature (which took four). */
    public void setColorScheme(int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] resolved = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            resolved[i] = getResources().getColor(colorResIds[i], getContext().getTheme());
        }
        setColorSchemeColors(resolved);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors.clone();
            invalidate();
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** True when the content child is not at its top, so a downward drag belongs to it. */
    public boolean canChildScrollUp() {
        View target = content();
        return target != null && (target.canScrollVertically(-1) || target.getScrollY() > 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int childW = childSpec(widthMeasureSpec, padH);
        int childH = childSpec(heightMeasureSpec, padV);
        int maxW = 0;
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childW, childH);
                maxW = Math.max(maxW, child.getMeasuredWidth());
                maxH = Math.max(maxH, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(ownSize(widthMeasureSpec, maxW + padH), ownSize(heightMeasureSpec, maxH + padV));
    }

    private static int childSpec(int spec, int padding) {
        if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(spec) - padding), MeasureSpec.EXACTLY);
    }

    private static int ownSize(int spec, int contentSize) {
        return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? contentSize : MeasureSpec.getSize(spec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        }
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
                dragging = true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // no child took the touch: follow the gesture ourselves when the content is at its top
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return !canChildScrollUp();
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (!dragging && dy > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    pull = Math.min(Math.max(0f, (dy - touchSlop) / 2f), pullToRefresh * 1.5f);
                    View target = content();
                    if (target != null) {
                        target.setTranslationY(pull);
                    }
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                boolean trigger = dragging && pull >= pullToRefresh;
                dragging = false;
                resetPull();
                if (trigger) {
                    refreshing = true;
                    invalidate();
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                resetPull();
                return true;
            default:
                return true;
        }
    }

    private void resetPull() {
        pull = 0;
        View target = content();
        if (target != null) {
            target.setTranslationY(0);
        }
        invalidate();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // a pull at the content's top stays ours; ancestors are still told
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float width = getWidth();
        if (!refreshing) {
            width = width * Math.min(1f, pull / pullToRefresh);
        }
        if (width <= 0) {
            return;
        }
        float left = (getWidth() - width) / 2f;
        float segment = width / colors.length;
        for (int i = 0; i < colors.length; i++) {
            barPaint.setColor(colors[i]);
            canvas.drawRect(left + i * segment, 0, left + (i + 1) * segment, barHeight, barPaint);
        }
    }
}
