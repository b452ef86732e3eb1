/*
 * Drives the account screens with Robolectric against the in-process backend from AppTestBase, and
 * checks both the device's "userInfo" preferences and the backend store's account rows. Each test
 * uses its own phone number, so accounts made by one test never collide with another's. Screens
 * are chained by clicking a view and taking the activity it started with next(). Server replies
 * arrive asynchronously, so each assertion that depends on one is preceded by a waitUntil on a
 * visible effect such as a finishing activity or a toast. Every read of the backend store holds
 * the store's monitor, as the private helpers at the end do.
 */
package com.evveza.yuepai.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.mine.activity.Activity_complete_regist;
import com.evveza.yuepai.mine.activity.ForgetPasswordActivity;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.mine.activity.RestPasswordActivity;
import com.evveza.yuepai.mine.fragment.LoggedFragment;
import com.evveza.yuepai.mine.fragment.MineFragment;
import com.evveza.yuepai.server.Backend;
import com.evveza.yuepai.ui.MainActivity;
import com.evveza.yuepai.utility.EncryptUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Logging in, registering and resetting the password, from the mine tab's login screen. */
public class AccountTest extends AppTestBase {

	/**
	 * Goes the whole way a user does, from the mine tab's sign button to a finished login screen,
	 * and then checks the three preference values and the CUser singleton against the registration
	 * reply.
	 */
	@Test
	public void loginFromTheMineTabStoresTheProfileAndShowsIt() throws Exception {
		JSONObject user = register("13640001001", "登录者");
		MainActivity main = mineTab();
		fragmentPage(main, MineFragment.class).findViewById(R.id.sign).performClick();
		LoginActivity login = next(main);
		type(login, "13640001001", "123456");
		// The login screen finishing is the only sign that the server accepted the credentials, so
		// nothing after this can be checked earlier.
		waitUntil(() -> login.isFinishing());

		SharedPreferences prefs = main.getSharedPreferences("userInfo", 0);
		assertEquals("1", prefs.getString("is_login", ""));
		assertEquals(user.getString("accountId"), prefs.getString("user_name", ""));
		assertEquals(user.getString("token"), prefs.getString("token", ""));
		assertEquals(user.getString("accountId"), CUser.getInstance().getAccountId());
		// The fragment swap and the nickname both appear only after the login reply is handled, so
		// the final check has to poll rather than assert once.
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.id) instanceof LoggedFragment
				&& texts(fragmentPage(main, MineFragment.class)).contains("登录者"));
	}

	/**
	 * login() leaves a phone and password stored, and the nickname is then changed only on the
	 * server. A freshly built main screen that shows the new name and stores it as "nickname"
	 * proves that starting the app logs in again and refreshes the cached profile instead of
	 * showing the old one.
	 */
	@Test
	public void theNextStartLogsInAgainWithTheStoredPhoneAndPassword() throws Exception {
		JSONObject user = register("13640001002", "旧名字");
		login("13640001002");
		api("user/editAccount", "token", user.getString("token"), "nickName", "新名字");
		MainActivity main = mineTab();
		waitUntil(() -> texts(fragmentPage(main, MineFragment.class)).contains("新名字"));
		assertEquals("新名字", main.getSharedPreferences("userInfo", 0).getString("nickname", ""));
	}

	/**
	 * A wrong password is refused by the server, and the toast arrives later. An empty password is
	 * refused before any request, so that toast is checked at once with no wait.
	 */
	@Test
	public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
		register("13640001003", "错密码");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, "13640001003", "654321");
		waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// The default "0" keeps the check meaningful even when is_login was never written.
		assertNotEquals("1", login.getSharedPreferences("userInfo", 0).getString("is_login", "0"));

		// There is no waitUntil here: the empty-field toast has to appear synchronously within the
		// click.
		type(login, "13640001003", "");
		assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	/**
	 * Registers in two steps, a verified captcha and then password, nickname and gender. It then
	 * checks the stored row and logs in with the new password.
	 */
	@Test
	public void aCheckedRegistrationCaptchaLeadsToAnAccountThatLogsIn() throws Exception {
		ForgetPasswordActivity step1 = captchaScreen(R.id.regist, "13640002001");
		step1.findViewById(R.id.get).performClick();
		// The code is read back from the backend store rather than from a message sent to the
		// phone, and it exists only after the get request has been served.
		waitUntil(() -> captcha("13640002001") != null);
		enterCode(step1, captcha("13640002001"));
		waitUntil(() -> step1.isFinishing());
		Activity_complete_regist step2 = next(step1);
		complete(step2, "abc123", "abc123", "新来的");
		waitUntil(() -> step2.isFinishing());
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
		synchronized (backend.store()) {
			Backend.Row account = backend.store().accountByPhone("13640002001");
			// The backend keeps the MD5 of the password, so the plain text typed in complete() is
			// hashed here for the comparison.
			assertEquals(EncryptUtil.md5("abc123"), account.s("pwd"));
			assertEquals("新来的", account.s("nickName"));
			// "1" is what the man radio button, always checked by complete(), becomes on the
			// server.
			assertEquals("1", account.s("gender"));
		}

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, "13640002001", "abc123");
		waitUntil(() -> login.isFinishing());
		assertEquals("新来的", login.getSharedPreferences("userInfo", 0).getString("nickname", ""));
	}

	@Test
	public void aWrongCaptchaOrARegisteredPhoneGoesNoFurther() throws Exception {
		ForgetPasswordActivity step1 = captchaScreen(R.id.regist, "13640002002");
		step1.findViewById(R.id.get).performClick();
		waitUntil(() -> captcha("13640002002") != null);
		// Picks a code sure to differ from the real one: if the issued code is "000000" it sends
		// "111111", otherwise "000000".
		enterCode(step1, captcha("13640002002").equals("000000") ? "111111" : "000000");
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(step1.isFinishing());
		// A null next activity means the second registration step was never launched.
		assertNull(shadowOf(step1).getNextStartedActivity());

		register("13640002003", "已注册");
		ForgetPasswordActivity again = captchaScreen(R.id.regist, "13640002003");
		again.findViewById(R.id.get).performClick();
		waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// An already registered phone gets no captcha stored at all, not just a refusing toast.
		assertNull(captcha("13640002003"));
	}

	@Test
	public void completingIsRefusedForMismatchedPasswordsOrARefusedCode() throws Exception {
		// Starts step 2 directly with a code the backend never issued for this phone, skipping the
		// captcha screen.
		Intent intent = new Intent().putExtra("pNum", "13640002004").putExtra("code", "123456");
		Activity_complete_regist step2 = Robolectric.buildActivity(Activity_complete_regist.class, intent).setup().get();
		// The password mismatch is caught on the client, so its toast is there right after the
		// click.
		complete(step2, "abc123", "abc124", "不一致");
		assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

		complete(step2, "abc123", "abc123", "没验证");
		waitUntil(() -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(step2.isFinishing());
		synchronized (backend.store()) {
			// Neither refusal may leave an account behind for the phone.
			assertNull(backend.store().accountByPhone("13640002004"));
		}
	}

	@Test
	public void aCheckedResetCodeSetsTheNewPasswordThatThenLogsIn() throws Exception {
		register("13640003001", "忘记者");
		ForgetPasswordActivity step1 = captchaScreen(R.id.forget, "13640003001");
		step1.findViewById(R.id.get).performClick();
		// The get button turns itself off within the click, before any reply arrives.
		assertFalse(step1.findViewById(R.id.get).isEnabled());
		waitUntil(() -> captcha("13640003001") != null);
		enterCode(step1, captcha("13640003001"));
		// peekNextStartedActivity leaves the intent queued, so next(step1) below can still consume
		// it. The reset flow is detected by the started screen rather than by step 1 finishing.
		waitUntil(() -> shadowOf(step1).peekNextStartedActivity() != null);
		RestPasswordActivity step2 = next(step1);
		newPassword(step2, "xyz789", "xyz789");
		waitUntil(() -> step2.isFinishing());
		// The stored password changes only after the reset screen has finished.
		assertEquals(EncryptUtil.md5("xyz789"), pwd("13640003001"));

		// After a successful reset the reset screen starts the login screen, which is taken from
		// its queue here.
		LoginActivity login = next(step2);
		type(login, "13640003001", "xyz789");
		waitUntil(() -> login.isFinishing());
		assertEquals("1", login.getSharedPreferences("userInfo", 0).getString("is_login", ""));
	}

	@Test
	public void anUnregisteredPhoneOrAWrongCodeGetsNoResetScreen() throws Exception {
		ForgetPasswordActivity stranger = captchaScreen(R.id.forget, "13640003002");
		stranger.findViewById(R.id.get).performClick();
		waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(captcha("13640003002"));

		register("13640003003", "错码");
		ForgetPasswordActivity step1 = captchaScreen(R.id.forget, "13640003003");
		step1.findViewById(R.id.get).performClick();
		waitUntil(() -> captcha("13640003003") != null);
		enterCode(step1, captcha("13640003003").equals("000000") ? "111111" : "000000");
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(step1).getNextStartedActivity());
	}

	@Test
	public void mismatchedPasswordsOrAnUncheckedCodeLeaveThePasswordAlone() throws Exception {
		register("13640003004", "没改成");
		// A reset number is issued on the server but never verified, so the reset screen's request
		// must be refused with a wrong-code toast.
		api("user/getResetNo", "phoneNum", "13640003004");
		RestPasswordActivity step2 = Robolectric.buildActivity(RestPasswordActivity.class,
				new Intent().putExtra("pNum", "13640003004")).setup().get();
		newPassword(step2, "xyz789", "xyz780");
		assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

		newPassword(step2, "xyz789", "xyz789");
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(step2.isFinishing());
		// The password is still the one the account was registered with, as this assertion
		// expects.
		assertEquals(EncryptUtil.md5("123456"), pwd("13640003004"));
	}

	/**
	 * Fills both fields and clicks login without waiting, so callers decide what to wait for.
	 */
	private static void type(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.phonenum)).setText(phone);
		((EditText) login.findViewById(R.id.psw)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	/** The captcha screen that the login screen's entry opens (register or forgotten password), with the phone typed in. */
	private static ForgetPasswordActivity captchaScreen(int entry, String phone) throws Exception {
		// Each call builds a new login screen, so the entry's started activity is the only one in
		// its queue.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(entry).performClick();
		ForgetPasswordActivity step1 = next(login);
		((EditText) step1.findViewById(R.id.phonenum)).setText(phone);
		// The get button is expected to be enabled once a phone number is typed.
		assertTrue(step1.findViewById(R.id.get).isEnabled());
		return step1;
	}

	private static void enterCode(ForgetPasswordActivity step1, String code) {
		((EditText) step1.findViewById(R.id.code)).setText(code);
		// The confirm button must be enabled once a code is typed; the assertion fails fast if it
		// is not.
		assertTrue(step1.findViewById(R.id.re).isEnabled());
		step1.findViewById(R.id.re).performClick();
	}

	private static void complete(Activity_complete_regist step2, String psw, String rpsw, String nick) {
		((EditText) step2.findViewById(R.id.psw)).setText(psw);
		((EditText) step2.findViewById(R.id.rpsw)).setText(rpsw);
		((EditText) step2.findViewById(R.id.nikename)).setText(nick);
		((RadioGroup) step2.findViewById(R.id.sex)).check(R.id.man);
		step2.findViewById(R.id.enter).performClick();
	}

	private static void newPassword(RestPasswordActivity step2, String psw, String rpsw) {
		((EditText) step2.findViewById(R.id.psw)).setText(psw);
		((EditText) step2.findViewById(R.id.rpsw)).setText(rpsw);
		step2.findViewById(R.id.enter).performClick();
	}

	/**
	 * Returns null while no code has been issued for the phone, which the refusal tests assert.
	 */
	private static String captcha(String phone) {
		synchronized (backend.store()) {
			return backend.store().captcha(phone);
		}
	}

	private static String pwd(String phone) {
		synchronized (backend.store()) {
			// The phone must already have an account; accountByPhone returns null for an unknown
			// phone, as the registration test asserts, and .s would then fail.
			return backend.store().accountByPhone(phone).s("pwd");
		}
	}
}
