/*
 * Decodes the avatar and the three call type icons, then starts GetCallLogsTask. The task reads
 * the call log provider into CallLogsClass rows with a formatted date, duration and icon.
 * onPostExecute swaps the finished list into array_call_logs and sets a fresh CallLogsAdapter on
 * the list view.
 */
package com.king.photo.dialer;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.format.DateUtils;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.king.photo.dialer.adapter.CallLogsAdapter;
import com.king.photo.dialer.classes.CallLogsClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Call log screen. Lists the call log provider's entries, newest first, through CallLogsAdapter.
 */
public class CallLogActivity extends Activity {

	/**
	 * Points at the most recently created call log screen, so the other screens can finish it
	 * before starting a new one.
	 */
	public static Activity call_log_activity = null;
	String TAG = "CallLogActivity ::";
	public static Typeface font_type;

	TextView txt_header;
	ListView call_logs_listview;
	CallLogsAdapter call_logs_adapter;
	ArrayList<CallLogsClass> array_call_logs = new ArrayList<CallLogsClass>();
	/**
	 * Decoded once per screen; every row gets a reference to these same objects rather than its
	 * own copy.
	 */
	Bitmap user_image, incoming_image, outgoing_image, missed_image;
	GetCallLogsTask get_call_logs_task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setview();
	}

	private void setview() {
		try {
			setContentView(R.layout.activity_call_log);
			call_log_activity = CallLogActivity.this;
			font_type = Typeface.createFromAsset(getAssets(),
					"ROBOTO-MEDIUM.TTF");

			txt_header = (TextView) findViewById(R.id.call_log_txt_header);
			txt_header.setTypeface(font_type);
			txt_header.setText("Call Logs");

			call_logs_listview = (ListView) findViewById(R.id.call_log_listview);

			// Decoded on the main thread before the task is started, since doInBackground reads
			// these fields when it builds each row.
			user_image = BitmapFactory.decodeResource(getResources(),
					R.drawable.user);
			incoming_image = BitmapFactory.decodeResource(getResources(),
					android.R.drawable.sym_call_incoming);
			outgoing_image = BitmapFactory.decodeResource(getResources(),
					android.R.drawable.sym_call_outgoing);
			missed_image = BitmapFactory.decodeResource(getResources(),
					android.R.drawable.sym_call_missed);

			get_call_logs_task = new GetCallLogsTask();
			get_call_logs_task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the call log on a worker thread into a new list; the list is handed to the adapter
	 * on the main thread only once it is complete.
	 */
	public class GetCallLogsTask extends AsyncTask<String, Void, ArrayList<CallLogsClass>> {

		@Override
		protected ArrayList<CallLogsClass> doInBackground(String... args) {
			ArrayList<CallLogsClass> call_logs = new ArrayList<CallLogsClass>();
			try {
				String[] projection = { CallLog.Calls.CACHED_NAME,
						CallLog.Calls.NUMBER, CallLog.Calls.DATE,
						CallLog.Calls.DURATION, CallLog.Calls.TYPE };
				Cursor cursor = getContentResolver().query(
						CallLog.Calls.CONTENT_URI, projection, null, null,
						CallLog.Calls.DEFAULT_SORT_ORDER);
				// With a null cursor the task returns the empty list, so the screen shows no rows.
				if (cursor == null) {
					return call_logs;
				}
				// Built once per run, not per row. It gives a two-digit day, short month name and
				// four-digit year, then 12-hour time, so a call at 14:05 ends in "02:05 PM".
				SimpleDateFormat date_format = new SimpleDateFormat(
						"dd MMM yyyy, hh:mm a", Locale.getDefault());
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.CACHED_NAME));
					String number = cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.NUMBER));
					// DATE is milliseconds since the epoch, so it goes straight into Date.
					long date = cursor.getLong(cursor
							.getColumnIndex(CallLog.Calls.DATE));
					// DURATION is in seconds, which formatElapsedTime expects: 75 gives "01:15"
					// and 3725 gives "1:02:05".
					long duration = cursor.getLong(cursor
							.getColumnIndex(CallLog.Calls.DURATION));
					int type = cursor.getInt(cursor
							.getColumnIndex(CallLog.Calls.TYPE));

					CallLogsClass call_log_data = new CallLogsClass();
					// With a null number contact_number is left as it was, and the name fallback
					// below copies that same value.
					if (number != null) {
						call_log_data.contact_number = number;
					}
					// An unnamed number shows the number as its name.
					if (name != null && name.trim().length() > 0) {
						call_log_data.contact_name = name;
					} else {
						call_log_data.contact_name = call_log_data.contact_number;
					}
					call_log_data.call_date = date_format.format(new Date(date));
					// A call that was never answered has no duration, and a blank duration is
					// hidden by the adapter.
					if (duration > 0) {
						call_log_data.call_duration = DateUtils
								.formatElapsedTime(duration);
					}
					// Any other type value leaves call_type and call_type_image unset.
					if (type == CallLog.Calls.INCOMING_TYPE) {
						call_log_data.call_type = "Incoming";
						call_log_data.call_type_image = incoming_image;
					} else if (type == CallLog.Calls.OUTGOING_TYPE) {
						call_log_data.call_type = "Outgoing";
						call_log_data.call_type_image = outgoing_image;
					} else if (type == CallLog.Calls.MISSED_TYPE) {
						call_log_data.call_type = "Missed";
						call_log_data.call_type_image = missed_image;
					}
					// Every row gets the same placeholder; no contact photo is looked up.
					call_log_data.contact_image = user_image;

					call_logs.add(call_log_data);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After an exception the rows read so far are still returned, so the screen can show a
			// partial log.
			return call_logs;
		}

		@Override
		protected void onPostExecute(ArrayList<CallLogsClass> result) {
			// Runs on the main thread; each run replaces the list and builds a new adapter rather
			// than updating the old one.
			array_call_logs = result;
			call_logs_adapter = new CallLogsAdapter(CallLogActivity.this,
					R.layout.call_logs_row, array_call_logs);
			call_logs_listview.setAdapter(call_logs_adapter);
		}
	}
}
