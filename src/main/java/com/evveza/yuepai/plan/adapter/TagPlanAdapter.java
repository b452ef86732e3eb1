/*
 * Shows plans found by tag search. The tag row layout reuses bindSearchRow for the shared fields
 * and fills a tag cloud with each tag name.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.plan.bean.CPlanList;

import java.util.ArrayList;

import me.next.tagview.TagCloudView;

/**
 * 按标签搜到的计划（搜索更多）
 */
public class TagPlanAdapter extends PlanAdapter {

    public TagPlanAdapter(Context context, ArrayList<CPlanList> planList, String keyword) {
        super(context, planList, keyword);
    }

    @Override
    View getSearchView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_tag, parent, false);
        }
        CPlanList item = planList.get(position);
        bindSearchRow(convertView, item);
        // Keeps the tags in server order with duplicates. A null tag list sets an empty cloud,
        // which also clears tags left over from a recycled row.
        ArrayList<String> tags = new ArrayList<>();
        if (item.getTagList() != null) {
            for (DefultBean tag : item.getTagList()) {
                tags.add(tag.getName());
            }
        }
        ((TagCloudView) convertView.findViewById(R.id.tag_cloud_view)).setTags(tags);
        return convertView;
    }
}
