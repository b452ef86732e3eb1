/*
 * Shows a one-to-one conversation with the user whose id arrives in the "userId" extra. Each time
 * the conversation changes, it rebuilds a plain text list from the chat SDK's stored conversation.
 * onCreate binds the conversation and the views. onResume registers this activity as the SDK event
 * listener and redraws, and onPause unregisters it, so events reach the list only while the screen
 * is in the foreground. Both sending and every SDK event lead into refresh, which marks the
 * conversation read and redraws all of its messages.
 */
package com.evveza.yuepai.chat.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.chat.ChatHelper;
import com.evveza.yuepai.chat.utils.ChatUtils;

/** 与一个用户(extra "userId")的聊天：消息列表、输入框和发送按钮 */
public class ChatActivity extends BaseActivity implements EMEventListener {

    private String userId;
    private EMConversation conversation;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private EditText messageEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getStringExtra("userId");
        // The conversation object is fetched once and kept. Each refresh reads all of its messages
        // again rather than appending single rows.
        conversation = EMChatManager.getInstance().getConversation(userId);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle(ChatUtils.getNickName(userId));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.list);
        // simple_list_item_1 shows one string per row, so refresh flattens each message to
        // "nickname：text".
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        messageEdit = (EditText) findViewById(R.id.et_sendmessage);
        Button sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces is dropped by sendText's
                // empty check.
                sendText(messageEdit.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        EMChatManager.getInstance().registerEventListener(this);
        ChatHelper.getInstance().getNotifier().reset();
        refresh();
    }

    @Override
    protected void onPause() {
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onPause();
    }

    private void sendText(String text) {
        // Empty text is ignored without feedback. A missing logged-in chat user gets a toast
        // instead of a send.
        if (text.length() == 0) return;
        if (EMChatManager.getInstance().getCurrentUser() == null) {
            showShort("聊天未登录，不能发送");
            return;
        }
        EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, userId));
        // The input box is cleared and the list is redrawn from the conversation right after the
        // send call. The sent message is not appended to the adapter by hand.
        messageEdit.setText("");
        refresh();
    }

    private void refresh() {
        // Every redraw counts as reading, so the unread count is cleared each time the list is
        // rebuilt.
        conversation.resetUnreadMsgCount();
        adapter.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            adapter.add(ChatUtils.getNickName(message.getFrom()) + "：" + ChatUtils.getText(message));
        }
        // Scrolls to the last row so the newest message is visible.
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // The redraw is posted with runOnUiThread so the adapter and list are touched only on the
        // main thread, whichever thread delivers the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }
}
