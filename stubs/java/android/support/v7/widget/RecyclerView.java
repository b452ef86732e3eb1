// Stand-in for recyclerview-v7's RecyclerView (not served by Maven Central); only what this app uses: setAdapter,
// setLayoutManager, Adapter (onCreateViewHolder / onBindViewHolder / getItemCount / notifyDataSetChanged),
// ViewHolder (itemView, getPosition / getAdapterPosition / getLayoutPosition) and LayoutManager.
// Plain working form: at its next layout it creates and binds a holder for every item (no recycling), stacks the item views in a
// row or a column as its LinearLayoutManager says, and scrolls its content when dragged along that axis.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    /** Makes the item views and fills them for a position. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> hosts = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Rebinds every item of each RecyclerView showing this adapter, at its next layout. */
        public final void notifyDataSetChanged() {
            for (RecyclerView host : new ArrayList<RecyclerView>(hosts)) {
                host.bindAtLayout();
            }
        }
    }

    /** One item's view and the position it was last bound to. */
    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** Deprecated in the real library; same as getLayoutPosition here. */
        public final int getPosition() {
            return position;
        }

        /**
         * All three position getters give the index last bound by bindAll, while in the real
         * library getAdapterPosition can differ from getLayoutPosition when adapter changes are
         * waiting for a layout.
         */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }
    }

    /** Decides how items are placed; LinearLayoutManager is the one this app uses. */
    public abstract static class LayoutManager {
        RecyclerView host;
    }

    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    /**
     * Holds one holder per adapter item, in item order and at the same index as its child view;
     * the real class keeps holders only for the visible items and recycles the rest.
     */
    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private boolean bindPending;
    private int contentLength;           // total extent of the items along the scroll axis
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.hosts.remove(this);
        }
        removeAllViews();
        holders.clear();
        scrollTo(0, 0);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.hosts.add(this);
        }
        bindAtLayout();
    }

    /** As the real one, holders are made and bound in the next layout pass, not at once. */
    private void bindAtLayout() {
        bindPending = true;
        requestLayout();
        invalidate();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.host = null;
        }
        layoutManager = layout;
        if (layout != null) {
            layout.host = this;
        }
        scrollTo(0, 0);
        requestLayout();
    }

    /**
     * With no LinearLayoutManager, or no layout manager at all, the items still stack vertically
     * here, whereas the real class skips layout when no layout manager is set.
     */
    private boolean horizontal() {
        return layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    /** Creates holders as needed (one per item, by view type) and binds each to its position. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void bindAll() {
        Adapter raw = adapter;
        int count = raw == null ? 0 : raw.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = raw.getItemViewType(i);
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder == null || holder.viewType != type) {
                holder = raw.onCreateViewHolder(this, type);
                holder.viewType = type;
                if (i < holders.size()) {
                    removeViewAt(i);
                    holders.set(i, holder);
                } else {
                    holders.add(holder);
                }
                if (holder.itemView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
                }
                addView(holder.itemView, i);
            }
            holder.position = i;
            raw.onBindViewHolder(holder, i);
        }
        while (holders.size() > count) {
            holders.remove(holders.size() - 1).position = -1;
            removeViewAt(getChildCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (bindPending) {
            bindPending = false;
            bindAll();
        }
        boolean across = horizontal();
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int length = 0;
        int thickness = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int marginH = lp.leftMargin + lp.rightMargin;
            int marginV = lp.topMargin + lp.bottomMargin;
            if (across) {
                child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : free,
                        getChildMeasureSpec(heightSpec, padV + marginV, lp.height));
                length += child.getMeasuredWidth() + marginH;
                thickness = Math.max(thickness, child.getMeasuredHeight() + marginV);
            } else {
                child.measure(getChildMeasureSpec(widthSpec, padH + marginH, lp.width),
                        lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : free);
                length += child.getMeasuredHeight() + marginV;
                thickness = Math.max(thickness, child.getMeasuredWidth() + marginH);
            }
        }
        contentLength = length;
        int w = across ? length + padH : thickness + padH;
        int h = across ? thickness + padV : length + padV;
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean across = horizontal();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            if (across) {
                x = left + child.getMeasuredWidth() + lp.rightMargin;
            } else {
                y = top + child.getMeasuredHeight() + lp.bottomMargin;
            }
        }
        // keep the scroll inside the content after it changed
        scrollTo(across ? clamp(getScrollX()) : 0, across ? 0 : clamp(getScrollY()));
    }

    private int maxScroll() {
        int view = horizontal() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, contentLength - view);
    }

    private int clamp(int scroll) {
        return Math.max(0, Math.min(scroll, maxScroll()));
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return horizontal() ? contentLength : super.computeHorizontalScrollRange();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return horizontal() ? super.computeVerticalScrollRange() : contentLength;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && !dragging && maxScroll() > 0) {
            float along = horizontal() ? ev.getX() - lastX : ev.getY() - lastY;
            float aside = horizontal() ? ev.getY() - lastY : ev.getX() - lastX;
            if (Math.abs(along) > touchSlop && Math.abs(along) > Math.abs(aside)) {
                dragging = true;
                lastX = ev.getX();
                lastY = ev.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                return maxScroll() > 0;
            case MotionEvent.ACTION_MOVE: {
                boolean across = horizontal();
                int delta = (int) (across ? lastX - ev.getX() : lastY - ev.getY());
                lastX = ev.getX();
                lastY = ev.getY();
                if (across) {
                    // Scrolling moves the view's own scroll offset, while the real class offsets
                    // its children and does not support scrollTo.
                    scrollTo(clamp(getScrollX() + delta), 0);
                } else {
                    scrollTo(0, clamp(getScrollY() + delta));
                }
                return true;
            }
            // Release or cancel only ends the drag, with no fling as in the real class.
            default:
                dragging = false;
                return true;
        }
    }

    /**
     * Default params are made here without any layout manager, while the real class asks its
     * layout manager for them and throws when none is set.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    /**
     * Plain MarginLayoutParams are accepted, where the real class requires its own
     * RecyclerView.LayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
