/*
 * Lets fragments fill a ListView with the 100 placeholder items from the activity helper, either
 * alone or below a header view.
 */
package com.evveza.yuepai.plan.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {
    public static ArrayList<String> getDummyData() {
        return BaseActivity.getDummyData();
    }

    protected void populateDummyList(ListView listView) {
        listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, getDummyData()));
    }

    /**
     * The header is added before populateDummyList sets the adapter, the order that older Android
     * ListView versions require.
     */
    protected void addHeaderWithDummyList(ListView listView, View headerView) {
        listView.addHeaderView(headerView);
        populateDummyList(listView);
    }
}
