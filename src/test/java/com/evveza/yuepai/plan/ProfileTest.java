/*
 * Tests the profile screens. Another user's profile shows his nickname, ID and plans and leads to
 * reporting him, and the user's own profile shows the same for himself. The test registers two
 * users with one plan each, logs in as the second, and drives UserInfoActivity, ReportUserActivity
 * and MyInfoActivity. It reads the stored report back while holding the store's lock. plansShown
 * is package-visible so other tests can use it.
 */
package com.evveza.yuepai.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.activity.MyInfoActivity;
import com.evveza.yuepai.plan.activity.ReportUserActivity;
import com.evveza.yuepai.plan.activity.UserInfoActivity;
import com.evveza.yuepai.plan.bean.CPlanList;
import com.evveza.yuepai.plan.fragment.UserPlanFragment;
import com.evveza.yuepai.server.Backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends AppTestBase {

	/** Another user's profile shows him and his plans and leads to reporting him; my profile shows me and mine. */
	@Test
	public void profiles() throws Exception {
		JSONObject other = register("13610041", "旅友甲");
		publishPlan(other, "成都", "吃遍成都");
		JSONObject me = register("13610042", "我自己");
		publishPlan(me, "西安", "古城墙骑车");
		login("13610042");
		final UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("accountId", other.getString("accountId"))).setup().get();
		((ViewGroup) user.findViewById(R.id.modelLayoutId)).getChildAt(1).performClick();
		waitUntil(() -> "旅友甲".equals(PlanDetailsTest.text(user, R.id.nickName)) && plansShown(user).contains("吃遍成都"));
		// The ID line is the accountNo from registration with the prefix "ID:", not the accountId.
		assertEquals("ID:" + other.getString("accountNo"), PlanDetailsTest.text(user, R.id.ID));

		user.findViewById(R.id.plan_publish).performClick();
		// The second item of the dialog opened by the plan_publish button leads to the report
		// screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		final ReportUserActivity report = next(user);
		assertTrue(PlanDetailsTest.text(report, R.id.nickName).contains("旅友甲"));
		// Choosing report02 is what makes the stored reason "2".
		report.findViewById(R.id.report02).performClick();
		((EditText) report.findViewById(R.id.words)).setText("发广告");
		report.findViewById(R.id.report).performClick();
		waitUntil(() -> report.isFinishing());
		synchronized (backend.store()) {
			// The report just sent is the last row in reports.
			Backend.Row row = backend.store().reports.get(backend.store().reports.size() - 1);
			assertEquals("user", row.s("type"));
			assertEquals(other.getString("accountId"), row.s("itemId"));
			// creatorId holds the reporter, and itemId holds the reported user.
			assertEquals(me.getString("accountId"), row.s("creatorId"));
			assertEquals("2", row.s("reason"));
		}

		final MyInfoActivity mine = Robolectric.buildActivity(MyInfoActivity.class,
				new Intent().putExtra("accountId", me.getString("accountId"))).setup().get();
		((ViewGroup) mine.findViewById(R.id.modelLayoutId)).getChildAt(1).performClick();
		waitUntil(() -> plansShown(mine).contains("古城墙骑车"));
		assertEquals("我自己", PlanDetailsTest.text(mine, R.id.nickName));
		assertEquals("ID:" + me.getString("accountNo"), PlanDetailsTest.text(mine, R.id.ID));
	}

	/** The remarks of the plans in the plan tab's list. */
	static List<String> plansShown(FragmentActivity activity) {
		ListView list = (ListView) fragmentPage(activity, UserPlanFragment.class).findViewById(R.id.scroll);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Items that are not CPlanList are skipped instead of being cast.
			if (list.getItemAtPosition(i) instanceof CPlanList) {
				out.add(((CPlanList) list.getItemAtPosition(i)).getContent());
			}
		}
		return out;
	}
}
