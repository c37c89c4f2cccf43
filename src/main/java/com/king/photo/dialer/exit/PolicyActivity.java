/*
 * Shows the privacy policy as a local HTML page from the app's assets in a WebView, under a header
 * set in the asset font.
 */
package com.king.photo.dialer.exit;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.king.photo.dialer.R;

/**
 * Privacy policy screen: shows the policy page bundled in the assets.
 */
public class PolicyActivity extends Activity {

	String TAG = "PolicyActivity ::";
	public static Typeface font_type;

	TextView txt_header;
	WebView policy_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, which setview calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setview();
	}

	private void setview() {
		try {
			setContentView(R.layout.activity_policy);
			font_type = Typeface.createFromAsset(getAssets(),
					"ROBOTO-MEDIUM.TTF");

			txt_header = (TextView) findViewById(R.id.policy_txt_header);
			txt_header.setTypeface(font_type);
			txt_header.setText("Privacy Policy");

			policy_webview = (WebView) findViewById(R.id.policy_webview);
			// The android_asset file URL reads privacy_policy.html from the APK's assets folder,
			// so no network is needed.
			policy_webview.loadUrl("file:///android_asset/privacy_policy.html");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
