package com.evveza.yuepai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.chat.ui.ChatAllHistoryFragment;
import com.evveza.yuepai.find.fragment.FindFragment;
import com.evveza.yuepai.mine.fragment.MineFragment;
import com.evveza.yuepai.plan.fragment.PlanFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w480dp-h1600dp")
public class MainActivityTest extends AppTestBase {

	@Test
	public void launcherOpensTheTabsWithThePlansTheServerHolds() throws Exception {
		publishPlan(register("13670000001", "阿远"), "丽江", "七月丽江古城慢游");
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final MainActivity main = next(splash);
		waitUntil(() -> texts(main.getWindow().getDecorView()).contains("七月丽江古城慢游"));
		assertTrue(shown(main, "plan") instanceof PlanFragment);

		int[] tabs = {R.id.rb_find, R.id.rb_chat, R.id.rb_mine, R.id.rb_plan};
		Class<?>[] fragments = {FindFragment.class, ChatAllHistoryFragment.class, MineFragment.class, PlanFragment.class};
		String[] tags = {"find", "chat", "mine", "plan"};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			waitUntil(() -> true);
			assertTrue(fragments[i].isInstance(shown(main, tags[i])));
			assertEquals(tags[i], main.lastFragmentTag);
			for (String other : tags) {
				Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(other);
				assertEquals(other.equals(tags[i]), fragment != null && fragment.isVisible());
			}
		}
	}

	private static Fragment shown(MainActivity main, String tag) {
		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
		return fragment != null && fragment.isVisible() ? fragment : null;
	}
}
