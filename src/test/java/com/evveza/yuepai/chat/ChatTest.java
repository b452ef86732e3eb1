/*
 * Exercises chat and contacts end to end against the test backend. Each test registers accounts
 * through API calls, drives the real activities with Robolectric, and checks toasts, started
 * intents, list texts and the chat SDK's contact and blacklist state. The @Before step clears the
 * user and chat session held in process-wide singletons, so each test begins signed out. The
 * helpers sign in through the splash and main screens, find and click rows in the main screen's
 * fragment lists, and seed friendships, nearby greetings and talent accounts through the API. A
 * nested content provider stands in for the phone's address book in the contacts-upload test.
 */
package com.evveza.yuepai.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.chat.ui.AddContactActivity;
import com.evveza.yuepai.chat.ui.AddContactIndexActivity;
import com.evveza.yuepai.chat.ui.ChatActivity;
import com.evveza.yuepai.chat.ui.PhoneContactsActivity;
import com.evveza.yuepai.find.fragment.NearbyFragment;
import com.evveza.yuepai.find.fragment.TalentFragment;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.activity.UserInfoActivity;
import com.evveza.yuepai.server.Backend;
import com.evveza.yuepai.ui.MainActivity;
import com.evveza.yuepai.ui.SplashActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTestBase {

	/** The app's singletons outlive a Robolectric test: start each test signed out, as a new process does. */
	@Before
	public void signedOut() {
		// Both the app user and the chat session are reset; otherwise a test of the signed-out
		// branches would see the previous test's login.
		CUser.getInstance().setUsername(null);
		EMChatManager.getInstance().logout();
	}

	@Test
	public void signedInUserSeesFriendsIncomingMessageInBadgeAndChatTab() throws Exception {
		JSONObject me = register("13650001", "小聊");
		JSONObject friend = register("13650002", "阿友");
		// The friendship is made on the server before the app signs in, so the contact list the
		// app loads after login should already hold the friend; the wait covers that load.
		befriend(me, friend);
		MainActivity main = signedInMain("13650001");
		waitUntil(() -> ChatHelper.getInstance().getContactList().containsKey(friend.getString("accountId")));
		// The badge is compared against this count plus one, so the check holds whatever unread
		// total the SDK already had.
		int unreadBefore = EMChatManager.getInstance().getUnreadMsgsCount();

		// A received text message is built as if it came from the friend and imported, which
		// drives the app's new-message handling without a second client.
		EMMessage incoming = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		incoming.setFrom(friend.getString("accountId"));
		incoming.addBody(new TextMessageBody("明天几点出发？"));
		EMChatManager.getInstance().importMessage(incoming, true);
		// This wait's condition is already true; it sits between the import and the badge check,
		// so any work waitUntil runs happens before the badge is read.
		waitUntil(() -> true);
		TextView badge = (TextView) main.findViewById(R.id.unread_msg_number);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(String.valueOf(unreadBefore + 1), badge.getText().toString());

		// The chat tab must list the conversation with both the message text and the friend's
		// nickname.
		main.findViewById(R.id.rb_chat).performClick();
		waitUntil(() -> texts(main.findViewById(R.id.main_container)).contains("明天几点出发？"));
		assertTrue(texts(main.findViewById(R.id.main_container)).contains("阿友"));
	}

	@Test
	public void chatOpenedFromANearbyUserSendsAMessageShownThereAndInTheChatTab() throws Exception {
		register("13650003", "小行");
		// Only the other account posts a nearby greeting, so its row is the one this test clicks.
		nearby(register("13650004", "近邻"), "有人一起爬山吗");
		MainActivity main = signedInMain("13650003");
		main.findViewById(R.id.rb_find).performClick();
		// A viewId of 0 makes clickRow perform an item click on the row itself rather than
		// clicking a view inside it.
		clickRow(main, NearbyFragment.class, "有人一起爬山吗", 0);

		// The item click on another nearby user is expected to start ChatActivity, and next hands
		// back that started activity.
		ChatActivity chat = next(main);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("周六早上出发");
		chat.findViewById(R.id.btn_send).performClick();
		// The sent message appears in the chat list as the sender's nickname, a full-width colon,
		// then the text.
		waitUntil(() -> texts(chat.findViewById(R.id.list)).contains("小行：周六早上出发"));
		main.findViewById(R.id.rb_chat).performClick();
		waitUntil(() -> texts(main.findViewById(R.id.main_container)).contains("周六早上出发"));
	}

	@Test
	public void friendAddedByPhoneNumberThroughTheAddContactScreens() throws Exception {
		register("13650005", "小加");
		String other = register("13650006", "新朋友").getString("accountId");
		login("13650005");
		// The session comes from login alone, without the splash, so MainActivity is built
		// directly; the add-contact button exists only once the chat tab's fragment view is in
		// place, hence the wait.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_chat).performClick();
		waitUntil(() -> main.findViewById(R.id.add_contact) != null);
		main.findViewById(R.id.add_contact).performClick();
		AddContactIndexActivity index = next(main);
		// Two screens are walked: the index screen picks the phone-number route, then the add
		// screen searches the typed number.
		index.findViewById(R.id.phoneNum).performClick();
		AddContactActivity add = next(index);
		((EditText) add.findViewById(R.id.edit_phone)).setText("13650006");
		add.findViewById(R.id.search).performClick();
		// The search answers asynchronously; success shows first as the toast, then in both the
		// SDK's contact names and the app's own contact map.
		waitUntil(() -> "已添加为好友".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains(other));
		assertTrue(ChatHelper.getInstance().getContactList().containsKey(other));
	}

	@Test
	public void friendAddedFromTheTalentList() throws Exception {
		register("13650007", "小达");
		String talent = talent("13650008", "达人甲").getString("accountId");
		MainActivity main = signedInMain("13650007");
		main.findViewById(R.id.rb_find).performClick();
		// Passing the add-friend id clicks that button inside the talent's row; the toast is read
		// without waiting, so this add completes within the click.
		clickRow(main, TalentFragment.class, "达人甲", R.id.addFirend);
		assertEquals("已添加为好友", ShadowToast.getTextOfLatestToast());
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains(talent));
	}

	@Test
	public void userBlacklistedFromTheProfileCannotBeChattedWith() throws Exception {
		register("13650011", "小黑");
		JSONObject bad = register("13650012", "黑名单君");
		nearby(bad, "我是黑名单君");
		MainActivity main = signedInMain("13650011");
		// The profile is opened directly with the account id extra, and its blacklist action is
		// invoked through the sheet callback.
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("accountId", bad.getString("accountId"))).setup().get();
		waitUntil(() -> texts(profile.findViewById(R.id.nickName)).contains("黑名单君"));
		profile.onOtherButtonClick(null, 2); // the action sheet's third item; nothing in the app shows that sheet
		assertEquals("已加入黑名单", ShadowToast.getTextOfLatestToast());

		// After blacklisting, clicking that user's nearby row must only toast; the null next
		// started activity shows that no chat was opened.
		main.findViewById(R.id.rb_find).performClick();
		clickRow(main, NearbyFragment.class, "我是黑名单君", 0);
		assertEquals("对方在你的黑名单中，不能聊天", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void phoneContactsAreUploadedAndSplitIntoRegisteredAndUnregistered() throws Exception {
		register("13650013", "小通");
		String classmate = register("13650014", "老同学").getString("accountId");
		// Each row is _id, raw_contact_id, display name and number. The first number contains
		// spaces yet must still be matched to the classmate's account; the second belongs to no
		// account.
		PhoneBook.rows = new String[][]{{"1", "1", "老同学", "136 5001 4"}, {"2", "2", "没注册的", "13650999"}};
		// Registering the provider under the contacts authority routes the app's queries there;
		// READ_CONTACTS is granted so the permission prompt, tested separately, is skipped.
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		login("13650013");
		AddContactIndexActivity index = Robolectric.buildActivity(AddContactIndexActivity.class).setup().get();
		index.findViewById(R.id.phoneContact).performClick();
		PhoneContactsActivity contacts = next(index);
		ListView list = (ListView) contacts.findViewById(R.id.lv);
		// Waiting for both names covers the registered and the unregistered parts of the list.
		waitUntil(() -> texts(list).contains("没注册的") && texts(list).contains("老同学"));
		// The store is read under its monitor, as every test here does when it inspects backend
		// state.
		synchronized (backend.store()) {
			List<Backend.Row> uploads = backend.store().contactUploads;
			// The last upload is the one this test triggered; it must carry the signed-in account
			// id and both phone-book rows, the unregistered one included.
			Backend.Row last = uploads.get(uploads.size() - 1);
			assertEquals(CUser.getInstance().getAccountId(), last.s("accountId"));
			assertEquals(2, last.<Backend.Row>list("contacts").size());
		}

		View registered = list.getChildAt(0); // the header holding the registered contacts, each with an add button
		assertTrue(texts(registered).containsAll(Arrays.asList("老同学", "添加")));
		assertFalse(texts(registered).contains("没注册的"));
		// The add takes effect in the SDK at once, while the label switches to the added text only
		// later, hence the wait after the assertion.
		registered.findViewById(R.id.add).performClick();
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains(classmate));
		waitUntil(() -> texts(registered).contains("已添加"));
	}

	// --- rules and branches ---

	@Test
	public void oneCannotChatWithOrAddOneself() throws Exception {
		JSONObject me = register("13650015", "小我");
		// The user's own greeting puts the user in the nearby list, so clicking that row tests the
		// refusal to chat with oneself.
		nearby(me, "我自己的招呼");
		MainActivity main = signedInMain("13650015");
		main.findViewById(R.id.rb_find).performClick();
		clickRow(main, NearbyFragment.class, "我自己的招呼", 0);
		assertEquals(main.getString(R.string.Cant_chat_with_yourself), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// On the add screen, searching one's own number must be answered with a refusal toast and
		// leave the own account out of the contacts.
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		((EditText) add.findViewById(R.id.edit_phone)).setText("13650015");
		add.findViewById(R.id.search).performClick();
		waitUntil(() -> "不能添加自己为好友".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(EMContactManager.getInstance().getContactUserNames().contains(me.getString("accountId")));
	}

	@Test
	public void addByPhoneAnswersAnEmptyFieldAndAnUnregisteredNumber() throws Exception {
		register("13650016", "小查");
		login("13650016");
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		// An empty field is refused before any request, so its toast is read at once; an
		// unregistered number needs the server's answer, so that toast is waited for.
		add.findViewById(R.id.search).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edit_phone)).setText("13650998");
		add.findViewById(R.id.search).performClick();
		waitUntil(() -> "该号码还没有注册约派".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void signedOutUserIsSentToLoginInsteadOfChattingOrAddingFriends() throws Exception {
		String talent = talent("13650017", "达人乙").getString("accountId");
		// There is no login, and @Before cleared the session, so each entry point must start
		// LoginActivity instead of acting.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_find).performClick();
		clickRow(main, TalentFragment.class, "达人乙", R.id.lianxi);
		// getNextStartedActivity consumes the intent it returns, so the second click's intent is
		// read fresh.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		clickRow(main, TalentFragment.class, "达人乙", R.id.addFirend);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(EMContactManager.getInstance().getContactUserNames().contains(talent));

		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("accountId", talent)).setup().get();
		// This is the same blacklist item the profile test uses, now with no session: it must send
		// the user to login and blacklist nobody.
		profile.onOtherButtonClick(null, 2);
		assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		assertFalse(EMContactManager.getInstance().getBlackListUsernames().contains(talent));

		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		((EditText) add.findViewById(R.id.edit_phone)).setText("13650017");
		add.findViewById(R.id.search).performClick();
		// The add screen answers a signed-out search with a toast rather than opening login, and
		// does so without a request, so no wait is needed.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneContactsNeedTheContactsPermission() throws Exception {
		AddContactIndexActivity index = Robolectric.buildActivity(AddContactIndexActivity.class).setup().get();
		// With no permission granted, the click starts the system permission request instead of
		// the contacts screen.
		index.findViewById(R.id.phoneContact).performClick();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(index).getNextStartedActivity().getAction());
		String[] asked = shadowOf(index).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.READ_CONTACTS, asked[0]);
		// Robolectric does not answer permission requests by itself, so the denial is delivered by
		// calling the callback directly.
		index.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("允许获取通讯录权限，才能进行下一步", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	// --- helpers ---

	/** The main screen after logging in through the app's login screen, once it has signed in to chat. */
	private static MainActivity signedInMain(String phone) throws Exception {
		// Starting from the splash makes the main screen the one the app itself opens; the wait
		// then holds until the chat SDK's current user equals the app user's account id.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainActivity main = next(splash);
		login(phone);
		waitUntil(() -> CUser.getInstance().getAccountId().equals(EMChatManager.getInstance().getCurrentUser()));
		// Draining every intent queued so far means a later null check on the next started
		// activity sees only what the test's own clicks start.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// forget what logging in started
		}
		return main;
	}

	/** Clicks, in the list of the main screen's fragment of that class, the row showing the text (viewId 0) or a view in it. */
	private static void clickRow(MainActivity main, Class<?> fragmentClass, String text, int viewId) throws Exception {
		// One-element arrays let the lambda passed to waitUntil keep the list and the row it
		// finds, since a lambda can capture only effectively final locals.
		ListView[] list = new ListView[1];
		View[] row = new View[1];
		waitUntil(() -> {
			// The fragment's list is looked up again on each pass, because its view may appear
			// only after the tab switch has been handled.
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (fragmentClass.isInstance(f) && f.getView() != null) list[0] = (ListView) f.getView().findViewById(R.id.lv);
			}
			// Only attached children are searched, that is, the rows the ListView has laid out; a
			// row scrolled away is not among them.
			for (int i = 0; list[0] != null && i < list[0].getChildCount(); i++) {
				if (texts(list[0].getChildAt(i)).contains(text)) row[0] = list[0].getChildAt(i);
			}
			// When the row is not found and rows remain below, the selection moves one step on.
			// For example, if the first visible row is 3 of 6, row 4 is selected. Once the last
			// position is reached, it stops scrolling and keeps waiting.
			if (row[0] == null && list[0] != null && list[0].getFirstVisiblePosition() + 1 < list[0].getCount()) {
				list[0].setSelection(list[0].getFirstVisiblePosition() + 1); // scroll on: other tests' rows come first
			}
			return row[0] != null;
		});
		// The position is taken from the found row view, so the item click carries the adapter
		// position and id that the list itself would report.
		int position = list[0].getPositionForView(row[0]);
		if (viewId == 0) list[0].performItemClick(row[0], position, list[0].getItemIdAtPosition(position));
		else row[0].findViewById(viewId).performClick();
	}

	/** The friend applies to my plan and I accept: the server counts us as friends. */
	private static void befriend(JSONObject me, JSONObject friend) throws Exception {
		// The friend's call with type 0 and the owner's call with type 2 are the application and
		// the acceptance that the server counts as friendship.
		String planId = publishPlan(me, "厦门", "厦门看海");
		api("plan/apply", "planId", planId, "accountId", friend.getString("accountId"), "token", friend.getString("token"), "type", "0");
		api("plan/apply", "planId", planId, "accountId", me.getString("accountId"), "token", me.getString("token"), "type", "2");
	}

	private static void nearby(JSONObject user, String words) throws Exception {
		// The greeting is saved at fixed coordinates, so its text can later be found as a row in
		// the nearby list.
		api("near/save", "token", user.getString("token"), "accountId", user.getString("accountId"),
				"lng", "116.4", "lat", "39.9", "words", words);
	}

	/** An account with a signature, a tag and an experience: a talent. */
	private static JSONObject talent(String phone, String nick) throws Exception {
		JSONObject user = register(phone, nick);
		String token = user.getString("token"), id = user.getString("accountId");
		api("user/editAccount", "token", token, "accountId", id, "signature", "走遍西南", "charTag", "摄影");
		api("experience/save", "token", token, "accountId", id, "country", "中国", "province", "云南", "city", "大理", "date", "1500000000000");
		// The talent check runs last, after the signature, tag and experience it depends on have
		// been stored.
		api("v2/user/talent/check", "accountId", id);
		return user;
	}

	/** The phone's contacts: content://com.android.contacts/data/phones rows of _id, raw_contact_id, display_name, data1. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * The field is static so the test can set the rows before Robolectric creates the provider
		 * instance; it must be set before any query, because the loop reads it.
		 */
		static String[][] rows;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every query, whatever its URI, projection or selection, returns all rows in this
			// fixed column order.
			MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "raw_contact_id", "display_name", "data1"});
			for (String[] row : rows) cursor.addRow(row);
			return cursor;
		}

		/**
		 * The provider reports itself created, and its writing methods change nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
