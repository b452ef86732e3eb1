/*
 * Exercises the three plan lists behind the mine tab's plan button: published, applied and
 * followed. The published list's long-press dialog closes, reopens and deletes a plan, and each
 * change is checked on the row's closed mark and on the backend store. Lists are found by
 * searching the screen's view tree for a ListView showing the wanted text, and rows by their
 * joined texts. Applied and followed plans of both kinds are seeded through the API, and clicking
 * a row must start the details screen for that kind with the plan's id.
 */
package com.evveza.yuepai.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.activity.AppliedPlanActivity;
import com.evveza.yuepai.mine.activity.MinePlanActivity;
import com.evveza.yuepai.mine.activity.PublishedPlanActivity;
import com.evveza.yuepai.mine.activity.WatchedPlanActivity;
import com.evveza.yuepai.mine.fragment.LoggedFragment;
import com.evveza.yuepai.mine.fragment.MineFragment;
import com.evveza.yuepai.plan.activity.UserDomesticPlanDetailsActivity;
import com.evveza.yuepai.plan.activity.UserForeignerPlanDetailsActivity;
import com.evveza.yuepai.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** My plans: the mine tab's plan button opens the published, applied and followed lists. */
public class MyPlansTest extends AppTestBase {

	/**
	 * On a published plan, the dialog's negative button toggles between close and reopen, with its
	 * label showing which, and the positive button deletes.
	 */
	@Test
	public void myPublishedPlansOfBothKindsAreListedAndIcloseReopenAndDeleteOne() throws Exception {
		JSONObject me = register("13640007001", "发布者");
		String planId = publishPlan(me, "洱海", "苍山洱海走一走");
		publishForeignPlan(me, "清迈", "泰国");
		login("13640007001");
		MainActivity main = mineTab();
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.id) instanceof LoggedFragment);
		fragmentPage(main, MineFragment.class).findViewById(R.id.plan).performClick();
		MinePlanActivity hub = next(main);
		hub.findViewById(R.id.published).performClick();
		PublishedPlanActivity published = next(hub);
		waitUntil(() -> listWith(published, "洱海") != null && listWith(published, "清迈") != null);

		// A freshly published plan starts open, with its closed mark hidden.
		assertEquals(View.GONE, closedMark(published, "洱海"));
		choose(published, "洱海", AlertDialog.BUTTON_NEGATIVE, "关闭");
		waitUntil(() -> closedMark(published, "洱海") == View.VISIBLE);
		// The store keeps isClosed as the string "1" or "0".
		assertEquals("1", plan(planId).get("isClosed"));
		JSONObject other = register("13640007002", "想加入");
		// While the plan is closed, the server refuses a new application with this message.
		assertEquals("计划已关闭", api("plan/apply", "token", other.getString("token"), "accountId", other.getString("accountId"),
				"planId", planId, "type", "0").getString("msg"));
		choose(published, "洱海", AlertDialog.BUTTON_NEGATIVE, "开启");
		waitUntil(() -> closedMark(published, "洱海") == View.GONE);
		assertEquals("0", plan(planId).get("isClosed"));
		choose(published, "洱海", AlertDialog.BUTTON_POSITIVE, "删除");
		// Deletion must remove the plan both from the store (plans.get gives null) and from the
		// list.
		waitUntil(() -> plan(planId) == null && listWith(published, "洱海") == null);
	}

	@Test
	public void plansIappliedToOrFollowAreListedAndOpenTheirDetails() throws Exception {
		JSONObject owner = register("13640007003", "发起人");
		String domestic = publishPlan(owner, "喀纳斯", "秋天的喀纳斯");
		String foreign = publishForeignPlan(owner, "京都", "日本");
		JSONObject me = register("13640007004", "同行者");
		// Domestic and foreign plans use separate routes, so each route is paired with the plan of
		// its kind.
		for (String[] route : new String[][]{{"plan/apply", domestic}, {"foreignPlan/apply", foreign}}) {
			api(route[0], "token", me.getString("token"), "accountId", me.getString("accountId"), "planId", route[1], "type", "0");
		}
		api("plan/watch", "token", me.getString("token"), "planId", domestic, "type", "1");
		api("foreignPlan/watch", "token", me.getString("token"), "planId", foreign, "type", "1");
		login("13640007004");

		// Built directly instead of through the mine tab, since login() has already stored the
		// credentials.
		MinePlanActivity hub = Robolectric.buildActivity(MinePlanActivity.class).setup().get();
		hub.findViewById(R.id.applied).performClick();
		AppliedPlanActivity applied = next(hub);
		waitUntil(() -> listWith(applied, "喀纳斯") != null && listWith(applied, "京都") != null);
		// Each open() consumes the started intent from the applied screen, leaving the hub's queue
		// for the next click.
		assertEquals(domestic, open(applied, "喀纳斯", UserDomesticPlanDetailsActivity.class));
		assertEquals(foreign, open(applied, "京都", UserForeignerPlanDetailsActivity.class));

		hub.findViewById(R.id.watched).performClick();
		WatchedPlanActivity watched = next(hub);
		waitUntil(() -> listWith(watched, "喀纳斯") != null && listWith(watched, "京都") != null);
		// The followed list is only opened for the domestic plan; its foreign row is only checked
		// for being listed.
		assertEquals(domestic, open(watched, "喀纳斯", UserDomesticPlanDetailsActivity.class));
	}

	/** Long-presses the plan shown with the text and picks the dialog's button, checking its label. */
	private static void choose(Activity screen, String text, int button, String label) throws Exception {
		ListView list = listWith(screen, text);
		// The long-click listener is called directly with a null view, so only the position is
		// passed to it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, text), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The label check proves the dialog offers the expected action before it is clicked.
		assertEquals(label, dialog.getButton(button).getText().toString());
		dialog.getButton(button).performClick();
	}

	/** Clicks the plan shown with the text; returns the planId handed to the details screen of the given kind. */
	private static String open(Activity screen, String text, Class<?> details) {
		ListView list = listWith(screen, text);
		int at = position(list, text);
		list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, at);
		// The details screen is started from the list's activity, so its queue is read.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(details.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("planId");
	}

	/** The visibility of the closed mark on the plan shown with the text. */
	private static int closedMark(Activity screen, String text) {
		ListView list = listWith(screen, text);
		// Converts the adapter position to a child index before looking for the close mark inside
		// that row.
		return list.getChildAt(position(list, text) - list.getFirstVisiblePosition()).findViewById(R.id.close).getVisibility();
	}

	private static int position(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Joining all the row's texts lets the search text match a part of any text view in
			// it.
			if (String.join(" ", texts(list.getChildAt(i))).contains(text)) {
				return list.getFirstVisiblePosition() + i;
			}
		}
		return -1;
	}

	/** The list on the screen showing an item with the text, or null. */
	private static ListView listWith(Activity screen, String text) {
		return listWith(screen.getWindow().getDecorView(), text);
	}

	/**
	 * Searches depth first, testing a view before its children, and returns the first ListView
	 * whose joined texts contain the text.
	 */
	private static ListView listWith(View view, String text) {
		if (view instanceof ListView && String.join(" ", texts(view)).contains(text)) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = listWith(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static java.util.Map<String, Object> plan(String planId) {
		synchronized (backend.store()) {
			// Returns the store's row map for the plan, or null once it has been deleted.
			return backend.store().plans.get(planId);
		}
	}
}
