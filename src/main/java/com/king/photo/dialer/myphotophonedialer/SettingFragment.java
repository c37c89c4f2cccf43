/*
 * Settings screen that shows and edits the keypad tone, keypad vibrate and custom background
 * preferences, plus a background opacity value. onCreateView reads the stored values through
 * PreferenceValue and the default SharedPreferences, sets the switches and labels to match, and
 * only then attaches listeners that write each change back. When the background switch is on, the
 * camera and gallery rows start ImagePickerActivity. onActivityResult decodes the picked image and
 * stores its path and bitmap in static AppHelper fields, which other code can read. Each onResume
 * either loads a native ad into the layout or hides the ad container, depending on a FastSave
 * flag, and the held ad is destroyed on pause and destroy.
 */
package com.king.photo.dialer.myphotophonedialer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.king.photo.dialer.AppHelper;
import com.king.photo.dialer.KingsClass;
import com.king.photo.dialer.KingsHelper;
import com.king.photo.dialer.R;
import com.king.photo.dialer.classes.PreferenceValue;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.io.IOException;

public class SettingFragment extends Fragment {
    /**
     * Request code used by both picker launches; onActivityResult acts only on results carrying
     * this code.
     */
    public static final int REQUEST_IMAGE = 100;
    /**
     * Static, so the two directories stay reachable from elsewhere; MakeDirectory reassigns both
     * each time a view is created.
     */
    public static File destination_crop, destination_camera;
    Bitmap mBitmap;
    SwitchButton switch_dialing, switch_vibrate, switch_background;
    TextView txt_bg, txt_camera, txt_gallery, txt1_on, txt_on;
    RelativeLayout layout_seekbar, layout_camera, layout_gallery;
    ImageView img_camera, img_gallery;
    SeekBar seekBaropacity;
    /**
     * Mirrors the opacity seek bar; it starts from the stored value and follows every progress
     * change.
     */
    int currentProgress;
    /**
     * Cached copies of the stored flags. The switch listeners branch on these rather than on
     * isChecked, and re-read the preference after each write so the cache tracks what was stored.
     */
    Boolean tone, vibrate, bg;
    String photo_path;
    SharedPreferences.Editor editor;
    SharedPreferences pref;

    RelativeLayout rel_native_ad;
    /**
     * Last native ad placed in the layout, kept so onPause and onDestroy can destroy it; stays
     * null until an ad loads.
     */
    UnifiedNativeAd unified_native_ad;
    AdRequest native_ad_request;
    /**
     * Root view kept so the ad methods, which run after onCreateView returns, can find the ad
     * containers.
     */
    View fragment_view;

    /**
     * Factory with no arguments bundle; the fragment takes all its state from preferences.
     */
    public static SettingFragment newInstance() {
        SettingFragment settingFragment = new SettingFragment();
        return settingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        fragment_view = view;
        // Runs first on every view creation; it calls getString, so the fragment must already be
        // attached.
        MakeDirectory();

        switch_dialing = view.findViewById(R.id.switch_dialing);
        switch_vibrate = view.findViewById(R.id.switch_vibrate);
        switch_background = view.findViewById(R.id.switch_background);
        txt_bg = view.findViewById(R.id.txt_bg);
        txt_camera = view.findViewById(R.id.txt_camera);
        txt_gallery = view.findViewById(R.id.txt_gallery);
        layout_seekbar = view.findViewById(R.id.layout_seekbar);
        img_camera = view.findViewById(R.id.img_camera);
        img_gallery = view.findViewById(R.id.img_gallery);
        txt_on = view.findViewById(R.id.txt_on);
        txt1_on = view.findViewById(R.id.txt1_on);
        layout_camera = view.findViewById(R.id.layout_camera);
        layout_gallery = view.findViewById(R.id.layout_gallery);
        seekBaropacity = view.findViewById(R.id.seekBaropacity);


        // Each key string here must match the one used by the listeners below, or a toggle would
        // write a different entry from the one read back.
        tone = PreferenceValue.getKeypadSound("KEYPADSOUND", getActivity());
        vibrate = PreferenceValue.getKeypadVibrate("KEYPADVIBRATE", getActivity());
        photo_path = PreferenceValue.getPhotopath("PHOTOPATH", getActivity());
        bg = PreferenceValue.getBG("BG", getActivity());

        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // When no opacity has been saved, the current value of the static AppHelper.mAlpha is used
        // as the default.
        currentProgress = pref.getInt(AppHelper.opacity, AppHelper.mAlpha);
        // Progress is set before the change listener is attached further down, so this initial
        // value does not trigger a write back to preferences.
        seekBaropacity.setProgress(currentProgress);

        // Switches are set here before their listeners exist, so restoring the saved state cannot
        // fire a toggle. Both branches use the same color; only the label text differs.
        if (tone) {
            switch_dialing.setChecked(true);
            txt_on.setText("ON");
            txt_on.setTextColor(getResources().getColor(R.color.app_text_color));
        } else {
            switch_dialing.setChecked(false);
            txt_on.setText("OFF");
            txt_on.setTextColor(getResources().getColor(R.color.app_text_color));
        }

        if (vibrate) {
            switch_vibrate.setChecked(true);
            txt1_on.setText("ON");
            txt1_on.setTextColor(getResources().getColor(R.color.app_text_color));
        } else {
            switch_vibrate.setChecked(false);
            txt1_on.setText("OFF");
            txt1_on.setTextColor(getResources().getColor(R.color.app_text_color));
        }

        // The background flag sets the whole enabled look at once: black text and normal icons
        // with clickable rows and a visible opacity row when on, grey text, the _d icon variants,
        // non-clickable rows and a hidden opacity row when off.
        if (bg) {
            switch_background.setChecked(true);
            layout_camera.setClickable(true);
            layout_gallery.setClickable(true);
            txt_camera.setTextColor(getResources().getColor(R.color.black));
            txt_gallery.setTextColor(getResources().getColor(R.color.black));
            txt_bg.setTextColor(getResources().getColor(R.color.black));
            img_gallery.setBackgroundResource(R.drawable.gallery);
            img_camera.setBackgroundResource(R.drawable.camera);
            layout_seekbar.setVisibility(View.VISIBLE);
        } else {
            switch_background.setChecked(false);
            layout_camera.setClickable(false);
            layout_gallery.setClickable(false);
            txt_camera.setTextColor(getResources().getColor(R.color.grey));
            txt_gallery.setTextColor(getResources().getColor(R.color.grey));
            txt_bg.setTextColor(getResources().getColor(R.color.grey));
            img_gallery.setBackgroundResource(R.drawable.gallery_d);
            img_camera.setBackgroundResource(R.drawable.camera_d);
            layout_seekbar.setVisibility(View.GONE);
        }

        layout_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bg check guards the launch even if the row is still clickable.
                if (bg)
                    launchCameraIntent();
            }
        });
        layout_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bg)
                    launchGalleryIntent();
            }
        });
        switch_dialing.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (tone) {
                    PreferenceValue.setKeypadSound("KEYPADSOUND", false, getActivity());
                    txt_on.setText("OFF");
                    txt_on.setTextColor(getResources().getColor(R.color.app_text_color));
                    Toast.makeText(getActivity(), "Tone Off", Toast.LENGTH_LONG).show();
                } else {
                    PreferenceValue.setKeypadSound("KEYPADSOUND", true, getActivity());
                    txt_on.setText("ON");
                    txt_on.setTextColor(getResources().getColor(R.color.app_text_color));
                    Toast.makeText(getActivity(), "Tone On", Toast.LENGTH_LONG).show();
                }
                tone = PreferenceValue.getKeypadSound("KEYPADSOUND", getActivity());
            }
        });

        // Same toggle pattern as the tone switch, for the vibrate preference and the second label.
        switch_vibrate.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (vibrate) {
                    PreferenceValue.setKeypadVibrate("KEYPADVIBRATE", false, getActivity());
                    txt1_on.setText("OFF");
                    txt1_on.setTextColor(getResources().getColor(R.color.app_text_color));
                    Toast.makeText(getActivity(), "vibrate Off", Toast.LENGTH_LONG).show();
                } else {
                    PreferenceValue.setKeypadVibrate("KEYPADVIBRATE", true, getActivity());
                    txt1_on.setText("ON");
                    txt1_on.setTextColor(getResources().getColor(R.color.app_text_color));
                    Toast.makeText(getActivity(), "vibrate On", Toast.LENGTH_LONG).show();
                }
                vibrate = PreferenceValue.getKeypadVibrate("KEYPADVIBRATE", getActivity());
            }
        });
        switch_background.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning the background off greys out and disables the camera and gallery rows
                // and hides the opacity row; turning it on reverses each of these.
                if (bg) {
                    PreferenceValue.setBG("BG", false, getActivity());
                    txt_camera.setTextColor(getResources().getColor(R.color.grey));
                    txt_gallery.setTextColor(getResources().getColor(R.color.grey));
                    txt_bg.setTextColor(getResources().getColor(R.color.grey));
                    img_gallery.setBackgroundResource(R.drawable.gallery_d);
                    img_camera.setBackgroundResource(R.drawable.camera_d);
                    layout_camera.setClickable(false);
                    layout_gallery.setClickable(false);
                    layout_seekbar.setVisibility(View.GONE);
                } else {
                    PreferenceValue.setBG("BG", true, getActivity());
                    txt_camera.setTextColor(getResources().getColor(R.color.black));
                    txt_gallery.setTextColor(getResources().getColor(R.color.black));
                    txt_bg.setTextColor(getResources().getColor(R.color.black));
                    layout_camera.setClickable(true);
                    layout_gallery.setClickable(true);
                    img_gallery.setBackgroundResource(R.drawable.gallery);
                    img_camera.setBackgroundResource(R.drawable.camera);
                    layout_seekbar.setVisibility(View.VISIBLE);
                }
                // Reloading bg here also controls the guards in the camera and gallery click
                // handlers.
                bg = PreferenceValue.getBG("BG", getActivity());
            }
        });

        seekBaropacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Fires on every progress step, user or programmatic. The static AppHelper.mAlpha
                // is updated for other readers, and commit writes the preference synchronously
                // each time.
                AppHelper.mAlpha = seekBaropacity.getProgress();
                currentProgress = AppHelper.mAlpha;
                editor = pref.edit();
                editor.putInt(AppHelper.opacity, AppHelper.mAlpha);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return view;
    }

    private void launchCameraIntent() {
        // Camera launch asks for picker option 0, a locked 1:1 aspect ratio and a 1000 by 1000
        // bitmap limit.
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        // The key is spelled aspect_ratio_Y with a capital Y; it is passed as written.
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        // Calling the fragment's own startActivityForResult routes the result back to this
        // fragment's onActivityResult.
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void launchGalleryIntent() {
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        // Gallery launch asks for option 1 with the aspect ratio unlocked and no size limit
        // extras, so no maximum size is requested.
        intent.putExtra("image_picker_option", 1);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", false);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void MakeDirectory() {
        // Both folders sit under the external storage root in a directory named by the app_name
        // string; their names begin with a dot. The boolean returned by mkdirs is ignored.
        destination_crop = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Crop Folder");
        if (!destination_crop.exists()) {
            destination_crop.mkdirs();
        }
        destination_camera = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Camera Folder");
        if (!destination_camera.exists()) {
            destination_camera.mkdirs();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled or failed picks, and results for other request codes, are ignored without a
        // message.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen image as a Uri in the "path" extra.
            Uri uri = data.getParcelableExtra("path");
            try {
                // The bitmap is decoded before any AppHelper field is set, so an IOException
                // leaves the previous path and bitmap in place, with an error toast.
                mBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                // Only the Uri's path component is stored, not the full Uri.
                AppHelper.path = uri.getPath();
                AppHelper.saved_image_bitmap = mBitmap;
                KingsClass.ShowSuccessToast(getActivity(), "Set Background Successfully!");
            } catch (IOException e) {
                e.printStackTrace();
                KingsClass.ShowErrorToast(getActivity(), "Could not set this picture as background!");
            }
        }
    }

    //================================ Native Ads Start ===================================//

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen issues a fresh ad request.
        AdsProcess();
    }

    private void AdsProcess() {
        // The FastSave flag defaults to false, so ads load only when it has been stored as true;
        // otherwise the ad area is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) // if true then only ads is show !
            LoadUnifiedNativeAd();
        else
            HideViews();
    }

    private void HideViews() {
        // The container is looked up from the saved root view on each call.
        rel_native_ad = fragment_view.findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    private void LoadUnifiedNativeAd() {
        // The ad unit id comes from KingsHelper.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), KingsHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                try {
                    // The load callback can arrive after the fragment has changed state; any
                    // exception while inflating or filling the view is caught and printed, leaving
                    // the container as it was.
                    FrameLayout frameLayout = fragment_view.findViewById(R.id.native_ad_layout);
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getActivity().getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                    PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                    // Clearing the container first means an ad loaded on a later resume replaces
                    // the earlier one instead of stacking below it.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged; the container keeps whatever it showed before.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // The bundle is built every time but attached only when the non-personalized flag is true.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) { // true means show non-personalize ads
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Each newly loaded ad overwrites this reference.
        unified_native_ad = nativeAd;
        // The callback only calls through to the default behavior.
        nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View adAppIcon = adView.findViewById(R.id.ad_app_icon);
        View adHeadline = adView.findViewById(R.id.ad_headline);
        View adBody = adView.findViewById(R.id.ad_body);
        View adStars = adView.findViewById(R.id.ad_stars);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adStore = adView.findViewById(R.id.ad_store);
        View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        View adCallToAction = adView.findViewById(R.id.ad_call_to_action);

        // Asset views are registered with the ad view before setNativeAd is called at the end.
        adView.setIconView(adAppIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToAction);

        // The media view is registered here and then hidden further down; the main image view is
        // hidden at once.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        mainImageView.setVisibility(View.GONE);

        ((TextView) adHeadline).setText(nativeAd.getHeadline());
        ((TextView) adBody).setText(nativeAd.getBody());
        ((Button) adCallToAction).setText(nativeAd.getCallToAction());

        // A missing icon hides the icon view entirely; the other optional assets below use
        // INVISIBLE when absent.
        if (nativeAd.getIcon() == null) {
            adAppIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adAppIcon).setImageDrawable(nativeAd.getIcon().getDrawable());
            adAppIcon.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adStars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStars).setRating(nativeAd.getStarRating().floatValue());
            adStars.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }

        // These calls run after the null checks above and set body, stars, advertiser, store and
        // price visible whatever the ad supplied, so of the optional assets only the icon keeps
        // its asset-dependent visibility.
        mediaView.setVisibility(View.GONE);
        adBody.setVisibility(View.VISIBLE);
        adStars.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.VISIBLE);
        adPrice.setVisibility(View.VISIBLE);
        // Binding the ad comes last, after all asset views are set and filled.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is null when no ad has loaded yet.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The held ad is destroyed here rather than paused, and the field keeps its reference, so
        // onDestroy later reaches the same object.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
        }
    }
    //================================ Native Ads End ===================================//
}
