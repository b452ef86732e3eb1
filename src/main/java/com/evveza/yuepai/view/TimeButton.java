package com.evveza.yuepai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A button that counts down once its caller schedules the task: the caller shows the first number,
 * disables it, calls initTimer() and schedules timerTask (alias tt) on timer (alias t) every second.
 * The text shows the seconds left plus textAfter, then textBefore again, and the button is enabled.
 * length/time and textAfter/textafter are the names of the two generations of callers.
 */
public class TimeButton extends Button {
    public long length = 60 * 1000, time = length;
    public String textBefore = "", textAfter = "", textafter = "";
    public Timer timer, t;
    public TimerTask timerTask, tt;

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton setTextAfter(String text) {
        textAfter = textafter = text;
        return this;
    }

    public TimeButton setTextBefore(String text) {
        textBefore = text;
        setText(text);
        return this;
    }

    public TimeButton setLenght(long length) {
        this.length = time = length;
        return this;
    }

    public void initTimer() {
        clearTimer();
        time = length;
        timer = t = new Timer();
        timerTask = tt = new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        tick();
                    }
                });
            }
        };
    }

    void tick() {
        if (timer == null) return; // a tick posted before the countdown ended
        time -= 1000;
        if (time > 0) {
            setText(time / 1000 + textAfter);
        } else {
            clearTimer();
            time = length;
            setText(textBefore);
            setEnabled(true);
        }
    }

    private void clearTimer() {
        if (timer != null) timer.cancel();
        timer = t = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        clearTimer();
        super.onDetachedFromWindow();
    }
}
