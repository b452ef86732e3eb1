/*
 * Checks that each entry on the logged-in mine tab starts the expected activity with the expected
 * extras. It also checks that the about page loads a fixed address into its WebView under the
 * matching title. Clicks and next() calls alternate, because each click queues one started
 * activity on the main screen and next(main) takes it.
 */
package com.evveza.yuepai.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.activity.EditUserInfoActivity;
import com.evveza.yuepai.mine.activity.MineWebActivity;
import com.evveza.yuepai.mine.activity.MinePlanActivity;
import com.evveza.yuepai.mine.fragment.LoggedFragment;
import com.evveza.yuepai.mine.fragment.MineFragment;
import com.evveza.yuepai.plan.activity.MyInfoActivity;
import com.evveza.yuepai.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

public class MineTabTest extends AppTestBase {

	/**
	 * Every entry sits on the page of the mine fragment, so one view reference serves all four
	 * clicks.
	 */
	@Test
	public void theLoggedMineTabOpensProfileEditingPlansAboutAndMyPage() throws Exception {
		JSONObject me = register("13640005001", "有链接");
		login("13640005001");
		MainActivity main = mineTab();
		// Waiting for LoggedFragment makes sure the stored login has been applied before the
		// entries are used.
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.id) instanceof LoggedFragment);
		View mine = fragmentPage(main, MineFragment.class);

		mine.findViewById(R.id.update).performClick();
		EditUserInfoActivity edit = next(main);
		// The editor is prefilled with the nickname the account was registered with.
		assertEquals("有链接", ((EditText) edit.findViewById(R.id.nikename)).getText().toString());
		mine.findViewById(R.id.plan).performClick();
		assertEquals(MinePlanActivity.class, next(main).getClass());
		mine.findViewById(R.id.about).performClick();
		// The about entry passes TAG "1", which the second test shows selecting the about page.
		assertEquals("1", ((MineWebActivity) next(main)).getIntent().getStringExtra("TAG"));
		mine.findViewById(R.id.userImg).performClick();
		MyInfoActivity myPage = next(main);
		assertEquals(me.getString("accountId"), myPage.getIntent().getStringExtra("accountId"));
		// The user's own page loads the profile asynchronously, so the nickname is polled for.
		waitUntil(() -> texts(myPage.getWindow().getDecorView()).contains("有链接"));
	}

	@Test
	public void aboutOpensTheAddressItsTagNames() throws Exception {
		MainActivity main = mineTab();
		fragmentPage(main, MineFragment.class).findViewById(R.id.about).performClick();
		MineWebActivity web = next(main);
		// Checks both the exact address the WebView last loaded for TAG "1" and the title text
		// shown with it.
		assertEquals("http://www.companion-trips.example/support/about_us.html",
				shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		assertEquals("关于我们", texts(web.findViewById(R.id.title)).get(0));
	}
}
