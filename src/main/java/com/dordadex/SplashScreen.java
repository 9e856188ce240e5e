/*
 * Shows a first splash layout for three seconds, then replaces the whole task with SplashActivity.
 * When it is launched with notification extras, it first records the body and title in
 * preferences. The timer restarts on each onResume and is cancelled in onPause, so leaving early
 * stops the hand-off.
 */
package com.dordadex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

import com.dordadex.utility.IWAUtil;

public class SplashScreen extends ActionBarActivity {

	private static final int splash_timeOut = 3000;
	IWAUtil util;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.first_splashscreen);
		util = new IWAUtil(SplashScreen.this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			Intent intent = getIntent();
			String msg = intent.getStringExtra("body");
			String title = intent.getStringExtra("title");
			if (msg != null) {
				// Only a non-null body marks a message as waiting; the title is saved alongside it
				// even if null.
				util.saveInPreference(util.IS_MsgAvailable, true);
				util.saveInPreference(util.NOTIFICATION, msg);
				util.saveInPreference(util.NOTI_TITLE, title);
			}
		} catch (Exception e) {

		}
    handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(SplashScreen.this, SplashActivity.class);
				// CLEAR_TASK with NEW_TASK empties the task, so back from SplashActivity cannot
				// return to this screen.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);

			}
		}, splash_timeOut);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dropping the pending runnable stops SplashActivity from launching while this screen is
		// not in the foreground.
		handler.removeCallbacksAndMessages(null);
	}

}
