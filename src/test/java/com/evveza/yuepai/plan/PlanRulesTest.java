/*
 * Robolectric tests of the refusals on the plan screens: guests are sent to login, closed plans
 * refuse applications, a plan already followed is followed again, empty input is rejected, and a
 * repeated search is run. Each test sets up users and plans through the test base's register,
 * publishPlan and api helpers. It then drives real activities built by Robolectric and checks
 * toasts, view texts and the stored applies, follows, messages and reports, holding the lock of
 * backend.store() while it reads them. Answers that come back later are awaited with waitUntil. A
 * check made straight after a click with no wait expects the click itself to show the toast.
 */
package com.evveza.yuepai.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.activity.ApplyPlanActivity;
import com.evveza.yuepai.plan.activity.PlanCommentActivity;
import com.evveza.yuepai.plan.activity.SearchPlanActivity;
import com.evveza.yuepai.plan.activity.UserDomesticPlanDetailsActivity;
import com.evveza.yuepai.plan.activity.UserForeignerPlanDetailsActivity;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.plan.fragment.DomesticPlanListFragment;
import com.evveza.yuepai.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the plan screens rest on. */
public class PlanRulesTest extends AppTestBase {

	/** Without a login, opening a plan or following one from the list sends the user to the login screen. */
	@Test
	public void notLoggedInListAsksForLogin() throws Exception {
		// A registered user publishes the plan, but login is never called, so MainActivity runs as
		// a guest.
		publishPlan(register("13610051", "游客看的"), "苏州", "园林一日");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) fragmentPage(main, DomesticPlanListFragment.class).findViewById(R.id.lv);
		waitUntil(() -> list.getAdapter() != null && PlanListTest.item(list, 0) != null);
		View row = PlanListTest.row(list, 0);
		// The adapter position is taken from the row view instead of being assumed to be 0, so any
		// header rows of the list are counted.
		int at = list.getPositionForView(row);
		list.performItemClick(row, at, list.getItemIdAtPosition(at));
		assertLoginAsked(main);
		// The follow button of the same row is tapped next. The second assertLoginAsked passes
		// only if this tap starts LoginActivity again, because the first check already took the
		// earlier intent off the queue.
		row.findViewById(R.id.collection).performClick();
		assertLoginAsked(main);
	}

	private static void assertLoginAsked(MainActivity main) {
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so each
		// call checks a newly started activity. If nothing was started it returns null, and the
		// chained getComponent throws.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());
	}

	/** A closed plan can't be applied to: the refusal is shown and the screens don't claim a pending application. */
	@Test
	public void closedPlanRefusesApplications() throws Exception {
		JSONObject owner = register("13610052", "已关闭者");
		String domestic = publishPlan(owner, "青岛", "啤酒节");
		String foreign = publishForeignPlan(owner, "河内", "越南");
		// Both plans, the domestic and the foreign one, are closed through the same plan/editPlan
		// route with isClosed set to 1.
		for (String planId : new String[] {domestic, foreign}) {
			api("plan/editPlan", "token", owner.getString("token"), "planId", planId, "isClosed", "1");
		}
		JSONObject me = register("13610053", "迟到者");
		login("13610053");
		// The token and accountId belong to the applicant, not the owner, and type -1 is passed
		// along with them.
		Intent intent = new Intent().putExtra("planId", domestic).putExtra("token", me.getString("token"))
				.putExtra("accountId", me.getString("accountId")).putExtra("type", -1);
		final ApplyPlanActivity apply = Robolectric.buildActivity(ApplyPlanActivity.class, intent).setup().get();
		((EditText) apply.findViewById(R.id.words)).setText("还能去吗");
		apply.findViewById(R.id.enter).performClick();
		// The refusal arrives asynchronously. After it the apply screen must still be open, not
		// finishing.
		waitUntil(() -> "计划已关闭".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(apply.isFinishing());

		intent = new Intent().putExtra("planId", foreign).putExtra("accountId", me.getString("accountId")).putExtra("position", 0L);
		final UserForeignerPlanDetailsActivity details = Robolectric.buildActivity(UserForeignerPlanDetailsActivity.class, intent).setup().get();
		// Waiting for the initial label ensures the plan details have loaded before the apply
		// button is tapped.
		waitUntil(() -> "我要约".equals(PlanDetailsTest.text(details, R.id.tongyouText)));
		details.findViewById(R.id.touyouImg).performClick();
		PlanDetailsTest.answerDialog("还能去吗");
		waitUntil(() -> "申请失败".equals(ShadowToast.getTextOfLatestToast()));
		// The label keeps its initial value, so the screen did not switch to showing a pending
		// application.
		assertEquals("我要约", PlanDetailsTest.text(details, R.id.tongyouText));
		// The store is read while holding its monitor, the same lock that every store check in
		// these tests takes.
		synchronized (backend.store()) {
			// Applies are keyed by planId and accountId joined with a pipe. A null entry means
			// neither refused request was recorded.
			assertNull(backend.store().applies.get(domestic + "|" + me.getString("accountId")));
			assertNull(backend.store().applies.get(foreign + "|" + me.getString("accountId")));
		}
	}

	/** Following a plan that is already followed (from another screen) is answered "already followed"; a second tap unfollows. */
	@Test
	public void followingTwice() throws Exception {
		String planId = publishForeignPlan(register("13610054", "被关注者"), "巴厘岛", "印度尼西亚");
		JSONObject me = register("13610055", "关注者");
		login("13610055");
		Intent intent = new Intent().putExtra("planId", planId).putExtra("accountId", me.getString("accountId")).putExtra("position", 0L);
		final UserForeignerPlanDetailsActivity details = Robolectric.buildActivity(UserForeignerPlanDetailsActivity.class, intent).setup().get();
		// The screen first loads showing the plan as not followed.
		waitUntil(() -> "关注计划".equals(PlanDetailsTest.text(details, R.id.guanzhuText)));
		// The follow is then made through the API behind the screen, so the screen's own state is
		// stale when its button is tapped.
		api("foreignPlan/watch", "token", me.getString("token"), "planId", planId, "type", "1");
		details.findViewById(R.id.guanzhuImg).performClick();
		waitUntil(() -> "您已经关注了".equals(ShadowToast.getTextOfLatestToast()));
		// After the "already followed" answer, the label switches to followed and agrees with the
		// server.
		assertEquals("已关注", PlanDetailsTest.text(details, R.id.guanzhuText));
		details.findViewById(R.id.guanzhuImg).performClick();
		// The second tap unfollows, and the label goes back to its first text.
		waitUntil(() -> "关注计划".equals(PlanDetailsTest.text(details, R.id.guanzhuText)));
		synchronized (backend.store()) {
			// Follows are keyed the other way round from applies: accountId first, then planId.
			assertFalse(backend.store().follows.contains(me.getString("accountId") + "|" + planId));
		}
	}

	/** Empty reasons, comments and reports are answered on the spot and nothing is sent. */
	@Test
	public void emptyInputsAreRefused() throws Exception {
		JSONObject poster = register("13610056", "空白");
		String planId = publishPlan(poster, "敦煌", "鸣沙山");
		JSONObject me = register("13610057", "手快");
		login("13610057");
		ApplyPlanActivity apply = Robolectric.buildActivity(ApplyPlanActivity.class,
				new Intent().putExtra("planId", planId).putExtra("accountId", me.getString("accountId"))).setup().get();
		// The toast is checked straight after the click with no wait, so the empty reason must be
		// refused by the screen itself.
		apply.findViewById(R.id.enter).performClick();
		assertEquals("理由不能为空", ShadowToast.getTextOfLatestToast());
		PlanCommentActivity comments = Robolectric.buildActivity(PlanCommentActivity.class, new Intent().putExtra("planId", planId)).setup().get();
		comments.findViewById(R.id.btn_send).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		final UserDomesticPlanDetailsActivity details = Robolectric.buildActivity(UserDomesticPlanDetailsActivity.class,
				new Intent().putExtra("planId", planId).putExtra("accountId", me.getString("accountId"))).setup().get();
		waitUntil(() -> "鸣沙山".equals(PlanDetailsTest.text(details, R.id.words)));
		details.findViewById(R.id.plan_publish).performClick();
		// The report dialog is confirmed with no reason chosen and no text typed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "理由和文字说明不能同时为空".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (backend.store()) {
			assertNull(backend.store().applies.get(planId + "|" + me.getString("accountId")));
			// Messages are counted only for this plan and reports only for this reporter, so rows
			// belonging to other plans or users are ignored.
			assertEquals(0, backend.store().messages.values().stream().filter(m -> planId.equals(m.s("planId"))).count());
			assertEquals(0, backend.store().reports.stream().filter(r -> me.optString("accountId").equals(r.s("reporterId"))).count());
		}
	}

	/** A new search replaces the last one's results; a keyword nothing matches says so. */
	@Test
	public void searchAgainReplacesResults() throws Exception {
		JSONObject poster = register("13610058", "搜两次");
		publishPlan(poster, "漠河", "看极光的计划");
		publishPlan(poster, "黄山", "看日出的计划");
		SearchPlanActivity search = Robolectric.buildActivity(SearchPlanActivity.class).setup().get();
		final ListView results = (ListView) search.findViewById(R.id.listview);
		search("看极光", search);
		waitUntil(() -> contents(results).contains("看极光的计划"));
		search("看日出", search);
		waitUntil(() -> contents(results).contains("看日出的计划"));
		// A single row after the second search proves the first search's result was replaced, not
		// kept alongside.
		assertEquals(1, contents(results).size());
		search("无人问津的关键字", search);
		// The keyword matches no plan, so the list must end up empty and the reminder text must be
		// shown.
		waitUntil(() -> contents(results).isEmpty());
		assertEquals("暂无您想要的计划", PlanDetailsTest.text(search, R.id.tv_remind));
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_remind).getVisibility());
	}

	private static void search(String keyword, SearchPlanActivity search) {
		((EditText) search.findViewById(R.id.et_key)).setText(keyword);
		search.findViewById(R.id.btn_search).performClick();
	}

	private static List<String> contents(ListView list) {
		List<String> out = new ArrayList<String>();
		// Header and footer rows are skipped, so only plan items are cast to CPlanList. For
		// example, one header, two plans and one footer give a count of 4, and i runs over 1 and
		// 2.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			out.add(((CPlanList) list.getItemAtPosition(i)).getContent());
		}
		return out;
	}
}
