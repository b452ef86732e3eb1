/*
 * Edits the logged-in user's profile through the profile editor and its sub-screens: name,
 * signature and gender, age, job and city, tags, and the photo wall. Each change is checked
 * against the account row in the backend store, and where it is shown, against the mine tab or a
 * reopened screen. Screens that return a result, the city list and the photo picker, are opened by
 * peeking the request intent first; their result is then handed back by hand with receiveResult.
 * Photo tests first write image files into the public pictures folder so the picker has something
 * to list.
 */
package com.evveza.yuepai.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.mine.activity.Activity_UpdateTag;
import com.evveza.yuepai.mine.activity.EditUserInfoActivity;
import com.evveza.yuepai.mine.activity.PicWallActivity;
import com.evveza.yuepai.mine.activity.ResidenceActivity;
import com.evveza.yuepai.mine.activity.SupplementInfoActivity;
import com.evveza.yuepai.mine.fragment.LoggedFragment;
import com.evveza.yuepai.mine.fragment.MineFragment;
import com.evveza.yuepai.server.Backend;
import com.evveza.yuepai.ui.MainActivity;
import com.wq.photo.MediaChoseActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

	@Test
	public void editedNameSignatureAndGenderReachTheServerAndTheMineTab() throws Exception {
		register("13640006001", "原来的名字");
		login("13640006001");
		// The controller is kept so the main screen can be paused while the editor runs and
		// resumed afterwards; the final wait checks the tab only after resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.rb_mine).performClick();
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.id) instanceof LoggedFragment);
		fragmentPage(main, MineFragment.class).findViewById(R.id.update).performClick();
		controller.pause();
		EditUserInfoActivity edit = next(main);
		((EditText) edit.findViewById(R.id.nikename)).setText("改好的名字");
		((EditText) edit.findViewById(R.id.signature)).setText("走遍山水");
		((RadioGroup) edit.findViewById(R.id.sex)).check(R.id.woman);
		edit.findViewById(R.id.enter).performClick();
		waitUntil(() -> edit.isFinishing());
		Backend.Row account = account("13640006001");
		assertEquals("改好的名字", account.s("nickName"));
		assertEquals("走遍山水", account.s("signature"));
		// The woman radio button becomes gender "0" on the server.
		assertEquals("0", account.s("gender"));
		controller.resume();
		waitUntil(() -> texts(fragmentPage(main, MineFragment.class)).containsAll(java.util.Arrays.asList("改好的名字", "走遍山水")));
	}

	@Test
	public void supplementingSetsAgeJobCityAndWallPhotosShownAtTheNextLogin() throws Exception {
		register("13640006002", "补资料");
		login("13640006002");
		SupplementInfoActivity supplement = open(R.id.supplement);
		supplement.findViewById(R.id.age).performClick();
		// Accepts the age dialog's default, which is enough to set a positive birthday.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		supplement.findViewById(R.id.jobs).performClick();
		// The second item of the jobs dialog is expected to show up as the job text below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil(() -> "上班族".equals(((TextView) supplement.findViewById(R.id.jobs)).getText().toString()));

		supplement.findViewById(R.id.city).performClick();
		// Peeked, not taken, so the same request can carry the chosen city back into the
		// supplement screen.
		Intent cityRequest = shadowOf(supplement).peekNextStartedActivity();
		ResidenceActivity residence = next(supplement);
		((EditText) residence.findViewById(R.id.filter_edit)).setText("丽江");
		ListView cities = (ListView) residence.findViewById(R.id.list);
		waitUntil(() -> texts(cities).contains("丽江"));
		// The click uses the index of the city's text in the list with a null view, so the text
		// order must match the adapter order.
		cities.performItemClick(null, texts(cities).indexOf("丽江"), 0);
		assertTrue(residence.isFinishing());
		// The residence screen's result code and intent are delivered to the supplement screen by
		// hand, as if the system had returned them.
		shadowOf(supplement).receiveResult(cityRequest, shadowOf(residence).getResultCode(), shadowOf(residence).getResultIntent());

		supplement.findViewById(R.id.add).performClick();
		pickPhotos(supplement, "s1.png", "s2.png");
		supplement.findViewById(R.id.enter).performClick();
		// Waits for both the stored wall count and the server's birthday, since the save updates
		// the two separately.
		waitUntil(() -> "2".equals(supplement.getSharedPreferences("userInfo", 0).getString("wallNumber", ""))
				&& account("13640006002").l("birthday") > 0);
		assertEquals(2, account("13640006002").list("wall").size());
		assertEquals("丽江", account("13640006002").s("city"));

		// Logging in again refreshes the stored profile, so the mine tab can show the new job and
		// city.
		login("13640006002");
		MainActivity main = mineTab();
		waitUntil(() -> texts(fragmentPage(main, MineFragment.class)).containsAll(java.util.Arrays.asList("上班族", "丽江")));
	}

	@Test
	public void theServersTagsShowChosenAndTheChangedOnesAreSaved() throws Exception {
		String token = register("13640006003", "有标签").getString("token");
		// Tags are stored as comma-separated id lists, and the skill list starts as just "4".
		api("user/editAccount", "token", token, "charTag", "1", "favTag", "2", "skillTag", "4");
		login("13640006003");
		Activity_UpdateTag tags = open(R.id.tag);
		// A chosen tag draws its text in white.
		assertEquals(Color.WHITE, ((TextView) tags.findViewById(R.id.jueji4)).getCurrentTextColor());
		// Clicking 4 unchooses it and clicking 3 and 5 chooses them, giving the "3,5" asserted
		// below.
		for (int id : new int[]{R.id.jueji4, R.id.jueji3, R.id.jueji5}) {
			tags.findViewById(id).performClick();
		}
		tags.findViewById(R.id.plan_publish).performClick();
		waitUntil(() -> tags.isFinishing());
		Backend.Row account = account("13640006003");
		assertEquals("1", account.s("charTag"));
		assertEquals("2", account.s("favTag"));
		assertEquals("3,5", account.s("skillTag"));

		Activity_UpdateTag again = open(R.id.tag);
		// The reopened screen shows the saved set: 5 chosen, 4 no longer chosen.
		assertEquals(Color.WHITE, ((TextView) again.findViewById(R.id.jueji5)).getCurrentTextColor());
		assertNotEquals(Color.WHITE, ((TextView) again.findViewById(R.id.jueji4)).getCurrentTextColor());
	}

	@Test
	public void photosAddedToTheWallAreUploadedAndShownOnReopening() throws Exception {
		register("13640006004", "照片墙");
		login("13640006004");
		PicWallActivity wall = open(R.id.wall);
		// The first wall slot opens the photo picker that pickPhotos works through.
		wall.findViewById(R.id.img1).performClick();
		pickPhotos(wall, "w1.png", "w2.png");
		wall.findViewById(R.id.enter).performClick();
		waitUntil(() -> wall.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, account("13640006004").list("wall").size());
		assertEquals("2", wall.getSharedPreferences("userInfo", 0).getString("wallNumber", ""));

		PicWallActivity reopened = open(R.id.wall);
		// With two photos saved, the reopened wall shows img3 and c02, which load after the screen
		// has opened.
		waitUntil(() -> reopened.findViewById(R.id.img3).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.c02).getVisibility());
	}

	@Test
	public void anEmptyNameOrAMissingAgeIsRefused() throws Exception {
		register("13640006005", "不能空");
		login("13640006005");
		EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.nikename)).setText(" ");
		edit.findViewById(R.id.enter).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

		edit.findViewById(R.id.supplement).performClick();
		SupplementInfoActivity supplement = next(edit);
		supplement.findViewById(R.id.enter).performClick();
		assertEquals("请选择您的年龄", ShadowToast.getTextOfLatestToast());
		// Waits once before reading the store, so the checks see whatever the refused screens
		// might have sent.
		waitUntil(() -> true);
		assertEquals("不能空", account("13640006005").s("nickName"));
		// A birthday of 0 means no age was ever saved.
		assertEquals(0L, account("13640006005").l("birthday"));
	}

	/** Opens one of the profile editor's entries. */
	private static <T extends Activity> T open(int entry) throws Exception {
		// Each call builds a new editor, so the entry's started activity is the only one in its
		// queue.
		EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
		edit.findViewById(entry).performClick();
		return next(edit);
	}

	/** Puts the named photos in the pictures folder, ticks them in the picker the activity opened and hands the choice back. */
	private static void pickPhotos(Activity from, String... names) throws Exception {
		// mkdirs makes sure the folder exists before the files are written into it.
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		folder.mkdirs();
		for (String name : names) {
			// Every named file gets the same fixed decoded bytes.
			Files.write(new File(folder, name).toPath(), Base64.getDecoder().decode(
					"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		}
		// Peeked so the same request can carry the picker's result back to the calling screen.
		Intent request = shadowOf(from).peekNextStartedActivity();
		MediaChoseActivity picker = next(from);
		ViewGroup root = (ViewGroup) picker.findViewById(android.R.id.content);
		// Relies on the picker's layout: its content's first child holds the confirm view at index
		// 0 and the photo list at index 1.
		ListView list = (ListView) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
		for (String name : names) {
			for (int i = 0; i < list.getCount(); i++) {
				// Items are matched by a string form that ends in "/" plus the file name, so every
				// file must appear in the picker's list.
				if (String.valueOf(list.getItemAtPosition(i)).endsWith("/" + name)) {
					list.performItemClick(null, i, i);
				}
			}
		}
		((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
		// The picker's result is delivered by hand, as with the city list above.
		shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Returns the account row for the phone, or null if none exists.
	 */
	private static Backend.Row account(String phone) {
		synchronized (backend.store()) {
			return backend.store().accountByPhone(phone);
		}
	}
}
