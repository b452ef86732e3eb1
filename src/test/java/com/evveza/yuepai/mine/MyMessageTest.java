/*
 * Seeds the backend through its API, with a second account applying to and commenting on the first
 * account's plan. It then logs in as the owner and opens the messages screen from the main
 * screen's entry. Rows are found by their visible text. Clicking a row must start the plan screen
 * matching the message kind, with the plan's id. Both the row's read marker and the backend
 * notice's read flag are checked, and the toolbar's read-all action is checked on a comment posted
 * afterwards.
 */
package com.evveza.yuepai.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Toolbar;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.activity.MyMessageActivity;
import com.evveza.yuepai.ui.MainActivity;
import com.evveza.yuepai.plan.activity.ApplyListActivity;
import com.evveza.yuepai.plan.activity.PlanCommentActivity;
import com.evveza.yuepai.server.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** MyMessageActivity, opened from the main screen's messages entry. */
public class MyMessageTest extends AppTestBase {

	@Test
	public void anApplicationAndACommentOnMyPlanArriveOpenTheirPlanAndGetRead() throws Exception {
		JSONObject me = register("13640008001", "计划主");
		String planId = publishPlan(me, "泸沽湖", "泸沽湖环湖");
		JSONObject guest = register("13640008002", "来客");
		// Type "0" is the kind of application this test expects to produce an "applied" message.
		api("plan/apply", "token", guest.getString("token"), "accountId", guest.getString("accountId"), "planId", planId,
				"type", "0", "words", "带我一个");
		api("plan/message/publish", "token", guest.getString("token"), "planId", planId, "message", "几号出发？");
		login("13640008001");

		// A plain main screen is enough here, because login() has already stored the owner's
		// credentials.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_messages).performClick();
		MyMessageActivity messages = next(main);
		ListView list = (ListView) messages.findViewById(R.id.listView);
		String applied = "来客 申请加入你的计划", commented = "来客 给你的计划留言：几号出发？";
		// row() returns an empty list until the row is laid out, so the wait keeps polling until
		// both rows show their unread marker.
		waitUntil(() -> row(list, commented).contains("未读") && row(list, applied).contains("未读"));

		// Opening the comment has to mark it read both on screen and in the backend notice, as the
		// two checks after it require.
		assertEquals(planId, click(list, commented, PlanCommentActivity.class));
		waitUntil(() -> row(list, commented).contains("已读"));
		assertTrue(read(me, commented));
		assertEquals(planId, click(list, applied, ApplyListActivity.class));

		// Posted after the list has loaded, so this comment is only marked read by the read-all
		// action below.
		api("plan/message/publish", "token", guest.getString("token"), "planId", planId, "message", "还有位置吗？");
		Toolbar toolbar = (Toolbar) messages.findViewById(R.id.id_toolbar);
		// The menu item exists only once the toolbar's menu has been inflated, which can happen
		// after the screen is set up.
		waitUntil(() -> toolbar.getMenu().findItem(R.id.action_read_all) != null);
		toolbar.getMenu().performIdentifierAction(R.id.action_read_all, 0);
		waitUntil(() -> row(list, "来客 给你的计划留言：还有位置吗？").contains("已读"));
		assertTrue(read(me, "来客 给你的计划留言：还有位置吗？"));
	}

	/** Clicks the message with the text; returns the planId handed to the screen of the given kind. */
	private static String click(ListView list, String text, Class<?> screen) {
		int at = position(list, text);
		// position() returns an adapter position, so the child index is that position minus the
		// first visible one.
		list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, at);
		// The list's context is the messages activity, whose queue holds the activity the click
		// started.
		Intent intent = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("planId");
	}

	private static java.util.List<String> row(ListView list, String text) {
		int at = position(list, text);
		// A missing row yields an empty list, so callers' contains checks return false instead of
		// throwing.
		return at < 0 ? new java.util.ArrayList<String>() : texts(list.getChildAt(at - list.getFirstVisiblePosition()));
	}

	private static int position(ListView list, String text) {
		// Only rows currently laid out are searched; a row scrolled out of view gives -1.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getFirstVisiblePosition() + i;
			}
		}
		return -1;
	}

	private static boolean read(JSONObject user, String content) throws Exception {
		synchronized (backend.store()) {
			// The first notice matching both the account and the content decides the result.
			for (Backend.Row notice : backend.store().notices.values()) {
				if (notice.s("accountId").equals(user.getString("accountId")) && content.equals(notice.s("content"))) {
					// Boolean.TRUE.equals counts a missing or non-boolean read value as unread.
					return Boolean.TRUE.equals(notice.get("read"));
				}
			}
		}
		return false;
	}
}
