package com.evveza.yuepai.plan.adapter;

import android.view.View;

public interface MyItemLongClickListener {

    /**
     * 长点击的回调方法
     * @param view 我们设置长点击事件的view
     * @param position Item的位置
     */
    void onItemLongClick(View view, int position);
}
