/*
 * Shows a themed phone keypad that builds a number in a text field, filters the phone's contacts
 * by that number, and places calls. onCreateView requests contact, call and storage permissions,
 * and on grant starts GetContactsTask, which reads the phone rows off the main thread and passes
 * the list to data_handler. data_handler publishes that list in AppHelper.array_contacts. Key
 * presses rewrite dial_pad_inputtext, and once the TextWatcher is attached each text change runs
 * getSearchContacts, which filters AppHelper.array_contacts into array_contacts_search and shows
 * or hides the result list. The call button and a tap on a result start an ACTION_CALL intent, and
 * onDestroyView releases the SoundPool the view created.
 */
package com.king.photo.dialer.myphotophonedialer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.king.photo.dialer.Adapter.ContactSearchAdapter;
import com.king.photo.dialer.AppHelper;
import com.king.photo.dialer.R;
import com.king.photo.dialer.RecyclerItemClickListener;
import com.king.photo.dialer.classes.ContactsClass;
import com.king.photo.dialer.classes.PreferenceValue;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Most fields are written and read on the main thread by view callbacks; array_contacts, contacts
 * and contacts_data are instead written by GetContactsTask on its background thread.
 */
public class DialerFragment extends Fragment {

    /**
     * Root view inflated from the layout the theme selects; every findViewById in onCreateView
     * reads from it.
     */
    View view;
    RecyclerView recycler_view;
    LinearLayout layout_one, layout_two, layout_three, layout_four, layout_five, layout_six, layout_seven;
    LinearLayout layout_eight, layout_nine, layout_star, layout_zero, layout_hash;
    RelativeLayout layout_cancel, call_layout, dial_pad_list_layout, background_layout;
    EditText dial_pad_inputtext;
    /**
     * phonenumber is scratch space: each key handler reloads it from the text field before
     * editing, so it carries nothing from one press to the next. theme is the stored theme name
     * that chooses the layout.
     */
    String phonenumber, theme;
   Bitmap user_image;

    /**
     * Takes no arguments and sets no bundle, so all the fragment's settings come from preferences
     * and AppHelper, read in onCreateView.
     */
    public static DialerFragment newInstance() {
        DialerFragment fragment = new DialerFragment();
        return fragment;
    }


    /**
     * Rebuilt for every cursor row in the background loop, so each list entry is a distinct
     * object.
     */
    ContactsClass contacts_data;
    /**
     * Holds the latest search result. It is cleared and refilled in place, and the same object is
     * published to AppHelper.array_contacts_search and given to the adapter, so all three see the
     * same contents.
     */
    ArrayList<ContactsClass> array_contacts_search = new ArrayList<ContactsClass>();
    /**
     * Replaced by a new list on each run of the background task; data_handler publishes it to
     * AppHelper only when it is not empty.
     */
    ArrayList<ContactsClass> array_contacts = new ArrayList<ContactsClass>();
    ContactSearchAdapter contactSearchAdapter;

    GetContactsTask get_contacts_task;
    /**
     * Kept as a field so the catch block in doInBackground can close the cursor after a failure
     * partway through the loop.
     */
    Cursor contacts;

    AudioManager audioManager;
    Vibrator vibrator;
    SoundPool sound_pool;
    /**
     * soundID is the id SoundPool.load returns for the click sound. opacity is the alpha, 0 to
     * 255, applied to the custom background.
     */
    int soundID, opacity;
    /**
     * volume is the ratio of the current to the maximum music volume, for example 5 of 15 gives
     * 0.33. It is computed once per view, so later volume changes do not reach the clicks until
     * the view is recreated.
     */
    float actVolume, maxVolume, volume;
    /**
     * Boxed values read from preferences; the click handlers unbox tone and vibrate on every
     * press.
     */
    Boolean tone, vibrate, custom_bg;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    AVLoadingIndicatorView av_loadingview;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("Range")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The contact list is loaded only from onPermissionGranted. If any permission is denied
        // nothing is loaded, and searches see only whatever AppHelper.array_contacts already
        // holds.
        TedPermission.with(getActivity())
                .setPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // A fresh task is built on each grant because an AsyncTask instance can be
                        // executed only once.
                        get_contacts_task = new GetContactsTask();
                        get_contacts_task.execute();
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    }
                })
                .check();


        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        theme = PreferenceValue.getTheme("THEMENAME", getActivity());
        // Falls back to AppHelper.mAlpha when no opacity has been stored.
        opacity = pref.getInt(AppHelper.opacity, AppHelper.mAlpha);

        // The 15 cases map theme names to a layout and a status bar color. Layout numbers do not
        // follow theme numbers, for example theme2 uses dialer_theme6. Every layout must contain
        // all the view ids looked up below, because the lookups are shared.
        switch (theme) {
            case "theme1":
                view = inflater.inflate(R.layout.fragment_dialer, container, false);
                AppHelper.darkenStatusBar(getActivity(), R.color.statusbar1);
                break;
            case "theme2":
                view = inflater.inflate(R.layout.dialer_theme6, container, false);
                AppHelper.darkenStatusBar(getActivity(), R.color.statusbar2);
                break;

            case "theme3":
                view = inflater.inflate(R.layout.dialer_theme3, container, false);
                AppHelper.darkenStatusBar(getActivity(), R.color.statusbar3);
                break;

            case "theme4":
                view = inflater.inflate(R.layout.dialer_theme7, container, false);
                AppHelper.darkenStatusBar(getActivity(), R.color.statusbar4);
                break;


            case "theme5":
                view = inflater.inflate(R.layout.dialer_theme8, container, false);
                AppHelper.darkenStatusBar(getActivity(), R.color.statusbar5);
                break;

            case "theme6":
                view = inflater.inflate(R.layout.dialer_theme9, container, false);
                AppHelper.darkenStatusBar(getActivity(), R.color.statusbar6);
                break;

            case "theme7":
                view = inflater.inflate(R.layout.dialer_theme10, container, false);
                AppHelper.darkenStatusBar(getActivity(), R.color.statusbar7);
                break;

            case "theme8":
                view = inflater.inflate(R.layout.dialer_theme5, container, false);
                AppHelper.darkenStatusBar(getActivity(), R.color.statusbar8);
                break;

            case "theme9":
                view = inflater.inflate(R.layout.dialer_theme4, container, false);
                AppHelper.darkenStatusBar(getActivity(), R.color.statusbar9);
                break;

            case "theme10":
                view = inflater.inflate(R.layout.dialer_theme2, container, false);
                AppHelper.darkenStatusBar(getActivity(), R.color.statusbar10);
                break;

            case "theme11":
                view = inflater.inflate(R.layout.dialer_theme13, container, false);
                AppHelper.darkenStatusBar(getActivity(), R.color.statusbar11);
                break;

            case "theme12":
                view = inflater.inflate(R.layout.dialer_theme15, container, false);
                AppHelper.darkenStatusBar(getActivity(), R.color.statusbar12);
                break;

            case "theme13":
                view = inflater.inflate(R.layout.dialer_theme11, container, false);
                AppHelper.darkenStatusBar(getActivity(), R.color.statusbar13);
                break;

            case "theme14":
                view = inflater.inflate(R.layout.dialer_theme14, container, false);
                AppHelper.darkenStatusBar(getActivity(), R.color.statusbar14);
                break;

            case "theme15":
                view = inflater.inflate(R.layout.dialer_theme12, container, false);
                AppHelper.darkenStatusBar(getActivity(), R.color.statusbar15);
                break;
        }
        // Both feedback settings are read once here, so a change takes effect only when the view
        // is created again.
        tone = PreferenceValue.getKeypadSound("KEYPADSOUND", getActivity());
        vibrate = PreferenceValue.getKeypadVibrate("KEYPADVIBRATE", getActivity());
        dial_pad_list_layout = view.findViewById(R.id.dial_pad_list_layout);
        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.hasFixedSize();
        // Results are listed vertically, with a divider drawn between rows.
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_view.addItemDecoration(new DividerItemDecoration(recycler_view.getContext(), DividerItemDecoration.VERTICAL));

        layout_one = view.findViewById(R.id.layout_one);
        layout_two = view.findViewById(R.id.layout_two);
        layout_three = view.findViewById(R.id.layout_three);
        layout_four = view.findViewById(R.id.layout_four);
        layout_five = view.findViewById(R.id.layout_five);
        layout_six = view.findViewById(R.id.layout_six);
        layout_seven = view.findViewById(R.id.layout_seven);
        layout_eight = view.findViewById(R.id.layout_eight);
        layout_nine = view.findViewById(R.id.layout_nine);
        layout_star = view.findViewById(R.id.layout_star);
        layout_zero = view.findViewById(R.id.layout_zero);
        layout_hash = view.findViewById(R.id.layout_hash);
        layout_cancel = view.findViewById(R.id.layout_cancel);
        call_layout = view.findViewById(R.id.call_layout);
        // The default photo is decoded once and shared by every contact that has no photo of its
        // own or whose photo fails to load.
        user_image = BitmapFactory.decodeResource(
                getResources(),(R.drawable.photo_icon));

        dial_pad_inputtext = view.findViewById(R.id.dial_pad_inputtext);

        background_layout = view.findViewById(R.id.background_layout);
        custom_bg = PreferenceValue.getBG("BG", getActivity());
        // The custom background is the bitmap in AppHelper.saved_image_bitmap. Any failure while
        // loading it or applying the alpha is printed and ignored, and the layout keeps its own
        // background.
        if (custom_bg == true) {
            try {
                background_layout.setBackground(new BitmapDrawable(AppHelper.saved_image_bitmap));
                // Drawable alpha runs from 0 to 255, so an opacity of 128 draws the saved image
                // about half transparent over whatever is behind it.
                background_layout.getBackground().setAlpha(opacity);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /*SOUND */
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Click volume is taken from the music stream, not the ringer stream, so muting the ringer
        // does not silence the keypad.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        actVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: actVolume 10 and maxVolume 15 give 0.67, which play uses for both left and
        // right channels.
        volume = actVolume / maxVolume;
        // While this activity is in front, the hardware volume keys adjust the music stream, which
        // is the stream the click plays on.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Up to 10 streams can sound at once, so rapid presses overlap rather than cutting each
        // other off. The last argument is the source quality, 0.
        sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // Loading runs asynchronously. The id is returned at once, and the empty completion
        // listener below means no code waits for the load to finish.
        soundID = sound_pool.load(getActivity(), R.raw.buttonclick, 1);
        sound_pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

            }
        });

        // Listeners are attached only after every key view has been looked up, because the
        // handlers read those fields.
        ButtonClick();
        // Prefills the field from AppHelper. With "yes" the field gets AppHelper.number, with "no"
        // it gets a single space, and any other value leaves the field as inflated. The watcher is
        // attached only afterwards, so these setText calls do not trigger it, which is why the
        // search is run explicitly with spaces removed. For example, "555 0100" searches
        // "5550100", and " " searches "", which hides the list.
        if (AppHelper.number != null) {
            if (AppHelper.newnumber.equals("yes")) {
                dial_pad_inputtext.setText(AppHelper.number);
                getSearchContacts(dial_pad_inputtext.getText().toString().replace(" ", ""));
            } else if (AppHelper.newnumber.equals("no")) {
                dial_pad_inputtext.setText(" ");
                getSearchContacts(dial_pad_inputtext.getText().toString().replace(" ", ""));
            }
        }
        // From here on every text change, including those made by the key handlers and the
        // backspace key, reruns the search with the whole current text.
        dial_pad_inputtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The full text is passed as it stands, without the space removal the prefill path
                // applies.
                getSearchContacts(String.valueOf(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        return view;
    }

    /**
     * Each key listener appends its character to the field, recenters the text, then gives
     * optional sound and vibration feedback. Because setText fires the TextWatcher, every press
     * also refreshes the contact search.
     */
    public void ButtonClick() {
        layout_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read, append, write back: a field holding "55" becomes "551".
                phonenumber = dial_pad_inputtext.getText().toString();
                dial_pad_inputtext.setText(phonenumber + "1");
                dial_pad_inputtext.setGravity(Gravity.CENTER);
                // Plays the click with priority 1, loop 0 (no repeat) and rate 1 (normal speed).
                // If the pool is missing, a new one is built and the sound loaded before play is
                // called.
                if (tone) {
                    if (sound_pool != null) {
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    } else {
                        sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                        soundID = sound_pool.load(getActivity(), R.raw.buttonclick, 1);
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    }
                }
                // Vibrates for 200 ms. API 26 and above uses a one-shot VibrationEffect at the
                // default amplitude; older versions use vibrate(long).
                if (vibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(200);
                    }
                }
            }
        });

        // Keys 2 to 9, 0, star and hash repeat the key-1 handler, each appending its own
        // character.
        layout_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phonenumber = dial_pad_inputtext.getText().toString();
                dial_pad_inputtext.setText(phonenumber + "2");
                dial_pad_inputtext.setGravity(Gravity.CENTER);
                if (tone) {
                    if (sound_pool != null) {
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    } else {
                        sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                        soundID = sound_pool.load(getActivity(), R.raw.buttonclick, 1);
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    }
                }
                if (vibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(200);
                    }
                }

            }
        });
        layout_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phonenumber = dial_pad_inputtext.getText().toString();
                dial_pad_inputtext.setText(phonenumber + "3");
                dial_pad_inputtext.setGravity(Gravity.CENTER);
                if (tone) {
                    if (sound_pool != null) {
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    } else {
                        sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                        soundID = sound_pool.load(getActivity(), R.raw.buttonclick, 1);
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    }
                }
                if (vibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(200);
                    }
                }

            }
        });
        layout_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phonenumber = dial_pad_inputtext.getText().toString();
                dial_pad_inputtext.setText(phonenumber + "4");
                dial_pad_inputtext.setGravity(Gravity.CENTER);
                if (tone) {
                    if (sound_pool != null) {
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    } else {
                        sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                        soundID = sound_pool.load(getActivity(), R.raw.buttonclick, 1);
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    }
                }
                if (vibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(200);
                    }
                }

            }
        });
        layout_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phonenumber = dial_pad_inputtext.getText().toString();
                dial_pad_inputtext.setText(phonenumber + "5");
                dial_pad_inputtext.setGravity(Gravity.CENTER);
                if (tone) {
                    if (sound_pool != null) {
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    } else {
                        sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                        soundID = sound_pool.load(getActivity(), R.raw.buttonclick, 1);
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    }
                }
                if (vibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(200);
                    }
                }

            }
        });
        layout_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phonenumber = dial_pad_inputtext.getText().toString();
                dial_pad_inputtext.setText(phonenumber + "6");
                dial_pad_inputtext.setGravity(Gravity.CENTER);
                if (tone) {
                    if (sound_pool != null) {
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    } else {
                        sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                        soundID = sound_pool.load(getActivity(), R.raw.buttonclick, 1);
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    }
                }
                if (vibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(200);
                    }
                }

            }
        });
        layout_seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phonenumber = dial_pad_inputtext.getText().toString();
                dial_pad_inputtext.setText(phonenumber + "7");
                dial_pad_inputtext.setGravity(Gravity.CENTER);
                if (tone) {
                    if (sound_pool != null) {
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    } else {
                        sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                        soundID = sound_pool.load(getActivity(), R.raw.buttonclick, 1);
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    }
                }
                if (vibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(200);
                    }
                }

            }
        });
        layout_eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phonenumber = dial_pad_inputtext.getText().toString();
                dial_pad_inputtext.setText(phonenumber + "8");
                dial_pad_inputtext.setGravity(Gravity.CENTER);
                if (tone) {
                    if (sound_pool != null) {
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    } else {
                        sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                        soundID = sound_pool.load(getActivity(), R.raw.buttonclick, 1);
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    }
                }
                if (vibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(200);
                    }
                }

            }
        });
        layout_nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phonenumber = dial_pad_inputtext.getText().toString();
                dial_pad_inputtext.setText(phonenumber + "9");
                dial_pad_inputtext.setGravity(Gravity.CENTER);
                if (tone) {
                    if (sound_pool != null) {
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    } else {
                        sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                        soundID = sound_pool.load(getActivity(), R.raw.buttonclick, 1);
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    }
                }
                if (vibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(200);
                    }
                }

            }
        });
        layout_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phonenumber = dial_pad_inputtext.getText().toString();
                dial_pad_inputtext.setText(phonenumber + "0");
                dial_pad_inputtext.setGravity(Gravity.CENTER);
                if (tone) {
                    if (sound_pool != null) {
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    } else {
                        sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                        soundID = sound_pool.load(getActivity(), R.raw.buttonclick, 1);
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    }
                }
                if (vibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(200);
                    }
                }

            }
        });
        layout_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phonenumber = dial_pad_inputtext.getText().toString();
                dial_pad_inputtext.setText(phonenumber + "*");
                dial_pad_inputtext.setGravity(Gravity.CENTER);
                if (tone) {
                    if (sound_pool != null) {
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    } else {
                        sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                        soundID = sound_pool.load(getActivity(), R.raw.buttonclick, 1);
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    }
                }
                if (vibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(200);
                    }
                }

            }
        });
        layout_hash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phonenumber = dial_pad_inputtext.getText().toString();
                dial_pad_inputtext.setText(phonenumber + "#");
                dial_pad_inputtext.setGravity(Gravity.CENTER);
                if (tone) {
                    if (sound_pool != null) {
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    } else {
                        sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                        soundID = sound_pool.load(getActivity(), R.raw.buttonclick, 1);
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    }
                }
                if (vibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(200);
                    }
                }

            }
        });
        // Backspace: removes the last character and gives the same feedback as the digit keys.
        layout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phonenumber = dial_pad_inputtext.getText().toString();
                // Example: "123" becomes "12". The length check keeps an empty field empty instead
                // of calling substring(0, -1), which would throw.
                if (phonenumber.length() > 0) {
                    phonenumber = phonenumber.substring(0, phonenumber.length() - 1);
                }
                // The text is written back even when it has not changed, so the search reruns on
                // every press.
                dial_pad_inputtext.setText(phonenumber);
                dial_pad_inputtext.setGravity(Gravity.CENTER);
                if (tone) {
                    if (sound_pool != null) {
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    } else {
                        sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                        soundID = sound_pool.load(getActivity(), R.raw.buttonclick, 1);
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    }
                }
                if (vibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(200);
                    }
                }

            }
        });
        // Dials exactly what the field holds, including any star or hash characters.
        call_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // fromParts encodes the text, so characters such as '#' stay part of the number
                 // instead of being read as URI syntax. An empty field produces a tel URI with an
                 // empty number.
                 Uri number = Uri.fromParts("tel", dial_pad_inputtext.getText().toString(), null);
                Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                // Without CALL_PHONE the handler returns silently: no call is placed and no sound
                // or vibration plays.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Feedback follows the call start, so it plays only when the permission check has
                // passed.
                startActivity(callIntent);
                if (tone) {
                    if (sound_pool != null) {
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    } else {
                        sound_pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                        soundID = sound_pool.load(getActivity(), R.raw.buttonclick, 1);
                        sound_pool.play(soundID, volume, volume, 1, 0, 1f);
                    }
                }
                if (vibrate) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(200);
                    }
                }

            }
        });


    }


    /**
     * Reads every phone row into ContactsClass objects on a background thread and reports the
     * result through data_handler. The pre- and post-execute hooks are empty, and the task's
     * string result is always null.
     */
    public class GetContactsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // A new list each run means a second run replaces the list instead of appending
                // duplicates, while searches keep reading the list published before.
                array_contacts = new ArrayList<ContactsClass>();
                // Null projection, selection and sort order request every column of every phone
                // row in the provider's default order. Each row is one phone number, so a contact
                // with two numbers appears twice.
                contacts = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                while (contacts.moveToNext()) {
                    // Column indices are looked up by name on every row, so the loop does not
                    // depend on column order.
                    String id = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    String name = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phoneNumber = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String photo_uri = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

                    // The photo comes from PHOTO_URI when the row has one. A missing file or read
                    // error is printed and handled by the null check below.
                    Bitmap photo = null;
                    if (photo_uri != null) {
                        try {
                            // Decodes the full stored image for each contact on the background
                            // thread, so the load time grows with the number of contacts that have
                            // photos.
                            photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                                    Uri.parse(photo_uri));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        photo = user_image;
                    }
                    // Covers a photo URI that failed to decode, so every entry ends up with a
                    // non-null image.
                    if (photo == null) {
                        photo = user_image;
                    }
                    contacts_data = new ContactsClass();
                    // A null name or number is kept as "". Any other failure makes the outer
                    // catch close the cursor, abandon the whole load and send message 99, on which
                    // the handler takes no action.
                    contacts_data.contact_id = id.trim();
                    contacts_data.contact_name = name == null ? "" : name.trim();
                    contacts_data.contact_phone_no = phoneNumber == null ? "" : phoneNumber.trim();
                    contacts_data.contact_image = photo;
                    array_contacts.add(contacts_data);
                }
                // The cursor is closed before success is signalled. What 0 means is defined by
                // data_handler.
                contacts.close();
                // Sent from the background thread. data_handler runs on the looper it was created
                // with, so the assignment to AppHelper happens on that thread.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
                if (contacts != null) {
                    contacts.close();
                }
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String resultString) {
        }
    }


    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * fragment. Message 0 publishes the loaded list; every other code, including 99, is ignored.
     */
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // An empty load leaves the previously published AppHelper.array_contacts in
                    // place. The list object itself is shared, not copied.
                    if (array_contacts.size() > 0) {
                        AppHelper.array_contacts = array_contacts;
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Substring search on phone numbers. Each stored number is trimmed, lowercased and stripped of
     * spaces before testing whether it contains the lowercased query. Example: a stored "+1 555
     * 0100" becomes "+15550100", which the query "5550" matches.
     */
    private void getSearchContacts(String s) {
        try {
            // Cleared in place rather than replaced, because AppHelper.array_contacts_search and
            // the adapter hold this same object.
            array_contacts_search.clear();
            // When the shared contact list is empty, the result stays empty and the list is hidden
            // below.
            if (AppHelper.array_contacts.size() > 0) {
                if (s.length() > 0) {
                    for (int index = 0; index < AppHelper.array_contacts.size(); index++) {
                        // Lowercasing affects only letters, so for digit-only numbers the match is
                        // a plain substring test.
                        if (AppHelper.array_contacts.get(index).contact_phone_no.trim().toLowerCase().replace(" ", "").contains(s.toLowerCase())) {
                            array_contacts_search.add(AppHelper.array_contacts.get(index));
                        }
                    }
                } else {
                    array_contacts_search.clear();
                }
            }
            // Logs the result count at error level on every search, including each key press.
            Log.e("article size: ", Integer.toString(array_contacts_search.size()));
            // Republishes the same list object on every search, so other readers see the current
            // results.
            AppHelper.array_contacts_search = array_contacts_search;
            // A non-empty result gets a new adapter and a visible list. An empty result only hides
            // the layout, leaving the old adapter attached but unseen.
            if (array_contacts_search.size() > 0) {
                dial_pad_list_layout.setVisibility(View.VISIBLE);
                contactSearchAdapter = new ContactSearchAdapter(getActivity(), array_contacts_search);
                recycler_view.setAdapter(contactSearchAdapter);
            } else {
                dial_pad_list_layout.setVisibility(View.GONE);
            }
            // A tap on a row calls the number at that position in array_contacts_search; a long
            // press does nothing.
            recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recycler_view, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                     // The position indexes the current result list, which is refilled in place on
                     // each search, so it matches the rows the adapter shows.
                     Uri number = Uri.parse("tel:" + array_contacts_search.get(position).contact_phone_no);
                    Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                    // Same silent return as the call button when CALL_PHONE is not granted.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
            // Any failure in the search is logged and printed, leaving the result list and the
            // visibility in whatever state they had reached.
            Log.e("updateGridView", e.getMessage());
            e.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        // Only defers to the superclass; feedback settings and the contact list are not refreshed
        // on resume.
        super.onResume();
    }

    // Each view makes its own SoundPool, so the one of the view going away is released.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field still refers to the released pool afterwards; the next onCreateView assigns a
        // new one before any key can be pressed.
        if (sound_pool != null) {
            sound_pool.release();
        }
    }


}
