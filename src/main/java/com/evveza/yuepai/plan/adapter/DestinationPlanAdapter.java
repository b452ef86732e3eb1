/*
 * Shows plans found by destination search. It reuses PlanAdapter's search-mode constructor and
 * overrides only the row view, inflating the destination layout.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.bean.CPlanList;

import java.util.ArrayList;

/**
 * 按目的地搜到的计划（搜索更多）
 */
public class DestinationPlanAdapter extends PlanAdapter {

    public DestinationPlanAdapter(Context context, ArrayList<CPlanList> planList, String keyword) {
        super(context, planList, keyword);
    }

    @Override
    View getSearchView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_mudidi, parent, false);
        }
        // Only the shared fields are filled, so this row has no content line; the destination
        // names are highlighted inside bindSearchRow.
        bindSearchRow(convertView, planList.get(position));
        return convertView;
    }
}
