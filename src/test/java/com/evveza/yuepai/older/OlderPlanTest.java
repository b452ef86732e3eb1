/*
 * Exercises the older plan screens end to end against the in-process backend exposed as backend.
 * Data is usually seeded with register, publishPlan, publishForeignPlan and api calls. A screen is
 * then built with Robolectric and driven by clicks, list taps and edit-text dialogs. Results are
 * checked on screen, by waiting until texts contain a string, and in backend.store(). Every read
 * of the store's maps holds the store's lock. The private helpers host a fragment in a bare
 * FragmentActivity, find and tap list rows by their text, and answer the dialogs that the apply
 * and message buttons open.
 */
package com.evveza.yuepai.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.activity.Activity_Details;
import com.evveza.yuepai.plan.activity.Activity_Dteails_Penster;
import com.evveza.yuepai.plan.activity.Activity_Filter_Abroad_List;
import com.evveza.yuepai.plan.activity.Activity_Filter_Internal_List;
import com.evveza.yuepai.plan.activity.Activity_Foreign_Details_Penster;
import com.evveza.yuepai.plan.activity.Activity_MessageList;
import com.evveza.yuepai.plan.activity.Activity_Plan_Filter;
import com.evveza.yuepai.plan.activity.Activity_Plan_Publish;
import com.evveza.yuepai.plan.activity.Activity_Foreign_Details;
import com.evveza.yuepai.plan.fragment.Fragment_Abroad;
import com.evveza.yuepai.plan.fragment.Fragment_Filter_Abroad;
import com.evveza.yuepai.plan.fragment.Fragment_Filter_Internal;
import com.evveza.yuepai.plan.fragment.Fragment_Internal;
import com.evveza.yuepai.server.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The older ("pinyin") plan screens: lists, details, applying, messages, publishing, editing and filtering. */
public class OlderPlanTest extends AppTestBase {

	@Test
	public void theOldListsShowTheServersPlansAndOpenTheirDetails() throws Exception {
		JSONObject owner = register("13660000101", "旧列表主人");
		publishPlan(owner, "旧列表丽江", "旧版列表里的丽江");
		publishForeignPlan(owner, "旧列表清迈", "泰国");
		register("13660000102", "旧列表看客");
		login("13660000102");

		// Each list fragment runs in a bare FragmentActivity from host, so no parent screen is
		// involved.
		FragmentActivity host = host(new Fragment_Abroad());
		waitUntil(() -> texts(host.getWindow().getDecorView()).contains("旧列表清迈"));
		FragmentActivity domestic = host(new Fragment_Internal());
		waitUntil(() -> texts(domestic.getWindow().getDecorView()).contains("旧列表主人"));
		// The domestic list is first waited on by the owner's name, then the row is found and
		// tapped by its destination text.
		clickRow((ListView) domestic.findViewById(android.R.id.list), "旧列表丽江");
		// next returns the activity the tap started; it must be Activity_Details, and it must load
		// and show the plan's remarks.
		final Activity details = next(domestic);
		assertTrue(details instanceof Activity_Details);
		waitUntil(() -> texts(details.getWindow().getDecorView()).contains("旧版列表里的丽江"));
	}

	@Test
	public void applyingToAndMessagingSomeonesPlanReachTheServer() throws Exception {
		JSONObject owner = register("13660000103", "旧详情主人");
		JSONObject me = register("13660000104", "旧详情申请人");
		String planId = publishPlan(owner, "厦门", "鼓浪屿看海");
		login("13660000104");
		// The intent carries planId and the viewer's accountId, the extras detailsIntent sets.
		final Activity_Details details = Robolectric.buildActivity(Activity_Details.class,
				detailsIntent(Activity_Details.class, planId, me)).setup().get();
		waitUntil(() -> texts(details.getWindow().getDecorView()).contains("鼓浪屿看海"));

		// touyouImg opens the reason dialog; after the reason is sent, the screen shows "等待中".
		details.findViewById(R.id.touyouImg).performClick();
		answerDialog("想一起去");
		waitUntil(() -> texts(details.getWindow().getDecorView()).contains("等待中"));
		// yaoliuyan opens the message dialog, and the sent message must appear on the details
		// screen.
		details.findViewById(R.id.yaoliuyan).performClick();
		answerDialog("几号出发？");
		waitUntil(() -> texts(details.getWindow().getDecorView()).contains("几号出发？"));
		synchronized (backend.store()) {
			// Applications are keyed "planId|accountId"; a new one stores the typed words and type
			// 0.
			Backend.Row apply = backend.store().applies.get(planId + "|" + me.getString("accountId"));
			assertEquals("想一起去", apply.s("words"));
			assertEquals(0, apply.i("type"));
		}
	}

	@Test
	public void followingSomeonesForeignPlanReachesTheServer() throws Exception {
		JSONObject owner = register("13660000105", "旧国外主人");
		JSONObject me = register("13660000106", "旧国外看客");
		String planId = publishForeignPlan(owner, "旧详情京都", "日本");
		login("13660000106");
		final Activity details = Robolectric.buildActivity(Activity_Foreign_Details.class,
				detailsIntent(Activity_Foreign_Details.class, planId, me)).setup().get();
		// The foreign details screen shows its destination with a "去" prefix, which is the text
		// waited for.
		waitUntil(() -> texts(details.getWindow().getDecorView()).contains("去旧详情京都"));
		details.findViewById(R.id.guanzhuImg).performClick();
		waitUntil(() -> texts(details.getWindow().getDecorView()).contains("已关注"));
		synchronized (backend.store()) {
			// Follows are stored as "accountId|planId", the reverse of the application key.
			assertTrue(backend.store().follows.contains(me.getString("accountId") + "|" + planId));
		}
	}

	@Test
	public void theOwnerAcceptsAnApplicantAndAnswersMessagesFromHisPlan() throws Exception {
		JSONObject owner = register("13660000107", "旧计划主人");
		JSONObject applicant = register("13660000108", "旧计划申请人");
		String planId = publishPlan(owner, "三亚", "三亚潜水");
		// The application and the message are posted as the applicant through the API, so the
		// owner's screen has both when it loads.
		api("plan/apply", "token", applicant.getString("token"), "planId", planId, "type", "0", "words", "我有潜水证");
		api("plan/message/publish", "token", applicant.getString("token"), "planId", planId, "message", "要带装备吗");
		login("13660000107");
		final Activity mine = Robolectric.buildActivity(Activity_Dteails_Penster.class,
				detailsIntent(Activity_Dteails_Penster.class, planId, owner)).setup().get();
		waitUntil(() -> texts(mine.getWindow().getDecorView()).contains("我有潜水证"));
		// clickIn waits for the adapter-filled applicant rows under shenqinglv, then clicks the
		// first agree button.
		clickIn((ViewGroup) mine.findViewById(R.id.shenqinglv), R.id.agree);
		// The acceptance is seen only on the server, as the application's type changing from 0 to
		// 2.
		waitUntil(() -> {
			synchronized (backend.store()) {
				return backend.store().applies.get(planId + "|" + applicant.getString("accountId")).i("type") == 2;
			}
		});

		// duoliuyan opens the full message list; a reply typed into liuyanEdit and sent with
		// liuyanBtn must appear there.
		mine.findViewById(R.id.duoliuyan).performClick();
		final Activity messages = next(mine);
		assertTrue(messages instanceof Activity_MessageList);
		waitUntil(() -> texts(messages.getWindow().getDecorView()).contains("要带装备吗"));
		((EditText) messages.findViewById(R.id.liuyanEdit)).setText("不用，店里有");
		messages.findViewById(R.id.liuyanBtn).performClick();
		waitUntil(() -> texts(messages.getWindow().getDecorView()).contains("不用，店里有"));
	}

	@Test
	public void publishingFromTheOldFormStoresThePlan() throws Exception {
		register("13660000109", "旧发布人");
		login("13660000109");
		final Activity_Plan_Publish publish = Robolectric.buildActivity(Activity_Plan_Publish.class).setup().get();
		// The wait ensures chufa exists before it is clicked.
		waitUntil(() -> publish.findViewById(R.id.chufa) != null);
		publish.findViewById(R.id.chufa).performClick();
		// The departure and via cities are both chosen through answerCityList, after the button
		// that opens the city list.
		answerCityList(publish, "杭州");
		publish.findViewById(R.id.tujing).performClick();
		answerCityList(publish, "西安");
		((EditText) publish.findViewById(R.id.tian)).setText("4");
		((EditText) publish.findViewById(R.id.jingdian)).setText("兵马俑");
		((EditText) publish.findViewById(R.id.beizhu)).setText("旧版发布的西安行");
		// zero answers the travel-preference check (the missing-field test shows this), and zero0
		// gives the second choice the form needs.
		publish.findViewById(R.id.zero).performClick();
		publish.findViewById(R.id.zero0).performClick();
		publish.findViewById(R.id.plan_publish).performClick();
		waitUntil(() -> publish.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// latestPlan finds the stored plan by its remarks. The via city is the first entry of its
		// "node" list, and the day count is stored as "daysrange".
		Backend.Row plan = latestPlan("旧版发布的西安行");
		assertEquals("杭州", plan.s("fromCity"));
		assertEquals("西安", plan.<Backend.Row>list("node").get(0).s("toCity"));
		assertEquals(4, plan.i("daysrange"));
	}

	@Test
	public void editingMyPlansFromTheirOldScreensReachesTheServer() throws Exception {
		JSONObject owner = register("13660000110", "旧编辑人");
		String planId = publishPlan(owner, "长沙", "长沙吃小龙虾");
		String foreignId = publishForeignPlan(owner, "旧编辑曼谷", "泰国");
		login("13660000110");
		// Each row holds the plan id, the owner screen's class name, the remarks shown on that
		// screen, and the new remarks to save.
		String[][] cases = {{planId, Activity_Dteails_Penster.class.getName(), "长沙吃小龙虾", "长沙吃臭豆腐"},
				{foreignId, Activity_Foreign_Details_Penster.class.getName(), "去旧编辑曼谷", "曼谷坐船"}};
		for (String[] c : cases) {
			// Class.forName turns the stored name back into the class for both buildActivity and
			// the intent.
			final Activity mine = Robolectric.buildActivity(Class.forName(c[1]).asSubclass(Activity.class),
					detailsIntent(Class.forName(c[1]), c[0], owner)).setup().get();
			waitUntil(() -> texts(mine.getWindow().getDecorView()).contains(c[2]));
			// On the owner screens plan_publish opens the edit form, and that form's own
			// plan_publish saves it.
			mine.findViewById(R.id.plan_publish).performClick();
			final Activity edit = next(mine);
			((EditText) edit.findViewById(R.id.beizhu)).setText(c[3]);
			edit.findViewById(R.id.plan_publish).performClick();
			waitUntil(() -> edit.isFinishing());
			synchronized (backend.store()) {
				// The new remarks must be stored under the same plan id that was edited.
				assertEquals(c[3], backend.store().plans.get(c[0]).s("remarks"));
			}
		}
	}

	@Test
	public void theOldFilterListsOnlyThePlansToTheChosenPlace() throws Exception {
		JSONObject owner = register("13660000111", "旧筛选主人");
		publishPlan(owner, "拉萨", "布达拉宫朝圣");
		publishPlan(owner, "重庆", "重庆洪崖洞");
		publishForeignPlan(owner, "曼谷", "泰国");
		publishForeignPlan(owner, "巴黎", "法国");
		login("13660000111");
		// Columns: filter tab index, city to choose, a city that must not be listed, and the
		// expected result screen's class name.
		String[][] cases = {{"0", "拉萨", "重庆", Activity_Filter_Internal_List.class.getName()},
				{"1", "曼谷", "巴黎", Activity_Filter_Abroad_List.class.getName()}};
		for (String[] c : cases) {
			final Activity_Plan_Filter filter = Robolectric.buildActivity(Activity_Plan_Filter.class).setup().get();
			waitUntil(() -> filter.findViewById(R.id.tujing) != null);
			((ViewGroup) filter.findViewById(R.id.modelLayoutId)).getChildAt(Integer.parseInt(c[0])).performClick();
			// Both filter pages hold a view with id tujing, so the lookup goes through the chosen
			// page's fragment to click the right one.
			fragmentPage(filter, c[0].equals("0") ? Fragment_Filter_Internal.class : Fragment_Filter_Abroad.class)
					.findViewById(R.id.tujing).performClick();
			answerCityList(filter, c[1]);
			// Earlier starts such as the city list are cleared, so next returns the screen started
			// by the search button.
			shadowOf(filter).clearNextStartedActivities();
			filter.findViewById(R.id.plan_publish).performClick();
			final Activity list = next(filter);
			assertEquals(c[3], list.getClass().getName());
			waitUntil(() -> texts(list.getWindow().getDecorView()).contains("旧筛选主人"));
			// The list must name the chosen city and leave out the other city published by the
			// same owner.
			assertTrue(texts(list.getWindow().getDecorView()).toString().contains(c[1]));
			assertFalse(texts(list.getWindow().getDecorView()).toString().contains(c[2]));
		}
	}

	@Test
	public void emptyReasonsAreAskedForAndAClosedPlanCanNeitherBeJoinedNorEdited() throws Exception {
		JSONObject owner = register("13660000112", "旧关闭主人");
		JSONObject me = register("13660000113", "旧关闭申请人");
		String planId = publishPlan(owner, "旧关闭城", "快关闭的计划");
		login("13660000113");
		final Activity_Details details = Robolectric.buildActivity(Activity_Details.class,
				detailsIntent(Activity_Details.class, planId, me)).setup().get();
		waitUntil(() -> texts(details.getWindow().getDecorView()).contains("快关闭的计划"));
		details.findViewById(R.id.touyouImg).performClick();
		// An empty reason and an empty message are each refused on the screen with their own
		// toast.
		answerDialog("");
		assertEquals("理由不能为空", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.yaoliuyan).performClick();
		answerDialog("");
		assertEquals("留言不能为空", ShadowToast.getTextOfLatestToast());

		// The plan is closed through the API after the screen has loaded, so the screen still
		// offers applying, and the refusal must come from the server.
		api("plan/editPlan", "token", owner.getString("token"), "planId", planId, "isClosed", "1");
		details.findViewById(R.id.touyouImg).performClick();
		answerDialog("还能去吗");
		waitUntil(() -> "申请失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the refused application the button still reads "我要约", and no application row
		// exists.
		assertEquals("我要约", ((TextView) details.findViewById(R.id.tongyouText)).getText().toString());
		synchronized (backend.store()) {
			assertNull(backend.store().applies.get(planId + "|" + me.getString("accountId")));
		}

		login("13660000112");
		final Activity mine = Robolectric.buildActivity(Activity_Dteails_Penster.class,
				detailsIntent(Activity_Dteails_Penster.class, planId, owner)).setup().get();
		// The owner screen shows "计划已关闭". Its edit button then gives a toast and starts no
		// activity; the cleared start list makes the null check meaningful.
		waitUntil(() -> texts(mine.getWindow().getDecorView()).contains("计划已关闭"));
		shadowOf(mine).clearNextStartedActivities();
		mine.findViewById(R.id.plan_publish).performClick();
		assertEquals("计划已关闭，无法编辑计划", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mine).getNextStartedActivity());
	}

	@Test
	public void anApplicationCanBeWithdrawnAndAFollowUndone() throws Exception {
		JSONObject owner = register("13660000115", "旧撤回主人");
		JSONObject me = register("13660000116", "旧撤回人");
		String planId = publishPlan(owner, "旧撤回城", "可以撤回的计划");
		login("13660000116");
		final Activity_Details details = Robolectric.buildActivity(Activity_Details.class,
				detailsIntent(Activity_Details.class, planId, me)).setup().get();
		waitUntil(() -> texts(details.getWindow().getDecorView()).contains("可以撤回的计划"));
		details.findViewById(R.id.touyouImg).performClick();
		answerDialog("先报名");
		waitUntil(() -> texts(details.getWindow().getDecorView()).contains("等待中"));
		// A second tap while "等待中" shows sends a withdrawal reason, and the button goes back to
		// "我要约".
		details.findViewById(R.id.touyouImg).performClick();
		answerDialog("去不了了");
		waitUntil(() -> texts(details.getWindow().getDecorView()).contains("我要约"));
		// guanzhuImg toggles: the first tap follows and shows "已关注", and the second undoes it and
		// shows "关注计划".
		details.findViewById(R.id.guanzhuImg).performClick();
		waitUntil(() -> texts(details.getWindow().getDecorView()).contains("已关注"));
		details.findViewById(R.id.guanzhuImg).performClick();
		waitUntil(() -> texts(details.getWindow().getDecorView()).contains("关注计划"));
		synchronized (backend.store()) {
			// A withdrawal keeps the application row and sets its type to 1, while undoing the
			// follow removes its key.
			assertEquals(1, backend.store().applies.get(planId + "|" + me.getString("accountId")).i("type"));
			assertFalse(backend.store().follows.contains(me.getString("accountId") + "|" + planId));
		}
	}

	@Test
	public void theOldPublishFormNamesTheFirstMissingFieldAndSendsNothing() throws Exception {
		JSONObject me = register("13660000117", "旧漏填人");
		login("13660000117");
		final Activity_Plan_Publish publish = Robolectric.buildActivity(Activity_Plan_Publish.class).setup().get();
		waitUntil(() -> publish.findViewById(R.id.chufa) != null);
		// The toasts in the order the form checks its fields. Each step clicks publish, checks the
		// toast, then fills only the field just named, so the next click names the next field.
		// Step 5 fills nothing, so the form is never complete.
		String[] asked = {"请选择出发城市", "请填写旅行天数，天数不能为0", "请选择途径城市", "请填写游览景点", "请选择旅行偏好", "请选择出行方式"};
		for (int step = 0; step < asked.length; step++) {
			publish.findViewById(R.id.plan_publish).performClick();
			assertEquals(asked[step], ShadowToast.getTextOfLatestToast());
			if (step == 0) {
				publish.findViewById(R.id.chufa).performClick();
				answerCityList(publish, "杭州");
			} else if (step == 1) {
				((EditText) publish.findViewById(R.id.tian)).setText("3");
			} else if (step == 2) {
				publish.findViewById(R.id.tujing).performClick();
				answerCityList(publish, "西安");
			} else if (step == 3) {
				((EditText) publish.findViewById(R.id.jingdian)).setText("城墙");
			} else if (step == 4) {
				publish.findViewById(R.id.zero).performClick();
			}
		}
		waitUntil(() -> true);
		// The form must still be open, and no stored plan may belong to this user.
		assertFalse(publish.isFinishing());
		synchronized (backend.store()) {
			for (Backend.Row plan : backend.store().plans.values()) {
				assertFalse(me.getString("accountId").equals(plan.s("accountId")));
			}
		}
	}

	@Test
	public void loggedOutTheOldListAndPublishFormSendToLogin() throws Exception {
		// No one is logged in here. The list still loads the plan, but tapping its row starts
		// LoginActivity with a toast.
		publishPlan(register("13660000118", "旧未登录主人"), "旧未登录城", "未登录看到的计划");
		FragmentActivity host = host(new Fragment_Internal());
		waitUntil(() -> texts(host.getWindow().getDecorView()).contains("旧未登录主人"));
		clickRow((ListView) host.findViewById(android.R.id.list), "旧未登录主人");
		assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());

		// The publish button of a logged-out form also starts LoginActivity.
		Activity publish = Robolectric.buildActivity(Activity_Plan_Publish.class).setup().get();
		publish.findViewById(R.id.plan_publish).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineTheOldListShowsThePlansItCachedLastTime() throws Exception {
		JSONObject owner = register("13660000120", "旧缓存主人");
		String planId = publishPlan(owner, "旧缓存城", "缓存的计划");
		FragmentActivity online = host(new Fragment_Internal());
		waitUntil(() -> texts(online.getWindow().getDecorView()).contains("旧缓存主人"));
		// The plan is deleted on the server after the first online load, so the offline list can
		// show it only from what it cached.
		api("plan/deletePlan", "token", owner.getString("token"), "planId", planId);
		ConnectivityManager connectivity = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the Wi-Fi and the mobile network are set to disconnected on the shadow connectivity
		// manager, so the second fragment sees no network.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
		FragmentActivity offline = host(new Fragment_Internal());
		waitUntil(() -> texts(offline.getWindow().getDecorView()).contains("旧缓存主人"));
	}

	@Test
	public void theOldFilterRefusesAnInvertedDayRange() throws Exception {
		register("13660000119", "旧筛选人");
		login("13660000119");
		final Activity filter = Robolectric.buildActivity(Activity_Plan_Filter.class).setup().get();
		waitUntil(() -> filter.findViewById(R.id.tian) != null);
		((EditText) filter.findViewById(R.id.tian)).setText("9");
		((EditText) filter.findViewById(R.id.tianZhi)).setText("3");
		shadowOf(filter).clearNextStartedActivities();
		filter.findViewById(R.id.plan_publish).performClick();
		assertEquals("旅行天数区间不能过小", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(filter).getNextStartedActivity());
	}

	/** The extras the old lists start a details screen with. */
	private static Intent detailsIntent(Class<?> screen, String planId, JSONObject viewer) throws Exception {
		// The component is set by class name within the app package; the extras are planId and the
		// viewer's accountId.
		return new Intent().setClassName("com.evveza.yuepai", screen.getName()).putExtra("planId", planId)
				.putExtra("accountId", viewer.getString("accountId"));
	}

	/**
	 * Builds a bare FragmentActivity and adds the fragment to its content view.
	 */
	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Running the pending transaction here makes the fragment's views exist on return; after
		// only commit, lookups right after host could find nothing.
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/**
	 * Builds each row from the adapter with no recycled view and returns the first index whose
	 * texts contain the text. It returns -1 when no row matches or when the list has no adapter
	 * yet.
	 */
	private static int position(ListView list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Clicks the list row that shows the text, as a tap would. */
	private static void clickRow(ListView list, String text) throws Exception {
		// A missing row fails the test at once instead of clicking position -1.
		int i = position(list, text);
		if (i < 0) {
			throw new AssertionError("no row shows " + text);
		}
		// The click passes a freshly built row view, its position and the adapter's item id, as a
		// tap on the row would.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
	}

	/** Clicks the first view of the id in the (adapter-filled) group's rows. */
	private static void clickIn(ViewGroup group, int id) throws Exception {
		// The group's rows are filled by an adapter later, so the id is waited for before
		// clicking.
		waitUntil(() -> group.findViewById(id) != null);
		group.findViewById(id).performClick();
	}

	/**
	 * Scans every stored plan under the store's lock and keeps the last match in the map's
	 * iteration order. It returns null when no plan has these remarks.
	 */
	private static Backend.Row latestPlan(String remarks) {
		synchronized (backend.store()) {
			Backend.Row last = null;
			for (Backend.Row p : backend.store().plans.values()) {
				if (remarks.equals(p.s("remarks"))) {
					last = p;
				}
			}
			return last;
		}
	}

	/** Types into the edit-text dialog the screen opened and confirms it. */
	private static void answerDialog(String text) throws Exception {
		// The dialog is the most recently shown AlertDialog, and R.id.edittext is looked up inside
		// it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edittext)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
	}
}
