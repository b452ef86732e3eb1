/*
 * Opens plans published by another user and acts on them as the logged-in user: follow, apply,
 * leave a message and report the poster. The domestic plan is reached by clicking the first row of
 * the main screen's domestic list, and the foreign one by building its details activity straight
 * from an intent. Afterwards each test reads the backend store under its lock; follows are keyed
 * accountId|planId, while applications are keyed planId|accountId. answerDialog and text are
 * shared with MyPlanTest.
 */
package com.evveza.yuepai.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.activity.ApplyPlanActivity;
import com.evveza.yuepai.plan.activity.UserDomesticPlanDetailsActivity;
import com.evveza.yuepai.plan.activity.UserForeignerPlanDetailsActivity;
import com.evveza.yuepai.plan.fragment.DomesticPlanListFragment;
import com.evveza.yuepai.server.Backend;
import com.evveza.yuepai.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Someone else's plans, opened from the plan tab: follow, apply, message, report. */
public class PlanDetailsTest extends AppTestBase {

	@Test
	public void someonesDomesticPlan() throws Exception {
		JSONObject poster = register("13610011", "国内甲");
		JSONObject me = register("13610012", "国内乙");
		String planId = publishPlan(poster, "桂林", "漓江竹筏");
		login("13610012");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) fragmentPage(main, DomesticPlanListFragment.class).findViewById(R.id.lv);
		waitUntil(() -> list.getAdapter() != null && PlanListTest.item(list, 0) != null);
		// Skipping the header rows makes this the list position of the first plan.
		int at = list.getHeaderViewsCount();
		list.performItemClick(PlanListTest.row(list, 0), at, list.getItemIdAtPosition(at));
		final UserDomesticPlanDetailsActivity details = next(main);
		final TextView follow = (TextView) details.findViewById(R.id.guanzhu);
		waitUntil(() -> "漓江竹筏".equals(text(details, R.id.words)));
		assertEquals("桂林", text(details, R.id.mudidi));

		follow.performClick();
		waitUntil(() -> "已关注".equals(follow.getText().toString()));
		// The follow count must read 1, since this user's follow is the only one.
		assertEquals("1", text(details, R.id.guanzhuNum));

		details.findViewById(R.id.shenqing).performClick();
		// The request intent is read with peek, so it stays queued for next() and is kept for
		// handing the result back below.
		Intent request = shadowOf(details).peekNextStartedActivity();
		final ApplyPlanActivity apply = next(details);
		((EditText) apply.findViewById(R.id.words)).setText("我会划船");
		apply.findViewById(R.id.enter).performClick();
		waitUntil(() -> apply.isFinishing());
		// Robolectric does not deliver the finished screen's result to its caller, so the apply
		// result is passed to details by hand; the apply button then reads 等待.
		shadowOf(details).receiveResult(request, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
		assertEquals("等待", text(details, R.id.shenqing));

		details.findViewById(R.id.plan_publish).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// report02 is stored as reason "1"; in the foreign test, report01 is stored as "0".
		dialog.findViewById(R.id.report02).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (backend.store()) {
			String accountId = me.getString("accountId");
			assertTrue(backend.store().follows.contains(accountId + "|" + planId));
			Backend.Row applied = backend.store().applies.get(planId + "|" + accountId);
			assertEquals("我会划船", applied.s("words"));
			assertEquals(0, applied.i("type"));
			// The newest report is the last one in the list.
			Backend.Row report = backend.store().reports.get(backend.store().reports.size() - 1);
			assertEquals(poster.getString("accountId"), report.s("reporteeId"));
			assertEquals("1", report.s("reason"));
		}
	}

	@Test
	public void someonesForeignPlan() throws Exception {
		JSONObject poster = register("13610013", "出境丙");
		JSONObject me = register("13610014", "出境丁");
		String planId = publishForeignPlan(poster, "京都", "日本");
		login("13610014");
		Intent intent = new Intent().putExtra("planId", planId).putExtra("accountId", me.getString("accountId")).putExtra("position", 0L);
		final UserForeignerPlanDetailsActivity details = Robolectric.buildActivity(UserForeignerPlanDetailsActivity.class, intent).setup().get();
		waitUntil(() -> "出境丙".equals(text(details, R.id.nickName)));
		assertEquals("日本", text(details, R.id.mudidi));

		details.findViewById(R.id.guanzhuImg).performClick();
		waitUntil(() -> "已关注".equals(text(details, R.id.guanzhuText)));
		details.findViewById(R.id.touyouImg).performClick();
		answerDialog("带我一个");
		// Applying through the dialog turns this label to 等待中, unlike the domestic screen's 等待.
		waitUntil(() -> "等待中".equals(text(details, R.id.tongyouText)));
		details.findViewById(R.id.yaoliuyan).performClick();
		answerDialog("几号出发？");
		waitUntil(() -> texts(details.findViewById(R.id.liuyan)).contains("几号出发？"));

		details.findViewById(R.id.plan_publish).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.report01).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (backend.store()) {
			String accountId = me.getString("accountId");
			assertTrue(backend.store().follows.contains(accountId + "|" + planId));
			assertEquals("带我一个", backend.store().applies.get(planId + "|" + accountId).s("words"));
			Backend.Row report = backend.store().reports.get(backend.store().reports.size() - 1);
			assertEquals(poster.getString("accountId"), report.s("reporteeId"));
			assertEquals("0", report.s("reason"));
		}
	}

	/** Types the words into the latest dialog's input and confirms it. */
	static void answerDialog(String words) {
		// Expects the dialog's layout to hold an EditText with id edittext; the positive button
		// then submits it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edittext)).setText(words);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static String text(android.app.Activity activity, int id) {
		// Fails with a ClassCastException if the view is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
