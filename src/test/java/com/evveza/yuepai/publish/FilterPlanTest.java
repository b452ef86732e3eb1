/*
 * Tests filtering plans from the plan tab: domestic plans by destination, foreign plans by a range
 * of departure dates, and the answers to an empty filter, a filter nothing matches, and reversed
 * day or date ranges. Each test registers a user and publishes that user's plans. It fills the
 * filter form in a fragment of the filter screen, taps plan_publish, and inspects the list screen
 * that starts. rowsOf reads only laid-out rows showing the test user's nickname, so other users'
 * plans don't count.
 */
package com.evveza.yuepai.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.activity.FilterPlanListActivity;
import com.evveza.yuepai.plan.activity.FilteredDomesticPlanListActivity;
import com.evveza.yuepai.plan.activity.FilteredForeignerPlanListActivity;
import com.evveza.yuepai.plan.fragment.FilterDomesticPlanFragment;
import com.evveza.yuepai.plan.fragment.FilterForeignerPlanFragment;
import com.evveza.yuepai.ui.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Filtering from the plan tab (on a tall screen, so the lists show several rows). */
@Config(qualifiers = "h1600dp")
public class FilterPlanTest extends AppTestBase {

	@Test
	public void filtersDomesticPlansByDestination() throws Exception {
		JSONObject me = register("13620021", "tpub21");
		publishPlan(me, "厦门", "tpub 厦门");
		publishPlan(me, "三亚", "tpub 三亚");
		login("13620021");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.plan_filter).performClick();
		FragmentActivity filter = next(main);
		// Choosing 厦门 as the destination should leave only one of the user's two plans.
		fragmentPage(filter, FilterDomesticPlanFragment.class).findViewById(R.id.tujing).performClick();
		answerCityList(filter, "厦门");
		filter.findViewById(R.id.plan_publish).performClick();
		final Activity list = next(filter);

		assertTrue(list instanceof FilteredDomesticPlanListActivity);
		// Once any row shows, exactly one row of this user is expected, and it must name the
		// chosen city.
		waitUntil(() -> !rowsOf(list, "tpub21").isEmpty());
		assertEquals(1, rowsOf(list, "tpub21").size());
		assertTrue(rowsOf(list, "tpub21").get(0).contains("厦门"));
	}

	@Test
	public void filtersForeignPlansByDateRange() throws Exception {
		JSONObject me = register("13620023", "tpub23");
		foreignPlan(me, "巴黎", "法国", 2031, 2, 15);
		foreignPlan(me, "伦敦", "英国", 2031, 4, 15);
		login("13620023");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.viewPagerId)).setCurrentItem(1);
		main.findViewById(R.id.plan_filter).performClick();
		FragmentActivity filter = next(main);
		View form = fragmentPage(filter, FilterForeignerPlanFragment.class);
		// chufashijian is tapped before the two date dialogs are answered.
		form.findViewById(R.id.chufashijian).performClick();
		// Months count from 0, so 2031, 2, 1 to 2031, 2, 31 is March 1 to March 31. That range
		// takes in the Paris plan on March 15 and leaves out the London plan on May 15.
		answerDateDialog(form.findViewById(R.id.qi), 2031, 2, 1);
		answerDateDialog(form.findViewById(R.id.zhi), 2031, 2, 31);
		filter.findViewById(R.id.plan_publish).performClick();
		final Activity list = next(filter);

		assertTrue(list instanceof FilteredForeignerPlanListActivity);
		waitUntil(() -> !rowsOf(list, "tpub23").isEmpty());
		assertEquals(1, rowsOf(list, "tpub23").size());
		assertTrue(rowsOf(list, "tpub23").get(0).contains("巴黎"));
	}

	@Test
	public void answersEmptyFilterNoMatchAndBadRanges() throws Exception {
		JSONObject me = register("13620022", "tpub22");
		publishPlan(me, "重庆", "tpub 重庆");
		// With no city and empty day bounds the filter limits nothing, so this user's plan must
		// appear.
		final Activity all = filtered(null, "", "");
		waitUntil(() -> !rowsOf(all, "tpub22").isEmpty());

		// The plan's own city with days from 95 to 99 is expected to match nothing.
		final Activity none = filtered("重庆", "95", "99");
		// Waiting for the adapter ensures the result has arrived before the empty-list text is
		// checked.
		waitUntil(() -> ((ListView) none.findViewById(R.id.lv)).getAdapter() != null);
		assertEquals(View.VISIBLE, none.findViewById(R.id.zero).getVisibility());
		assertEquals("没有符合条件的计划", ((TextView) none.findViewById(R.id.zero)).getText().toString());
		assertTrue(rowsOf(none, "tpub22").isEmpty());

		FragmentActivity filter = Robolectric.buildActivity(FilterPlanListActivity.class).setup().get();
		View form = fragmentPage(filter, FilterDomesticPlanFragment.class);
		((EditText) form.findViewById(R.id.tian)).setText("9");
		((EditText) form.findViewById(R.id.tianZhi)).setText("3");
		filter.findViewById(R.id.plan_publish).performClick();
		// 9 to 3 days is a reversed range, refused on the spot with no wait.
		assertEquals("旅行天数区间不能过小", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.chufashijian).performClick();
		// Month 5 is June and month 4 is May, so the range June 1 to May 1 runs backwards.
		answerDateDialog(form.findViewById(R.id.qi), 2031, 5, 1);
		answerDateDialog(form.findViewById(R.id.zhi), 2031, 4, 1);
		((EditText) form.findViewById(R.id.tianZhi)).setText("");
		// The upper day bound was cleared first, so the days check no longer stops the form and
		// the date check is reached.
		filter.findViewById(R.id.plan_publish).performClick();
		assertEquals("时间区间过小", ShadowToast.getTextOfLatestToast());
		// Neither refusal started a list screen.
		assertEquals(null, shadowOf(filter).getNextStartedActivity());
	}

	/** Publishes a foreign plan with a fixed date (month 0-11), posted in seconds as the app's forms post it. */
	private static void foreignPlan(JSONObject user, String city, String country, int year, int month, int day) throws Exception {
		// Calendar.Builder with no time of day gives local midnight, and dividing by 1000 turns
		// milliseconds into seconds.
		long date = new Calendar.Builder().setDate(year, month, day).build().getTimeInMillis() / 1000;
		api("foreignPlan/public", "token", user.getString("token"), "accountId", user.getString("accountId"), "fromCity", "北京",
				"dateFixed", "1", "date", String.valueOf(date), "daysrange", "5", "node[0].toCity", city, "node[0].ofCountry", country);
	}

	/** Filters domestic plans by destination (or none) and days; returns the list screen. */
	private static Activity filtered(String city, String daysFrom, String daysTo) throws Exception {
		FragmentActivity filter = Robolectric.buildActivity(FilterPlanListActivity.class).setup().get();
		View form = fragmentPage(filter, FilterDomesticPlanFragment.class);
		// With a null city the destination picker is never opened, and the filter has no
		// destination.
		if (city != null) {
			form.findViewById(R.id.tujing).performClick();
			answerCityList(filter, city);
		}
		((EditText) form.findViewById(R.id.tian)).setText(daysFrom);
		((EditText) form.findViewById(R.id.tianZhi)).setText(daysTo);
		filter.findViewById(R.id.plan_publish).performClick();
		return next(filter);
	}

	/** The texts of the list rows that show the nickname. */
	private static List<List<String>> rowsOf(Activity list, String nick) {
		ListView rows = (ListView) list.findViewById(R.id.lv);
		List<List<String>> out = new ArrayList<List<String>>();
		// Only the laid-out children are read, not every adapter item.
		for (int i = 0; i < rows.getChildCount(); i++) {
			List<String> row = texts(rows.getChildAt(i));
			if (row.contains(nick)) {
				out.add(row);
			}
		}
		return out;
	}
}
