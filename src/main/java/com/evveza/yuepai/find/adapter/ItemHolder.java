/*
 * Caches the child views of one footprint row, so getView looks them up once per inflated view and
 * afterwards only rebinds data when the list recycles the row.
 */
package com.evveza.yuepai.find.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.yuepai.view.RoundedImageView;

class ItemHolder {
    //月
    TextView month;
    RelativeLayout root;
    View divider;
    //足迹文字内容布局
    LinearLayout wordsLayout;
    //签到足迹文字内容
    TextView words;
    //足迹照片布局
    LinearLayout imagesLayout;
    //签到足迹图片1
    RoundedImageView image1;
    //签到足迹图片2
    RoundedImageView image2;
    //签到足迹图片3
    RoundedImageView image3;
    //签到足迹图片下方布局
    RelativeLayout footerLayout;
    //发布签到足迹的昵称
    TextView nickName;
    //签到足迹地点
    TextView address;
    //签到时间
    TextView time;
    //签到足迹删除
    TextView deleteButton;
    /**
     * Owning adapter, passed in when getView inflates a new row.
     */
    FootprintAdapter adapter;

    ItemHolder(FootprintAdapter adapter) {
        this.adapter = adapter;
    }
}
