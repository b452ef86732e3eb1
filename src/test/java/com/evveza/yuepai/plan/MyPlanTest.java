/*
 * Drives the plan owner's domestic and foreign detail screens: answering applications, removing
 * partners, comments and messages, and closing a plan. Each test builds its users and applications
 * through the api, logs in as the owner and opens the details with planId and accountId extras,
 * then checks both the screen and the backend store. The store keys applications as
 * planId|accountId; the type values read back here are 0 when an application is sent, 2 once it is
 * accepted or made a partner, 3 once rejected and 5 once the partner is removed. rowOf and childOf
 * find views by the text they show and fail with an AssertionError when none does.
 */
package com.evveza.yuepai.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.activity.ApplyListActivity;
import com.evveza.yuepai.plan.activity.MessageListActivity;
import com.evveza.yuepai.plan.activity.MyDomesticPlanDetailsActivity;
import com.evveza.yuepai.plan.activity.MyForeignerPlanDetailsActivity;
import com.evveza.yuepai.plan.activity.PlanCommentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The owner's own plans: applicants, comments and messages, partners, closing. */
public class MyPlanTest extends AppTestBase {

	@Test
	public void myDomesticPlan() throws Exception {
		JSONObject owner = register("13610021", "我的国内");
		String planId = publishPlan(owner, "厦门", "鼓浪屿三日");
		String pal = apply(planId, register("13610022", "老伙伴"));
		// Posting type 2 directly makes this applicant a partner before the owner opens the
		// screen.
		api("plan/apply", "accountId", pal, "planId", planId, "type", "2");
		String early = apply(planId, register("13610023", "先申请"));
		String late = apply(planId, register("13610024", "后申请"));
		login("13610021");
		Intent intent = new Intent().putExtra("planId", planId).putExtra("accountId", owner.getString("accountId"));
		ActivityController<MyDomesticPlanDetailsActivity> controller = Robolectric.buildActivity(MyDomesticPlanDetailsActivity.class, intent).setup();
		final MyDomesticPlanDetailsActivity details = controller.get();
		// The badge must read 2, the number of applications still at type 0, while the list opened
		// next shows all three applicants.
		waitUntil(() -> "2".equals(PlanDetailsTest.text(details, R.id.xiaoxiNum)));

		details.findViewById(R.id.xiaoxi).performClick();
		ApplyListActivity applicants = next(details);
		final ListView list = (ListView) applicants.findViewById(R.id.lv);
		waitUntil(() -> list.getAdapter() != null && list.getCount() == 3);
		rowOf(list, "先申请").findViewById(R.id.yes).performClick();
		waitUntil(() -> type(planId, early) == 2);
		rowOf(list, "后申请").findViewById(R.id.no).performClick();
		waitUntil(() -> type(planId, late) == 3);

		// The screen is paused and resumed before the partner list is read; after the accept, that
		// list must hold two partners.
		controller.pause().resume();
		final ViewGroup partners = (ViewGroup) details.findViewById(R.id.recycler);
		waitUntil(() -> partners.getChildCount() == 2);
		childOf(partners, "老伙伴").performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOfDialogTitle(dialog).contains("老伙伴"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the removal sets the partner's type to 5 and drops the partner from the list.
		waitUntil(() -> type(planId, pal) == 5 && partners.getChildCount() == 1);

		details.findViewById(R.id.rl_comment).performClick();
		final PlanCommentActivity comments = next(details);
		((EditText) comments.findViewById(R.id.et_comment)).setText("出发前一天集合");
		comments.findViewById(R.id.btn_send).performClick();
		waitUntil(() -> texts(comments.findViewById(R.id.lv)).contains("出发前一天集合"));
	}

	@Test
	public void myForeignPlan() throws Exception {
		JSONObject owner = register("13610031", "我的出境");
		// apply() posts to plan/apply even for this foreign plan, while the partner below is set
		// through foreignPlan/apply.
		String planId = publishForeignPlan(owner, "首尔", "韩国");
		String pal = apply(planId, register("13610032", "老驴友"));
		api("foreignPlan/apply", "accountId", pal, "planId", planId, "type", "2");
		String early = apply(planId, register("13610033", "先报名"));
		String late = apply(planId, register("13610034", "后报名"));
		JSONObject visitor = register("13610035", "路人");
		api("plan/message/publish", "token", visitor.getString("token"), "planId", planId, "message", "路人留言");
		login("13610031");
		Intent intent = new Intent().putExtra("planId", planId).putExtra("accountId", owner.getString("accountId"));
		final MyForeignerPlanDetailsActivity details = Robolectric.buildActivity(MyForeignerPlanDetailsActivity.class, intent).setup().get();
		final ListView applies = (ListView) details.findViewById(R.id.shenqinglv);
		waitUntil(() -> applies.getAdapter() != null && applies.getCount() == 3);
		rowOf(applies, "先报名").findViewById(R.id.agree).performClick();
		waitUntil(() -> type(planId, early) == 2);
		rowOf(applies, "后报名").findViewById(R.id.rejected).performClick();
		waitUntil(() -> type(planId, late) == 3);

		details.findViewById(R.id.yaoliuyan).performClick();
		PlanDetailsTest.answerDialog("行程已定");
		waitUntil(() -> texts(details.findViewById(R.id.liuyan)).contains("行程已定"));
		details.findViewById(R.id.duoliuyan).performClick();
		MessageListActivity messages = next(details);
		final ListView list = (ListView) messages.findViewById(R.id.lv);
		// There are two messages: the visitor's and the one the owner just left.
		waitUntil(() -> list.getAdapter() != null && list.getCount() == 2);
		// The visitor's message shows no delete button, while the owner's own message does.
		assertEquals(View.GONE, rowOf(list, "路人留言").findViewById(R.id.delete).getVisibility());
		rowOf(list, "行程已定").findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> list.getCount() == 1);

		final ViewGroup pals = (ViewGroup) details.findViewById(R.id.recycler);
		waitUntil(() -> pals.getChildCount() == 2);
		childOf(pals, "老驴友").performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOfDialogTitle(dialog).contains("老驴友"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> type(planId, pal) == 5);

		details.findViewById(R.id.planT).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要关闭此计划吗？", shadowOfDialogTitle(dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "计划已关闭".equals(PlanDetailsTest.text(details, R.id.plan)));
		// Closing stores isClosed as "1" and leaves only the visitor's message for the plan.
		synchronized (backend.store()) {
			assertEquals("1", backend.store().plans.get(planId).s("isClosed"));
			assertEquals(1, backend.store().messages.values().stream().filter(m -> planId.equals(m.s("planId"))).count());
		}
	}

	/** Applies to the plan as the given user (as ApplyPlanActivity does); returns the user's accountId. */
	static String apply(String planId, JSONObject user) throws Exception {
		api("plan/apply", "accountId", user.getString("accountId"), "planId", planId, "words", "带上我", "type", "0");
		return user.getString("accountId");
	}

	static int type(String planId, String accountId) {
		synchronized (backend.store()) {
			// Throws a NullPointerException when no application is stored under planId|accountId.
			return backend.store().applies.get(planId + "|" + accountId).i("type");
		}
	}

	static View rowOf(ListView list, String text) throws Exception {
		for (int i = 0; i < list.getCount(); i++) {
			// PlanListTest.row scrolls each index into view, since a ListView holds child views
			// only for the rows it shows.
			View row = PlanListTest.row(list, i);
			if (texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	static View childOf(ViewGroup group, String text) {
		// Only direct children are searched, with no scrolling, so the text must be in a child
		// that has already been laid out.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (texts(group.getChildAt(i)).contains(text)) {
				return group.getChildAt(i);
			}
		}
		throw new AssertionError("nothing shows " + text);
	}

	static String shadowOfDialogTitle(AlertDialog dialog) {
		// String.valueOf gives "null" for a dialog with no title.
		return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle());
	}
}
