/*
 * Browses the main screen's plan lists and the search screens as a logged-in user, with plans
 * published beforehand through the api. Lists are read through item, which returns an adapter item
 * or null while that position has not loaded, and through row, which scrolls an item into view
 * before returning its view; both skip the header rows. drag sends a short finger gesture, so a
 * RefreshLayout refreshes when pulled down from near the top and loads another page when pushed up
 * at the bottom of the list. Pages hold 20 plans, so 21 published plans spill one onto a second
 * page.
 */
package com.evveza.yuepai.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.plan.activity.SearchMorePlanActivity;
import com.evveza.yuepai.plan.activity.SearchPlanActivity;
import com.evveza.yuepai.plan.activity.UserForeignerPlanDetailsActivity;
import com.evveza.yuepai.plan.fragment.DomesticPlanListFragment;
import com.evveza.yuepai.plan.fragment.ForeignerPlanListFragment;
import com.evveza.yuepai.ui.MainActivity;
import com.evveza.yuepai.view.RefreshLayout;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PlanListTest extends AppTestBase {

	/** Browsing the domestic tab: the banner, refreshing, loading the second page of 20, following from the list. */
	@Test
	public void browseDomesticPlans() throws Exception {
		JSONObject poster = register("13610001", "列表甲");
		JSONObject me = register("13610002", "列表乙");
		for (int i = 0; i < 21; i++) {
			publishPlan(poster, "大理", "翻页计划" + i);
		}
		login("13610002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tab = fragmentPage(main, DomesticPlanListFragment.class);
		final ListView list = (ListView) tab.findViewById(R.id.lv);
		waitUntil(() -> list.getAdapter() != null && item(list, 0) != null && tab.findViewById(R.id.pager) != null);
		// Newest plans come first, so the last one published heads the list.
		assertEquals("翻页计划20", item(list, 0).getContent());
		ViewPager banner = (ViewPager) tab.findViewById(R.id.pager);
		RadioGroup dots = (RadioGroup) tab.findViewById(R.id.group);
		// The banner has two pages with the first dot checked; clicking a page shows its link in a
		// toast.
		assertEquals(2, banner.getAdapter().getCount());
		assertEquals(dots.getChildAt(0).getId(), dots.getCheckedRadioButtonId());
		banner.getChildAt(0).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("https://www.companion-trips.example/"));

		String newest = publishPlan(poster, "丽江", "刷新后的计划");
		final RefreshLayout swipe = (RefreshLayout) tab.findViewById(R.id.swipe);
		// Dragging from y 10 down to 400 pulls the list to refresh.
		drag(swipe, 10, 400);
		waitUntil(() -> item(list, 0).getPlanId().equals(newest) && !swipe.isRefreshing());

		list.setSelection(list.getCount() - 1);
		waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		drag(swipe, 400, 10);
		// Trace of the order: the refreshed first page holds the new plan and plans 20 down to 2
		// (20 items), and the next page holds plans 1 and 0, so plan 0 is item 21.
		waitUntil(() -> list.getCount() - list.getHeaderViewsCount() > 21);
		assertEquals("翻页计划0", item(list, 21).getContent());

		// Row 0 is the newest plan, which the follow must then name in the store.
		row(list, 0).findViewById(R.id.collection).performClick();
		waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (backend.store()) {
			assertTrue(backend.store().follows.contains(me.getString("accountId") + "|" + newest));
		}
	}

	/** The foreign tab, reached through its model button, lists open foreign plans; a row opens its details. */
	@Test
	public void browseForeignPlans() throws Exception {
		JSONObject poster = register("13610003", "出境甲");
		register("13610004", "出境乙");
		String planId = publishForeignPlan(poster, "清迈", "泰国");
		login("13610004");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.modelLayoutId)).getChildAt(1).performClick();
		View tab = fragmentPage(main, ForeignerPlanListFragment.class);
		final ListView list = (ListView) tab.findViewById(R.id.lv);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		View row = row(list, 0);
		assertTrue(texts(row).containsAll(Arrays.asList("出境甲", "泰国", "清迈", "上海", "关注计划", "我要约")));
		list.performItemClick(row, list.getHeaderViewsCount(), list.getItemIdAtPosition(list.getHeaderViewsCount()));
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(UserForeignerPlanDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(planId, details.getStringExtra("planId"));
	}

	/** Searching from the domestic tab: a full section offers "more", which pages through all the matches. */
	@Test
	public void searchPlans() throws Exception {
		JSONObject poster = register("13610005", "搜索甲");
		for (int i = 0; i < 21; i++) {
			publishPlan(poster, "大理", "夜游洱海第" + i + "晚");
		}
		register("13610006", "搜索乙");
		login("13610006");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		fragmentPage(main, DomesticPlanListFragment.class).findViewById(R.id.btn_search).performClick();
		SearchPlanActivity search = next(main);
		((EditText) search.findViewById(R.id.et_key)).setText("夜游洱海");
		search.findViewById(R.id.btn_search).performClick();
		final ListView results = (ListView) search.findViewById(R.id.listview);
		// Only 20 of the 21 matches come back in the section, and its last row shows the more
		// area.
		waitUntil(() -> results.getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount() == 20);
		View last = row(results, 19);
		assertEquals(View.VISIBLE, last.findViewById(R.id.relativeLayout02).getVisibility());
		last.findViewById(R.id.more).performClick();

		SearchMorePlanActivity more = next(search);
		final ListView list = (ListView) more.findViewById(R.id.listview);
		waitUntil(() -> list.getCount() == 20);
		row(list, 19);
		drag(more.findViewById(R.id.swipe), 400, 10);
		// Scrolled to its last row and pushed up, the list loads the 21st match: plan 0, the
		// oldest, at position 20.
		waitUntil(() -> list.getCount() - list.getFooterViewsCount() == 21);
		assertEquals("夜游洱海第0晚", ((CPlanList) list.getItemAtPosition(20)).getContent());
	}

	/** The shown row of the list item, scrolled to the top. */
	static View row(final ListView list, int index) throws Exception {
		// Scrolls to the header-adjusted position and waits until it is laid out; the child index
		// is that position minus the first visible one, so position 21 with 19 first visible is
		// child 2.
		final int at = index + list.getHeaderViewsCount();
		list.setSelection(at);
		waitUntil(() -> list.getFirstVisiblePosition() <= at && at <= list.getLastVisiblePosition());
		return list.getChildAt(at - list.getFirstVisiblePosition());
	}

	static CPlanList item(ListView list, int index) {
		int at = index + list.getHeaderViewsCount();
		// Returns null while the adapter has not yet reached that position, so callers can poll it
		// inside waitUntil.
		return at < list.getAdapter().getCount() ? (CPlanList) list.getAdapter().getItem(at) : null;
	}

	/** A finger drag from y1 to y2 over the view. */
	static void drag(View view, float y1, float y2) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			// Events go down at y1, move to the midpoint, move to y2 and lift at y2, 50 ms apart
			// at x 50: Math.min(i, 2) / 2 gives 0, 0.5, 1, 1, so drag(v, 10, 400) touches 10, 205,
			// 400, 400.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, y1 + (y2 - y1) * Math.min(i, 2) / 2, 0));
		}
	}
}
