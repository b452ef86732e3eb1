/*
 * Tests publishing domestic and foreign plans from the plan tab, the checks that refuse an
 * incomplete form, and the login asked of guests. fill drives a form fragment through the city
 * lists, the passed-city list and the date dialog, and returns the date as the lists print it.
 * After publishing, planWithRemarks finds the stored plan by its remarks, and cities renders its
 * route nodes. A freshly built MainActivity must then list the plan with its cities joined by 、
 * and its date.
 */
package com.evveza.yuepai.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.activity.PublishPlanActivity;
import com.evveza.yuepai.plan.fragment.PublishDomesticPlanFragment;
import com.evveza.yuepai.plan.fragment.PublishForeignerPlanFragment;
import com.evveza.yuepai.server.Backend.Row;
import com.evveza.yuepai.ui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Publishing from the plan tab (on a tall screen, so the lists show several rows). */
@Config(qualifiers = "h1600dp")
public class PublishPlanTest extends AppTestBase {

	@Test
	public void publishesDomesticPlanWithDateAndRouteAndListsIt() throws Exception {
		register("13620001", "tpub1");
		login("13620001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.plan_publish).performClick();
		final FragmentActivity publish = next(main);
		View form = fragmentPage(publish, PublishDomesticPlanFragment.class);
		((EditText) form.findViewById(R.id.jingdian)).setText("洱海");
		// The scenic spots field is filled before fill, because the domestic form refuses to
		// publish without it, as refusesMissingDepartureDestinationOrPassedCity shows.
		String date = fill(publish, form, "北京", "大理", "丽江", "tpub 大理丽江六日");
		publish.findViewById(R.id.plan_publish).performClick();

		waitUntil(() -> publish.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		Row plan = planWithRemarks("tpub 大理丽江六日");
		// The destination comes first among the nodes and the passed city after it, so the route
		// reads [大理, 丽江]. The kind "plan" marks the domestic route.
		assertEquals("plan 北京 [大理, 丽江]", plan.s("kind") + " " + plan.s("fromCity") + " " + cities(plan));
		// A new MainActivity is built so its list is loaded after the plan exists.
		final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> texts(again.getWindow().getDecorView()).contains("tpub 大理丽江六日"));
		List<String> shown = texts(again.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("大理、丽江") && shown.contains(date));
	}

	@Test
	public void publishesForeignPlanAndListsItOnTheForeignPage() throws Exception {
		register("13620002", "tpub2");
		login("13620002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.viewPagerId)).setCurrentItem(1);
		main.findViewById(R.id.plan_publish).performClick();
		final FragmentActivity publish = next(main);
		String date = fill(publish, fragmentPage(publish, PublishForeignerPlanFragment.class), "上海", "东京", "曼谷", "tpub 东京曼谷");
		publish.findViewById(R.id.plan_publish).performClick();

		waitUntil(() -> publish.isFinishing());
		Row plan = planWithRemarks("tpub 东京曼谷");
		assertEquals("foreignPlan 上海 [东京, 曼谷]", plan.s("kind") + " " + plan.s("fromCity") + " " + cities(plan));
		final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> texts(again.getWindow().getDecorView()).contains("东京、曼谷"));
		List<String> shown = texts(again.getWindow().getDecorView());
		// Besides the cities, the row must show 日本、泰国 and the date.
		assertTrue(shown.toString(), shown.contains("日本、泰国") && shown.contains(date));
	}

	@Test
	public void refusesMissingDepartureDestinationOrPassedCity() throws Exception {
		register("13620003", "tpub3");
		login("13620003");
		FragmentActivity publish = Robolectric.buildActivity(PublishPlanActivity.class).setup().get();
		View button = publish.findViewById(R.id.plan_publish);
		View form = fragmentPage(publish, PublishDomesticPlanFragment.class);
		// Each tap checks the form as it stands, so the refusals come in the order the fields are
		// tested: departure, destination, passed city, scenic spots.
		button.performClick();
		assertEquals("请选择出发城市", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.chufa).performClick();
		answerCityList(publish, "北京");
		((EditText) form.findViewById(R.id.tian)).setText("3");
		button.performClick();
		assertEquals("请选择途径城市", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.tujing).performClick();
		answerCityList(publish, "大理");
		// Adding a passed-city row without choosing its city makes that empty row the next
		// refusal.
		form.findViewById(R.id.tianjiatujing).performClick();
		button.performClick();
		assertEquals("途径城市不能为空", ShadowToast.getTextOfLatestToast());
		ListView passed = (ListView) form.findViewById(R.id.gengduotujing);
		// populateItems lays out the list's rows, so child 0 exists for the test.
		shadowOf(passed).populateItems();
		// Removing the empty row with jian lets the form move on to the scenic-spots check.
		passed.getChildAt(0).findViewById(R.id.jian).performClick();
		button.performClick();
		assertEquals("请填写游览景点", ShadowToast.getTextOfLatestToast());

		((ViewPager) publish.findViewById(R.id.viewPagerId)).setCurrentItem(1);
		((EditText) fragmentPage(publish, PublishForeignerPlanFragment.class).findViewById(R.id.tian)).setText("3");
		// The foreign form keeps its own fields, so its departure city is missing even though the
		// domestic form has one.
		button.performClick();
		assertEquals("请选择出发城市", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendsGuestsToLogin() throws Exception {
		// No one is logged in during this test.
		FragmentActivity publish = Robolectric.buildActivity(PublishPlanActivity.class).setup().get();
		publish.findViewById(R.id.plan_publish).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());
	}

	/** Fills the form: route (a passed city through the passed-city list), a fixed date next year, 6 days, the first
	 * preference and way of each group; returns the date as the lists show it. */
	private static String fill(FragmentActivity publish, View form, String from, String to, String via, String remarks) throws Exception {
		form.findViewById(R.id.chufa).performClick();
		answerCityList(publish, from);
		form.findViewById(R.id.tujing).performClick();
		answerCityList(publish, to);
		form.findViewById(R.id.tianjiatujing).performClick();
		ListView passed = (ListView) form.findViewById(R.id.gengduotujing);
		shadowOf(passed).populateItems();
		passed.getChildAt(0).findViewById(R.id.tujing).performClick();
		answerCityList(publish, via);
		// A date one year after today keeps the plan in the future. The same Calendar feeds the
		// dialog and the returned string, so the two agree.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.YEAR, 1);
		form.findViewById(R.id.chufashijian).performClick();
		// Calendar.MONTH counts from 0, the same convention the other answerDateDialog calls in
		// these tests use.
		answerDateDialog(form.findViewById(R.id.qi), day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		((EditText) form.findViewById(R.id.tian)).setText("6");
		((EditText) form.findViewById(R.id.beizhu)).setText(remarks);
		form.findViewById(R.id.zero).performClick();
		form.findViewById(R.id.zero0).performClick();
		// The pattern yyyy.MM.dd matches the dotted date the lists print.
		return new SimpleDateFormat("yyyy.MM.dd").format(day.getTime());
	}

	private static Row planWithRemarks(String remarks) {
		// Plans are scanned under the store's lock and the first plan with equal remarks is
		// returned. If none matches, an AssertionError is thrown after the loop.
		synchronized (backend.store()) {
			for (Row p : backend.store().plans.values()) {
				if (remarks.equals(p.s("remarks"))) {
					return p;
				}
			}
		}
		throw new AssertionError("no plan " + remarks);
	}

	private static String cities(Row plan) {
		StringBuilder s = new StringBuilder();
		for (Row n : plan.<Row>list("node")) {
			// The first city gets no separator, so two nodes give "[大理, 丽江]", the same form as
			// List.toString.
			s.append(s.length() == 0 ? "" : ", ").append(n.s("toCity"));
		}
		return "[" + s + "]";
	}
}
