/*
 * Base class for the app's activities. On create it caches the support action bar, opens a
 * DatabaseHelper and registers with ActivityManagerApp, and on destroy it undoes the last two. It
 * switches fragments in one container by tag, remembering the tag shown last so the next call can
 * hide it. It also offers title, toast and single progress-dialog helpers.
 */
package com.evveza.yuepai.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.yuepai.R;
import com.evveza.yuepai.db.DatabaseHelper;

public class BaseActivity extends AppCompatActivity {

	protected ActionBar actionBar;
	protected ActionBar mActionBar;
	public DatabaseHelper dbHelper;
	// the container and the tag of the fragment showFragment shows last
	public int containerId;
	public String lastFragmentTag;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields point to the same action bar, which is null when the theme has none.
		actionBar = mActionBar = getSupportActionBar();
		dbHelper = new DatabaseHelper(this);
		ActivityManagerApp.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManagerApp.getInstance().removeActivity(this);
		// The database closes here, so a subclass that still needs dbHelper in onDestroy must use
		// it before calling super.onDestroy().
		dbHelper.close();
	}

	/** Builds the fragment showFragment shows for a tag; subclasses with fragments override it. */
	protected Fragment createFragment(String tag) {
		return null;
	}

	/** Shows the fragment of the tag in the container (added the first time) and hides the last one. */
	public void showFragment(int containerId, String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = createFragment(tag);
			// When no fragment exists for the tag, nothing is committed and the last fragment
			// stays visible.
			if (fragment == null) return;
			ft.add(containerId, fragment, tag);
		} else {
			ft.show(fragment);
		}
		Fragment last = lastFragmentTag == null ? null : fm.findFragmentByTag(lastFragmentTag);
		// Showing the tag that is already on screen skips the hide, so repeated calls leave it
		// visible.
		if (last != null && last != fragment) {
			ft.hide(last);
		}
		ft.commit();
		// Set only after a commit, e.g. showFragment(c, "a") then showFragment(c, "b") adds b and
		// hides a.
		this.containerId = containerId;
		lastFragmentTag = tag;
	}

	public void setTitle(String title) {
		// Uses the custom title view when the layout has tv_abs_title, and the window title
		// otherwise.
		TextView titleView = (TextView) findViewById(R.id.tv_abs_title);
		if (titleView != null) {
			titleView.setText(title);
		} else {
			super.setTitle(title);
		}
	}

	public void setNewTitle(String title) {
		setTitle(title);
	}

	public void showShort(CharSequence str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public void showLong(CharSequence str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	public void showProgressDialog(String str) {
		// Only one dialog is kept: the previous one is cancelled before an indeterminate one that
		// cannot be cancelled takes its place.
		cancelProgressDialog();
		progressDialog = ProgressDialog.show(this, null, str, true, false);
	}

	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
}
