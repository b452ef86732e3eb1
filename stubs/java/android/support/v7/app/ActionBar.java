// Stand-in for appcompat-v7's ActionBar (not served by Maven Central); only hide/show/isShowing/setTitle, which
// the app's base activities reach through getSupportActionBar(). It acts on the toolbar given to
// setSupportActionBar, or, without one, on the window's platform action bar (looked up at call time, so that
// holding this object does not install the window decor early).
package android.support.v7.app;

import android.view.View;

public class ActionBar {
    private final AppCompatActivity activity;

    ActionBar(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void hide() {
        View toolbar = activity.supportToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        } else if (activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }
    }

    public void show() {
        View toolbar = activity.supportToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        } else if (activity.getActionBar() != null) {
            activity.getActionBar().show();
        }
    }

    public boolean isShowing() {
        View toolbar = activity.supportToolbar();
        if (toolbar != null) {
            return toolbar.getVisibility() == View.VISIBLE;
        }
        return activity.getActionBar() != null && activity.getActionBar().isShowing();
    }

    public void setTitle(CharSequence title) {
        if (activity.supportToolbar() != null) {
            activity.supportToolbar().setTitle(title);
        } else if (activity.getActionBar() != null) {
            activity.getActionBar().setTitle(title);
        } else {
            activity.setTitle(title);
        }
    }

    public void setTitle(int resId) {
        setTitle(activity.getText(resId));
    }
}
