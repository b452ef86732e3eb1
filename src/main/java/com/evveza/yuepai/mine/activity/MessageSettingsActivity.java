/*
 * Shows one checkbox for new-message notifications, stored as msgNotify in userInfo, and attaches
 * or detaches the chat notifier when it changes.
 */
package com.evveza.yuepai.mine.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.easemob.chat.EMChatManager;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.chat.sdk.helper.ChatNotifierHolder;

/** 消息设置：新消息通知的开关（prefs userInfo 的 msgNotify） */
public class MessageSettingsActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_settings);
        setTitle("消息设置");
        final SharedPreferences prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
        CheckBox notifyBox = (CheckBox) findViewById(R.id.msg_notify);
        notifyBox.setText("新消息通知");
        // msgNotify defaults to true, so notifications count as on until the user turns them off.
        notifyBox.setChecked(prefs.getBoolean("msgNotify", true));
        notifyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                prefs.edit().putBoolean("msgNotify", checked).commit();
                // Turning on calls the holder's notifyForRecevingEvents. Turning off removes the
                // holder's notifier as an event listener of EMChatManager; the saved flag is
                // written first in both cases.
                if (checked) {
                    ChatNotifierHolder.getInstance().notifyForRecevingEvents();
                } else {
                    EMChatManager.getInstance().unregisterEventListener(ChatNotifierHolder.getInstance().getNotifier());
                }
            }
        });
    }
}
