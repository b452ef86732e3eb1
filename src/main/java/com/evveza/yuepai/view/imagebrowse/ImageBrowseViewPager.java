package com.evveza.yuepai.view.imagebrowse;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** The pager of the image browser; pinching a page must not crash its swipe tracking. */
public class ImageBrowseViewPager extends ViewPager {

    public ImageBrowseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // ViewPager loses the pointer it tracks when a second finger lifts during a pinch
            return false;
        }
    }
}
