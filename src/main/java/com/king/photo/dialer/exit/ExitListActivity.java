/*
 * Shows an exit confirmation screen with two buttons, both set in the asset font. Exit closes the
 * app's other screens, which are reached through static fields on their activity classes, and then
 * closes itself. Dial pad opens CallDialActivity again with a push-up animation and closes this
 * screen. If an exception occurs during setup, it is printed and the screen stays open with
 * whatever views were already set up.
 */
package com.king.photo.dialer.exit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.king.photo.dialer.AllContactsActivity;
import com.king.photo.dialer.CallDialActivity;
import com.king.photo.dialer.R;

/**
 * Exit screen opened by back on the dial pad: either leaves the app or goes back to the dial pad.
 */
public class ExitListActivity extends Activity {

	String TAG = "ExitListActivity ::";
	/**
	 * Static and public, so every instance shares one reference; each setview call loads the font
	 * from assets again and overwrites it.
	 */
	public static Typeface font_type;

	TextView txt_header, txt_message;
	Button btn_exit, btn_dial_pad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView in setview, because Android rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setview();
	}

	private void setview() {
		// If the layout, the font or a view lookup fails, the catch below only prints the error,
		// and the buttons after that point get no listeners.
		try {
			setContentView(R.layout.activity_exit_list);
			font_type = Typeface.createFromAsset(getAssets(),
					"ROBOTO-MEDIUM.TTF");

			txt_header = (TextView) findViewById(R.id.exit_list_txt_header);
			txt_message = (TextView) findViewById(R.id.exit_list_txt_message);
			btn_exit = (Button) findViewById(R.id.exit_list_btn_exit);
			btn_dial_pad = (Button) findViewById(R.id.exit_list_btn_dial_pad);

			txt_header.setTypeface(font_type);
			txt_message.setTypeface(font_type);
			btn_exit.setTypeface(font_type);
			btn_dial_pad.setTypeface(font_type);

			txt_header.setText("Exit");
			txt_message.setText("Are you sure you want to exit?");

			btn_exit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ExitApp();
				}
			});

			btn_dial_pad.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialScreen();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finishes the app's other screens still held in their static fields, then this one.
	 */
	private void ExitApp() {
		// Either screen may never have been opened, so each static field is checked for null
		// before finish is called on it.
		if (AllContactsActivity.main_activity != null) {
			AllContactsActivity.main_activity.finish();
		}
		if (CallDialActivity.call_dial_activity != null) {
			CallDialActivity.call_dial_activity.finish();
		}
		finish();
	}

	private void DialScreen() {
		Intent i = new Intent(ExitListActivity.this, CallDialActivity.class);
		startActivity(i);
		// Finishing here keeps this screen off the back stack, so back from the dial pad does not
		// return to it.
		finish();
		// Placed right after startActivity and finish so that these animations replace the default
		// ones for this transition.
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
}
