/*
 * Parses the server's reply to a delete as JSON and reports the result by toast. On code 1 it
 * refetches the list: when mode is "1" it calls deleteMessage, with planByIdUrl if subMode is "2"
 * and foreignPlanByIdUrl otherwise, and any other mode calls loadMessages.
 */
package com.evveza.yuepai.plan.adapter;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.evveza.yuepai.config.ApiUrls;

class DeleteResponseListener implements Response.Listener<String> {

	ConfirmDeleteListener confirmDelete;

	DeleteResponseListener(ConfirmDeleteListener confirmDelete) {
		this.confirmDelete = confirmDelete;
	}

	@Override
	public void onResponse(String response) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			int code = jsonObject.getInt("code");
			// Codes 11999 and 0 show failure toasts, any other code is ignored silently, and text
			// that cannot be parsed is only logged.
			switch (code) {
			case 11999:
				confirmDelete.deleteClick.adapter.showToast("申请失败");
				break;
			case 1:
				confirmDelete.deleteClick.adapter.showToast("删除成功");
				if (confirmDelete.deleteClick.adapter.mode.equals("1")) {
					// 重新请求留言列表
					if (confirmDelete.deleteClick.adapter.subMode.equals("2")) {
						confirmDelete.deleteClick.adapter.deleteMessage(ApiUrls.planByIdUrl);
					} else {
						confirmDelete.deleteClick.adapter.deleteMessage(ApiUrls.foreignPlanByIdUrl);
					}
				} else {
					confirmDelete.deleteClick.adapter.loadMessages();
				}
				break;
			case 0:
				confirmDelete.deleteClick.adapter.showToast("删除失败");
				break;
			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
