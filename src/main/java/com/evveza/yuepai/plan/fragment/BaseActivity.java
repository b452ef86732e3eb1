/*
 * Supplies static helpers that build placeholder string lists.
 */
package com.evveza.yuepai.plan.fragment;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {
    public static ArrayList<String> getDummyData() {
        return getDummyData(100);
    }

    /**
     * Labels run from 1 to size; for example, size 3 gives Item 1, Item 2 and Item 3, and a size
     * of 0 or below returns an empty list.
     */
    public static ArrayList<String> getDummyData(int size) {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 1; i <= size; i++) {
            items.add("Item " + i);
        }
        return items;
    }
}
