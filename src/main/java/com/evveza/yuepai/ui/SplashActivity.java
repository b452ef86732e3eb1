/*
 * Starts MainActivity and finishes at once, so Back from the main screen does not return here.
 */
package com.evveza.yuepai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: opens the main screen. */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
