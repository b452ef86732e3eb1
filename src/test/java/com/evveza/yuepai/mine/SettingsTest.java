/*
 * Drives SettingActivity and the two screens it opens through Robolectric, checking effects
 * outside the views as well: the CUser singleton, the "userInfo" shared preferences, the chat
 * SDK's state and the shadow notification manager. Each test registers and logs in its own phone
 * number through the inherited helpers, clicks through the UI, and waits with waitUntil for work
 * that finishes later. The message switch is judged by what happens after a fake incoming chat
 * message arrives, not by the checkbox alone.
 */
package com.evveza.yuepai.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.chat.ChatHelper;
import com.evveza.yuepai.mine.activity.BlacklistActivity;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.mine.activity.MessageSettingsActivity;
import com.evveza.yuepai.mine.activity.SettingActivity;
import com.evveza.yuepai.mine.fragment.LoggedFragment;
import com.evveza.yuepai.mine.fragment.StaticLoginFragment;
import com.evveza.yuepai.ui.MainActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** SettingActivity, opened from the main screen's settings entry. */
public class SettingsTest extends AppTestBase {

	@Test
	public void logoutTurnsTheMineTabBackToTheLoginButtons() throws Exception {
		register("13640004001", "要退出");
		login("13640004001");
		MainActivity main = mineTab();
		// The mine tab must show LoggedFragment in R.id.id before settings is opened; otherwise
		// the later switch to StaticLoginFragment would prove nothing about the logout.
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.id) instanceof LoggedFragment);
		main.findViewById(R.id.tv_settings).performClick();
		SettingActivity settings = next(main);
		settings.findViewById(R.id.exitBtn).performClick();
		// The exit button only opens a confirmation dialog, and the logout runs when its positive
		// button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> settings.isFinishing());
		assertFalse(CUser.getInstance().isLogged());
		// Logout is checked in three places: the user singleton, the "is_login" preference stored
		// as the string "0", and the chat SDK having no current user.
		assertEquals("0", main.getSharedPreferences("userInfo", 0).getString("is_login", ""));
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.id) instanceof StaticLoginFragment);
		assertNull(EMChatManager.getInstance().getCurrentUser());

		// A SettingActivity built after logout shows the logged-out layout: the exit button is
		// gone, and the blacklist entry starts LoginActivity with a toast instead of opening.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.exitBtn).getVisibility());
		again.findViewById(R.id.blacklist).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMessageSwitchSilencesChatNotificationsAlsoAfterTheNextStart() throws Exception {
		register("13640004002", "静音");
		login("13640004002");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.msg).performClick();
		MessageSettingsActivity messages = next(settings);
		CheckBox box = (CheckBox) messages.findViewById(R.id.msg_notify);
		assertTrue(box.isChecked());
		box.performClick();
		// getBoolean defaults to true, so this passes only if the click really wrote msgNotify as
		// false.
		assertFalse(messages.getSharedPreferences("userInfo", 0).getBoolean("msgNotify", true));
		// The map is kept by reference so the wait below ends only once the helper holds a
		// different map object, which the fresh MainActivity start is expected to produce.
		Map<?, ?> contacts = ChatHelper.getInstance().getContactList();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> ChatHelper.getInstance().getContactList() != contacts);
		assertEquals(0, notificationsAfterAMessage());

		// Checking the box again restores notifications at once, without another start; one
		// message must then give exactly one notification.
		box.performClick();
		assertEquals(1, notificationsAfterAMessage());
	}

	@Test
	public void theBlacklistNamesTheBlockedAndLetsOneGo() throws Exception {
		// The accountId from registration is the chat user name passed to the SDK's blacklist.
		String blocked = register("13640004003", "被拉黑").getString("accountId");
		register("13640004004", "拉黑者");
		login("13640004004");
		// The user is blocked through the chat SDK directly, so the blacklist screen has to read
		// the name from there.
		EMContactManager.getInstance().addUserToBlackList(blocked, false);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.blacklist).performClick();
		BlacklistActivity blacklist = next(settings);
		ListView list = (ListView) blacklist.findViewById(R.id.list);
		waitUntil(() -> texts(list).contains("被拉黑"));
		// The row index comes from the shown texts; the item click opens a confirmation dialog
		// whose positive button releases the user.
		list.performItemClick(null, texts(list).indexOf("被拉黑"), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !texts(list).contains("被拉黑"));
		// The release is checked in the SDK's blacklist, not only in the list view.
		assertFalse(EMContactManager.getInstance().getBlackListUsernames().contains(blocked));
	}

	/**
	 * Counts the notifications caused by one incoming text message. All notifications are
	 * cancelled first, so the count covers only this message. The message comes from a number no
	 * test here registers, and the count is read from the shadow of the notification manager.
	 */
	private static int notificationsAfterAMessage() throws Exception {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom("13640004999");
		message.addBody(new TextMessageBody("在吗"));
		EMChatManager.getInstance().importMessage(message, true);
		waitUntil(() -> true);
		return shadowOf(manager).getAllNotifications().size();
	}
}
