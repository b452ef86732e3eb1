/*
 * Shows toasts. The static methods build and show a toast on the calling thread. The two instance
 * methods post the same short or long toast to the main looper, so a background thread can call
 * them. showShortCentre replaces the stock look with a centered, translucent black panel that
 * holds an icon above white text.
 */
package com.evveza.yuepai.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showShortCentre(Context context, String text, int iconRes) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, so the panel's size does not follow screen density.
        layout.setPadding(40, 30, 40, 30);
        // ARGB with alpha 0xCC, about 80 percent opaque black, so content behind the toast shows
        // faintly through it.
        layout.setBackgroundColor(0xCC000000);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        layout.addView(textView);
        // A toast built with new and given its own view needs setView before show, or it has
        // nothing to display.
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Posting to the main looper's handler runs the toast on the UI thread whichever thread calls
     * this; the toast appears only once that looper reaches the message.
     */
    public void showShortOnNewThread(final Context context, final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showShort(context, text);
            }
        });
    }

    public void showLongOnNewThread(final Context context, final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showLong(context, text);
            }
        });
    }
}
