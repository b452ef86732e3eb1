/*
 * Reads the device's phone contacts and posts them to the server. It then sorts the records the
 * server returns into three groups: registered users who are already chat friends, registered
 * users who are not, and entries with no account. onCreate runs the steps in a fixed order:
 * initViews fills accountIds from the chat contact list, loadLocalContacts fills localContacts,
 * and uploadContacts sends localContacts and sorts the reply against accountIds. The results feed
 * two adapters. friendListView, which sits inside a header of contactListView, shows the
 * registered contacts, and contactListView lists the entries without an account. The loading view
 * is hidden on a success code, on any other code and on a network error.
 */
package com.evveza.yuepai.chat.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMContactManager;
import com.evveza.yuepai.R;
import com.evveza.yuepai.api.ApiUrl;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.chat.ChatContactStore;
import com.evveza.yuepai.chat.model.ChatContact;
import com.evveza.yuepai.chat.model.PhoneContact;
import com.evveza.yuepai.chat.adapter.ContactAdapter;
import com.evveza.yuepai.chat.adapter.UnregisteredContactAdapter;
import com.evveza.yuepai.chat.core.session.ChatSessionManager;
import com.evveza.yuepai.util.JsonUtil;
import com.evveza.yuepai.plan.data.PlanManager;
import com.evveza.yuepai.plan.data.PlanRepository;
import com.evveza.yuepai.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class PhoneContactsActivity extends BaseActivity {
    private Toolbar toolbar;

    private ArrayList<PhoneContact> localContacts;
    /**
     * Account ids of the user's chat contacts, filled in initViews; a server record whose account
     * id is in this list is marked as a friend.
     */
    private List<String> accountIds;
    private ListView contactListView;   //显示未注册联系人列表
    private MyListView friendListView;  //显示已注册联系人列表
    private UnregisteredContactAdapter unregisteredAdapter;
    private ContactAdapter contactAdapter;
    private ArrayList<ChatContact> serverContacts;
    /**
     * Starts with registered non-friends only; after the response the friend entries are appended,
     * so it ends up holding every registered contact shown by contactAdapter.
     */
    private ArrayList<ChatContact> nonFriendContacts;
    private ArrayList<ChatContact> noAccountContacts;
    private ArrayList<ChatContact> friendContacts;
    private TextView noAccountCountView;
    private TextView inviteCountView;
    /**
     * Number of friends found in the response, subtracted from the combined registered list to
     * give the invite count.
     */
    private int friendCount;    //好友个数

    private GifImageView loadingView;
    private PlanManager planManager;
    private PlanRepository planRepository;
    //username set which are in black list
    private List<String> blackList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created before initViews because initViews already adds to accountIds.
        localContacts = new ArrayList<>();
        serverContacts = new ArrayList<>();
        nonFriendContacts = new ArrayList<>();
        noAccountContacts = new ArrayList<>();
        friendContacts = new ArrayList<>();
        accountIds = new ArrayList<>();

        setContentView(R.layout.activity_phone_contacts);

        initViews();
        loadLocalContacts();
        uploadContacts();
    }

    private void uploadContacts() {
        // Each local contact becomes an object with "name" and "phonenumber"; a contact whose put
        // throws is left out of the array.
        final JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < localContacts.size(); i++) {
            PhoneContact contact = localContacts.get(i);
            JSONObject object = new JSONObject();
            try {
                object.put("name", contact.getName());
                object.put("phonenumber", contact.getPhoneNum());
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        RequestQueue requestQueue = Volley.newRequestQueue(PhoneContactsActivity.this);
        requestQueue.add(new StringRequest(Request.Method.POST, ApiUrl.UPLOAD_CONTACTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HashMap<String, Object> res = JsonUtil.getRes(response);
                // The status is read as a Double from key "0" of the map JsonUtil.getRes returns,
                // and 200 up to 399 counts as success; a code such as 404 only hides the loading
                // view.
                Double code1 = (Double) res.get("0");
                if (code1 >= 200 && code1 < 400) {
                    JSONArray data = JsonUtil.getResList(response);
                    String serverContact = data.toString();
                    serverContacts = (ArrayList<ChatContact>) JsonUtil.getList(serverContact, ChatContact.class);
                    for (int i = 0; i < serverContacts.size(); i++) {
                        ChatContact contacts = new ChatContact();
                        contacts = serverContacts.get(i);
                        // A record with an account is skipped if it is the current user, marked as
                        // a friend if its id is in accountIds, and otherwise kept as a non-friend;
                        // a record with no account goes to noAccountContacts.
                        if (contacts.getAccount() != null) {
                            if (!contacts.getAccount().getAccountId().equals(CUser.getInstance().getAccountId())) {
                                if (accountIds.contains(contacts.getAccount().getAccountId())) {
                                    contacts.setFriend(true);
                                    friendCount++;
                                    friendContacts.add(contacts);
                                } else {
                                    nonFriendContacts.add(contacts);
                                }
                            }
                        } else {
                            noAccountContacts.add(contacts);
                        }

                    }
                    // For example, 3 non-friends and 2 friends make nonFriendContacts grow to 5
                    // while friendCount is 2, so the invite count shown is 5 - 2 = 3.
                    nonFriendContacts.addAll(friendContacts);
                    noAccountCountView.setText(String.valueOf(noAccountContacts.size()));
                    inviteCountView.setText(String.valueOf(nonFriendContacts.size() - friendCount));
                    // The unregistered entries feed the outer list, and the combined registered
                    // list feeds the list inside the header.
                    unregisteredAdapter.addList(noAccountContacts);
                    unregisteredAdapter.notifyDataSetChanged();

                    contactAdapter.addList(nonFriendContacts);
                    contactAdapter.notifyDataSetChanged();
                    loadingView.setVisibility(View.GONE);

                } else {
                    loadingView.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingView.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Volley calls getParams when it builds the request body, so the account id is
                // read at send time, while the contact array was fixed when the request was
                // created.
                map.put("accountId", CUser.getInstance().getAccountId());
                map.put("contactInfo", jsonArray.toString());
                return map;
            }
        });
    }

    private void loadLocalContacts() {
        // Phone data rows come back sorted by display_name, so the rows for one name sit next to
        // each other.
        Cursor cursor = getContentResolver().query(
                Uri.parse("content://com.android.contacts/data/phones"),
                new String[]{"_id", "raw_contact_id", "display_name", "data1"},//对应显示id, 联系人id,姓名,电话号码
                null, null, "display_name");
        // A row is kept only when its name differs from the name of the row kept before it. Two
        // rows for the same name, with numbers 111 and then 222, therefore give one contact with
        // number 111.
        String lastName = "";
        while (cursor.moveToNext()) {
            PhoneContact contact = new PhoneContact();
            String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
            // Spaces are removed from the number before it is stored and uploaded.
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");
            contact.setPhoneNum(number);
            if (!displayName.equals(lastName)) {
                contact.setName(displayName);
                localContacts.add(contact);
                lastName = displayName;
            }
        }
        cursor.close();
        int size = localContacts.size();

    }


    private void initViews() {
        planManager = new PlanManager();
        planRepository = PlanRepository.getInstance();
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        loadingView = (GifImageView) findViewById(R.id.gif);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // heandListView holds the invite count and the nested friendListView; headView holds the
        // count of contacts without an account.
        View headView = LayoutInflater.from(this).inflate(R.layout.phone_contacts_headview_layout, null);
        View heandListView = LayoutInflater.from(this).inflate(R.layout.activity_phone_contacts_headlistview,null);
        inviteCountView = (TextView) heandListView.findViewById(R.id.num);
        friendListView = (MyListView) heandListView.findViewById(R.id.lv);
        noAccountCountView = (TextView) headView.findViewById(R.id.num);
        contactListView = (ListView) findViewById(R.id.lv);
        unregisteredAdapter = new UnregisteredContactAdapter(this);
        contactAdapter = new ContactAdapter(this);
        // Headers are added before setAdapter, which older Android versions require; heandListView
        // is added first, so it sits on top.
        contactListView.addHeaderView(heandListView);
        contactListView.addHeaderView(headView);
        contactListView.setAdapter(unregisteredAdapter);
        friendListView.setAdapter(contactAdapter);
        // Blacklisted usernames from the chat SDK are kept out of accountIds.
        blackList = EMContactManager.getInstance().getBlackListUsernames();
        for (Map.Entry<String,CUser> contact:((ChatContactStore)ChatSessionManager.getInstance()).getContactList().entrySet()){
            // Placeholder keys for new friends, groups, chat room and robots are skipped, as are
            // blacklisted names and the user's own id. The id that is added is the value's account
            // id, not the map key.
            if (!contact.getKey().equals("item_new_friends")
                    && !contact.getKey().equals("item_groups")
                    && !contact.getKey().equals("item_chatroom")
                    && !contact.getKey().equals("item_robots")
                    && !blackList.contains(contact.getKey())
                    && !contact.getKey().equals(CUser.getInstance().getAccountId())){
                accountIds.add(contact.getValue().getAccountId());
            }
        }
    }
}
