package com.evveza.yuepai.plan.adapter;

import android.view.View;

public interface MyItemClickListener {
    /**
     * 点击的回调方法
     * @param view      我们设置Item点击的view
     * @param position  Item的位置
     */
    public void onItemClick(View view, int position);
}
