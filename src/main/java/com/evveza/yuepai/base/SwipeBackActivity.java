/*
 * Extends BaseActivity with swipe-to-finish behaviour delegated to SwipeBackActivityHelper. The
 * helper is created after super.onCreate and completes its setup in onPostCreate. View lookups
 * that fail on the activity fall back to the helper, and the gesture methods all go through the
 * helper's SwipeBackLayout.
 */
package com.evveza.yuepai.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class SwipeBackActivity extends BaseActivity  implements SwipeBackActivityBase {
    private SwipeBackActivityHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    /**
     * Returns no fragment for any tag.
     */
    @Override
    protected Fragment createFragment(String tag) {
        return null;

    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // The null check covers lookups made before onCreate has created the helper.
        if (v==null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }

        return  v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // The helper exists only after onCreate, so this and the two methods below must not be
        // called earlier.
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
