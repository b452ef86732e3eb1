// Stand-in replacing support-v4 19.1.0's ViewCompat: the same public statics (the jar's ViewPager, DrawerLayout,
// ViewDragHelper... call them) delegating straight to the platform View API (API 35), plus setElevation,
// which 19.1.0 lacks and UserInfoActivity / MyInfoActivity call.
package android.support.v4.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityNodeProviderCompat;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

/**
 * Each static here calls the platform View method directly, without the SDK-level checks the
 * support library uses to fall back or do nothing on older platforms, so every call needs a
 * platform that has the method; setElevation, for example, always reaches View.setElevation.
 */
public class ViewCompat {
    public static final int OVER_SCROLL_ALWAYS = View.OVER_SCROLL_ALWAYS;
    public static final int OVER_SCROLL_IF_CONTENT_SCROLLS = View.OVER_SCROLL_IF_CONTENT_SCROLLS;
    public static final int OVER_SCROLL_NEVER = View.OVER_SCROLL_NEVER;
    public static final int IMPORTANT_FOR_ACCESSIBILITY_AUTO = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
    public static final int IMPORTANT_FOR_ACCESSIBILITY_YES = View.IMPORTANT_FOR_ACCESSIBILITY_YES;
    public static final int IMPORTANT_FOR_ACCESSIBILITY_NO = View.IMPORTANT_FOR_ACCESSIBILITY_NO;
    public static final int IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
    public static final int ACCESSIBILITY_LIVE_REGION_NONE = View.ACCESSIBILITY_LIVE_REGION_NONE;
    public static final int ACCESSIBILITY_LIVE_REGION_POLITE = View.ACCESSIBILITY_LIVE_REGION_POLITE;
    public static final int ACCESSIBILITY_LIVE_REGION_ASSERTIVE = View.ACCESSIBILITY_LIVE_REGION_ASSERTIVE;
    public static final int LAYER_TYPE_NONE = View.LAYER_TYPE_NONE;
    public static final int LAYER_TYPE_SOFTWARE = View.LAYER_TYPE_SOFTWARE;
    public static final int LAYER_TYPE_HARDWARE = View.LAYER_TYPE_HARDWARE;
    public static final int LAYOUT_DIRECTION_LTR = View.LAYOUT_DIRECTION_LTR;
    public static final int LAYOUT_DIRECTION_RTL = View.LAYOUT_DIRECTION_RTL;
    public static final int LAYOUT_DIRECTION_INHERIT = View.LAYOUT_DIRECTION_INHERIT;
    public static final int LAYOUT_DIRECTION_LOCALE = View.LAYOUT_DIRECTION_LOCALE;
    public static final int MEASURED_SIZE_MASK = View.MEASURED_SIZE_MASK;
    public static final int MEASURED_STATE_MASK = View.MEASURED_STATE_MASK;
    public static final int MEASURED_HEIGHT_STATE_SHIFT = View.MEASURED_HEIGHT_STATE_SHIFT;
    public static final int MEASURED_STATE_TOO_SMALL = View.MEASURED_STATE_TOO_SMALL;

    public static boolean canScrollHorizontally(View v, int direction) {
        return v.canScrollHorizontally(direction);
    }

    public static boolean canScrollVertically(View v, int direction) {
        return v.canScrollVertically(direction);
    }

    public static int getOverScrollMode(View v) {
        return v.getOverScrollMode();
    }

    public static void setOverScrollMode(View v, int mode) {
        v.setOverScrollMode(mode);
    }

    public static void onPopulateAccessibilityEvent(View v, AccessibilityEvent event) {
        v.onPopulateAccessibilityEvent(event);
    }

    public static void onInitializeAccessibilityEvent(View v, AccessibilityEvent event) {
        v.onInitializeAccessibilityEvent(event);
    }

    public static void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
        v.onInitializeAccessibilityNodeInfo((AccessibilityNodeInfo) info.getInfo());
    }

    public static void setAccessibilityDelegate(View v, AccessibilityDelegateCompat delegate) {
        // the compat delegate carries a platform View.AccessibilityDelegate as its bridge
        v.setAccessibilityDelegate(delegate == null ? null : (View.AccessibilityDelegate) delegate.getBridge());
    }

    public static boolean hasTransientState(View v) {
        return v.hasTransientState();
    }

    public static void setHasTransientState(View v, boolean hasTransientState) {
        v.setHasTransientState(hasTransientState);
    }

    public static void postInvalidateOnAnimation(View v) {
        v.postInvalidateOnAnimation();
    }

    public static void postInvalidateOnAnimation(View v, int left, int top, int right, int bottom) {
        v.postInvalidateOnAnimation(left, top, right, bottom);
    }

    public static void postOnAnimation(View v, Runnable action) {
        v.postOnAnimation(action);
    }

    public static void postOnAnimationDelayed(View v, Runnable action, long delayMillis) {
        v.postOnAnimationDelayed(action, delayMillis);
    }

    public static int getImportantForAccessibility(View v) {
        return v.getImportantForAccessibility();
    }

    public static void setImportantForAccessibility(View v, int mode) {
        v.setImportantForAccessibility(mode);
    }

    public static boolean performAccessibilityAction(View v, int action, Bundle arguments) {
        return v.performAccessibilityAction(action, arguments);
    }

    public static AccessibilityNodeProviderCompat getAccessibilityNodeProvider(View v) {
        AccessibilityNodeProvider provider = v.getAccessibilityNodeProvider();
        return provider == null ? null : new AccessibilityNodeProviderCompat(provider);
    }

    public static float getAlpha(View v) {
        return v.getAlpha();
    }

    public static void setLayerType(View v, int layerType, Paint paint) {
        v.setLayerType(layerType, paint);
    }

    public static int getLayerType(View v) {
        return v.getLayerType();
    }

    public static int getLabelFor(View v) {
        return v.getLabelFor();
    }

    public static void setLabelFor(View v, int labeledId) {
        v.setLabelFor(labeledId);
    }

    public static void setLayerPaint(View v, Paint paint) {
        v.setLayerPaint(paint);
    }

    public static int getLayoutDirection(View v) {
        return v.getLayoutDirection();
    }

    public static void setLayoutDirection(View v, int layoutDirection) {
        v.setLayoutDirection(layoutDirection);
    }

    public static ViewParent getParentForAccessibility(View v) {
        return v.getParentForAccessibility();
    }

    public static boolean isOpaque(View v) {
        return v.isOpaque();
    }

    public static int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
        return View.resolveSizeAndState(size, measureSpec, childMeasuredState);
    }

    public static int getMeasuredWidthAndState(View v) {
        return v.getMeasuredWidthAndState();
    }

    public static int getMeasuredHeightAndState(View v) {
        return v.getMeasuredHeightAndState();
    }

    public static int getMeasuredState(View v) {
        return v.getMeasuredState();
    }

    // these two were instance methods in 19.1.0; kept so
    public int getAccessibilityLiveRegion(View v) {
        return v.getAccessibilityLiveRegion();
    }

    public void setAccessibilityLiveRegion(View v, int mode) {
        v.setAccessibilityLiveRegion(mode);
    }

    public static void setElevation(View v, float elevation) {
        v.setElevation(elevation);
    }
}
