/*
 * Handles a tap on a message row's delete link by preparing the account id and then asking for
 * confirmation.
 */
package com.evveza.yuepai.plan.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.evveza.yuepai.plan.bean.CApplyMessage;

/**
 * 删除链接的点击事件
 * 
 */
class DeleteClickListener implements View.OnClickListener {

	ApplyMessageAdapter adapter;
	int position;
	CApplyMessage message;

	DeleteClickListener(ApplyMessageAdapter adapter, int position,
			CApplyMessage message) {
		this.adapter = adapter;
		this.position = position;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		// 取这条留言所属计划的发布者id
		if (adapter.mode.equals("1")) {
			CApplyMessage applyMessage = (CApplyMessage) adapter.messages.get(position);
			adapter.userName = applyMessage.getPlanCreatorId();
		} else {
			CApplyMessage applyMessage = (CApplyMessage) adapter.messages.get(position);
			adapter.userName = applyMessage.getPlanCreatorId();
		}

		// 显示确定对话框
		AlertDialog dialog = new AlertDialog.Builder(adapter.context)
				.setMessage("是否要删除此条留言")
				.setPositiveButton("确定", new ConfirmDeleteListener(this))
				.setNegativeButton("取消", new CancelDeleteListener(this))
				.create();

		dialog.show();
	}

}
