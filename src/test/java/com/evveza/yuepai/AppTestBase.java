package com.evveza.yuepai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.server.Backend;
import com.evveza.yuepai.utility.EncryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app under Robolectric against the backend replacement, reached through the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static Backend backend;

	@Before
	public void startBackend() {
		if (backend == null) {
			backend = Backend.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	/** Lets the main looper run (Volley hands its answers to it, frames are drawn) until the condition holds, for at most 30 s. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Starts the activity that the given one asked for last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts of the shown views below the given one. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** Posts a form to the app's server address (so to the backend replacement) and returns the answer. */
	protected static JSONObject api(String path, String... keyValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://203.0.113.10/app/" + path).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
		}
		return new JSONObject(body.toString("UTF-8"));
	}

	/** Registers an account with the captcha the server issued (password 123456); returns its profile. */
	protected static JSONObject register(String phone, String nickName) throws Exception {
		api("user/getRegistNo", "phoneNum", phone);
		return api("user/registAccount", "phoneNum", phone, "validationCode", backend.store().captcha(phone),
				"pwd", EncryptUtil.md5("123456"), "nickName", nickName, "gender", "1").getJSONObject("resObject");
	}

	/** Publishes a domestic plan of the given account from Beijing to the city; returns its id. */
	protected static String publishPlan(JSONObject user, String city, String remarks) throws Exception {
		return api("plan/public", "token", user.getString("token"), "accountId", user.getString("accountId"),
				"fromCity", "北京", "dateFixed", "0", "date", "0", "daysrange", "5", "genderWanted", "2", "isClosed", "0",
				"tourisType", "0", "travelType", "0", "touristScenicSet", "0", "remarks", remarks,
				"node[0].toCity", city, "node[0].OfProvince", city, "node[0].ofCountry", "中国").getString("planId");
	}

	/** Publishes a foreign plan of the given account from Shanghai to the city of the country; returns its id. */
	protected static String publishForeignPlan(JSONObject user, String city, String country) throws Exception {
		return api("foreignPlan/public", "token", user.getString("token"), "accountId", user.getString("accountId"),
				"fromCity", "上海", "dateFixed", "0", "date", "0", "daysrange", "7", "genderWanted", "2", "isClosed", "0",
				"tourisType", "0", "skillRequirements", "0", "remarks", "去" + city,
				"node[0].toCity", city, "node[0].ofCountry", country).getString("planId");
	}

	/** Logs in through the app's login screen with password 123456. */
	protected static void login(String phone) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phonenum)).setText(phone);
		((EditText) login.findViewById(R.id.psw)).setText("123456");
		login.findViewById(R.id.login).performClick();
		waitUntil(() -> login.isFinishing());
	}

	/** The view of the activity's fragment page of the given class (pages are kept in the order they were built). */
	protected static View fragmentPage(FragmentActivity activity, Class<? extends Fragment> kind) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == kind) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + kind);
	}

	/** Answers the city list that the host asked for last with the first city that the name filters to. */
	protected static void answerCityList(Activity host, String name) throws Exception {
		Intent asked = shadowOf(host).peekNextStartedActivity();
		Activity list = next(host);
		((EditText) list.findViewById(R.id.filter_edit)).setText(name);
		shadowOf((ListView) list.findViewById(R.id.country_lvcountry)).performItemClick(0);
		shadowOf(host).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** Clicks the view and sets the date (month 0-11) in the date dialog that it opens. */
	protected static void answerDateDialog(View view, int year, int month, int day) {
		view.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main screen showing its mine tab (StaticLoginFragment or LoggedFragment, after the stored login state). */
	protected static com.evveza.yuepai.ui.MainActivity mineTab() throws Exception {
		com.evveza.yuepai.ui.MainActivity main = Robolectric.buildActivity(com.evveza.yuepai.ui.MainActivity.class).setup().get();
		main.findViewById(R.id.rb_mine).performClick();
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.id) != null
				&& main.getSupportFragmentManager().findFragmentById(R.id.id).getView() != null);
		return main;
	}
}
