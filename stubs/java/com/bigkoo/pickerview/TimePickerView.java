// Stand-in for Android-PickerView (bigkoo; not served by Maven Central): the members this app calls, in plain working form.
// show() opens a dialog with a DatePicker; OK hands the chosen day to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type { YEAR_MONTH_DAY }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private int startYear, endYear;
    private Date time = new Date();
    private String title;
    private boolean cancelable = true;
    private OnTimeSelectListener listener;

    /**
     * The type argument is ignored, and the dialog always shows a plain day picker for year, month
     * and day, whereas the library uses the type to choose which wheels appear.
     */
    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date date) {
        time = date == null ? new Date() : date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** A DatePicker's fields do not wrap around, so this has nothing to change. */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        final DatePicker picker = new DatePicker(context);
        final Calendar c = Calendar.getInstance();
        if (startYear > 0 && endYear >= startYear) {
            c.clear();
            c.set(startYear, Calendar.JANUARY, 1);
            picker.setMinDate(c.getTimeInMillis());
            c.set(endYear, Calendar.DECEMBER, 31);
            picker.setMaxDate(c.getTimeInMillis());
        }
        c.setTime(time);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setCancelable(cancelable)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    c.clear();
                    c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    time = c.getTime();
                    if (listener != null) listener.onTimeSelect(time);
                })
                .show();
    }
}
