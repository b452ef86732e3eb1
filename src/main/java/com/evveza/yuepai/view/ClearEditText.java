/*
 * Keeps the right compound drawable in step with the text. The constructor and each text change
 * call updateClearIcon. An ACTION_UP in the right padding area, while the icon shows, empties the
 * text, which runs onTextChanged again and hides the icon.
 */
package com.evveza.yuepai.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** An EditText showing a clear icon at its right while it holds text; tapping the icon empties it. */
public class ClearEditText extends EditText {
    private Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // If onTextChanged runs before the constructor has set clearDrawable, this check skips the
        // update.
        if (clearDrawable != null) updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables as they are and replaces only the right one.
        setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], length() > 0 ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the drawable's width, so a release right of width minus
        // that value counts as a tap on the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
