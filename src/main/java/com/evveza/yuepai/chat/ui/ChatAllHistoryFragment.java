/*
 * Lists the logged-in chat user's conversations, newest first, with the other side's nickname, the
 * last message text and an unread badge. Tapping a row opens ChatActivity, and the add-contact
 * link opens AddContactIndexActivity. The adapter is created in onCreateView and refilled by
 * refresh whenever the fragment resumes or is shown again after being hidden. refresh keeps only
 * the SDK conversations whose last message was sent or received by the current user, then sorts
 * them by that message's time.
 */
package com.evveza.yuepai.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.evveza.yuepai.R;
import com.evveza.yuepai.chat.utils.ChatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 聊天页：登录用户的会话(对方昵称、最后一条消息、未读数)，点击进入聊天 */
public class ChatAllHistoryFragment extends Fragment {

    public View progressView;
    private ArrayAdapter<EMConversation> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_history, container, false);
        progressView = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressView.setVisibility(View.GONE);
        TextView addView = (TextView) view.findViewById(R.id.add_contact);
        addView.setText("添加好友");
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddContactIndexActivity.class));
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.list);
        // The 0 resource id is never used, because getView inflates row_chat_history itself.
        adapter = new ArrayAdapter<EMConversation>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a new row is inflated only when there is none to reuse. Every
                // text field is set again below, so values from an earlier conversation do not
                // linger.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_chat_history, parent, false);
                }
                EMConversation conversation = getItem(position);
                // A count of zero leaves the badge text empty rather than showing "0".
                int unread = conversation.getUnreadMsgCount();
                ((TextView) convertView.findViewById(R.id.name)).setText(ChatUtils.getNickName(conversation.getUserName()));
                ((TextView) convertView.findViewById(R.id.message)).setText(ChatUtils.getText(conversation.getLastMessage()));
                ((TextView) convertView.findViewById(R.id.unread_msg_number)).setText(unread > 0 ? String.valueOf(unread) : "");
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The conversation's user name becomes the "userId" extra that ChatActivity reads.
                startActivity(new Intent(getActivity(), ChatActivity.class)
                        .putExtra("userId", adapter.getItem(position).getUserName()));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment swapped with hide/show does not get onResume, so the list is also refreshed
        // when it becomes visible again.
        if (!hidden) refresh();
    }

    /** 重新读出登录用户的会话，最新的在前 */
    public void refresh() {
        // refresh is public and may be called before onCreateView has created the adapter; in that
        // case it does nothing.
        if (adapter == null) return;
        String me = EMChatManager.getInstance().getCurrentUser();
        List<EMConversation> conversations = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            EMMessage last = conversation.getLastMessage();
            // Conversations without a last message are skipped, which also keeps the comparator
            // below from meeting a null message. When no user is logged in, nothing passes and the
            // list ends up empty.
            if (me != null && last != null && (me.equals(last.getFrom()) || me.equals(last.getTo()))) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // Comparing b to a gives descending time order, e.g. a message at 2000 ms sorts
                // before one at 1000 ms.
                return Long.valueOf(b.getLastMessage().getMsgTime()).compareTo(a.getLastMessage().getMsgTime());
            }
        });
        // clear followed by addAll replaces every row. By default, ArrayAdapter notifies the list
        // on each change.
        adapter.clear();
        adapter.addAll(conversations);
    }
}
