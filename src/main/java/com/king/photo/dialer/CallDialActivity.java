/*
 * Runs a dial pad screen: twelve key tiles append characters to an input field, the delete icon
 * trims it, and a floating button places a call with ACTION_CALL. On startup a background task
 * reads every phone row from the contacts provider, sorts the rows by name and publishes them in
 * AppHelper. Each later edit of the input field filters that list by phone number and switches
 * between a list of matching contacts and an add-to-contact panel. Tapping a match opens a confirm
 * dialog that calls that number. Key sound, background choice and the custom background path come
 * from SettingActivity preferences, and static fields hold this screen, its root layout and its
 * font so other screens can reach them.
 */
package com.king.photo.dialer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.king.photo.dialer.adapter.ContactAdapter;
import com.king.photo.dialer.adapter.ContactSearchingAdapter;
import com.king.photo.dialer.classes.ContactsClass;
import com.king.photo.dialer.exit.ExitListActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds the view references, sound state and contact lists that setview fills in; the listeners it
 * attaches read and write these fields on the UI thread, while GetContactsTask fills
 * array_contacts on a background thread.
 */
public class CallDialActivity extends Activity {

	/**
	 * Points at the most recently created dial screen. It is set in setview and cleared in
	 * onDestroy while it still points at that screen.
	 */
	public static Activity call_dial_activity = null;
	String TAG = "CallDialActivity ::";
	/**
	 * Sample handle returned by SoundPool.load for the click sound; every key handler plays it,
	 * and a handler replaces it if it has to rebuild the pool.
	 */
	private int soundID;
	/**
	 * volume is actVolume divided by maxVolume, a 0 to 1 fraction worked out once in setview and
	 * passed to SoundPool.play as both the left and right level; with the music stream at 5 of 15
	 * steps it is about 0.33.
	 */
	float actVolume, maxVolume, volume;
	AudioManager audioManager;
	int counter;
	/**
	 * Typeface loaded from the ROBOTO-MEDIUM.TTF asset in setview and reused by the confirm
	 * dialog; being static, it stays set after this screen is gone.
	 */
	public static Typeface font_type;
	/**
	 * Contacts whose number contains the typed text; getSearchContacts clears and refills this one
	 * list object, which is also handed to AppHelper and to the search adapter, so list positions
	 * match adapter rows.
	 */
	ArrayList<ContactsClass> array_contacts_search = new ArrayList<ContactsClass>();
	/**
	 * Every phone row read by GetContactsTask, sorted by name and then shared as
	 * AppHelper.array_contacts.
	 */
	ArrayList<ContactsClass> array_contacts = new ArrayList<ContactsClass>();
	ContactsClass contacts_data;
	ContactSearchingAdapter contact_search_adapter;
	ContactAdapter contacts_adapter;
	RelativeLayout rel_call_log_layout, rel_contacts_layout,
			rel_setting_layout, rel_add_to_contacts, rel_contacts_list_layout;
	ListView contacts_listview;
	ImageView img_add_to_contact;
	TextView lbl_add_to_contact;
	RelativeLayout rel_number_1, rel_number_2, rel_number_3, rel_number_4,
			rel_number_5, rel_number_6, rel_number_7, rel_number_8,
			rel_number_9, rel_number_star, rel_number_0, rel_number_hash;
	ImageView img_delete_no;
	TextView txt_number_1, txt_number_2, txt_number_3, txt_number_4,
			txt_number_5, txt_number_6, txt_number_7, txt_number_8,
			txt_number_9, txt_number_star, txt_number_0, txt_number_hash;
	EditText txt_input_text;
	/**
	 * Static so code outside this class can reach the root layout; onDestroy nulls it only while
	 * this instance is still the current dial pad.
	 */
	public static RelativeLayout rel_dial_pad_layout;
	String static_bg_value;
	String custom_bg_path;
	Bitmap custom_bg, user_image;
	/**
	 * phonenumber is a snapshot of the input text taken at the start of each key handler, before
	 * the new character is appended.
	 */
	String phonenumber, selected_contact_name, selected_contact_no;
	Cursor contacts;
	/**
	 * is_button_sound is read again from preferences on every key press; is_bg_custom chooses
	 * between the custom image file and the numbered built-in backgrounds.
	 */
	boolean is_bg_custom = false, is_button_sound = true;
	GetContactsTask get_contacts_task;
	int[] soundIds;
	SoundPool sound_pool;
	FloatingActionButton btn_floating_call;
	/**
	 * Confirm dialog state; ConformCallDialog rebuilds all of these fields each time it opens.
	 */
	Dialog conform_dialog;
	TextView conform_dialog_txt_header, conform_dialog_txt_message;
	Button conform_dialog_btn_yes, conform_dialog_btn_no;
	String conform_dialog_header, conform_dialog_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setview calls setContentView, because
		// window features can't be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setview();
	}

	/**
	 * Builds the whole screen in one pass: reads preferences, finds views, applies the font,
	 * starts the contact load, prepares the click sound, sets the background and attaches every
	 * listener. Any exception is caught at the end and only printed, so a failure part-way leaves
	 * the later listeners unattached.
	 */
	private void setview() {
		try {
			setContentView(R.layout.activity_dial_pad);
			// Published first, so other screens can reach or finish this instance even if a later
			// step throws.
			call_dial_activity = CallDialActivity.this;
			font_type = Typeface.createFromAsset(getAssets(),
					"ROBOTO-MEDIUM.TTF");

			// get is button sound is on/off
			is_button_sound = SettingActivity.getIsKeypadSound(
					SettingActivity.dial_keypad_sound_key,
					CallDialActivity.this);

			// get is background choose is default/custom
			is_bg_custom = SettingActivity.getIsCustomDialpadBg(
					SettingActivity.dialpad_bg_check_key, CallDialActivity.this);
			// get key for static background
			static_bg_value = SettingActivity.getStaticBgValue(
					SettingActivity.dialpad_bg_static_key,
					CallDialActivity.this);
			rel_dial_pad_layout = (RelativeLayout) findViewById(R.id.dial_pad_layout);

			rel_call_log_layout = (RelativeLayout) findViewById(R.id.dial_pad_call_logs_layout);
			rel_contacts_layout = (RelativeLayout) findViewById(R.id.dial_pad_contacts_layout);
			rel_setting_layout = (RelativeLayout) findViewById(R.id.dial_pad_setting_layout);
			rel_add_to_contacts = (RelativeLayout) findViewById(R.id.dial_pad_add_to_contact_layout);

			img_add_to_contact = (ImageView) findViewById(R.id.dial_pad_add_to_contacts);
			lbl_add_to_contact = (TextView) findViewById(R.id.dial_pad_lbl_add_to_contact);
			rel_contacts_list_layout = (RelativeLayout) findViewById(R.id.dial_pad_list_layout);
			contacts_listview = (ListView) findViewById(R.id.dial_pad_contacts_listview);

			// Starts with the add-to-contact panel shown and the match list hidden, the same state
			// getSearchContacts produces for an empty query.
			rel_add_to_contacts.setVisibility(View.VISIBLE);
			contacts_listview.setVisibility(View.GONE);

			txt_input_text = (EditText) findViewById(R.id.dial_pad_inputtext);
			img_delete_no = (ImageView) findViewById(R.id.dial_pad_delete);

			rel_number_1 = (RelativeLayout) findViewById(R.id.dial_pad_rel_no_1);
			rel_number_2 = (RelativeLayout) findViewById(R.id.dial_pad_rel_no_2);
			rel_number_3 = (RelativeLayout) findViewById(R.id.dial_pad_rel_no_3);
			rel_number_4 = (RelativeLayout) findViewById(R.id.dial_pad_rel_no_4);
			rel_number_5 = (RelativeLayout) findViewById(R.id.dial_pad_rel_no_5);
			rel_number_6 = (RelativeLayout) findViewById(R.id.dial_pad_rel_no_6);
			rel_number_7 = (RelativeLayout) findViewById(R.id.dial_pad_rel_no_7);
			rel_number_8 = (RelativeLayout) findViewById(R.id.dial_pad_rel_no_8);
			rel_number_9 = (RelativeLayout) findViewById(R.id.dial_pad_rel_no_9);
			rel_number_star = (RelativeLayout) findViewById(R.id.dial_pad_rel_no_star);
			rel_number_0 = (RelativeLayout) findViewById(R.id.dial_pad_rel_no_0);
			rel_number_hash = (RelativeLayout) findViewById(R.id.dial_pad_rel_no_hash);

			txt_number_1 = (TextView) findViewById(R.id.dial_pad_txt_no_1);
			txt_number_2 = (TextView) findViewById(R.id.dial_pad_txt_no_2);
			txt_number_3 = (TextView) findViewById(R.id.dial_pad_txt_no_3);
			txt_number_4 = (TextView) findViewById(R.id.dial_pad_txt_no_4);
			txt_number_5 = (TextView) findViewById(R.id.dial_pad_txt_no_5);
			txt_number_6 = (TextView) findViewById(R.id.dial_pad_txt_no_6);
			txt_number_7 = (TextView) findViewById(R.id.dial_pad_txt_no_7);
			txt_number_8 = (TextView) findViewById(R.id.dial_pad_txt_no_8);
			txt_number_9 = (TextView) findViewById(R.id.dial_pad_txt_no_9);
			txt_number_star = (TextView) findViewById(R.id.dial_pad_txt_no_star);
			txt_number_0 = (TextView) findViewById(R.id.dial_pad_txt_no_0);
			txt_number_hash = (TextView) findViewById(R.id.dial_pad_txt_no_hash);

			btn_floating_call = (FloatingActionButton) findViewById(R.id.dial_floating_btn_call);

			// Default avatar that GetContactsTask gives to contacts with no photo or an unreadable
			// one; it is decoded before the task starts, so the background thread finds it already
			// set.
			user_image = BitmapFactory.decodeResource(getResources(),
					R.drawable.user);

			lbl_add_to_contact.setTypeface(font_type);
			txt_input_text.setTypeface(font_type);
			txt_number_1.setTypeface(font_type);
			txt_number_2.setTypeface(font_type);
			txt_number_3.setTypeface(font_type);
			txt_number_4.setTypeface(font_type);
			txt_number_5.setTypeface(font_type);
			txt_number_6.setTypeface(font_type);
			txt_number_7.setTypeface(font_type);
			txt_number_8.setTypeface(font_type);
			txt_number_9.setTypeface(font_type);
			txt_number_star.setTypeface(font_type);
			txt_number_0.setTypeface(font_type);
			txt_number_hash.setTypeface(font_type);

			// The query runs on a background thread; until the task assigns
			// AppHelper.array_contacts, searches in getSearchContacts see whatever that field held
			// before.
			get_contacts_task = new GetContactsTask();
			get_contacts_task.execute();

			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			actVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			volume = actVolume / maxVolume;
			// hardware volume keys control the music stream
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			counter = 0;
			// Up to 10 streams can play at once on the music stream, so rapid key presses can
			// overlap; load returns the sample id at once while decoding goes on in the
			// background.
			sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			soundID = sound_pool.load(CallDialActivity.this,
					R.raw.buttonclick, 1);
			// Runs once the sample has loaded and sets is_button_sound to true; each key handler
			// still reads the preference again before it plays.
			sound_pool
					.setOnLoadCompleteListener(new OnLoadCompleteListener() {

						@Override
						public void onLoadComplete(SoundPool soundPool,
								int sampleId, int status) {
							is_button_sound = true;
						}
					});

			// setting up background if default / custom
			if (is_bg_custom) { // check that background is default or custom
				// Path stored by the settings screen, decoded straight from the file system.
				custom_bg_path = SettingActivity.getCustomBgPath(
						SettingActivity.dialpad_bg_custom_key,
						CallDialActivity.this);

				// Decodes with dithering off, purgeable and input-shareable pixels, and a 10 KB
				// scratch buffer that the decoder reuses instead of allocating its own.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inTempStorage = new byte[10 * 1024];
				custom_bg = BitmapFactory.decodeFile(custom_bg_path, options);

				Drawable drawable = new BitmapDrawable(getResources(),
						custom_bg);
				rel_dial_pad_layout.setBackground(drawable);
			} else { // if background is default bg
				// Built-in backgrounds are stored as a string index: "0" to "4" select back1 to
				// back5, and any other value, for example "7", falls back to back1.
				if (static_bg_value.equals("0")) {
					rel_dial_pad_layout.setBackgroundResource(R.drawable.back1);
				} else if (static_bg_value.equals("1")) {
					rel_dial_pad_layout.setBackgroundResource(R.drawable.back2);
				} else if (static_bg_value.equals("2")) {
					rel_dial_pad_layout.setBackgroundResource(R.drawable.back3);
				} else if (static_bg_value.equals("3")) {
					rel_dial_pad_layout.setBackgroundResource(R.drawable.back4);
				} else if (static_bg_value.equals("4")) {
					rel_dial_pad_layout.setBackgroundResource(R.drawable.back5);
				} else {
					rel_dial_pad_layout.setBackgroundResource(R.drawable.back1);
				}
			}
			// Every digit, star and hash tile follows this pattern: append its character, center
			// the text, move the cursor to the end, then play the click sound if it is enabled.
			// Both branches give the same text, because appending to an empty string yields the
			// single character. Typing 5 then 1 gives "5" and then "51", and each setText fires
			// the TextWatcher, so every press also reruns the contact search.
			rel_number_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phonenumber = txt_input_text.getText().toString();
					if (txt_input_text.getText().length() == 0) {
						txt_input_text.setText("1");
						txt_input_text.setGravity(Gravity.CENTER);
					} else {
						txt_input_text.setText(phonenumber + "1");
						txt_input_text.setGravity(Gravity.CENTER);
					}
					// Places the cursor after the last character so the newest digit stays in
					// view.
					txt_input_text.setSelection(txt_input_text.getText()
							.length());

					// play of button click sound
					is_button_sound = SettingActivity.getIsKeypadSound(
							SettingActivity.dial_keypad_sound_key,
							CallDialActivity.this);
					// The preference was just read again, so turning key sounds off in settings
					// takes effect without recreating this screen.
					if (is_button_sound) {
						if (sound_pool != null) {
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						} else {
							// If the pool is missing it is rebuilt and the sample loaded again
							// before play is called.
							sound_pool = new SoundPool(10,
									AudioManager.STREAM_MUSIC, 0);
							soundID = sound_pool.load(CallDialActivity.this,
									R.raw.buttonclick, 1);
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						}
					}
				}
			});

			// Same steps as the 1 tile, appending "2".
			rel_number_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phonenumber = txt_input_text.getText().toString();
					if (txt_input_text.getText().length() == 0) {
						txt_input_text.setText("2");
						txt_input_text.setGravity(Gravity.CENTER);
					} else {
						txt_input_text.setText(phonenumber + "2");
						txt_input_text.setGravity(Gravity.CENTER);
					}
					txt_input_text.setSelection(txt_input_text.getText()
							.length());

					// play of button click sound
					is_button_sound = SettingActivity.getIsKeypadSound(
							SettingActivity.dial_keypad_sound_key,
							CallDialActivity.this);
					if (is_button_sound) {
						if (sound_pool != null) {
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						} else {
							sound_pool = new SoundPool(10,
									AudioManager.STREAM_MUSIC, 0);
							soundID = sound_pool.load(CallDialActivity.this,
									R.raw.buttonclick, 1);
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						}
					}
				}
			});

			rel_number_3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phonenumber = txt_input_text.getText().toString();
					if (txt_input_text.getText().length() == 0) {
						txt_input_text.setText("3");
						txt_input_text.setGravity(Gravity.CENTER);
					} else {
						txt_input_text.setText(phonenumber + "3");
						txt_input_text.setGravity(Gravity.CENTER);
					}
					txt_input_text.setSelection(txt_input_text.getText()
							.length());

					// play of button click sound
					is_button_sound = SettingActivity.getIsKeypadSound(
							SettingActivity.dial_keypad_sound_key,
							CallDialActivity.this);
					if (is_button_sound) {
						if (sound_pool != null) {
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						} else {
							sound_pool = new SoundPool(10,
									AudioManager.STREAM_MUSIC, 0);
							soundID = sound_pool.load(CallDialActivity.this,
									R.raw.buttonclick, 1);
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						}
					}
				}
			});

			rel_number_4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phonenumber = txt_input_text.getText().toString();
					if (txt_input_text.getText().length() == 0) {
						txt_input_text.setText("4");
						txt_input_text.setGravity(Gravity.CENTER);
					} else {
						txt_input_text.setText(phonenumber + "4");
						txt_input_text.setGravity(Gravity.CENTER);
					}
					txt_input_text.setSelection(txt_input_text.getText()
							.length());

					// play of button click sound
					is_button_sound = SettingActivity.getIsKeypadSound(
							SettingActivity.dial_keypad_sound_key,
							CallDialActivity.this);
					if (is_button_sound) {
						if (sound_pool != null) {
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						} else {
							sound_pool = new SoundPool(10,
									AudioManager.STREAM_MUSIC, 0);
							soundID = sound_pool.load(CallDialActivity.this,
									R.raw.buttonclick, 1);
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						}
					}
				}
			});

			// Same steps as the 1 tile, appending "5".
			rel_number_5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phonenumber = txt_input_text.getText().toString();
					if (txt_input_text.getText().length() == 0) {
						txt_input_text.setText("5");
						txt_input_text.setGravity(Gravity.CENTER);
					} else {
						txt_input_text.setText(phonenumber + "5");
						txt_input_text.setGravity(Gravity.CENTER);
					}
					txt_input_text.setSelection(txt_input_text.getText()
							.length());

					// play of button click sound
					is_button_sound = SettingActivity.getIsKeypadSound(
							SettingActivity.dial_keypad_sound_key,
							CallDialActivity.this);
					if (is_button_sound) {
						if (sound_pool != null) {
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						} else {
							sound_pool = new SoundPool(10,
									AudioManager.STREAM_MUSIC, 0);
							soundID = sound_pool.load(CallDialActivity.this,
									R.raw.buttonclick, 1);
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						}
					}
				}
			});

			rel_number_6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phonenumber = txt_input_text.getText().toString();
					if (txt_input_text.getText().length() == 0) {
						txt_input_text.setText("6");
						txt_input_text.setGravity(Gravity.CENTER);
					} else {
						txt_input_text.setText(phonenumber + "6");
						txt_input_text.setGravity(Gravity.CENTER);
					}
					txt_input_text.setSelection(txt_input_text.getText()
							.length());

					// play of button click sound
					is_button_sound = SettingActivity.getIsKeypadSound(
							SettingActivity.dial_keypad_sound_key,
							CallDialActivity.this);
					if (is_button_sound) {
						if (sound_pool != null) {
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						} else {
							sound_pool = new SoundPool(10,
									AudioManager.STREAM_MUSIC, 0);
							soundID = sound_pool.load(CallDialActivity.this,
									R.raw.buttonclick, 1);
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						}
					}
				}
			});

			rel_number_7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phonenumber = txt_input_text.getText().toString();
					if (txt_input_text.getText().length() == 0) {
						txt_input_text.setText("7");
						txt_input_text.setGravity(Gravity.CENTER);
					} else {
						txt_input_text.setText(phonenumber + "7");
						txt_input_text.setGravity(Gravity.CENTER);
					}
					txt_input_text.setSelection(txt_input_text.getText()
							.length());

					// play of button click sound
					is_button_sound = SettingActivity.getIsKeypadSound(
							SettingActivity.dial_keypad_sound_key,
							CallDialActivity.this);
					if (is_button_sound) {
						if (sound_pool != null) {
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						} else {
							sound_pool = new SoundPool(10,
									AudioManager.STREAM_MUSIC, 0);
							soundID = sound_pool.load(CallDialActivity.this,
									R.raw.buttonclick, 1);
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						}
					}
				}
			});

			rel_number_8.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phonenumber = txt_input_text.getText().toString();
					if (txt_input_text.getText().length() == 0) {
						txt_input_text.setText("8");
						txt_input_text.setGravity(Gravity.CENTER);
					} else {
						txt_input_text.setText(phonenumber + "8");
						txt_input_text.setGravity(Gravity.CENTER);
					}
					txt_input_text.setSelection(txt_input_text.getText()
							.length());

					// play of button click sound
					is_button_sound = SettingActivity.getIsKeypadSound(
							SettingActivity.dial_keypad_sound_key,
							CallDialActivity.this);
					if (is_button_sound) {
						if (sound_pool != null) {
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						} else {
							sound_pool = new SoundPool(10,
									AudioManager.STREAM_MUSIC, 0);
							soundID = sound_pool.load(CallDialActivity.this,
									R.raw.buttonclick, 1);
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						}
					}
				}
			});

			rel_number_9.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phonenumber = txt_input_text.getText().toString();
					if (txt_input_text.getText().length() == 0) {
						txt_input_text.setText("9");
						txt_input_text.setGravity(Gravity.CENTER);
					} else {
						txt_input_text.setText(phonenumber + "9");
						txt_input_text.setGravity(Gravity.CENTER);
					}
					txt_input_text.setSelection(txt_input_text.getText()
							.length());

					// play of button click sound
					is_button_sound = SettingActivity.getIsKeypadSound(
							SettingActivity.dial_keypad_sound_key,
							CallDialActivity.this);
					if (is_button_sound) {
						if (sound_pool != null) {
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						} else {
							sound_pool = new SoundPool(10,
									AudioManager.STREAM_MUSIC, 0);
							soundID = sound_pool.load(CallDialActivity.this,
									R.raw.buttonclick, 1);
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						}
					}
				}
			});

			// Star and hash are appended as typed and stay in the text the call button dials.
			rel_number_star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phonenumber = txt_input_text.getText().toString();
					if (txt_input_text.getText().length() == 0) {
						txt_input_text.setText("*");
						txt_input_text.setGravity(Gravity.CENTER);
					} else {
						txt_input_text.setText(phonenumber + "*");
						txt_input_text.setGravity(Gravity.CENTER);
					}
					txt_input_text.setSelection(txt_input_text.getText()
							.length());

					// play of button click sound
					is_button_sound = SettingActivity.getIsKeypadSound(
							SettingActivity.dial_keypad_sound_key,
							CallDialActivity.this);
					if (is_button_sound) {
						if (sound_pool != null) {
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						} else {
							sound_pool = new SoundPool(10,
									AudioManager.STREAM_MUSIC, 0);
							soundID = sound_pool.load(CallDialActivity.this,
									R.raw.buttonclick, 1);
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						}
					}
				}
			});

			// Same steps as the 1 tile, appending "0"; a leading zero is kept as text.
			rel_number_0.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phonenumber = txt_input_text.getText().toString();
					if (txt_input_text.getText().length() == 0) {
						txt_input_text.setText("0");
						txt_input_text.setGravity(Gravity.CENTER);
					} else {
						txt_input_text.setText(phonenumber + "0");
						txt_input_text.setGravity(Gravity.CENTER);
					}
					txt_input_text.setSelection(txt_input_text.getText()
							.length());

					// play of button click sound
					is_button_sound = SettingActivity.getIsKeypadSound(
							SettingActivity.dial_keypad_sound_key,
							CallDialActivity.this);
					if (is_button_sound) {
						if (sound_pool != null) {
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						} else {
							sound_pool = new SoundPool(10,
									AudioManager.STREAM_MUSIC, 0);
							soundID = sound_pool.load(CallDialActivity.this,
									R.raw.buttonclick, 1);
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						}
					}
				}
			});

			// Appends "#"; the call button passes it through Uri.fromParts so it reaches the
			// dialer.
			rel_number_hash.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phonenumber = txt_input_text.getText().toString();
					if (txt_input_text.getText().length() == 0) {
						txt_input_text.setText("#");
						txt_input_text.setGravity(Gravity.CENTER);
					} else {
						txt_input_text.setText(phonenumber + "#");
						txt_input_text.setGravity(Gravity.CENTER);
					}
					txt_input_text.setSelection(txt_input_text.getText()
							.length());

					// play of button click sound
					is_button_sound = SettingActivity.getIsKeypadSound(
							SettingActivity.dial_keypad_sound_key,
							CallDialActivity.this);
					if (is_button_sound) {
						if (sound_pool != null) {
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						} else {
							sound_pool = new SoundPool(10,
									AudioManager.STREAM_MUSIC, 0);
							soundID = sound_pool.load(CallDialActivity.this,
									R.raw.buttonclick, 1);
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						}
					}
				}
			});

			// Removes the last character: "512" becomes "51" through substring(0, 2). On an empty
			// field nothing is removed, but the cursor is still reset and the sound still plays.
			img_delete_no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (txt_input_text.getText().length() == 0) {
					} else {
						txt_input_text.setText(txt_input_text
								.getText()
								.toString()
								.substring(
										0,
										txt_input_text.getText().length() - 1));
					}

					txt_input_text.setSelection(txt_input_text.getText()
							.length());

					// play of button click sound
					is_button_sound = SettingActivity.getIsKeypadSound(
							SettingActivity.dial_keypad_sound_key,
							CallDialActivity.this);
					if (is_button_sound) {
						if (sound_pool != null) {
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						} else {
							sound_pool = new SoundPool(10,
									AudioManager.STREAM_MUSIC, 0);
							soundID = sound_pool.load(CallDialActivity.this,
									R.raw.buttonclick, 1);
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						}
					}
				}
			});

			// Clears the whole number on a long press; the cleared text fires the TextWatcher,
			// which brings back the add-to-contact panel.
			img_delete_no
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							txt_input_text.setText("");
							// Returning false leaves the press unconsumed, so the click handler
							// also runs on release; with the field now empty it removes nothing
							// and only plays the key sound.
							return false;
						}
					});

			// Empty input shows a toast and places no call. Otherwise ACTION_CALL dials the text
			// as typed, "#" included. The key sound plays in both cases.
			btn_floating_call.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (txt_input_text.getText().length() == 0) {
						Toast.makeText(getApplicationContext(),
								"Plese enter number!", Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							// Uri.fromParts encodes the number as the scheme-specific part, so a
							// "#" is passed on as part of the number and is not read as a URI
							// fragment.
							Uri call_no_uri = Uri.fromParts("tel",
									txt_input_text.getText().toString(), null);
							Intent call_intent = new Intent(
									Intent.ACTION_CALL, call_no_uri);
							// ACTION_CALL places the call directly; if startActivity throws, for
							// example without the call permission, the exception is logged and the
							// clear below is skipped, so the typed number stays in the field.
							startActivity(call_intent);

							txt_input_text.setText("");
							txt_input_text.setSelection(txt_input_text
									.getText().length());
						} catch (Exception e) {
							Log.e(TAG, "error: " + e.getMessage(), e);
						}
					}

					// play of button click sound
					is_button_sound = SettingActivity.getIsKeypadSound(
							SettingActivity.dial_keypad_sound_key,
							CallDialActivity.this);
					if (is_button_sound) {
						if (sound_pool != null) {
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						} else {
							sound_pool = new SoundPool(10,
									AudioManager.STREAM_MUSIC, 0);
							soundID = sound_pool.load(CallDialActivity.this,
									R.raw.buttonclick, 1);
							sound_pool.play(soundID, volume, volume, 1, 0, 1f);
						}
					}
				}
			});

			// Opens the add-contact screen for the current number; the static AppHelper field is
			// set before startActivity so the new screen can read it, and trim drops surrounding
			// spaces.
			rel_add_to_contacts.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// hand the typed number to the next activity via AppHelper
					AppHelper.add_contact_no = txt_input_text.getText()
							.toString().trim();

					Intent intent = new Intent(CallDialActivity.this,
							AddContactActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			});

			// Only onTextChanged acts: every change, whether from a key tile, delete, long-press
			// clear or the clear after a call, reruns getSearchContacts with the full new text.
			txt_input_text.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					getSearchContacts(String.valueOf(s));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			contacts_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Reads from array_contacts_search, the same list the adapter shows,
							// so the tapped position maps to the right contact.
							selected_contact_name = array_contacts_search.get(
									position).contact_name.trim();
							selected_contact_no = array_contacts_search.get(
									position).contact_phone_no.trim();

							ConformCallDialog(selected_contact_name,
									selected_contact_no);
						}
					});

			// The bottom bar opens the contacts, call log and settings screens with the same
			// slide-in transition.
			rel_contacts_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ContactsScreen();
				}
			});

			rel_call_log_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CallLogScreen();
				}
			});

			rel_setting_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingScreen();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finishes any existing settings screen through its static reference before starting a new
	 * one, so the older screen is closed instead of left under the new one.
	 */
	protected void SettingScreen() {
		if (SettingActivity.settings_activity != null) {
			SettingActivity.settings_activity.finish();
		}
		Intent i = new Intent(this, SettingActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Same pattern as SettingScreen, applied to the call log screen.
	 */
	protected void CallLogScreen() {
		if (CallLogActivity.call_log_activity != null) {
			CallLogActivity.call_log_activity.finish();
		}
		Intent i = new Intent(this, CallLogActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Unlike the other two, starts a new contacts screen without finishing an earlier one.
	 */
	protected void ContactsScreen() {
		Intent i = new Intent(this, AllContactsActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Case-insensitive substring match of the query against each contact's trimmed number: "98"
	 * keeps "+91 98765" and "0987" but not "9 8", since the inner space is kept. Empty text gives
	 * no matches, which shows the add-to-contact panel again.
	 */
	private void getSearchContacts(String searchText) {
		try {
			// Clearing also empties AppHelper.array_contacts_search and the previous adapter's
			// data, since all of them refer to this same list object.
			array_contacts_search.clear();
			if (searchText.length() > 0) {
				for (int i = 0; i < AppHelper.array_contacts.size(); i++) {
					String phone_number = AppHelper.array_contacts.get(i).contact_phone_no
							.trim();
					if (phone_number.toLowerCase().contains(
							searchText.toLowerCase())) {
						array_contacts_search.add(AppHelper.array_contacts
								.get(i));
					}
				}
			} else {
				array_contacts_search.clear();
			}
			// Logs the match count at error level on every search.
			Log.e("article search data size: ",
					Integer.toString(array_contacts_search.size()));

			// set to helper class
			AppHelper.array_contacts_search = array_contacts_search;

			// refresh of listview
			if (array_contacts_search.size() > 0) {
				rel_add_to_contacts.setVisibility(View.GONE);
				contacts_listview.setVisibility(View.VISIBLE);
				contact_search_adapter = new ContactSearchingAdapter(
						CallDialActivity.this, R.layout.contacts_row,
						array_contacts_search);
				contacts_listview.setAdapter(contact_search_adapter);
			} else {
				rel_add_to_contacts.setVisibility(View.VISIBLE);
				contacts_listview.setVisibility(View.GONE);
			}

		} catch (Exception ex) {
			Log.e("updateGridViewWithSearchData ", ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Returning true without inflating any menu resource leaves the options menu empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a new untitled dialog with a transparent-background style on each call and overwrites
	 * the dialog fields; the message shows only the name, while Yes dials the number passed in.
	 */
	public void ConformCallDialog(String contact_name, String contact_phone_no) {
		conform_dialog = new Dialog(CallDialActivity.this,
				R.style.TransparentBackground);
		conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		conform_dialog.setContentView(R.layout.dialog_conform);

		conform_dialog_btn_yes = (Button) conform_dialog
				.findViewById(R.id.dialog_conform_btn_yes);
		conform_dialog_btn_no = (Button) conform_dialog
				.findViewById(R.id.dialog_conform_btn_no);

		conform_dialog_txt_header = (TextView) conform_dialog
				.findViewById(R.id.dialog_conform_txt_header);
		conform_dialog_txt_message = (TextView) conform_dialog
				.findViewById(R.id.dialog_conform_txt_message);

		conform_dialog_btn_yes.setTypeface(font_type);
		conform_dialog_btn_no.setTypeface(font_type);
		conform_dialog_txt_header.setTypeface(font_type);
		conform_dialog_txt_message.setTypeface(font_type);

		conform_dialog_header = "Call";
		conform_dialog_message = "Are you sure you want to call " + contact_name
				+ " ?";

		conform_dialog_txt_header.setText(conform_dialog_header);
		conform_dialog_txt_message.setText(conform_dialog_message);

		conform_dialog_btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// do call code
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + contact_phone_no));
					startActivity(intent);
					// Dismissed on success and on failure alike, so an exception from
					// startActivity never leaves the dialog open.
					conform_dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					conform_dialog.dismiss();
				}
			}
		});

		conform_dialog_btn_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				conform_dialog.dismiss();
			}
		});

		conform_dialog.show();
	}

	/**
	 * Loads contacts off the UI thread; it takes no arguments, returns null and leaves its pre-
	 * and post-execute steps empty, so results reach the screen only through
	 * AppHelper.array_contacts, which later searches read.
	 */
	public class GetContactsTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		public String doInBackground(String... args) {
			try {
				// Cleared first so that a second run does not append to the previous load.
				array_contacts.clear();
				// Queries the phone-number table, so a contact with two numbers gives two entries
				// that share one name.
				contacts = getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, null, null, null);
				while (contacts.moveToNext()) {
					String contact_id = contacts
							.getString(contacts
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

					String contact_name = contacts
							.getString(contacts
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String contact_phone_no = contacts
							.getString(contacts
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					Bitmap photo = null;
					String image_uri = contacts
							.getString(contacts
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
					// A stored photo URI is loaded as a bitmap; read errors are printed and leave
					// photo null for the fallback below.
					if (image_uri != null) {
						try {
							photo = MediaStore.Images.Media.getBitmap(
									getContentResolver(),
									Uri.parse(image_uri));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						photo = user_image;
					}

					// Covers a photo URI that was present but gave no bitmap, so every entry ends
					// up with an image.
					if (photo == null) {
						photo = user_image;
					}

					contacts_data = new ContactsClass();
					contacts_data.contact_id = contact_id.trim();
					// Null names and numbers become "" so the later trim, sort comparison and
					// search never meet null.
					contacts_data.contact_name = contact_name == null ? "" : contact_name.trim();
					contacts_data.contact_phone_no = contact_phone_no == null ? "" : contact_phone_no.trim();
					contacts_data.contact_image = photo;

					array_contacts.add(contacts_data);
				}
				contacts.close();

				// sorting of contacts
				if (array_contacts.size() > 0) {
					// compareTo is case-sensitive and compares UTF-16 values, so "Zoe" sorts
					// before "adam" and names blanked to "" come first.
					Collections.sort(array_contacts, new Comparator<ContactsClass>() {
						@Override
						public int compare(ContactsClass lhs, ContactsClass rhs) {
							return lhs.contact_name.compareTo(rhs.contact_name);
						}
					});
				}

				// put data to appHelper class
				AppHelper.array_contacts = array_contacts;
			} catch (Exception e) {
				e.printStackTrace();
				// Closes the cursor when the loop fails part-way, since the normal close above is
				// then skipped; in that case the list is not published.
				if (contacts != null) {
					contacts.close();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/**
	 * Releases the key sounds and, unless a newer dial pad has taken them, the static references
	 * to this screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the loaded click sample and its streams.
		if (sound_pool != null) {
			sound_pool.release();
		}
		if (call_dial_activity == this) {
			call_dial_activity = null;
			rel_dial_pad_layout = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Default back handling finishes this activity first, then BackScreen opens the exit list.
		super.onBackPressed();

		BackScreen();
	}

	/**
	 * Starts the exit list, finishes this screen and swaps the default transition for a push-down
	 * animation, which overridePendingTransition applies to the switch just requested.
	 */
	private void BackScreen() {
		Intent intent = new Intent(CallDialActivity.this,
				ExitListActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}
}
