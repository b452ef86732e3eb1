/*
 * Robolectric tests of MainActivity's tabs, its reaction to the chat connection and its contact
 * events, each driving the chat SDK singletons and then polling with the inherited waitUntil
 * helper until the expected state appears. The first test publishes a plan, starts from
 * SplashActivity and follows it into MainActivity, then clicks every tab in turn. The second drops
 * the connection twice, once with an ordinary code and once with a conflict, and follows the
 * conflict through the dialog to LoginActivity. The third checks the toasts for an invitation and
 * a refusal, and the invitation reason kept in the database.
 */
package com.evveza.yuepai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.support.v4.app.Fragment;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.chat.ui.ChatAllHistoryFragment;
import com.evveza.yuepai.find.fragment.FindFragment;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.mine.fragment.MineFragment;
import com.evveza.yuepai.plan.fragment.PlanFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w480dp-h1600dp")
public class MainActivityTest extends AppTestBase {

	@Test
	public void launcherOpensTheTabsWithThePlansTheServerHolds() throws Exception {
		publishPlan(register("13670000001", "阿远"), "丽江", "七月丽江古城慢游");
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final MainActivity main = next(splash);
		waitUntil(() -> texts(main.getWindow().getDecorView()).contains("七月丽江古城慢游"));
		assertTrue(shown(main, "plan") instanceof PlanFragment);

		// The three arrays are parallel, so index i pairs a tab button with its fragment class and
		// tag; the loop ends on the plan tab, so a fragment created earlier is shown again.
		int[] tabs = {R.id.rb_find, R.id.rb_chat, R.id.rb_mine, R.id.rb_plan};
		Class<?>[] fragments = {FindFragment.class, ChatAllHistoryFragment.class, MineFragment.class, PlanFragment.class};
		String[] tags = {"find", "chat", "mine", "plan"};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			waitUntil(() -> true);
			assertTrue(fragments[i].isInstance(shown(main, tags[i])));
			assertEquals(tags[i], main.lastFragmentTag);
			// Exactly one fragment may be visible: for the clicked tag the check needs it present
			// and visible, and for every other tag it must be missing or hidden.
			for (String other : tags) {
				Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(other);
				assertEquals(other.equals(tags[i]), fragment != null && fragment.isVisible());
			}
		}
	}

	@Test
	public void theChatServerDroppingThisDeviceIsShownAndSendsToLogin() throws Exception {
		register("13670000002", "阿落");
		login("13670000002");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> EMChatManager.getInstance().getCurrentUser() != null);
		main.findViewById(R.id.rb_chat).performClick();
		waitUntil(() -> main.messageFragment.progressView != null);

		// Code -1 is not CONNECTION_CONFLICT, so this takes the ordinary-disconnect path, which
		// shows a toast and the progress view; logging in again at 69 must hide it.
		EMChatManager.getInstance().disconnect(-1);
		waitUntil(() -> main.messageFragment.progressView.getVisibility() == View.VISIBLE);
		assertEquals("连接不到聊天服务器", ShadowToast.getTextOfLatestToast());
		EMChatManager.getInstance().login("13670000002", "token", null);
		waitUntil(() -> main.messageFragment.progressView.getVisibility() == View.GONE);

		// A conflict takes the other path: instead of a toast, a relogin dialog whose positive
		// button finishes the activity.
		EMChatManager.getInstance().disconnect(EMError.CONNECTION_CONFLICT);
		waitUntil(() -> main.reloginDialog != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void friendRequestsAndRefusalsAreToldAndTheRequestIsKept() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		EMContactManager.getInstance().invitationFrom("u42", "一起去大理");
		waitUntil(() -> "u42请求加你为好友:一起去大理".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("一起去大理", main.dbHelper.getLastInvite().getReason());
		EMContactManager.getInstance().refusalFrom("u43");
		waitUntil(() -> "u43拒绝了你的好友请求".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * A fragment that is missing or hidden gives null, and instanceof null is false, so the tab
	 * assertion fails unless the fragment is visible.
	 */
	private static Fragment shown(MainActivity main, String tag) {
		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
		return fragment != null && fragment.isVisible() ? fragment : null;
	}
}
