// Stand-in for Android-PickerView (bigkoo; not served by Maven Central): the members this app calls, in plain working form.
// show() opens a single-choice list of the items (getPickerViewText() if the item has it, else toString()).
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<T> items = new ArrayList<T>();
    private String title;
    private int selected = -1;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    /** A plain list does not wrap around, so this has nothing to change. */
    public void setCyclic(boolean cyclic) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = label(items.get(i));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(labels, selected, (dialog, which) -> {
                    selected = which;
                    dialog.dismiss();
                    if (listener != null) listener.onOptionsSelect(which, 0, 0);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static String label(Object item) {
        try {
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }
}
