/*
 * Draws the 27 characters of LETTERS in equal horizontal bands, with the touched one in blue, and
 * maps each touch's y position to a band. Moving into a different band updates chosen, calls the
 * listener and shows the letter in the optional text view. Lifting or cancelling clears the choice
 * and hides that view.
 */
package com.evveza.yuepai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** The letter bar A-Z and # beside a city list; touching a letter tells the listener and shows it in the text view. */
public class SideBar extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * -1 means no letter is touched; otherwise it indexes LETTERS.
     */
    private int chosen = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** As wide as two letters and as tall as the letters stacked, within what the parent allows. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A letter cell is 1.2 times the text size: 12 sp at scaled density 2 gives 24 px text and
        // a 28 px cell, so the bar asks for 56 px wide and 28 x 27 = 756 px tall.
        int letter = (int) (paint.getTextSize() * 1.2f);
        setMeasuredDimension(resolveSize(letter * 2, widthSpec), resolveSize(letter * LETTERS.length(), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float letterHeight = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(i == chosen ? Color.BLUE : Color.GRAY);
            // Each baseline sits three quarters down its band: on a 540 px bar each band is 20 px
            // tall, so A's baseline is at y 15.
            canvas.drawText(LETTERS, i, i + 1, getWidth() / 2f, letterHeight * (i + 0.75f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales y to a band index: y 100 on a 540 px bar gives 100 / 540 x 27 = 5, the letter F.
        // Indexes outside 0 to 26 from touches beyond the bar are ignored below.
        int i = (int) (event.getY() / getHeight() * LETTERS.length());
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null) textView.setVisibility(View.INVISIBLE);
        } else if (i != chosen && i >= 0 && i < LETTERS.length()) {
            chosen = i;
            String letter = LETTERS.substring(i, i + 1);
            if (listener != null) listener.onTouchingLetterChanged(letter);
            if (textView != null) {
                textView.setText(letter);
                textView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true claims the whole gesture, so every move and the final lift reach this
        // method.
        return true;
    }
}
