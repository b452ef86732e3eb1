// Stand-in for SwipeBackLayout (ikew0ng; not served by Maven Central): the members this app calls, in plain working form.
// Wraps the activity's content; a drag from the left edge over a third of the width finishes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private final Activity activity;
    private boolean enabled = true;
    private float downX = -1;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    public void scrollToFinishActivity() {
        activity.finish();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!enabled) return false;
        float edge = 20 * getResources().getDisplayMetrics().density;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX() < edge ? e.getX() : -1;
                return false;
            case MotionEvent.ACTION_MOVE:
                return downX >= 0 && e.getX() - downX > edge; // take over a rightward drag begun at the edge
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!enabled || downX < 0) return super.onTouchEvent(e);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP && e.getX() - downX > getWidth() / 3f) scrollToFinishActivity();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) downX = -1;
        return true;
    }
}
