/*
 * Lists the chat SDK's blacklisted user names as display names and lets the user remove one after
 * a confirm dialog. userNames and nickNames are parallel lists: index i in nickNames labels index
 * i in userNames. Both the server lookups and the removal rely on that alignment.
 */
package com.evveza.yuepai.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMContactManager;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.chat.utils.ChatUtils;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 黑名单：点一项确认后移出黑名单；不是好友的，昵称向服务器要 */
public class BlacklistActivity extends SwipeBackActivity {
    private List<String> userNames;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        setTitle("黑名单");
        // userNames is the list object returned by the SDK, and the click handler below shrinks it
        // in place.
        userNames = EMContactManager.getInstance().getBlackListUsernames();
        final List<String> nickNames = new ArrayList<String>();
        for (final String userName : userNames) {
            nickNames.add(ChatUtils.getNickName(userName));
            // A server lookup is sent only when ChatUtils gave back the user name itself. For
            // example, "u42" mapped to "u42" triggers a request, while "u42" mapped to "Amy" does
            // not.
            if (!userName.equals(nickNames.get(nickNames.size() - 1))) continue;
            // Method 0 is GET. With no error listener, a failed lookup just leaves the user name
            // shown.
            Volley.newRequestQueue(this).add(new JsonObjectRequest(0, String.format(ApiUrls.userByIdUrl, userName), (JSONObject) null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            JSONObject user = JsonUtils.getResObject(response);
                            // The index is looked up again when the answer arrives, because the
                            // entry may have been removed in the meantime and positions shifted.
                            // An index of -1 or an empty nickname changes nothing.
                            int i = userNames.indexOf(userName);
                            if (i >= 0 && user != null && user.optString("nickName").length() > 0) {
                                nickNames.set(i, user.optString("nickName"));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, null));
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nickNames);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(BlacklistActivity.this)
                        .setTitle("将" + adapter.getItem(position) + "移出黑名单？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // remove(position) returns the removed name, which is the one
                                // unblocked. The nickname at the same position is removed next so
                                // both lists stay aligned.
                                EMContactManager.getInstance().deleteUserFromBlackList(userNames.remove(position));
                                nickNames.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });
    }
}
