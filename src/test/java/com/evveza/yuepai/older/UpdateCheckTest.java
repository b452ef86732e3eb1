/*
 * Runs the check-update menu item against the version and files the test backend holds, through
 * MenuScreen, a bare BaseToolbarActivity subclass. setVersion writes or removes the server's
 * versionNum, checkFromMenu opens a fresh screen and clicks the item, and answer waits for the
 * showing AlertDialog whose message holds a given text. The backend is a static object shared
 * across tests, so both tests put version "1.0" with an empty description back in finally; the
 * first check of the second test counts on that version being current.
 */
package com.evveza.yuepai.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.evveza.yuepai.AppTestBase;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseToolbarActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check of BaseToolbarActivity's menu (UpdateAppUtil) against the server's app version. */
public class UpdateCheckTest extends AppTestBase {

	/** Nothing in the app extends BaseToolbarActivity: the smallest screen that does, to reach its menu. */
	public static class MenuScreen extends BaseToolbarActivity {
	}

	@Test
	public void aNewerVersionOffersTheDownloadAndInstallsIt() throws Exception {
		// These bytes are served as yuepai.apk and must come back byte for byte from the file the
		// install intent points at.
		byte[] apk = "PK-yuepai-2.0".getBytes("UTF-8");
		setVersion("2.0", "足迹地图");
		synchronized (backend.store()) {
			backend.store().files.put("yuepai.apk", apk);
		}
		try {
			MenuScreen screen = checkFromMenu();
			AlertDialog offer = answer("发现新版本：2.0");
			assertTrue(shadowOf(offer).getMessage().toString().contains("足迹地图"));
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The positive button starts the download; the test waits until some activity has been
			// started before reading it.
			waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
			Intent install = shadowOf(screen).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals("PK-yuepai-2.0", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
		} finally {
			setVersion("1.0", "");
			synchronized (backend.store()) {
				backend.store().files.remove("yuepai.apk");
			}
		}
	}

	@Test
	public void theSameVersionIsAlreadyNewestAndNoPublishedVersionIsAFailedCheck() throws Exception {
		checkFromMenu();
		answer("已是最新版本");

		// With versionNum removed, the check counts as failed: a toast appears, and the latest
		// dialog is no longer showing.
		setVersion(null, null);
		try {
			checkFromMenu();
			waitUntil(() -> "检测失败  网络不给力!".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			setVersion("1.0", "");
		}
	}

	private static MenuScreen checkFromMenu() {
		MenuScreen screen = Robolectric.buildActivity(MenuScreen.class).setup().get();
		// Clearing the recorded dialogs first keeps answer from matching a dialog left over from
		// an earlier check.
		ShadowAlertDialog.reset();
		shadowOf(screen).clickMenuItem(R.id.submenu_check_update);
		return screen;
	}

	/** Waits for the check's answer dialog (the one after the "正在检测" spinner) holding the text. */
	private static AlertDialog answer(String text) throws Exception {
		waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// String.valueOf keeps a dialog without a message from throwing, and the text check
			// passes over any other showing dialog, such as the spinner.
			return d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text);
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void setVersion(String number, String description) {
		synchronized (backend.store()) {
			if (number == null) {
				backend.store().version.remove("versionNum");
			} else {
				backend.store().version.p("versionNum", number).p("versionDescription", description);
			}
		}
	}
}
