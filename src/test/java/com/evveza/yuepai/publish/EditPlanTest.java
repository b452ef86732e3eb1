/*
 * Tests editing and deleting a plan from the owner's details screens, the refusal to edit a closed
 * plan, and which details screen the main list opens. The plan helper posts plans straight to the
 * backend with the fixed DATE, so every test can expect the details to show 2031.03.15 and the
 * edit form 2031-03-15. open returns the ActivityController. A test can then pause and resume the
 * details screen after the editor finishes and wait for the edited values to appear.
 */
package com.evveza.yuepai.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.activity.EditPlanFirstStepActivity;
import com.evveza.yuepai.plan.activity.MyDomesticPlanDetailsActivity;
import com.evveza.yuepai.plan.activity.MyForeignerPlanDetailsActivity;
import com.evveza.yuepai.plan.activity.UserDomesticPlanDetailsActivity;
import com.evveza.yuepai.plan.fragment.DomesticPlanListFragment;
import com.evveza.yuepai.ui.MainActivity;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EditPlanTest extends AppTestBase {

	/** 2031-03-15 10:00 local time, in seconds as the forms post it. */
	private static final String DATE = String.valueOf(new Calendar.Builder().setDate(2031, 2, 15).setTimeOfDay(10, 0, 0).build().getTimeInMillis() / 1000);

	@Test
	public void editsDomesticPlanFromItsDetailsKeepingTheDate() throws Exception {
		JSONObject me = register("13620011", "tpub11");
		String planId = plan(me, "plan/public", "大理", "tpub 编辑前");
		login("13620011");
		ActivityController<MyDomesticPlanDetailsActivity> details = open(MyDomesticPlanDetailsActivity.class, planId, me);
		final Activity screen = details.get();
		// The details show the date with dots, while the edit form checked below shows the same
		// day with dashes.
		waitUntil(() -> "2031.03.15".equals(text(screen, R.id.chuafa_time)));
		screen.findViewById(R.id.editPlan).performClick();
		final Activity edit = next(screen);
		assertTrue(edit instanceof EditPlanFirstStepActivity);
		assertEquals("2031-03-15", text(edit, R.id.qi));
		((EditText) edit.findViewById(R.id.tian)).setText("9");
		((EditText) edit.findViewById(R.id.beizhu)).setText("tpub 编辑后");
		// The form is saved with the date untouched, so the plan must keep DATE.
		edit.findViewById(R.id.plan_publish).performClick();

		waitUntil(() -> edit.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		synchronized (backend.store()) {
			assertEquals("tpub 编辑后", backend.store().plans.get(planId).s("remarks"));
		}
		// The details screen is paused and resumed after the editor finishes, and the wait below
		// then expects the new days count to show.
		details.pause().resume();
		waitUntil(() -> "9".equals(text(screen, R.id.days)));
		// The date must come through the edit unchanged.
		assertEquals("2031.03.15", text(screen, R.id.chuafa_time));
	}

	@Test
	public void savesAndDeletesForeignPlanFromItsDetails() throws Exception {
		JSONObject me = register("13620012", "tpub12");
		String planId = plan(me, "foreignPlan/public", "东京", "tpub 国外编辑前");
		login("13620012");
		ActivityController<MyForeignerPlanDetailsActivity> details = open(MyForeignerPlanDetailsActivity.class, planId, me);
		final Activity screen = details.get();
		waitUntil(() -> "2031.03.15".equals(text(screen, R.id.date)));
		// On the foreign details screen, the plan_publish button opens the editor, not an editPlan
		// button.
		screen.findViewById(R.id.plan_publish).performClick();
		final Activity edit = next(screen);
		assertEquals("2031-03-15", text(edit, R.id.qi));
		((EditText) edit.findViewById(R.id.beizhu)).setText("tpub 国外编辑后");
		edit.findViewById(R.id.plan_publish).performClick();
		waitUntil(() -> edit.isFinishing());
		details.pause().resume();
		waitUntil(() -> "tpub 国外编辑后".equals(text(screen, R.id.beizhu)));
		assertEquals("2031.03.15", text(screen, R.id.date));

		screen.findViewById(R.id.plan_publish).performClick();
		// The editor is opened a second time, now to delete the plan.
		final Activity again = next(screen);
		again.findViewById(R.id.deletePlan).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> again.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		synchronized (backend.store()) {
			assertNull(backend.store().plans.get(planId));
		}
	}

	@Test
	public void closedPlanIsNotOpenedForEditing() throws Exception {
		JSONObject me = register("13620013", "tpub13");
		String planId = plan(me, "plan/public", "拉萨", "tpub 已关闭");
		// The plan is closed through the v2/plan/status route before its details are opened.
		api("v2/plan/status", "accountId", me.getString("accountId"), "planId", planId, "status", "1");
		login("13620013");
		final Activity screen = open(MyDomesticPlanDetailsActivity.class, planId, me).get();
		waitUntil(() -> "2031.03.15".equals(text(screen, R.id.chuafa_time)));
		// Anything started while the screen was set up is cleared, so the null check below
		// concerns only the edit tap.
		shadowOf(screen).clearNextStartedActivities();
		screen.findViewById(R.id.editPlan).performClick();
		// The refusal toast is checked with no wait, and no editor may be started.
		assertEquals("计划已关闭，无法编辑计划", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "h1600dp")
	public void onlyTheOwnerIsOfferedTheEditableDetails() throws Exception {
		publishPlan(register("13620014", "tpub14"), "成都", "tpub 别人的成都计划");
		publishPlan(register("13620015", "tpub15"), "成都", "tpub 我的成都计划");
		login("13620015");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) fragmentPage(main, DomesticPlanListFragment.class).findViewById(R.id.lv);
		waitUntil(() -> texts(list).contains("tpub 别人的成都计划"));
		clickRow(list, "tpub 别人的成都计划");
		// The other user's plan opens UserDomesticPlanDetailsActivity, and the user's own plan
		// opens MyDomesticPlanDetailsActivity.
		assertEquals(UserDomesticPlanDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		clickRow(list, "tpub 我的成都计划");
		assertEquals(MyDomesticPlanDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static void clickRow(ListView list, String text) {
		// Only laid-out children are searched, so a row outside the visible area is not found and
		// the AssertionError below is thrown.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				// A child index counts from the first visible row. For example, child 2 with first
				// visible position 3 is adapter position 5.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Publishes a plan with a fixed date (DATE) to the city; returns its id. */
	private static String plan(JSONObject user, String route, String city, String remarks) throws Exception {
		// The route decides the country: plan/public starts with "plan" and gets 中国, while
		// foreignPlan/public does not and gets 日本. The single node carries the destination city.
		return api(route, "token", user.getString("token"), "accountId", user.getString("accountId"),
				"fromCity", "北京", "dateFixed", "1", "date", DATE, "daysrange", "5", "genderWanted", "2", "isClosed", "0",
				"tourisType", "0", "travelType", "1", "skillRequirements", "1", "touristScenicSet", "景点", "remarks", remarks,
				"node[0].toCity", city, "node[0].ofCountry", route.startsWith("plan") ? "中国" : "日本").getString("planId");
	}

	private static <T extends Activity> ActivityController<T> open(Class<T> screen, String planId, JSONObject user) throws Exception {
		Intent intent = new Intent().putExtra("planId", planId).putExtra("accountId", user.getString("accountId"));
		// setup takes the screen through create, start and resume. The controller is returned, not
		// the activity, so callers can pause and resume it.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
