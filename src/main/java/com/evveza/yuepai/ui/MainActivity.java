/*
 * Hosts four tabs whose fragments createFragment builds by tag. onCreate registers two broadcast
 * receivers plus the chat connection and contact listeners, checks the plan tab, and then
 * autoLogin replays the stored login through Volley. An "ACTION_USER_LOGIN_CHANGE" broadcast calls
 * loginChat, which signs in to chat or out of it according to the stored is_login flag. Chat
 * events, connection changes and contact invitations are handed to the UI thread to refresh the
 * unread badge, store invitations or show dialogs. The event listener lives from onResume to
 * onStop, and the receivers and connection listener from onCreate to onDestroy.
 */
package com.evveza.yuepai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.loopj.http.ApiClent;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.base.BaseApp;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.chat.domain.Invite;
import com.evveza.yuepai.chat.ui.ChatAllHistoryFragment;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.find.fragment.FindFragment;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.mine.activity.MyMessageActivity;
import com.evveza.yuepai.mine.activity.SettingActivity;
import com.evveza.yuepai.mine.fragment.MineFragment;
import com.evveza.yuepai.plan.fragment.PlanFragment;
import com.evveza.yuepai.util.TagLogger;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The main screen: the plan / find / chat / mine tabs, the automatic login and the chat sign-in. */
public class MainActivity extends BaseActivity implements EMEventListener, EMConnectionListener {

	/**
	 * A tag's position here is its tab index in createFragment, currentTab and setNewTitle's
	 * button array, so the order must match.
	 */
	static final List<String> TAGS = Arrays.asList("plan", "find", "chat", "mine");
	/**
	 * Static, so it is shared by every instance. It is filled through cacheUser and read by
	 * contact.
	 */
	static final Map<String, CUser> userCache = new HashMap<String, CUser>();

	RadioButton planButton, findButton, chatButton, mineButton;
	TextView unreadLabel;
	ImageView redPoint;
	SharedPreferences.Editor editor;
	/**
	 * Filled from the "userInfo" preferences by autoLogin and loginChat.
	 */
	String phone, loginPassword, avatar, gender, nickName, signature, userName, password;
	/**
	 * Set only when the chat tab fragment is created. While it is null, onConnected and
	 * onDisconnected skip the chat-list status update.
	 */
	ChatAllHistoryFragment messageFragment;
	boolean contactsLoaded;
	TagLogger logger = new TagLogger(this, true);
	int currentTab;
	AlertDialog.Builder reloginDialog, accountDialog;

	private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loginChat();
		}
	};

	private final EMContactListener contactListener = new EMContactListener() {
		@Override
		public void onContactInvited(String userName, String reason) {
			// The invitation is built and time-stamped on the callback's thread, then passed with
			// the contact to a closure run on the UI thread.
			runOnUiThread(new MainActivityClosure2(MainActivity.this, invite(userName, reason, Invite.InviteMesageStatus.BEINVITEED),
					contact(userName), reason));
		}

		@Override
		public void onContactRefused(String userName) {
			runOnUiThread(new MainActivityClosure3(MainActivity.this, invite(userName, null, Invite.InviteMesageStatus.BEREFUSED),
					contact(userName)));
		}
	};

	private final BroadcastReceiver redPointReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "isDisplay" extra counts as false and hides the dot.
			redPoint.setVisibility(intent.getBooleanExtra("isDisplay", false) ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		planButton = (RadioButton) findViewById(R.id.rb_plan);
		findButton = (RadioButton) findViewById(R.id.rb_find);
		chatButton = (RadioButton) findViewById(R.id.rb_chat);
		mineButton = (RadioButton) findViewById(R.id.rb_mine);
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
		redPoint = (ImageView) findViewById(R.id.red_point);
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time so it reflects the latest login. Settings opens
				// SettingActivity either way, while messages opens LoginActivity when not logged
				// in.
				boolean logged = "1".equals(getSharedPreferences("userInfo", 0).getString("is_login", "0"));
				startActivity(new Intent(MainActivity.this, v.getId() == R.id.tv_settings ? SettingActivity.class
						: logged ? MyMessageActivity.class : LoginActivity.class));
			}
		};
		findViewById(R.id.tv_messages).setOnClickListener(open);
		findViewById(R.id.tv_settings).setOnClickListener(open);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(new MainActivityClosure11(this));
		// Both receivers are unregistered in onDestroy.
		registerReceiver(loginReceiver, new IntentFilter("ACTION_USER_LOGIN_CHANGE"));
		registerReceiver(redPointReceiver, new IntentFilter("is_display_red_point"));
		EMChatManager.getInstance().addConnectionListener(this);
		EMContactManager.getInstance().setContactListener(contactListener);
		// Assigned before the plan tab is checked, so it is already set when the listener
		// installed above reacts to that check.
		containerId = R.id.main_container;
		tabs.check(R.id.rb_plan);
		autoLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge is recounted on every resume, and chat events arrive only between onResume and
		// onStop.
		updateNumReminder();
		EMChatManager.getInstance().registerEventListener(this);
	}

	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeConnectionListener(this);
		unregisterReceiver(loginReceiver);
		unregisterReceiver(redPointReceiver);
		super.onDestroy();
	}

	@Override
	protected Fragment createFragment(String tag) {
		// An unknown tag gives index -1, and null is returned.
		switch (TAGS.indexOf(tag)) {
		case 0:
			return new PlanFragment();
		case 1:
			return new FindFragment();
		case 2:
			// Kept so connection callbacks can update the chat list.
			return messageFragment = new ChatAllHistoryFragment();
		case 3:
			return new MineFragment();
		}
		return null;
	}

	@Override
	public void showFragment(int containerId, String tag) {
		currentTab = TAGS.indexOf(tag);
		super.showFragment(containerId, tag);
	}

	@Override
	public void setNewTitle(String tag) {
		RadioButton[] buttons = {planButton, findButton, chatButton, mineButton};
		// An unknown tag gives index -1 and throws ArrayIndexOutOfBoundsException.
		setTitle(buttons[TAGS.indexOf(tag)].getText().toString());
	}

	/** Logs in again with what the last login stored: the phone and password, or the third-party account. */
	private void autoLogin() {
		SharedPreferences prefs = getSharedPreferences("userInfo", 0);
		// The editor is taken before the is_login check, so it exists even when no login is
		// replayed.
		editor = prefs.edit();
		if (!"1".equals(prefs.getString("is_login", "0"))) {
			return;
		}
		String mediaType = prefs.getString("mediaType", "");
		// An empty mediaType means a phone-and-password login; otherwise the third-party login
		// sends mediaType and the stored uid three times.
		if (TextUtils.isEmpty(mediaType)) {
			phone = prefs.getString("phoneNumber", "");
			loginPassword = prefs.getString("password", "");
			Volley.newRequestQueue(this).add(new MainActivityClosure13(this, Request.Method.POST, ApiUrls.loginUrl,
					new MainActivityClosure14(this), new MainActivityClosure15(this)));
		} else {
			String uid = prefs.getString("mediaUid", "");
			avatar = prefs.getString("avatar", "");
			gender = prefs.getString("gender", "o");
			nickName = prefs.getString("nickname", "");
			// Unlike the other fields, a missing signature stays null rather than "".
			signature = prefs.getString("signature", null);
			Volley.newRequestQueue(this).add(new MainActivityClosure16(this, Request.Method.POST, ApiUrls.thirdLoginUrl,
					new MainActivityClosure14(this), new MainActivityClosure15(this), mediaType, uid, uid, uid));
		}
	}

	/** Signs in to chat as the logged-in account (its chat name is the accountId), or out of it after a logout. */
	void loginChat() {
		SharedPreferences prefs = getSharedPreferences("userInfo", 0);
		userName = prefs.getString("user_name", "");
		password = prefs.getString("token", "");
		// The token serves as the chat password. When not logged in, a chat logout happens only if
		// a chat user is still signed in.
		if ("1".equals(prefs.getString("is_login", "0"))) {
			EMChatManager.getInstance().login(userName, password, new MainActivityClosure19(this));
		} else if (EMChatManager.getInstance().getCurrentUser() != null) {
			BaseApp.getInstance().logout(true, new MainActivityClosure18(this));
		}
	}

	void initChatData() {
		asyncFetchContactsFromYuepai();
		asyncFetchGroupsFromServer();
		asyncFetchBlackListFromServer();
	}

	void initUserInfo() {
		cacheUser(userName, CUser.getInstance());
	}

	void asyncFetchContactsFromYuepai() {
		RequestParams params = new RequestParams();
		params.add("accountId", userName);
		ApiClent.get(ApiUrls.contactListUrl, params, new MainActivityClosure4(this));
	}

	static void asyncFetchGroupsFromServer() {
		// The server fetch runs inside this call, and the closure's onSuccess is invoked right
		// after it returns.
		EMGroupManager.getInstance().getGroupsFromServer();
		new MainActivityClosure5().onSuccess();
	}

	static void asyncFetchBlackListFromServer() {
		// The blacklist fetched here is passed straight to the closure's onSuccess.
		new MainActivityClosure6().onSuccess(EMContactManager.getInstance().getBlackListUsernamesFromServer());
	}

	private static Invite invite(String userName, String reason, Invite.InviteMesageStatus status) {
		Invite invite = new Invite();
		invite.setUsername(userName);
		invite.setReason(reason);
		invite.setTime(System.currentTimeMillis());
		invite.setStatus(status);
		return invite;
	}

	/** The user as the contact sync cached it, else known by the name only. */
	private static CUser contact(String userName) {
		// When the name is not cached, a placeholder using the name as nick keeps the invitation
		// displayable.
		CUser user = userCache.get(userName);
		if (user == null) {
			user = new CUser();
			user.setUsername(userName);
			user.setNick(userName);
		}
		return user;
	}

	static void cacheUser(String username, CUser user) {
		userCache.put(username, user);
	}

	/**
	 * Saves the invitation through the inherited dbHelper, then recounts the badge.
	 */
	static void access$4800(MainActivity activity, Invite invite) {
		activity.dbHelper.addInvite(invite);
		activity.updateNumReminder();
	}

	void updateNumReminder() {
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		unreadLabel.setText(String.valueOf(count));
		// INVISIBLE rather than GONE keeps the label's layout space when the count is 0.
		unreadLabel.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// The three mapped event kinds, cases 1 to 3, all post the same UI refresh; other events
		// are ignored.
		switch (MainActivity$12.$SwitchMap$com$easemob$EMNotifierEvent$Event[event.getEvent().ordinal()]) {
		case 1:
		case 2:
		case 3:
			runOnUiThread(new MainActivityClosure7(this));
			break;
		}
	}

	@Override
	public void onConnected() {
		if (messageFragment != null) {
			runOnUiThread(new MainActivityClosure17(this, true, null));
		}
	}

	/** The chat server dropped this device: signed in elsewhere, account removed, or the connection is lost. */
	@Override
	public void onDisconnected(final int error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A conflict or a removal shows a blocking dialog. Any other error only reports
				// "cannot reach the chat server" in the chat list, and only if that fragment
				// exists.
				if (error == EMError.CONNECTION_CONFLICT) {
					reloginDialog = new AlertDialog.Builder(MainActivity.this);
					reloginDialog.setTitle("下线通知").setMessage("同一帐号已在其他设备登录")
							.setPositiveButton("确定", new MainActivityClosure8(MainActivity.this)).show();
				} else if (error == EMError.USER_REMOVED) {
					accountDialog = new AlertDialog.Builder(MainActivity.this);
					accountDialog.setTitle("移除通知").setMessage("此用户已被移除")
							.setPositiveButton("确定", new MainActivityClosure9(MainActivity.this)).show();
				} else if (messageFragment != null) {
					new MainActivityClosure17(MainActivity.this, false, "连接不到聊天服务器").run();
				}
			}
		});
	}

	final void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
