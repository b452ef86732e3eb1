/*
 * Sends the broadcasts that JPush and the system would deliver on the Robolectric application and
 * checks what the app's receivers do with them. The first two tests build real server state
 * through the api (two users, a plan, an application) so the backend queues a notice for the
 * plan's owner; latestNotice fetches it, and push wraps its content and extras, plus its logId,
 * into a JPush intent. Received pushes are judged by MainActivity's red dot and by the text
 * MyMessageActivity shows, and opened pushes by the next activity the application starts. The
 * network test adds to the static XMPPBroadcastReceiver.listeners list and removes its entries in
 * finally, so no later test hears them.
 */
package com.evveza.yuepai.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.activity.MyMessageActivity;
import com.evveza.yuepai.plan.activity.ApplyListActivity;
import com.evveza.yuepai.plan.activity.PlanCommentActivity;
import com.evveza.yuepai.plan.activity.UserDomesticPlanDetailsActivity;
import com.evveza.yuepai.receiver.NetChangeListener;
import com.evveza.yuepai.receiver.XMPPBroadcastReceiver;
import com.evveza.yuepai.server.Backend;
import com.evveza.yuepai.ui.MainActivity;
import com.evveza.yuepai.ui.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** JPushReceiver and XMPPBroadcastReceiver, reached through the broadcasts the manifest routes to them. */
public class ReceiverTest extends AppTestBase {

	@Test
	public void aReceivedPushRaisesTheRedDotAndRefreshesMyMessages() throws Exception {
		JSONObject owner = register("13660000001", "推送主人");
		JSONObject applicant = register("13660000002", "推送申请人");
		String planId = publishPlan(owner, "大理", "苍山洱海骑行");
		login("13660000001");
		// Both screens are set up before the application is made, so the notice's content is not
		// part of their first load and has to arrive after the push.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		api("plan/apply", "planId", planId, "accountId", applicant.getString("accountId"), "type", "0", "words", "带我一个");

		// The apply queues the owner's notice; if none were found, latestNotice would return null
		// and push would fail on it.
		Backend.Row notice = latestNotice(owner.getString("accountId"));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, notice);
		waitUntil(() -> main.findViewById(R.id.red_point).getVisibility() == View.VISIBLE
				&& texts(messages.getWindow().getDecorView()).contains(notice.s("content")));
	}

	@Test
	public void anOpenedPushIsLoggedAndOpensTheApplications() throws Exception {
		JSONObject owner = register("13660000003", "开推主人");
		JSONObject applicant = register("13660000004", "开推申请人");
		String planId = publishPlan(owner, "成都", "宽窄巷子吃火锅");
		api("plan/apply", "planId", planId, "accountId", applicant.getString("accountId"), "type", "0", "words", "我也爱火锅");
		Backend.Row notice = latestNotice(owner.getString("accountId"));

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, notice);
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(ApplyListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(planId, started.getStringExtra("planId"));
		// The list is built from the very intent the receiver started, so it loads the plan named
		// by that intent's planId.
		Activity list = Robolectric.buildActivity(ApplyListActivity.class, started).setup().get();
		waitUntil(() -> texts(list.getWindow().getDecorView()).contains("我也爱火锅"));
		// The opened push must mark the same stored notice read; Boolean.TRUE.equals keeps an
		// unset read value false instead of throwing.
		waitUntil(() -> {
			synchronized (backend.store()) {
				return Boolean.TRUE.equals(notice.get("read"));
			}
		});
	}

	@Test
	public void eachPushTypeOpensItsScreenAndUntypedPushesRaiseNoRedDot() throws Exception {
		// Each case is a push type, a partnerType (null leaves the key out) and the activity the
		// opened push must start; the last case sends no type at all.
		String[][] cases = {{"PlanComment", null, PlanCommentActivity.class.getName()},
				{"PlanPartner", "2", UserDomesticPlanDetailsActivity.class.getName()},
				{"PlanChange", null, UserDomesticPlanDetailsActivity.class.getName()},
				{"InactiveUser", null, SplashActivity.class.getName()}, {null, null, SplashActivity.class.getName()}};
		for (String[] c : cases) {
			JSONObject extra = new JSONObject().put("planId", "1").put("time", "0").put("logId", "1");
			if (c[0] != null) {
				extra.put("type", c[0]);
			}
			if (c[1] != null) {
				extra.put("partnerType", c[1]);
			}
			app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra.toString()));
			waitUntil(() -> true);
			Intent started = shadowOf(app()).getNextStartedActivity();
			assertEquals(c[2], started.getComponent().getClassName());
			// Only the SplashActivity cases start without a planId extra; every other screen
			// carries the "1" sent in the extras.
			assertEquals(c[2].endsWith("SplashActivity") ? null : "1", started.getStringExtra("planId"));
		}

		// Received pushes of type InactiveUser or with no type must leave the red dot hidden on a
		// MainActivity that was set up before they arrive.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String type : new String[] {"InactiveUser", null}) {
			JSONObject extra = new JSONObject().put("planId", "1").put("time", "0").put("logId", "1");
			// JSONObject.put returns the same object, so the typed case sends these extras with
			// type added.
			app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
					.putExtra(JPushInterface.EXTRA_EXTRA, (type == null ? extra : extra.put("type", type)).toString()));
		}
		waitUntil(() -> true);
		assertFalse(main.findViewById(R.id.red_point).getVisibility() == View.VISIBLE);
	}

	@Test
	public void onlyAConnectivityChangeReachesEveryNetChangeListener() throws Exception {
		final List<String> heard = new ArrayList<String>();
		NetChangeListener first = () -> heard.add("first"), second = () -> heard.add("second");
		XMPPBroadcastReceiver.listeners.add(first);
		XMPPBroadcastReceiver.listeners.add(second);
		try {
			app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			app().sendBroadcast(new Intent("android.intent.action.ACTION_SHUTDOWN"));
			app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			waitUntil(() -> true);
			// Exact equality proves that the shutdown and boot broadcasts reached neither
			// listener, and that the connectivity change called each listener once, in the order
			// they were added.
			assertEquals(Arrays.asList("first", "second"), heard);
		} finally {
			XMPPBroadcastReceiver.listeners.remove(first);
			XMPPBroadcastReceiver.listeners.remove(second);
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sends the notification JPush would deliver for a notice the server queued: its extras plus its log id. */
	private static void push(String action, Backend.Row notice) throws Exception {
		app().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_ALERT, notice.s("content"))
				.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject(notice.s("extra")).put("logId", notice.s("logId")).toString()));
		waitUntil(() -> true);
	}

	/**
	 * Keeps the last matching notice in the order notices.values() iterates and returns null when
	 * the account has none; the scan holds the store's lock.
	 */
	private static Backend.Row latestNotice(String accountId) {
		synchronized (backend.store()) {
			Backend.Row last = null;
			for (Backend.Row n : backend.store().notices.values()) {
				if (accountId.equals(n.s("accountId"))) {
					last = n;
				}
			}
			return last;
		}
	}
}
