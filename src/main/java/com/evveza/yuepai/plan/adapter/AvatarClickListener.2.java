package com.evveza.yuepai.plan.adapter;

import android.content.Intent;
import android.view.View;

import com.evveza.yuepai.plan.activity.MyInfoActivity;
import com.evveza.yuepai.plan.activity.UserInfoActivity;
import com.evveza.yuepai.plan.bean.CApplyMessage;

/**
 * 为头像添加跳转链接
 *
 */
class AvatarClickListener implements View.OnClickListener {

	ApplyMessageAdapter adapter;
	CApplyMessage message;
	
	AvatarClickListener(ApplyMessageAdapter adapter, CApplyMessage message) {
		this.adapter = adapter;
		this.message = message;
	}
	
	@Override
	public void onClick(View v) {
		// 判断是否是本人的消息
		if(message.getCreator().equals(adapter.prefs.getString("user_name", ""))) {
			Intent intent = new Intent(adapter.context, MyInfoActivity.class);
			intent.putExtra("accountId", message.getCreator());
		
			adapter.context.startActivity(intent);
		}
		else {
			Intent intent = new Intent(adapter.context, UserInfoActivity.class);
			intent.putExtra("accountId", message.getCreator());
		
			adapter.context.startActivity(intent);
		}
	}

}
