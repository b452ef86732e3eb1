/*
 * Zooms by scaling the view itself rather than the image matrix. The scale detector multiplies
 * scale by each pinch factor and clamps the result. Single-finger moves shift the view's
 * translation, kept within the distance the scaled view reaches beyond its bounds. Returning to 1x
 * recenters the view.
 */
package com.evveza.yuepai.view.imagebrowse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that pinches to zoom (1x to 4x) and, while zoomed, drags the picture around. */
public class ZoomableImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f, lastX, lastY;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamp example: scale 3.5 pinched by 1.5 gives 5.25, which is held at 4; pinching
                // in never goes below 1.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                setScaleX(scale);
                setScaleY(scale);
                if (scale == 1f) {
                    setTranslationX(0);
                    setTranslationY(0);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a two-finger pinch updates scale before the drag
        // logic below runs.
        scaleDetector.onTouchEvent(event);
        // while zoomed the pager must not take the drag
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > 1f) {
            // At scale 2 a 400 px wide view is drawn 800 px wide around its center, so it may move
            // at most 200 px either way.
            float maxX = getWidth() * (scale - 1) / 2, maxY = getHeight() * (scale - 1) / 2;
            setTranslationX(Math.max(-maxX, Math.min(getTranslationX() + event.getRawX() - lastX, maxX)));
            setTranslationY(Math.max(-maxY, Math.min(getTranslationY() + event.getRawY() - lastY, maxY)));
        }
        // Recorded on every event, including down and multi-finger ones, so the next move measures
        // from the latest position and the picture does not jump.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
