/*
 * Drives the find tab and the experience screens end to end against the test backend. Tests seed
 * accounts, footprints, greetings and experiences through API calls, log in, open the main screen
 * on its find tab and act on the three pages of its pager. Results are checked in view texts,
 * toasts, started intents and dialogs, and in the backend store read under its lock or through the
 * experience API. Helpers find pager pages by FragmentPagerAdapter's fragment tags, find list rows
 * by their text, and fill experience forms through the date dialog and a city picker whose result
 * is handed back by hand. The 4000dp-tall screen keeps more rows laid out, since row lookups see
 * only attached children.
 */
package com.evveza.yuepai.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.chat.ui.ChatActivity;
import com.evveza.yuepai.find.activity.Activity_Jingli;
import com.evveza.yuepai.find.activity.Activity_Master_Update;
import com.evveza.yuepai.find.activity.CompleteExperiencesActivity;
import com.evveza.yuepai.find.activity.PublishFootPrintActivity;
import com.evveza.yuepai.mine.activity.Activity_UpdateTag;
import com.evveza.yuepai.mine.activity.EditUserInfoActivity;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.server.Backend;
import com.evveza.yuepai.ui.ImageBrowseActivity;
import com.evveza.yuepai.ui.MainActivity;
import com.wq.photo.MediaChoseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The find tab: footprints, publishing one, nearby users, talents, experiences. */
@Config(qualifiers = "w480dp-h4000dp")
public class FindTest extends AppTestBase {

	@Test
	public void feedListsFootprintsByYearOpensPhotosAndDeletesMine() throws Exception {
		JSONObject me = register("13630000101", "足迹甲"), other = register("13630000102", "足迹乙");
		// The photo URL reuses the image path of the first stored advert.
		String photo = "http://203.0.113.10/" + backend.store().adverts.values().iterator().next().s("imagePath");
		// Two photos are sent as one comma-joined images value; the second is later opened to
		// check the browser's page count.
		String mine = api("sign/save", "token", me.getString("token"), "address", "中国,云南省,大理市,", "words", "洱海边的早晨",
				"images", photo + "," + photo).getString("signId");
		api("sign/save", "token", other.getString("token"), "address", "中国,北京市,北京市,", "words", "别人的足迹");
		login("13630000101");
		MainActivity main = findTab().get();
		View feed = page(main, 0);
		waitUntil(() -> texts(feed).contains("别人的足迹") && texts(feed).contains("洱海边的早晨"));
		View myItem = item(feed, "洱海边的早晨");
		// Another user's footprint keeps its delete button invisible, while the user's own is
		// clicked later.
		assertEquals(View.INVISIBLE, item(feed, "别人的足迹").findViewById(R.id.dele).getVisibility());
		ListView list = (ListView) feed.findViewById(R.id.lv);
		// The list adapter is also a SectionIndexer of years; the user's own footprint, created
		// just now, falls in the section titled with the current year.
		SectionIndexer years = (SectionIndexer) list.getAdapter();
		String year = new SimpleDateFormat("yyyy").format(new Date());
		assertEquals(year, years.getSections()[years.getSectionForPosition(list.getPositionForView(myItem))]);

		// Clicking the second image opens the browser on page 2 of 2.
		myItem.findViewById(R.id.img2).performClick();
		ImageBrowseActivity browse = next(main);
		assertEquals("2/2", ((TextView) browse.findViewById(R.id.page_number)).getText().toString());

		myItem.findViewById(R.id.dele).performClick();
		// Delete asks for confirmation in an AlertDialog; its positive button sends the delete,
		// after which both the list and the store lose the footprint.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !texts(feed).contains("洱海边的早晨"));
		synchronized (backend.store()) {
			assertFalse(backend.store().signs.containsKey(mine));
		}
	}

	@Test
	public void publishButtonSendsWordsPhotosAndPlaceAndTheFeedShowsTheFootprint() throws Exception {
		String me = register("13630000201", "足迹丙").getString("accountId");
		login("13630000201");
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Two small PNGs are written to the shared pictures folder so the photo picker has files
		// to list; rows 0 and 1 are chosen below.
		pictures.mkdirs();
		for (String name : new String[] {"sea.png", "sky.png"}) {
			try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		ActivityController<MainActivity> controller = findTab();
		MainActivity main = controller.get();
		tab(main).findViewById(R.id.plan_publish).performClick();
		PublishFootPrintActivity publish = next(main);
		// The label shows the place's parts joined by a space, while the stored address, checked
		// below, joins the same parts with commas and ends with a comma.
		assertEquals("中国 北京市", ((TextView) publish.findViewById(R.id.address)).getText().toString());
		((EditText) publish.findViewById(R.id.words)).setText("在天安门看升旗");
		publish.findViewById(R.id.add_photo).performClick();
		// The request intent is only peeked, not consumed, so next can still build the picker and
		// receiveResult can answer that same request.
		Intent pick = shadowOf(publish).peekNextStartedActivity();
		MediaChoseActivity picker = next(publish);
		// The picker's views are reached by position under its content view: child 1 is taken as
		// the file list and child 0 is the view clicked to confirm.
		ViewGroup pickerRoot = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		ListView files = (ListView) pickerRoot.getChildAt(1);
		shadowOf(files).performItemClick(0);
		shadowOf(files).performItemClick(1);
		pickerRoot.getChildAt(0).performClick();
		// Robolectric does not pass results between activities by itself, so the picker's result
		// code and intent are delivered to the publish screen by hand.
		shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(2, ((ViewGroup) publish.findViewById(R.id.photos)).getChildCount());

		publish.findViewById(R.id.plan_publish).performClick();
		// isFinishing turns true once the publish screen closes itself after the save.
		waitUntil(publish::isFinishing);
		synchronized (backend.store()) {
			Backend.Row sign = rowOf(backend.store().signs, me);
			assertEquals("在天安门看升旗", sign.s("words"));
			assertEquals("中国,北京市,", sign.s("address"));
			assertEquals(2, sign.s("images").split(",").length);
		}
		// The test relies on this pause and resume cycle to bring the new footprint into the feed.
		controller.pause().resume();
		View feed = page(main, 0);
		waitUntil(() -> texts(feed).contains("在天安门看升旗"));
	}

	@Test
	public void nearbyPageStoresMyPlaceListsThoseNearAndOpensAChat() throws Exception {
		JSONObject other = register("13630000302", "附近丁");
		// The other user's greeting is saved at fixed coordinates, and its row must show the
		// distance 145m from the signed-in user.
		api("near/save", "token", other.getString("token"), "lat", "39.9100", "lng", "116.3975", "words", "附近有人吗");
		String me = register("13630000301", "附近戊").getString("accountId");
		login("13630000301");
		MainActivity main = findTab().get();
		View find = tab(main);
		((ViewGroup) find.findViewById(R.id.modelLayoutId)).getChildAt(1).performClick();
		View nearby = page(main, 1);
		waitUntil(() -> texts(nearby).contains("附近有人吗"));
		assertTrue(texts(item(nearby, "附近有人吗")).containsAll(Arrays.asList("附近丁", "145m")));

		// On the nearby page, the publish button opens a greeting dialog instead of the footprint
		// screen.
		find.findViewById(R.id.plan_publish).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edittext)).setText("我在天安门");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> texts(nearby).contains("我在天安门"));
		synchronized (backend.store()) {
			// The stored latitude is the signed-in user's own position, not the other user's,
			// compared within 1e-6.
			assertEquals(39.9087, (Double) rowOf(backend.store().nears, me).get("lat"), 1e-6);
		}

		ListView list = (ListView) nearby.findViewById(R.id.lv);
		// Clicking another user's row starts ChatActivity with that user's account id as the
		// userId extra.
		shadowOf(list).performItemClick(list.getPositionForView(item(nearby, "附近有人吗")));
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(other.getString("accountId"), chat.getStringExtra("userId"));
	}

	@Test
	public void talentsPageListsTalentsAndItsApplyChainMakesMeOne() throws Exception {
		JSONObject talent = register("13630000402", "达人辛");
		// The talent is made on the server: signature, character tag, one experience, then the
		// talent check.
		api("user/editAccount", "token", talent.getString("token"), "signature", "爱走路", "charTag", "0");
		api("experience/save", "token", talent.getString("token"), "country", "中国", "province", "云南", "city", "大理",
				"date", "1700000000000", "words", "古城");
		api("v2/user/talent/check", "accountId", talent.getString("accountId"));
		String me = register("13630000401", "达人壬").getString("accountId");
		login("13630000401");
		MainActivity main = findTab().get();
		View find = tab(main);
		((ViewGroup) find.findViewById(R.id.modelLayoutId)).getChildAt(2).performClick();
		View talents = page(main, 2);
		waitUntil(() -> texts(talents).contains("达人辛"));
		View row = item(talents, "达人辛");
		// The row shows the province of the talent's experience.
		assertTrue(texts(row).contains("云南"));
		row.findViewById(R.id.addFirend).performClick();
		assertEquals("已添加为好友", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.lianxi).performClick();
		assertEquals(talent.getString("accountId"), shadowOf(main).getNextStartedActivity().getStringExtra("userId"));

		// For a user who is not yet a talent, the page header leads to the apply screen; the wait
		// covers the asynchronous answer before the screen starts.
		talents.findViewById(R.id.header).performClick();
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity_Master_Update apply = next(main);
		// The apply screen's three steps are done in order: signature, tags, then an experience.
		// Each sub-screen must finish before the next starts.
		apply.findViewById(R.id.infoB).performClick();
		EditUserInfoActivity info = next(apply);
		((EditText) info.findViewById(R.id.signature)).setText("喜欢徒步");
		info.findViewById(R.id.enter).performClick();
		waitUntil(info::isFinishing);
		apply.findViewById(R.id.tagsB).performClick();
		Activity_UpdateTag tags = next(apply);
		// These two choices are expected to end up as charTag 0 and skillTag 1 on the account, as
		// asserted at the end.
		tags.findViewById(R.id.xingge0).performClick();
		tags.findViewById(R.id.jueji1).performClick();
		tags.findViewById(R.id.plan_publish).performClick();
		waitUntil(tags::isFinishing);
		apply.findViewById(R.id.expB).performClick();
		Activity_Jingli jingli = next(apply);
		jingli.findViewById(R.id.publish).performClick();
		AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		fillExperience(jingli, add.getWindow().getDecorView(), "拉萨", "布达拉宫");
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The joined string of the whole text list is searched, so the words match even when they
		// sit inside a longer text.
		waitUntil(() -> texts(jingli.getWindow().getDecorView()).toString().contains("布达拉宫"));

		// With all three steps done, a second click on the header answers with the
		// already-a-talent toast.
		talents.findViewById(R.id.header).performClick();
		waitUntil(() -> "您已成达人".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (backend.store()) {
			Backend.Row account = backend.store().accounts.get(me);
			assertEquals("0", account.s("charTag"));
			assertEquals("1", account.s("skillTag"));
		}
	}

	@Test
	public void experiencesAreAddedEditedAndDeletedWithTheirCity() throws Exception {
		String me = register("13630000501", "经历己").getString("accountId");
		login("13630000501");
		com.evveza.yuepai.ui.MainActivity main = mineTab();
		// The mine fragment's experience entry is waited for, since the fragment view appears only
		// after the tab opens.
		waitUntil(() -> fragmentPage(main, com.evveza.yuepai.mine.fragment.MineFragment.class).findViewById(R.id.jingli) != null);
		fragmentPage(main, com.evveza.yuepai.mine.fragment.MineFragment.class).findViewById(R.id.jingli).performClick();
		CompleteExperiencesActivity list = next(main);
		list.findViewById(R.id.publish).performClick();
		AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The list then shows the words inside curly quotes, with the province and city joined by
		// a space.
		fillExperience(list, add.getWindow().getDecorView(), "大理", "苍山洱海");
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		View root = list.getWindow().getDecorView();
		waitUntil(() -> texts(root).contains("“苍山洱海”"));
		assertTrue(texts(root).contains("云南 大理"));

		item(root, "“苍山洱海”").findViewById(R.id.update).performClick();
		AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The edit dialog reopens the city picker, and experienceCity answers the request that the
		// list activity started, since the dialog belongs to it.
		edit.findViewById(R.id.city).performClick();
		experienceCity(list, "丽江");
		((EditText) edit.findViewById(R.id.impress)).setText("玉龙雪山");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> texts(root).contains("“玉龙雪山”") && texts(root).contains("云南 丽江"));
		// The server keeps a single experience after the edit, now with the new city and words.
		assertEquals(Arrays.asList("丽江|玉龙雪山"), experiences(me));

		item(root, "“玉龙雪山”").findViewById(R.id.delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !texts(root).contains("“玉龙雪山”"));
		assertEquals(Arrays.asList(), experiences(me));
	}

	@Test
	public void bothPublishExperienceScreensSaveTheChosenCity() throws Exception {
		String me = register("13630000502", "经历庚").getString("accountId");
		login("13630000502");
		// Two different classes share the name PublishExpriencesActivity, one in the fragment
		// package and one in the activity package; each must save its chosen city.
		Activity[] screens = {Robolectric.buildActivity(com.evveza.yuepai.find.fragment.PublishExpriencesActivity.class).setup().get(),
				Robolectric.buildActivity(com.evveza.yuepai.find.activity.PublishExpriencesActivity.class).setup().get()};
		String[] cities = {"杭州", "厦门"};
		for (int i = 0; i < screens.length; i++) {
			fillExperience(screens[i], screens[i].getWindow().getDecorView(), cities[i], "去过" + cities[i]);
			screens[i].findViewById(R.id.publish).performClick();
			Activity screen = screens[i];
			waitUntil(screen::isFinishing);
		}
		// Both saves are checked together through the server's list of the account's experiences.
		assertEquals(Arrays.asList("厦门|去过厦门", "杭州|去过杭州"), experiences(me));
	}

	@Test
	public void loggedOutTheFeedAndThePublishButtonSendToLogIn() throws Exception {
		// Without a login, the feed shows the not-logged-in text, and the publish button toasts
		// and starts LoginActivity.
		MainActivity main = findTab().get();
		View feed = page(main, 0);
		waitUntil(() -> texts(feed).contains("您还没有登录哦~~"));
		tab(main).findViewById(R.id.plan_publish).performClick();
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutALocationNoFootprintOrGreetingCanBeStarted() throws Exception {
		// The system property makes location fail in the app for this test; the finally block
		// clears it so later tests in the same JVM get a location again.
		System.setProperty("yuepai.location.type", "62");
		try {
			register("13630000204", "无处");
			login("13630000204");
			MainActivity main = findTab().get();
			View find = tab(main);
			find.findViewById(R.id.plan_publish).performClick();
			assertEquals("定位失败,您将不能发布签到", ShadowToast.getTextOfLatestToast());
			// The footprint screen must not open, and below, the greeting dialog must not appear
			// either.
			assertNull(shadowOf(main).getNextStartedActivity());
			((ViewGroup) find.findViewById(R.id.modelLayoutId)).getChildAt(1).performClick();
			find.findViewById(R.id.plan_publish).performClick();
			assertEquals("定位失败,请稍后重试.", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			System.clearProperty("yuepai.location.type");
		}
	}

	@Test
	public void anEmptyFootprintOrGreetingIsRefused() throws Exception {
		String me = register("13630000203", "空白").getString("accountId");
		login("13630000203");
		MainActivity main = findTab().get();
		View find = tab(main);
		find.findViewById(R.id.plan_publish).performClick();
		PublishFootPrintActivity publish = next(main);
		// Publishing with no words and no photo is refused with an immediate toast, while an empty
		// greeting is refused after the dialog is confirmed, so only that toast is waited for.
		publish.findViewById(R.id.plan_publish).performClick();
		assertEquals("说点什么或添加照片吧", ShadowToast.getTextOfLatestToast());
		((ViewGroup) find.findViewById(R.id.modelLayoutId)).getChildAt(1).performClick();
		find.findViewById(R.id.plan_publish).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "招呼不能为空".equals(ShadowToast.getTextOfLatestToast()));
		// No footprint or nearby row for the account may reach the store.
		synchronized (backend.store()) {
			assertNull(rowOf(backend.store().signs, me));
			assertNull(rowOf(backend.store().nears, me));
		}
	}

	@Test
	public void anExperienceWithoutACityIsRefusedOnEveryForm() throws Exception {
		String me = register("13630000503", "经历癸").getString("accountId");
		login("13630000503");
		// Each dialog form, and then each stand-alone form, must refuse an experience that has a
		// month and words but no city.
		for (Class<? extends Activity> type : Arrays.asList(CompleteExperiencesActivity.class, Activity_Jingli.class)) {
			Activity list = Robolectric.buildActivity(type).setup().get();
			list.findViewById(R.id.publish).performClick();
			AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			experienceMonth(add.getWindow().getDecorView());
			((EditText) add.findViewById(R.id.impress)).setText("没选城市");
			add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil(() -> "时间，城市和印象不能为空".equals(ShadowToast.getTextOfLatestToast()));
			// The toast is reset between forms so the next wait cannot pass on the previous form's
			// toast.
			ShadowToast.reset();
		}
		Activity form = Robolectric.buildActivity(com.evveza.yuepai.find.fragment.PublishExpriencesActivity.class).setup().get();
		experienceMonth(form.getWindow().getDecorView());
		((EditText) form.findViewById(R.id.impress)).setText("没选城市");
		form.findViewById(R.id.publish).performClick();
		assertEquals("时间，城市和印象不能为空", ShadowToast.getTextOfLatestToast());
		Activity newer = Robolectric.buildActivity(com.evveza.yuepai.find.activity.PublishExpriencesActivity.class).setup().get();
		// Reset before the empty click so the assertion sees this form's toast and not the older
		// form's.
		ShadowToast.reset();
		newer.findViewById(R.id.publish).performClick();
		assertEquals("时间，城市和印象不能为空", ShadowToast.getTextOfLatestToast());
		experienceMonth(newer.getWindow().getDecorView());
		((EditText) newer.findViewById(R.id.impress)).setText("没选城市");
		// With a month and words but no city, the newer form's publish button must be disabled.
		assertFalse(newer.findViewById(R.id.publish).isEnabled());
		waitUntil(() -> true);
		// After all these refusals, the server must list no experience for the account.
		assertEquals(Arrays.asList(), experiences(me));
	}

	/** Chooses a past month in an experience form (a dialog or a screen). */
	private static void experienceMonth(View form) {
		// The date row opens a dialog whose picker is set directly and then confirmed with the
		// positive button.
		form.findViewById(R.id.date).performClick();
		AlertDialog month = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) month.findViewById(R.id.datepicker)).updateDate(2024, 4, 1);
		month.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Chooses a past month, the city and the impression in an experience form (a dialog or a screen). */
	private static void fillExperience(Activity activity, View form, String city, String words) throws Exception {
		experienceMonth(form);
		// The city row starts a picker for a result, which experienceCity answers on behalf of the
		// activity.
		form.findViewById(R.id.city).performClick();
		experienceCity(activity, city);
		((EditText) form.findViewById(R.id.impress)).setText(words);
	}

	/** Picks the city in the city list the activity opened and hands the list's answer back. */
	private static void experienceCity(Activity activity, String city) throws Exception {
		// The pending for-result request is peeked first, so its intent can be matched when the
		// picker's result is delivered back.
		ShadowActivity.IntentForResult asked = shadowOf(activity).peekNextStartedActivityForResult();
		Activity picker = next(activity);
		// Two picker layouts are handled: one with a pager whose first page holds the filter and
		// the list, and one with both directly in its window.
		ViewGroup pages = (ViewGroup) picker.findViewById(R.id.viewPagerId);
		if (pages != null) {
			waitUntil(() -> pages.getChildCount() > 0);
		}
		View root = pages != null ? pages.getChildAt(0) : picker.getWindow().getDecorView();
		((EditText) root.findViewById(R.id.filter_edit)).setText(city);
		waitUntil(() -> true);
		// The list id differs between the two pickers: list or country_lvcountry.
		ListView cities = (ListView) (root.findViewById(R.id.list) != null ? root.findViewById(R.id.list) : root.findViewById(R.id.country_lvcountry));
		shadowOf(cities).performItemClick(0);
		shadowOf(activity).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The account's stored experiences as "city|words", newest date first. */
	private static List<String> experiences(String accountId) throws Exception {
		List<String> out = new ArrayList<String>();
		// The experiences are read through the API rather than from the store, so the order is the
		// order of the server's answer.
		JSONArray rows = api("experience/getByAccountId", "accountId", accountId).getJSONArray("travelExperience");
		for (int i = 0; i < rows.length(); i++) {
			out.add(rows.getJSONObject(i).getString("city") + "|" + rows.getJSONObject(i).getString("words"));
		}
		return out;
	}

	/** Logs-in state is in the prefs; opens the main screen and its find tab. */
	private static ActivityController<MainActivity> findTab() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Started intents are cleared right after setup, so a later getNextStartedActivity sees
		// only what the test's clicks start; the wait holds until the fragment tagged find exists.
		shadowOf(controller.get()).clearNextStartedActivities();
		controller.get().findViewById(R.id.rb_find).performClick();
		waitUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("find") != null);
		return controller;
	}

	/** The find tab's own view (its tabs and its publish button). */
	private static View tab(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("find").getView();
	}

	/** The last stored row of the account, or null. */
	private static Backend.Row rowOf(Map<String, Backend.Row> rows, String accountId) {
		// Every row is scanned and the last match kept, so with several matches the one latest in
		// the map's iteration order is returned.
		Backend.Row found = null;
		for (Backend.Row row : rows.values()) {
			if (accountId.equals(row.s("accountId"))) {
				found = row;
			}
		}
		return found;
	}

	/** The view of the find tab's page (0 footprints, 1 nearby, 2 talents). */
	private static View page(MainActivity main, int index) throws Exception {
		// The tag follows the format FragmentPagerAdapter gives its pages, built from the pager's
		// id and the page index; the wait requires both the fragment and its view.
		String tag = "android:switcher:" + R.id.viewPagerId2 + ":" + index;
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** The shown list row below the view whose texts hold the given one. */
	private static View item(View root, String text) {
		// Inside an AdapterView, only laid-out children are checked, and a child whose texts hold
		// the text is returned. If none does, the search recurses depth-first into each child
		// group and returns the first match, or null.
		if (root instanceof AdapterView) {
			ViewGroup list = (ViewGroup) root;
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) {
					return list.getChildAt(i);
				}
			}
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = item(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
