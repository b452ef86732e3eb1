/*
 * Drives the domestic and global city pickers on a 900dp-tall screen and checks their ordering,
 * their A-Z# letter bar and the result each one hands back. initials reads the sort letter of
 * every item, touchLetter presses one letter of the bar, and click performs an item click on the
 * row showing a city, found through MyPlanTest.rowOf.
 */
package com.evveza.yuepai.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.activity.GlobalCityListActivity;
import com.evveza.yuepai.plan.activity.SingleCityListActivity;
import com.evveza.yuepai.plan.bean.SortModel;
import com.evveza.yuepai.plan.fragment.ForeignerCityListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Picking a city: lists sorted by pinyin initial, a letter bar that moves the list, the picked city handed back. */
@Config(qualifiers = "h900dp")
public class CityListTest extends AppTestBase {

	@Test
	public void pickCity() throws Exception {
		// TAG2 is sent in and must come back unchanged in the result.
		Intent asked = new Intent().putExtra("TAG", "1").putExtra("TAG2", 2);
		SingleCityListActivity single = Robolectric.buildActivity(SingleCityListActivity.class, asked).setup().get();
		ListView list = (ListView) single.findViewById(R.id.country_lvcountry);
		List<String> initials = initials(list);
		assertEquals("GPS", initials.get(0));
		// Apart from the leading GPS entry, the sort letters must already be in natural String
		// order.
		List<String> sorted = new ArrayList<String>(initials.subList(1, initials.size()));
		sorted.sort(null);
		assertEquals(sorted, initials.subList(1, initials.size()));
		int c = initials.indexOf("C");
		// Sorted letters put the first C at c, so a C at c + 2 means there are at least three C
		// cities.
		assertEquals("C", initials.get(c + 2));
		touchLetter(single.findViewById(R.id.sidrbar), "C");
		// Touching C must scroll the list so that the first C row is at the top, and must show the
		// letter in the dialog view.
		waitUntil(() -> list.getFirstVisiblePosition() == c);
		assertEquals("C", PlanDetailsTest.text(single, R.id.dialog));
		List<String> shown = texts(list);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("成都", "长沙", "重庆")));
		click(list, "重庆");
		Intent picked = shadowOf(single).getResultIntent();
		assertEquals(111, shadowOf(single).getResultCode());
		assertEquals("重庆", picked.getStringExtra("cityName"));
		assertEquals("中国", picked.getStringExtra("guo"));
		assertEquals(2, picked.getIntExtra("TAG2", 0));

		GlobalCityListActivity global = Robolectric.buildActivity(GlobalCityListActivity.class).setup().get();
		((ViewGroup) global.findViewById(R.id.modelLayoutId)).getChildAt(1).performClick();
		// After the second model button is clicked, the foreign page is looked up by its fragment
		// class.
		View page = fragmentPage(global, ForeignerCityListFragment.class);
		ListView foreign = (ListView) page.findViewById(R.id.country_lvcountry);
		touchLetter(page.findViewById(R.id.sidrbar), "D");
		waitUntil(() -> foreign.getFirstVisiblePosition() == initials(foreign).indexOf("D"));
		click(foreign, "清迈");
		// The foreign picker answers with result code 11, the domestic one with 111.
		assertEquals(11, shadowOf(global).getResultCode());
		assertEquals("泰国", shadowOf(global).getResultIntent().getStringExtra("guo"));
	}

	static List<String> initials(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			out.add(((SortModel) list.getItemAtPosition(i)).getSortLetters());
		}
		return out;
	}

	/** A finger put down on the letter of the A-Z# bar. */
	static void touchLetter(View bar, String letter) {
		// The bar is split into 27 equal bands, one per character, and the touch lands mid-band:
		// for C (index 2) on a 540-pixel bar, y = 2.5 × 540 / 27 = 50.
		float y = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) * bar.getHeight() / 27;
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, at the bar's horizontal middle.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
	}

	static void click(ListView list, String city) throws Exception {
		View row = MyPlanTest.rowOf(list, city);
		// The position comes from the row view itself, so any header rows are counted in it.
		int at = list.getPositionForView(row);
		list.performItemClick(row, at, list.getItemIdAtPosition(at));
	}
}
