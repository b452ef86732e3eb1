/*
 * Routes a tap on a user avatar to a profile screen. The two constructors set up two modes: a
 * plan-list mode holding the list adapter and the plan creator's bean, and a message mode holding
 * the message adapter and a message. onClick checks for a message first. In message mode it
 * compares the creator with the stored user name and opens MyInfoActivity or UserInfoActivity with
 * that account id. In list mode it first checks the login flag in the adapter's prefs, and a
 * logged-out user is sent to LoginActivity with a toast.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Intent;
import android.view.View;

import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.plan.activity.MyInfoActivity;
import com.evveza.yuepai.plan.activity.UserInfoActivity;
import com.evveza.yuepai.plan.bean.CApplyMessage;

class AvatarClickListener implements View.OnClickListener {
    final DefultBean defultBean;
    final PlanListAdapter2 adapter;

    /**
     * Set only by the message constructor; a non-null message is what selects message mode in
     * onClick.
     */
    ApplyMessageAdapter messageAdapter;
    CApplyMessage message;

    AvatarClickListener(PlanListAdapter2 a, DefultBean b) {
        adapter = a;
        defultBean = b;
    }

    /**
     * 为头像添加跳转链接
     */
    AvatarClickListener(ApplyMessageAdapter adapter, CApplyMessage message) {
        // In message mode the list fields are null, so onClick has to return before the list
        // branch reads adapter.prefs.
        this.adapter = null;
        defultBean = null;
        this.messageAdapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View arg0) {
        if (message != null) {
            onMessageAvatarClick();
            return;
        }
        // adapter.prefs is assigned in the adapter's getView, which also creates this listener, so
        // it is set by the time a list avatar can be tapped.
        if (adapter.prefs.getString("is_login", "")
                .equals("1")) {
            // A match between the creator's account id and the stored user name means the avatar
            // is the viewer's own, which opens MyInfoActivity instead of UserInfoActivity.
            if (defultBean.getAccountId().equals(
                    adapter.prefs.getString("user_name", ""))) {
                Intent intent = new Intent(adapter.context,
                        MyInfoActivity.class);
                intent.putExtra("accountId", defultBean.getAccountId());
                adapter.context.startActivity(intent);
            } else {
                Intent intent = new Intent(adapter.context,
                        UserInfoActivity.class);
                intent.putExtra("accountId", defultBean.getAccountId());
                adapter.context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(adapter.context,
                    LoginActivity.class);
            adapter.context.startActivity(intent);
            adapter.showToast("请您先登录");
        }
    }

    /**
     * Message mode skips the login check; with no stored user the default is an empty string, so
     * the creator is compared against "".
     */
    private void onMessageAvatarClick() {
        // 判断是否是本人的消息
        if(message.getCreator().equals(messageAdapter.prefs.getString("user_name", ""))) {
            Intent intent = new Intent(messageAdapter.context, MyInfoActivity.class);
            intent.putExtra("accountId", message.getCreator());

            messageAdapter.context.startActivity(intent);
        }
        else {
            Intent intent = new Intent(messageAdapter.context, UserInfoActivity.class);
            intent.putExtra("accountId", message.getCreator());

            messageAdapter.context.startActivity(intent);
        }
    }
}
