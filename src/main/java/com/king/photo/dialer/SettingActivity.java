/*
 * Runs the dialer's settings screen: preferences for keypad sound and the dialpad background, plus
 * flows that take a picture from the gallery or the camera, crop it through CropImage and apply it
 * as the background. Choices are saved in the default SharedPreferences through static getter and
 * setter pairs that other screens can call. SetDialpadBG or SetCropImagtoView pushes the result
 * straight onto CallDialActivity.rel_dial_pad_layout when that static view is set. A picked image
 * goes from the pick dialog to onActivityResult, then to a temp file under the app folder, then to
 * the crop activity and back to onActivityResult, where the cropped path is stored and drawn.
 * Leaving the screen goes through BackScreen, which shows a loaded interstitial ad first and
 * finishes only when the ad closes.
 */
package com.king.photo.dialer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.king.photo.dialer.exit.PolicyActivity;

import image.rb.crop.CropImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Acts as both the preference screen and the result handler for the pick, camera and crop
 * activities; the request codes below tell those results apart in onActivityResult.
 */
@SuppressWarnings("deprecation")
public class SettingActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener, OnPreferenceClickListener
{

	/**
	 * Built in LoadAd; BackScreen needs it assigned, so LoadAd must have run before the user can
	 * leave.
	 */
	private InterstitialAd admob_interstitial;
	/**
	 * Temp image handed to the crop activity: croppedphoto.jpg for the gallery flow,
	 * cameraphoto.jpg for the camera flow, set just before each flow starts.
	 */
	private File cropped_file_temp;

	CheckBoxPreference pref_chk_dialkeypad_sound, pref_chk_bg;
	Preference pref_dialpad_bg_custom;
	private Prefbg pref_dialpad_bg_list;

	Bitmap bmp_camera_image;

	/**
	 * Keys into the default SharedPreferences; the same strings are the keys looked up with
	 * findPreference, so the settings XML keys need to match them.
	 */
	public static String dial_keypad_sound_key = "dial_keypad_sound";
	public static String dialpad_bg_check_key = "dialpad_bg_check_custom";
	public static String dialpad_bg_static_key = "dialpad_bg_static";
	public static String dialpad_bg_custom_key = "dialpad_bg_custom";
	boolean is_keypad_sound_onoff, is_custom_bg;

	String static_bg_value, custom_bg_path, save_image_path;
	/**
	 * Public and static, and reassigned by the camera button and by getBgFileTemp, so its value
	 * depends on which flow ran last.
	 */
	public static String TEMP_CROPPED_PHOTO_FILE_NAME = "croppedphoto.jpg";
	public static String TEMP_PHOTO_FILE;

	Bitmap selected_bg_bitmap, custom_bg;
	/**
	 * Static, so the decoded camera capture outlives this instance; it is replaced on each
	 * successful capture.
	 */
	public static Bitmap selected_user_image;

	/**
	 * Request codes for startActivityForResult; each differs, so onActivityResult routes each
	 * result to one branch.
	 */
	private static final int IMAGE_PICK = 1;
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private static final int CROP_BG_IMAGE = 3;
	private static final int CROP_CAMERA_IMAGE = 4;
	String save_location, imagePath;

	ImageView img_back, img_btn_camera, img_btn_gallery, policy_img;
	TextView txt_header;
	/**
	 * Loaded once in setview and reused by PickImageDialog, so the dialog relies on setview having
	 * run.
	 */
	public static Typeface font_type;

	Dialog choose_back_dialog;
	TextView choose_back_txt_header;
	int height, width;
	String value, choose_back_header;

	AdView admob_banner_view;
	AdRequest banner_adRequest, interstial_adRequest;

	Intent intent;
	SharedPreferences prefs;
	/**
	 * Static handle to the running settings screen, assigned in setview.
	 */
	public static Activity settings_activity;

	File tempFile;
	BufferedInputStream buf;
	String TAG = "SettingActivity ::";
	InputStream input = null;
	Uri outputFileUri;

	/**
	 * Crop size and 6:4 ratio; the crop intents below send the same 6:4 ratio as literal values.
	 */
	protected int outputX = 600;
	protected int outputY = 400;
	protected int aspectX = 6;
	protected int aspectY = 4;

	protected boolean return_data = false;
	protected boolean scale = true;
	protected boolean faceDetection = true;
	protected boolean circleCrop = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setview();
	}

	private void setview()
	{
		try
		{
			setContentView(R.layout.activity_setting);
			settings_activity = this;
			// createFromAsset throws if the font file is absent, which the catch below absorbs,
			// skipping the rest of this setup.
			font_type = Typeface.createFromAsset(getAssets(), "ROBOTO-MEDIUM.TTF");
			addPreferencesFromResource(R.xml.settings);
			setContentView(R.layout.activity_setting);

			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// Registered for every change in the default preferences; the handler is empty, so
			// each preference's own listener does the work.
			prefs.registerOnSharedPreferenceChangeListener(this);

			img_back = (ImageView) findViewById(R.id.setting_img_back);

			txt_header = (TextView) findViewById(R.id.setting_txt_header);
			txt_header.setTypeface(font_type);
			txt_header.setText("Settings");

			policy_img = (ImageView) findViewById(R.id.policy_img);

			// Runs before the listeners are attached, so admob_interstitial exists before the back
			// arrow can call BackScreen.
			LoadAd();

			pref_chk_dialkeypad_sound = (CheckBoxPreference) findPreference(dial_keypad_sound_key);
			pref_chk_bg = (CheckBoxPreference) findPreference(dialpad_bg_check_key);
			pref_dialpad_bg_list = (Prefbg) findPreference(dialpad_bg_static_key);
			pref_dialpad_bg_custom = findPreference(dialpad_bg_custom_key);

			// Reads the stored state, not the widgets; when nothing is saved yet the defaults are
			// true for sound and false for custom background.
			is_keypad_sound_onoff = getIsKeypadSound(dial_keypad_sound_key, this);
			is_custom_bg = getIsCustomDialpadBg(dialpad_bg_check_key, this);

			// One background source is active at a time: the static list and the custom picker are
			// enabled opposite each other, following the checkbox.
			if (is_custom_bg)
			{
				pref_dialpad_bg_list.setEnabled(false);
				pref_dialpad_bg_custom.setEnabled(true);
				pref_chk_bg.setSummary("Now you can select dialpad background from gallery/camera");
			}
			else
			{
				pref_dialpad_bg_list.setEnabled(true);
				pref_dialpad_bg_custom.setEnabled(false);
				pref_chk_bg.setSummary("Now you can select dialpad background from static.");
			}

			pref_chk_dialkeypad_sound.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{

					// The new value is a Boolean; its string form "true" gives true and anything
					// else gives false.
					boolean checked = Boolean.valueOf(newValue.toString());
					if (checked)
					{
						Log.e("Keypad Sound ::", "Keypad sound is enable...");
						is_keypad_sound_onoff = true;
						// Writes the same key the checkbox uses; the checkbox also persists the
						// value itself when this listener returns true.
						setIsKeypadSound(dial_keypad_sound_key, is_keypad_sound_onoff, SettingActivity.this);
					}
					else
					{
						Log.e("Keypad Sound ::", "Keypad sound is disable...");
						is_keypad_sound_onoff = false;
						setIsKeypadSound(dial_keypad_sound_key, is_keypad_sound_onoff, SettingActivity.this);
					}
					// Returning true accepts the change, so the checkbox updates its check mark.
					return true;
				}
			});

			pref_chk_bg.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{

					boolean checked = Boolean.valueOf(newValue.toString());
					if (checked)
					{
						Log.e("Custom BG ::", "Custom BG is enable...");
						is_custom_bg = true;
						// Saved before SetDialpadBG runs, because SetDialpadBG reads the flag back
						// from preferences rather than from the field.
						setIsCustomDialpadBg(dialpad_bg_check_key, is_custom_bg, SettingActivity.this);

						pref_dialpad_bg_list.setEnabled(false);
						pref_dialpad_bg_custom.setEnabled(true);

						pref_chk_bg.setSummary("Now you can select dialpad background from gallery/camera");
					}
					else
					{
						Log.e("Custom BG ::", "Custom BG is disable...");
						is_custom_bg = false;
						setIsCustomDialpadBg(dialpad_bg_check_key, is_custom_bg, SettingActivity.this);

						pref_dialpad_bg_list.setEnabled(true);
						pref_dialpad_bg_custom.setEnabled(false);

						pref_chk_bg.setSummary("Now you can select dialpad background from static.");
					}

					// Applies the other source at once; for example, unchecking switches the
					// dialpad back to the stored static choice.
					SetDialpadBG();

					return true;
				}
			});

			pref_dialpad_bg_custom.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					PickImageDialog();
					// False leaves the click unconsumed, so the preference's default click
					// handling still runs after the dialog opens.
					return false;
				}
			});

			img_back.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Same exit path as the system back button, so the ad-then-finish rule applies
					// to both.
					BackScreen();
				}
			});

			policy_img.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent i = new Intent(SettingActivity.this, PolicyActivity.class);
					startActivity(i);
					// Slides the next screen in from the right; BackScreen uses the mirror pair
					// when leaving.
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});

			pref_dialpad_bg_list.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					final String textValue = newValue.toString();
					final ListPreference listPreference = (ListPreference) preference;
					// The chosen entry's position in the list is what gets stored, not its value.
					// Example: picking the third entry gives index 2, stored as "2", and
					// SetDialpadBG then sets back3.
					final int index = listPreference.findIndexOfValue(textValue);
					final CharSequence[] entries = listPreference.getEntries();
					// A value not found in the list gives -1; nothing is stored or applied then,
					// though true is still returned.
					if (index >= 0)
					{
						Toast.makeText(preference.getContext(), entries[index], Toast.LENGTH_LONG).show();
						Log.e("Satic BG Value ::", String.valueOf(index));
						setStaticBgValue(dialpad_bg_static_key, String.valueOf(index), SettingActivity.this);

						SetDialpadBG();
					}
					return true;
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the dialpad background entirely from stored preferences, so it can be called after
	 * any setting changes. Custom mode decodes the saved file path. Static mode maps "0" through
	 * "4" to back1 through back5 and anything else to back1.
	 */
	protected void SetDialpadBG()
	{
		try
		{
			is_custom_bg = getIsCustomDialpadBg(dialpad_bg_check_key, SettingActivity.this); // getting preferences for custom bg.
			static_bg_value = getStaticBgValue(dialpad_bg_static_key, SettingActivity.this); // getting previous selected static bg value.

			if (is_custom_bg)
			{
				// getting path of selected custom bg.
				custom_bg_path = getCustomBgPath(dialpad_bg_custom_key, SettingActivity.this);

				// Decode options: no dithering, the purgeable and shareable flags, and a 10 * 1024
				// = 10240-byte scratch buffer for the decoder. The same set is built again for
				// each crop result.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inTempStorage = new byte[10 * 1024];

				// get the selected dialpad bg image bitmap from sdcard.
				custom_bg = BitmapFactory.decodeFile(custom_bg_path, options);
				// decodeFile returns null when the path can't be decoded; the background is then
				// left unchanged.
				if (custom_bg != null)
				{
					Drawable background = new BitmapDrawable(getResources(), custom_bg);
					// The dial screen's layout is reached through a static field; when it is null
					// the choice stays saved but is not drawn here.
					if (CallDialActivity.rel_dial_pad_layout != null)
					{
						CallDialActivity.rel_dial_pad_layout.setBackground(background);
					}
				}
			}
			else
			{
				// getStaticBgValue falls back to "0" for a missing key, so this comparison has a
				// value to test on a fresh install.
				if (static_bg_value.equals("0"))
				{
					// finding of keypad view to set bg
					if (CallDialActivity.rel_dial_pad_layout != null)
					{
						CallDialActivity.rel_dial_pad_layout.setBackgroundResource(R.drawable.back1);
					}
				}
				else if (static_bg_value.equals("1"))
				{
					// finding of keypad view to set bg
					if (CallDialActivity.rel_dial_pad_layout != null)
					{
						CallDialActivity.rel_dial_pad_layout.setBackgroundResource(R.drawable.back2);
					}
				}
				else if (static_bg_value.equals("2"))
				{
					// finding of keypad view to set bg
					if (CallDialActivity.rel_dial_pad_layout != null)
					{
						CallDialActivity.rel_dial_pad_layout.setBackgroundResource(R.drawable.back3);
					}
				}
				else if (static_bg_value.equals("3"))
				{
					// finding of keypad view to set bg
					if (CallDialActivity.rel_dial_pad_layout != null)
					{
						CallDialActivity.rel_dial_pad_layout.setBackgroundResource(R.drawable.back4);
					}
				}
				else if (static_bg_value.equals("4"))
				{
					// finding of keypad view to set bg
					if (CallDialActivity.rel_dial_pad_layout != null)
					{
						CallDialActivity.rel_dial_pad_layout.setBackgroundResource(R.drawable.back5);
					}
				}
				else
				{
					// finding of keypad view to set bg
					if (CallDialActivity.rel_dial_pad_layout != null)
					{
						// Any stored value outside "0" to "4" falls back to back1, the same image
						// as "0".
						CallDialActivity.rel_dial_pad_layout.setBackgroundResource(R.drawable.back1);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void LoadAd()
	{
		try
		{
			// The banner is requested at once, and the interstitial is loaded now so it can be
			// ready by the time the user leaves.
			admob_banner_view = (AdView) findViewById(R.id.setting_adView);
			banner_adRequest = new AdRequest.Builder().build();
			admob_banner_view.loadAd(banner_adRequest);

			admob_interstitial = new InterstitialAd(this);
			admob_interstitial.setAdUnitId(AppHelper.admob_interstial_ad_unit);
			interstial_adRequest = new AdRequest.Builder().build();
			admob_interstitial.loadAd(interstial_adRequest);

			admob_interstitial.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
				}

				@Override
				public void onAdFailedToLoad(int errorCode)
				{
				}

				// Closing the ad that BackScreen showed leaves the screen.
				@Override
				public void onAdClosed()
				{
					super.onAdClosed();
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		BackScreen();
	}

	private void BackScreen()
	{
		// When an ad is loaded it is shown instead of calling finish here; closing it finishes.
		if (admob_interstitial.isLoaded())
		{
			admob_interstitial.show();
		}
		else
		{
			finish();
			// Mirror of the entering animation: this screen slides out to the right.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	// Keypad sound setting data.
	public static void setIsKeypadSound(String KEY, Boolean value, Context mContext)
	{
		// Each setter opens the default preferences, writes one key and commits synchronously; the
		// boolean result of commit is not checked.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY, value);
		editor.commit();
	}

	public static boolean getIsKeypadSound(String KEY, Context mContext)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// True when the key was never written, so keypad sound is on by default.
		return preferences.getBoolean(KEY, true);
	}

	// Custom dialpad background setting data.
	public static void setIsCustomDialpadBg(String KEY, Boolean value, Context mContext)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY, value);
		editor.commit();
	}

	public static boolean getIsCustomDialpadBg(String KEY, Context mContext)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// False by default, so a fresh install uses the static background list.
		return preferences.getBoolean(KEY, false);
	}

	// Static dialpad background setting data.
	public static void setStaticBgValue(String KEY, String value, Context mContext)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY, value);
		editor.commit();
	}

	public static String getStaticBgValue(String KEY, Context mContext)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// "0" by default, which SetDialpadBG maps to back1.
		return preferences.getString(KEY, "0");
	}

	// Custom dialpad background path setting data.
	public static void setCustomBgPath(String KEY, String value, Context mContext)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY, value);
		editor.commit();
	}

	public static String getCustomBgPath(String KEY, Context mContext)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Returns the same "0" default as the static value when no custom path has been saved yet.
		return preferences.getString(KEY, "0");
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{

	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{

		// Returns false, so a click routed here is not consumed.
		return false;
	}

	/**
	 * Shows a small dialog with camera and gallery buttons; each button starts its own activity
	 * for result and dismisses the dialog, and the result comes back in onActivityResult.
	 */
	public void PickImageDialog()
	{
		// TransparentBackground style with no title bar, so only the custom layout shows.
		choose_back_dialog = new Dialog(SettingActivity.this, R.style.TransparentBackground);
		choose_back_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		choose_back_dialog.setContentView(R.layout.dialog_pick_background);

		choose_back_txt_header = (TextView) choose_back_dialog.findViewById(R.id.dialog_image_pick_txt_header);
		img_btn_camera = (ImageView) choose_back_dialog.findViewById(R.id.dialog_image_pick_camera);
		img_btn_gallery = (ImageView) choose_back_dialog.findViewById(R.id.dialog_image_pick_gallery);

		/* set header value and typeface */
		choose_back_txt_header.setTypeface(font_type);
		choose_back_header = "Pick Image";
		choose_back_txt_header.setText(choose_back_header);

		img_btn_camera.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					save_location = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppHelper.folder_name;
					// Overwrites the shared static file name so the capture lands in
					// cameraphoto.jpg, separate from the gallery's croppedphoto.jpg.
					TEMP_CROPPED_PHOTO_FILE_NAME = "cameraphoto.jpg";
					File outputFile = new File(save_location + "/" + TEMP_CROPPED_PHOTO_FILE_NAME);
					// The camera app writes into this folder, so it must exist before the capture.
					new File(save_location).mkdirs();

					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Kept for startCameraCropImage, which hands this same file to the cropper
					// after the capture returns.
					cropped_file_temp = outputFile;
					outputFileUri = Uri.fromFile(outputFile);
					// With EXTRA_OUTPUT the full-size photo is written to this file rather than
					// returned in the result intent, which is why the result handler reads
					// outputFileUri.
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
					startActivityForResult(cameraIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				// Dismissed even when starting the camera failed, so the user can retry from the
				// preference.
				choose_back_dialog.dismiss();
			}
		});

		img_btn_gallery.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				intent = new Intent(Intent.ACTION_PICK);
				// Any image type is accepted; the chosen item's content URI comes back to
				// onActivityResult under IMAGE_PICK.
				intent.setType("image/*");
				startActivityForResult(intent, IMAGE_PICK);
				choose_back_dialog.dismiss();
			}
		});
		choose_back_dialog.show();
	}

	protected void CameraPreviewScreen()
	{
		// Opens CameraPreviewActivity with the same slide-in animation as the policy screen.
		Intent i = new Intent(this, CameraPreviewActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each branch below checks its own request code, so only the one matching the finished
		// activity runs; exceptions from any branch end in the outer catch and are logged.
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			// Choose from gallery
			if (requestCode == IMAGE_PICK && resultCode == RESULT_OK)
			{
				// Deletes any old croppedphoto.jpg and sets cropped_file_temp, so the copy below
				// writes a fresh file.
				getBgFileTemp(); // make temp file for photo to crop
				// The picked item is read through the content resolver, so a content URI works
				// without needing a file path.
				InputStream inputStream = getContentResolver().openInputStream(data.getData());
				try
				{
					FileOutputStream fileOutputStream = new FileOutputStream(cropped_file_temp);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
				}
				finally
				{
					// Closed in finally so the source stream is released even if the copy or the
					// output close throws.
					inputStream.close();
				}
				// The crop starts only after the copy is on disk, since the cropper reads the file
				// by path.
				startBgCropImage();
			}

			if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE)
			{
				if (resultCode == RESULT_OK)
				{
					// successfully captured the image
					selected_user_image = null;

					if (selected_user_image != null && !selected_user_image.isRecycled())
					{
						selected_user_image.recycle();
						selected_user_image = null;
					}

					// Reads back the file the camera wrote through EXTRA_OUTPUT, so outputFileUri
					// set by the camera button must still be in place.
					input = new FileInputStream(new File(outputFileUri.getPath()));
					buf = new BufferedInputStream(input);
					// Decoded at full size; the width and height logged below show how large it is
					// before cropping.
					selected_user_image = BitmapFactory.decodeStream(buf);
					buf.close();

					Log.e("Camera Image Width ::", String.valueOf(selected_user_image.getWidth()));
					Log.e("Camera Image Height ::", String.valueOf(selected_user_image.getHeight()));

					// Crops cameraphoto.jpg, still held in cropped_file_temp from the camera
					// button.
					startCameraCropImage();
				}
				else if (resultCode == RESULT_CANCELED)
				{
					Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
				}
			}

			// Cropped image from gallery.
			if (requestCode == CROP_BG_IMAGE && resultCode == RESULT_OK)
			{
				try
				{
					// The cropper returns the saved file's path under the same "image-path" extra
					// used to send it.
					String path = data.getStringExtra("image-path");
					if (path == null)
					{

						return;
					}

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = false;
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inTempStorage = new byte[10 * 1024];

					// get the selected and crop bitmap
					selected_bg_bitmap = BitmapFactory.decodeFile(path, options);

					// The path is stored so SetDialpadBG can decode the same file again on later
					// runs.
					setCustomBgPath(dialpad_bg_custom_key, path, SettingActivity.this); // store cropped image path to shared preferences
					SetCropImagtoView(selected_bg_bitmap); // set the cropped image as dialpad background
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			// Cropped image from camera
			if (requestCode == CROP_CAMERA_IMAGE && resultCode == RESULT_OK)
			{
				try
				{
					String path = data.getStringExtra("image-path");
					if (path == null)
					{
						// action cancelled
						return;
					}
					else
					{
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inDither = false;
						options.inPurgeable = true;
						options.inInputShareable = true;
						options.inTempStorage = new byte[10 * 1024];

						// get the selected and crop bitmap
						selected_bg_bitmap = BitmapFactory.decodeFile(path, options);
						setCustomBgPath(dialpad_bg_custom_key, path, SettingActivity.this); // store cropped image path to shared preferences

						SetCropImagtoView(selected_bg_bitmap); // set the cropped image as dialpad background
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the file path for a media URI by querying its DATA column and reading the first
	 * row; returns null when the query gives no cursor. managedQuery ties the cursor to this
	 * activity's lifecycle.
	 */
	public String getPath(Uri uri)
	{
		String[] projection =
		{
				MediaStore.Images.Media.DATA
		};
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		String path = null;
		if (cursor != null)
		{
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}

	/**
	 * Sets the bitmap as the dialpad background; a null bitmap, as from a failed decode, is
	 * replaced by the back1 drawable so the pad still gets a background. Drawn only when the dial
	 * layout is set.
	 */
	private void SetCropImagtoView(Bitmap cropBitmap)
	{
		selected_bg_bitmap = cropBitmap;
		if (selected_bg_bitmap != null)
		{
			if (CallDialActivity.rel_dial_pad_layout != null)
			{
				Drawable background = new BitmapDrawable(getResources(), selected_bg_bitmap);
				CallDialActivity.rel_dial_pad_layout.setBackground(background);
			}
		}
		else
		{
			selected_bg_bitmap = BitmapFactory.decodeResource(SettingActivity.this.getResources(), R.drawable.back1);

			if (CallDialActivity.rel_dial_pad_layout != null)
			{
				Drawable background = new BitmapDrawable(getResources(), selected_bg_bitmap);
				CallDialActivity.rel_dial_pad_layout.setBackground(background);
			}
		}
	}

	/**
	 * Starts CropImage on the gallery copy at a 6:4 ratio with scaling on; the result comes back
	 * under CROP_BG_IMAGE.
	 */
	private void startBgCropImage()
	{

		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", cropped_file_temp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 6);
		intent.putExtra("aspectY", 4);
		startActivityForResult(intent, CROP_BG_IMAGE);
	}

	/**
	 * Same crop request as startBgCropImage but returns under CROP_CAMERA_IMAGE, so
	 * onActivityResult knows the source; both depend on cropped_file_temp being set first.
	 */
	private void startCameraCropImage()
	{

		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", cropped_file_temp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 6);
		intent.putExtra("aspectY", 4);
		startActivityForResult(intent, CROP_CAMERA_IMAGE);
	}

	/**
	 * Copies until read returns -1, writing only bytesRead bytes each pass; for example, a
	 * 2500-byte image can arrive as 1024, 1024 and 452. Errors are logged and end the copy early,
	 * leaving a partial file, and neither stream is closed here.
	 */
	private void copyStream(InputStream input, FileOutputStream output)
	{
		try
		{
			byte[] buffer = new byte[1024];
			int bytesRead;
			while (true)
			{
				bytesRead = input.read(buffer);
				if (bytesRead == -1)
				{
					break;
				}
				output.write(buffer, 0, bytesRead);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Prepares croppedphoto.jpg under the app folder on external storage: removes an old copy,
	 * creates the folder if missing and points cropped_file_temp at the file. It also resets the
	 * shared file name that the camera button changes.
	 */
	private void getBgFileTemp()
	{
		save_location = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppHelper.folder_name;
		TEMP_CROPPED_PHOTO_FILE_NAME = "croppedphoto.jpg";
		File delete_photo = new File(save_location + "/" + TEMP_CROPPED_PHOTO_FILE_NAME);
		if (delete_photo.exists())
		{
			delete_photo.delete();
		}
		File save_dir = new File(save_location);
		if (!save_dir.exists())
		{
			save_dir.mkdirs();
		}
		cropped_file_temp = new File(save_location, TEMP_CROPPED_PHOTO_FILE_NAME);
	}

	/**
	 * Writes a bitmap to cameraimage.jpg in the dialpad image subfolder, creating the folder if
	 * needed, and records that file in save_image_path and cropped_file_temp. Failures are only
	 * logged.
	 */
	private void SaveCameraImage(Bitmap camera_bitmap)
	{
		try
		{
			TEMP_PHOTO_FILE = "cameraimage.jpg";

			save_location = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppHelper.folder_name + "/" + AppHelper.save_dialpad_image_folder_name;
			File save_dir = new File(save_location);
			if (!save_dir.exists())
			{
				save_dir.mkdirs();
			}
			File photo_file = new File(save_dir, TEMP_PHOTO_FILE);
			save_image_path = photo_file.toString();
			cropped_file_temp = photo_file;

			OutputStream fOut = new FileOutputStream(photo_file);
			// PNG is lossless, so the quality value 100 has no effect on it.
			camera_bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
			Log.e(TAG, "Camera image saved to sdcard...");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Rotates through a Matrix into a new bitmap with filtering on; for 90 degrees, a 600 by 400
	 * source comes out 400 by 600.
	 */
	public Bitmap rotateImage(Bitmap src, float degree)
	{
		// create new matrix object
		Matrix matrix = new Matrix();
		// setup rotation degree
		matrix.postRotate(degree);
		// return new bitmap rotated using matrix
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * Resolves a picked image's file path through the DATA column into imagePath, reading the
	 * first row of the query. Only OutOfMemoryError is caught, and it is shown as a toast.
	 */
	private void imageFromGallery(int request_Code, Intent data)
	{
		String[] filePath = null;
		try
		{
			Uri selectedImage = data.getData();
			filePath = new String[]
			{
				MediaStore.Images.Media.DATA
			};
			Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filePath[0]);
			imagePath = c.getString(columnIndex);
			c.close();
		}
		catch (OutOfMemoryError e)
		{
			Toast.makeText(this, "Image Cann't load.Try Again!!", Toast.LENGTH_SHORT).show();
		}
	}
}
