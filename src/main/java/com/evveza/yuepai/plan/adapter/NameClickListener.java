/*
 * Click handler attached to a commenter's name; its body is empty, so the tap does nothing.
 */
package com.evveza.yuepai.plan.adapter;

import android.view.View;

/**
 * 昵称的点击事件，目前不做处理
 *
 */
class NameClickListener implements View.OnClickListener {
	
	CommentAdapter adapter;
	
	NameClickListener(CommentAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
	}

}
