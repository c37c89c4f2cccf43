package com.king.photo.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the splash layout for about three seconds, then opens AllContactsActivity.
 */
public class SplashActivity extends Activity {

	String TAG = "SplashActivity ::";
	// time in milliseconds to keep the splash shown
	protected int _splashtime = 3000;

	/*******************************************************
	 ************************** on Create
	 ************************************
	 *****************************************************
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}

	/***************************************************************
	 ************************ Set All Controller *******************
	 **************************************************************/
	private void setview() {

		setContentView(R.layout.activity_splash);

		/**************************************************************
		 ********* this will keep the splash opened for some time
		 ***************************/
		try {

			Thread splashThread = new Thread() {
				int Waited = 0;

				public void run() {
					try {
						// Sleeps in 100 ms steps, so 3000 ms means 30 sleeps.
						while (Waited < _splashtime) {
							sleep(100);
							Waited += 100;
						}
					} catch (InterruptedException e) {
						// do nothing
					} finally {
						// Runs even when the thread is interrupted, so an interrupt opens the home
						// screen early. A splash left with back is finishing and opens nothing.
						if (!isFinishing()) {
							finish();
							HomeScreen();
						}
					}
				}
			};
			splashThread.start();
		} catch (Exception e) {
		}

	}

	/**********************************
	 ************ Navigate To Home Screen
	 **************************/
	protected void HomeScreen() {

		Intent ii = new Intent(SplashActivity.this, AllContactsActivity.class);
		startActivity(ii);

		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

}
