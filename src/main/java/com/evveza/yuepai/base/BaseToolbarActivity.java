/*
 * Serves as a base activity that gives subclasses a centered toolbar title, a database helper,
 * progress dialogs, toasts, keyboard helpers, back-key exit behaviour and analytics timing.
 * onCreate injects views, opens the DatabaseHelper and registers the activity with
 * ActivityManagerApp; onDestroy undoes each of these and pops one entry from the shared
 * BaseApp.titleStack. Titles pushed with setTitle are therefore restored one by one as activities
 * close. The doublePressExit and confirmExit flags, set by subclasses, decide how the back key
 * behaves.
 */
package com.evveza.yuepai.base;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evveza.yuepai.R;
import com.evveza.yuepai.chat.sdk.helper.ChatNotifierHolder;
import com.evveza.yuepai.db.DatabaseHelper;
import com.evveza.yuepai.util.TagLogger;
import com.evveza.yuepai.util.ToastUtil;
import com.evveza.yuepai.utility.UpdateAppUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.x;

/**
 * Subclasses must include a view with id tv_abs_title for the title methods to show anything.
 */
public abstract class BaseToolbarActivity extends AppCompatActivity {

	protected Context baseContext;
	protected Tracker tracker = BaseApp.getTracker();

	protected TextView centerTitleView;

	ProgressDialog progressDialog = null;
	/**
	 * Created in onCreate, closed and set to null in onDestroy, so getDBHelper returns null
	 * outside that span.
	 */
	protected DatabaseHelper dbHelper = null;
	public DatabaseHelper getDBHelper() {
		return dbHelper;
	}

	protected String pageTitle = "";

	protected FragmentManager fragmentManager = null;
	protected FragmentTransaction fragmentTransaction = null;

	// True means enable double press to exit the app
	protected boolean doublePressExit = false;
	// True means show confirmation dialog before exiting
	protected boolean confirmExit = false;
	protected Calendar lastBackPress;
	/**
	 * Holds a start timestamp until finishTiming turns it into an elapsed duration.
	 */
	protected long timingStart;
	InputMethodManager  inputMethodManager;
	protected TagLogger log = new TagLogger(this, true);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Inject
		x.view().inject(this);
		baseContext = this.getBaseContext();
		dbHelper = new DatabaseHelper(this);

		fragmentManager = getSupportFragmentManager();
		inputMethodManager = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);

		initTitleView();

		ActivityManagerApp.getInstance().addActivity(BaseToolbarActivity.this);
	}

	private void initTitleView(){
		centerTitleView = (TextView)this.findViewById(R.id.tv_abs_title);
		setCenterTitle("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pops this activity's title and shows the one below it, keeping the shared stack in step
		// with open activities.
		this.backTitle();

		ActivityManagerApp.getInstance().removeActivity(this);

		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// Home/Up goes through onBackPressed, so the confirmExit dialog also applies to the
		// toolbar arrow.
		if (id == android.R.id.home) {
			this.onBackPressed();
		} else if (id == R.id.submenu_exit_app) {
			exitApp();
		} else if (id == R.id.submenu_check_update) {
			checkUpdate();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Finishes this activity first, then asks ActivityManagerApp to exit the rest.
	 */
	void exitApp() {
		this.finish();
		ActivityManagerApp.getInstance().exit();
	}

	void checkUpdate() {
		UpdateAppUtil uc = new UpdateAppUtil(this);
		uc.checkLatestVersion(true, null);
	}

	protected void onResume() {
		super.onResume();
		// Each time an activity comes to the front, it resets the chat notifier.
		ChatNotifierHolder.getInstance().getNotifier().reset();

	}

	protected void onStart() {
		super.onStart();
	}

	protected void onPause() {

		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}
	public String getCenterTitle(){
		if(centerTitleView == null)
		{
			centerTitleView = (TextView)this.findViewById(R.id.tv_abs_title);

		}
		return centerTitleView.getText().toString();
	}

	/**
	 * Ignores null, and returns silently when the layout has no title view. Names longer than 9
	 * characters are cut: a 12-character name shows its first 9 characters followed by "...".
	 */
	public void setCenterTitle(String name){
		if(centerTitleView == null)
		{
			centerTitleView = (TextView)this.findViewById(R.id.tv_abs_title);
			if(centerTitleView == null) return;
		}
		if (name != null && name.length() > 9) {
			centerTitleView.setText(name.substring(0, 9)+"...");
		}else{
			if (name != null) {
				centerTitleView.setText(name);
			}


		}
	}
	/**
	 * Both branches do the same thing: show the title and push it, so each call adds exactly one
	 * stack entry.
	 */
	public void setTitle(String centerTitle){

		if(BaseApp.titleStack.empty()){
			setCenterTitle(centerTitle);
			BaseApp.titleStack.push(centerTitle);
		}else{
			setCenterTitle(centerTitle);
			BaseApp.titleStack.push(centerTitle);
		}
	}

	public void setNewTitle(String centerTitle){
		// clearTitles only blanks the view; the stack keeps its earlier entries and gains this
		// one.
		clearTitles();
		setCenterTitle(centerTitle);
		BaseApp.titleStack.push(centerTitle);
	}

	public void clearTitles(){
		setCenterTitle("");
	}


	/**
	 * Example: with stack [A, B], destroying the activity that pushed B pops it and shows A; with
	 * one entry, popping leaves the title blank.
	 */
	public void backTitle(){
		if (BaseApp.titleStack.size() != 0) {
			BaseApp.titleStack.pop();
			clearTitles();
			if (BaseApp.titleStack.size() != 0) {
				if (BaseApp.titleStack.size() == 1) {
					setCenterTitle(BaseApp.titleStack.peek());
				}else if (BaseApp.titleStack.size() > 1) {
					setCenterTitle(BaseApp.titleStack.peek());
				}
			}

		}
	}

	public boolean isRunningForeground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);

		// Looks only at the top running task and checks whether its base activity's class name
		// contains "WelcomeActivity".
		String activityClassName = taskInfos != null ? taskInfos.get(0).baseActivity.getClassName() : null;
		return activityClassName.contains("WelcomeActivity");

	}

	public void showShort(final CharSequence str) {

		ToastUtil.showShort(this.getBaseContext(), str);
	}

	public void showLong(final CharSequence str) {

		ToastUtil.showLong(this.getBaseContext(), str);
	}

	public void showShortOnNewThread(final CharSequence str) {
		ToastUtil abc = new ToastUtil();
		abc.showShortOnNewThread(this.getBaseContext(), str);
	}

	public void showLongOnNewThread(final CharSequence str) {
		ToastUtil abc = new ToastUtil();
		abc.showLongOnNewThread(this.getBaseContext(), str);
	}

	public void showProgressDialog(String str) {

		// Any dialog that is still showing is cancelled before its replacement is created, so only
		// one non-cancelable indeterminate dialog is visible at a time.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(str);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		} else if (progressDialog != null) {
			if (progressDialog.isShowing())
				cancelProgressDialog();

			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(str);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * The delay runs on a Handler bound to the calling thread's looper, and run() reads the field
	 * when it fires, so it cancels whatever dialog is current at that moment.
	 */
	public void cancelProgressDialog(int miliseconds) {
		if (progressDialog != null) {
			Handler handler = new Handler();

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					progressDialog.cancel();
				}
			}, miliseconds);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (doublePressExit) {
				// Example: presses at 0 ms and 1,200 ms go home, since 1,200 < 2,500; a second
				// press at 3,000 ms shows the toast again and restarts the window. A negative
				// interval also restarts it.
				if (lastBackPress == null) {
					Toast.makeText(this.getBaseContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					lastBackPress = Calendar.getInstance();
				} else {
					Calendar now = Calendar.getInstance();
					Date nowDate = now.getTime();
					long intervalsMilli = (long) (nowDate.getTime() - lastBackPress.getTime().getTime());
					// Second back press within 2.5 s goes to the home screen
					if (0L <= intervalsMilli &&
							intervalsMilli < 2500L) {
						// push the app into the "background" i.e. home screen, instead of exiting the app when go back key is pressed.
						Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
						Bundle extras = new Bundle();
						extras.putString("TriggerSource", "BackToDesktop");
						mHomeIntent.putExtras(extras);
						mHomeIntent.addCategory(Intent.CATEGORY_HOME);
						startActivity(mHomeIntent);
					} else {
						Toast.makeText(this.getBaseContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
						// lastBackPress is not cleared after going home, so a press within 2.5 s
						// of the last recorded press goes home again.
						lastBackPress = now;
					}
				}
				return true;
			} else if (confirmExit) {
				this.onBackPressed();
				return super.onKeyDown(keyCode, event);
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	public void onBackPressed() {
		// The confirm button finishes only this activity, and the dialog cannot be dismissed by
		// touching outside it.
		if (confirmExit) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要退出吗?")
					.setCancelable(false)
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			super.onBackPressed();
		}
	}

	public void hideSoftKeyboard() {

		// Skips the call when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN, and needs a
		// focused view to supply the window token.
		if (this.getWindow().getAttributes().softInputMode !=
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (this.getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void showSoftKeyboard(View v) {
		inputMethodManager.showSoftInput(v, 0);
	}

	public void finishTiming(String category, String variable, String label) {
		// The caller must first store System.currentTimeMillis() in timingStart. Example: a start
		// of 1,000 and a now of 1,750 gives a timing value of 750 ms.
		timingStart = System.currentTimeMillis() - timingStart;
		// Send a timing hit.
		this.sendTiming(category, variable, label);
	}

	private void sendTiming(String category, String variable, String label) {
		// Send a timing hit.
		tracker.send(new HitBuilders.TimingBuilder()
				.setCategory(category)
				.setValue(timingStart)
				.setVariable(variable)
				.setLabel(label)
				.build());
	}
}
