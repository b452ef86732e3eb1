/*
 * Opens the image browser for one footprint, passing all of its images and the index that was
 * tapped.
 */
package com.evveza.yuepai.find.adapter;

import android.content.Intent;
import android.view.View;

import com.evveza.yuepai.find.bean.CFootprint;
import com.evveza.yuepai.ui.ImageBrowseActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * ModuleName: 足迹照片点击事件, 打开图片浏览
 */
class ImageClickListener implements View.OnClickListener {
    FootprintAdapter adapter;
    CFootprint footprint;
    int position;

    ImageClickListener(FootprintAdapter adapter, CFootprint footprint, int position) {
        this.adapter = adapter;
        this.footprint = footprint;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ImageBrowseActivity.class);
        // images is split on commas into the list extra, so "a.jpg,b.jpg" becomes two entries and
        // clickPosition 1 points at b.jpg.
        intent.putStringArrayListExtra("infos", new ArrayList<String>(Arrays.asList(footprint.getImages().split(","))));
        intent.putExtra("clickPosition", position);
        adapter.context.startActivity(intent);
    }
}
