/*
 * Opens a confirmation dialog when a footprint's delete button is tapped and wires
 * ConfirmDeleteListener and CancelDeleteListener to its buttons. Both keep this object so that
 * later steps can reach the adapter and the footprint.
 */
package com.evveza.yuepai.find.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.evveza.yuepai.find.bean.CFootprint;

/**
 * ModuleName: 足迹删除按钮点击事件
 */
class DeleteClickListener implements View.OnClickListener {
    CFootprint footprint;
    FootprintAdapter adapter;

    /**
     * getView creates one per bind, so it targets the footprint the row currently shows.
     */
    DeleteClickListener(FootprintAdapter adapter, CFootprint footprint) {
        this.adapter = adapter;
        this.footprint = footprint;
    }

    @Override
    public void onClick(View v) {
        AlertDialog alertDialog = new AlertDialog.Builder(adapter.context)
                .setTitle("您确定要删除该签到足迹吗？")
                .setPositiveButton("确定",
                        new ConfirmDeleteListener(this))
                .setNegativeButton("取消",
                        new CancelDeleteListener(this))
                .create();
        // 显示!!可别忘了
        alertDialog.show();
    }
}
