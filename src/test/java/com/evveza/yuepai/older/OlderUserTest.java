/*
 * Checks the older user-facing screens: a user's page with its plans, experiences and footprints,
 * the find tab's lists and its talent header, and the three lists of the viewer's own plans. Other
 * users' data is seeded through register, publishPlan and api calls. The test then logs in as the
 * viewer and builds the screen with Robolectric. Most checks wait until shown, the joined text of
 * a screen's view tree, contains the seeded strings.
 */
package com.evveza.yuepai.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.find.activity.Activity_Master_Update;
import com.evveza.yuepai.find.fragment.Fragment_Find;
import com.evveza.yuepai.mine.activity.Activity_Apply;
import com.evveza.yuepai.mine.activity.Activity_Plan;
import com.evveza.yuepai.mine.activity.Activity_Watch;
import com.evveza.yuepai.plan.activity.Activity_User_Jingli;
import com.evveza.yuepai.plan.activity.Activity_User_Penster;
import com.evveza.yuepai.plan.activity.Activity_User_Zuji;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The older ("pinyin") user screens: a user's page, the find tabs and my plans. */
public class OlderUserTest extends AppTestBase {

	@Test
	public void aUsersOldPageShowsTheirPlansExperiencesAndFootprints() throws Exception {
		JSONObject user = register("13660000201", "旧主页人");
		String token = user.getString("token");
		publishPlan(user, "旧主页一城", "主页上的计划");
		api("experience/save", "token", token, "country", "中国", "province", "旧主页省", "city", "旧经历城",
				"date", "1600000000000", "words", "旧经历的印象");
		// The footprint address is a comma-joined country, province and city with a trailing
		// comma, and lat and lng are sent as strings.
		api("sign/save", "token", token, "address", "中国,旧足迹省,旧足迹市,", "words", "旧足迹的话", "lat", "30", "lng", "120");
		register("13660000202", "旧主页访客");
		login("13660000202");

		// The page is opened with only the visited user's accountId as an extra.
		final Activity page = Robolectric.buildActivity(Activity_User_Penster.class,
				new Intent().putExtra("accountId", user.getString("accountId"))).setup().get();
		// The wait ends only when the name, the plan's city, the experience and the footprint are
		// all on the page.
		waitUntil(() -> shown(page).contains("旧主页人") && shown(page).contains("旧主页一城")
				&& shown(page).contains("旧经历的印象") && shown(page).contains("旧足迹的话"));
		// more01 and more02 are clicked in turn on the same page; next takes each started
		// activity, first the experiences list and then the footprints list.
		page.findViewById(R.id.more01).performClick();
		final Activity experiences = next(page);
		assertTrue(experiences instanceof Activity_User_Jingli);
		waitUntil(() -> shown(experiences).contains("旧经历的印象"));
		page.findViewById(R.id.more02).performClick();
		final Activity footprints = next(page);
		assertTrue(footprints instanceof Activity_User_Zuji);
		waitUntil(() -> shown(footprints).contains("旧足迹的话"));
	}

	@Test
	public void theOldFindTabsShowFootprintsNearbyPeopleAndTalents() throws Exception {
		JSONObject walker = register("13660000203", "旧足迹人");
		api("sign/save", "token", walker.getString("token"), "address", "中国,浙江省,杭州市,", "words", "旧发现页足迹",
				"lat", "30", "lng", "120");
		JSONObject near = register("13660000204", "旧附近人");
		api("near/save", "token", near.getString("token"), "lat", "39.9087", "lng", "116.3975", "words", "旧附近的招呼");
		JSONObject talent = register("13660000205", "旧达人");
		api("user/editAccount", "token", talent.getString("token"), "signature", "走遍天下", "skillTag", "0");
		api("experience/save", "token", talent.getString("token"), "country", "中国", "province", "西藏", "city", "拉萨",
				"date", "1600000000000", "words", "高原");
		// The talent gets a signature, a skill tag and an experience before calling the
		// qualification endpoint, and the find tab is then expected to list the name.
		api("user/elite/isQualified", "token", talent.getString("token"));
		JSONObject me = register("13660000206", "旧发现看客");
		// The viewer has only a signature, so the talent header starts the application screen
		// instead of showing a toast.
		api("user/editAccount", "token", me.getString("token"), "signature", "想当达人");
		login("13660000206");

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_Find()).commit();
		waitUntil(() -> shown(host).contains("旧发现页足迹") && shown(host).contains("旧附近的招呼")
				&& shown(host).contains("旧达人"));

		shadowOf(host).clearNextStartedActivities();
		host.findViewById(R.id.header).performClick();
		// The header's start is waited for, so the check does not run before the click has
		// finished.
		waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
		Activity apply = next(host);
		assertTrue(apply instanceof Activity_Master_Update);
		// Because the signature is set, the info line reads "已完善>". The viewer has no tags and no
		// experience, and both extras arrive as "0".
		assertEquals("已完善>", ((TextView) apply.findViewById(R.id.info)).getText().toString());
		assertEquals("0", apply.getIntent().getStringExtra("tags"));
		assertEquals("0", apply.getIntent().getStringExtra("exp"));
	}

	@Test
	public void theOldTalentHeaderTellsAQualifiedUserHeIsOneAlready() throws Exception {
		JSONObject me = register("13660000209", "旧已是达人");
		// This user has a signature, a charTag and one experience. For that user the header click
		// shows a toast and starts no activity.
		api("user/editAccount", "token", me.getString("token"), "signature", "老驴友", "charTag", "1");
		api("experience/save", "token", me.getString("token"), "country", "中国", "province", "云南", "city", "大理",
				"date", "1600000000000", "words", "洱海");
		login("13660000209");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_Find()).commit();
		waitUntil(() -> host.findViewById(R.id.header) != null);
		shadowOf(host).clearNextStartedActivities();
		host.findViewById(R.id.header).performClick();
		waitUntil(() -> "您已成为旅行达人".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void myOldPlanScreensListWhatIPublishedAppliedToAndFollow() throws Exception {
		JSONObject other = register("13660000207", "旧别人");
		String applied = publishPlan(other, "旧申请的城", "我申请的");
		String watched = publishForeignPlan(other, "旧关注的城", "法国");
		JSONObject me = register("13660000208", "旧我");
		publishPlan(me, "旧我发的城", "我发布的");
		api("plan/apply", "token", me.getString("token"), "planId", applied, "type", "0", "words", "同去");
		api("foreignPlan/watch", "token", me.getString("token"), "planId", watched, "type", "1");
		login("13660000208");

		// Each case pairs a screen class with the city that must appear on it.
		Object[][] cases = {{Activity_Plan.class, "旧我发的城"}, {Activity_Apply.class, "旧申请的城"}, {Activity_Watch.class, "旧关注的城"}};
		for (Object[] c : cases) {
			final Activity screen = Robolectric.buildActivity(((Class<?>) c[0]).asSubclass(Activity.class)).setup().get();
			// Activity_Watch has a tab strip, and its second child is clicked because the followed
			// plan is a foreign one.
			if (c[0] == Activity_Watch.class) {
				((ViewGroup) screen.findViewById(R.id.modelLayoutId)).getChildAt(1).performClick();
			}
			waitUntil(() -> shown(screen).contains((String) c[1]));
		}
	}

	/**
	 * Joins all the texts under the activity's decor view into one string.
	 */
	private static String shown(Activity activity) {
		return texts(activity.getWindow().getDecorView()).toString();
	}
}
