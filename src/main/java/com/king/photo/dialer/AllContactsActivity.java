/*
 * Shows the device's phone contacts in a searchable list and offers to call one after a
 * confirmation, with links to the dial pad, call log and settings screens. onCreate builds the
 * views, loads ads and starts GetContactsTask. That task reads phone rows off the main thread and
 * passes them through data_handler, which fills array_contacts, sorts it and binds the list.
 * Typing in the search box filters array_contacts into array_contacts_search, and
 * is_all_contacts_list records which of the two lists the list view shows, so clicks index the
 * right one. Back shows a loaded interstitial ad first, and closing that ad finishes the screen.
 */
package com.king.photo.dialer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.king.photo.dialer.adapter.ContactAdapter;
import com.king.photo.dialer.adapter.ContactSearchingAdapter;
import com.king.photo.dialer.classes.ContactsClass;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AllContactsActivity extends Activity {


    /**
     * Static so code elsewhere can reuse the Roboto font once this screen has created it; it stays
     * null until setview runs.
     */
    public static Typeface font_type;
    private InterstitialAd admob_interstitial;
    AdView admob_banner_view;
    AdRequest interstial_adRequest, banner_adRequest;

    String TAG = "MainActivity ::";

    /**
     * Static reference to the most recently set up instance, assigned in setview; this class never
     * clears it.
     */
    public static Activity main_activity;

    ContactAdapter contacts_adapter;
    ContactSearchingAdapter contact_search_adapter;
    ContactsClass contacts_data;

    /**
     * Full sorted contact list, emptied and refilled only by data_handler on the main thread; the
     * same object is published as AppHelper.array_contacts.
     */
    ArrayList<ContactsClass> array_contacts = new ArrayList<ContactsClass>();
    /**
     * Filtered subset rebuilt on each keystroke; it holds the same ContactsClass objects as
     * array_contacts, not copies.
     */
    ArrayList<ContactsClass> array_contacts_search = new ArrayList<ContactsClass>();


    /**
     * Kept as a field so the catch in doInBackground can close it after a failure.
     */
    Cursor contacts;

    EditText et_input_text;
    ListView contacts_listview;

    FloatingActionButton btn_floating_dial_pad;
    RelativeLayout rel_contacts_layout, rel_call_log_layout, rel_setting_layout;
    GoogleProgressBar round_progressbar;
    GetContactsTask get_contacts_task;


    /**
     * Default avatar decoded once; every contact without a readable photo shares this same Bitmap.
     */
    Bitmap user_image;

    //ConFormDialog
    Dialog conform_dialog;
    String conform_dialog_message, conform_dialog_header;
    TextView conform_dialog_txt_header, conform_dialog_txt_message;
    Button conform_dialog_btn_yes, conform_dialog_btn_no;
    String selected_contact_name, selected_contact_no;
    TextView txt_no_contacts;

    /**
     * True when the list view shows array_contacts, false when it shows array_contacts_search;
     * onItemClick uses it to choose the list that click positions refer to.
     */
    boolean is_all_contacts_list = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which setview calls; the framework rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setview();
    }

    private void setview() {
        // All setup sits in one try, so any exception is printed and the remaining steps,
        // including listener registration, are skipped, leaving a partly built screen.
        try {

            setContentView(R.layout.activity_contacts);

            main_activity = AllContactsActivity.this;

            // Created before any view or dialog calls setTypeface with it.
            font_type = Typeface.createFromAsset(getAssets(), "ROBOTO-MEDIUM.TTF");

            LoadAd();

            rel_call_log_layout = (RelativeLayout) findViewById(R.id.dial_call_logs_layout);
            rel_contacts_layout = (RelativeLayout) findViewById(R.id.dial_contacts_layout);
            rel_setting_layout = (RelativeLayout) findViewById(R.id.dial_setting_layout);


            // Styles the contacts tab as the current one; it is also disabled and gets no click
            // listener.
            rel_contacts_layout.setBackground(getResources().getDrawable(R.drawable.actionitem_selector));
            rel_contacts_layout.setEnabled(false);


            btn_floating_dial_pad = (FloatingActionButton) findViewById(R.id.dial_floating_btn_dialpad);
            btn_floating_dial_pad.setStrokeVisible(true);

            round_progressbar = (GoogleProgressBar) findViewById(R.id.google_progress);
            round_progressbar.setVisibility(View.GONE);

            //txt_no_contacts
            txt_no_contacts = (TextView) findViewById(R.id.dial_txt_no_contacts);
            txt_no_contacts.setTypeface(font_type);
            txt_no_contacts.setVisibility(View.GONE);

            contacts_listview = (ListView) findViewById(R.id.dial_contacts_listview);

            et_input_text = (EditText) findViewById(R.id.add_contact_et_name);
            et_input_text.setTypeface(font_type);

            // Decoded before FillContacts, because the background task reads user_image as the
            // fallback photo.
            user_image = BitmapFactory.decodeResource(getResources(), R.drawable.user);

            // Loading is asynchronous: the list stays empty, with the progress bar showing, until
            // data_handler receives message 0 or 1.
            FillContacts();


            et_input_text.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every change, deletions included, so clearing the box brings back
                    // the full list.
                    getSearchContacts(String.valueOf(s));
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });

            contacts_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // A position is valid only for the list whose adapter is attached, so this
                    // flag must change together with every setAdapter call.
                    if (is_all_contacts_list) {
                        selected_contact_name = array_contacts.get(position).contact_name.trim();
                        selected_contact_no = array_contacts.get(position).contact_phone_no.trim();
                    } else if (!is_all_contacts_list) {
                        //Get Position When Search Action Perform
                        selected_contact_name = array_contacts_search.get(position).contact_name.trim();
                        selected_contact_no = array_contacts_search.get(position).contact_phone_no.trim();
                    }

                    // The call starts only if the user confirms in this dialog.
                    ConformCallDialog(selected_contact_name, selected_contact_no);
                }
            });

            btn_floating_dial_pad.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DialScreen();
                }
            });


            rel_call_log_layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CallLogScreen();
                }
            });

            rel_setting_layout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    SettingScreen();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner loads at once; the interstitial is requested now so it may be ready by the time
     * back is pressed.
     */
    private void LoadAd() {
        try {
            admob_banner_view = (AdView) findViewById(R.id.dial_banner_ad);
            banner_adRequest = new AdRequest.Builder().build();
            admob_banner_view.loadAd(banner_adRequest);

            // Create the interstitial.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(AppHelper.admob_interstial_ad_unit);

            // Create ad request.
            interstial_adRequest = new AdRequest.Builder().build();

            // Begin loading your interstitial.
            admob_interstitial.loadAd(interstial_adRequest);

            admob_interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                public void onAdFailedToLoad(int errorCode) {
                }

                // This is the path that finishes the screen after onBackPressed has shown the ad.
                public void onAdClosed() {
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //region Screens call
    protected void DialScreen() {

        is_all_contacts_list = true;

        // Finishes any earlier dial screen held in that static field so only the new one remains;
        // this screen then finishes too, so the dial screen replaces it.
        if (CallDialActivity.call_dial_activity != null) {
            CallDialActivity.call_dial_activity.finish();
        }

        Intent i = new Intent(this, CallDialActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        finish();
    }

    protected void SettingScreen() {

        // Same single-instance step, but this screen stays open underneath the settings screen.
        if (SettingActivity.settings_activity != null) {
            SettingActivity.settings_activity.finish();
        }

        Intent i = new Intent(AllContactsActivity.this, SettingActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected void CallLogScreen() {

        // Same as for settings: any earlier call log screen is finished, and this screen stays
        // open underneath.
        if (CallLogActivity.call_log_activity != null) {
            CallLogActivity.call_log_activity.finish();
        }

        Intent i = new Intent(AllContactsActivity.this, CallLogActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    //endregion


    //region Search From All Contacts
    private void getSearchContacts(String txt_search) {

        try {

            // Example: with contacts "Anna", "Ryan" and "Bob" and text "AN", both sides are
            // lowercased, so "Anna" and "Ryan" match and the search list holds two entries; "x"
            // matches none.
            array_contacts_search.clear();
            String name = "";
            if (txt_search.length() > 0) {

                for (int i = 0; i < array_contacts.size(); i++) {

                    name = array_contacts.get(i).contact_name.trim();

                    if (name.toLowerCase().contains(txt_search.toLowerCase())) {
                        array_contacts_search.add(array_contacts.get(i));
                    }
                }

            } else {
                array_contacts_search.clear();
            }

            Log.e("article search data size: ", Integer.toString(array_contacts_search.size()));
            // Publishes this list object through AppHelper; the same object is cleared and
            // refilled on the next keystroke.
            AppHelper.array_contacts_search = array_contacts_search;

            // An empty result, from blank text or from no match, falls back to the full list
            // instead of an empty view; a new adapter is built on each call.
            if (array_contacts_search.size() > 0) {
                is_all_contacts_list = false;
                contact_search_adapter = new ContactSearchingAdapter(AllContactsActivity.this, R.layout.contacts_row, array_contacts_search);
                contacts_listview.setAdapter(contact_search_adapter);

            } else {
                Log.e(TAG, "Blank Edittext...");
                is_all_contacts_list = true;
                contacts_adapter = new ContactAdapter(AllContactsActivity.this, R.layout.contacts_row, array_contacts);
                contacts_listview.setAdapter(contacts_adapter);
            }


        } catch (Exception ex) {
            Log.e("updateGridViewWithSearchData ", ex.getMessage());
            ex.printStackTrace();

        }
    }
    //endregion


    //region Fill  Contacts List
    private void FillContacts() {

        // A fresh task each time, because an AsyncTask instance can be executed only once.
        get_contacts_task = new GetContactsTask();
        get_contacts_task.execute();
    }

    public class GetContactsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground starts.
            showProgressBar();
        }

        @Override
        public String doInBackground(String... args) {
            try {

                // This runs on a worker thread, so the rows are read into a list of its own. Filling
                // array_contacts, the sorting and the adapter binding are left to data_handler,
                // which runs on the main thread, where searches read array_contacts.
                ArrayList<ContactsClass> loaded = new ArrayList<ContactsClass>();

                // Phone rows are queried, so a contact with several numbers yields one entry per
                // number, each with that row's _ID.
                contacts = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

                while (contacts.moveToNext()) {

                    String contactID = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    String contact_name = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String contact_phone_no = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    Bitmap photo = null;

                    String image_uri = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    // Contacts without a photo URI get the default avatar; a failed decode leaves
                    // photo null, and the check below applies the same fallback.
                    if (image_uri != null) {
                        try {
                            photo = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(image_uri));

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        photo = user_image;
                    }

                    if (photo == null) {
                        photo = user_image;
                    }

                    contacts_data = new ContactsClass();

                    contacts_data.contact_id = contactID.trim();
                    // A null name or number becomes an empty string, so search and sorting can
                    // call trim, toLowerCase and compareTo on it.
                    contacts_data.contact_name = contact_name == null ? "" : contact_name.trim();
                    contacts_data.contact_phone_no = contact_phone_no == null ? "" : contact_phone_no.trim();
                    contacts_data.contact_image = photo;

                    loaded.add(contacts_data);
                }

                contacts.close();

                // Stores the reference to array_contacts, not the loaded rows; the shared list
                // holds contacts only after data_handler refills it.
                AppHelper.array_contacts = array_contacts;

                // Message 0 hands the loaded rows over. If the query loop throws, message 1 only
                // hides the progress bar.
                data_handler.sendMessage(data_handler.obtainMessage(0, loaded));

            } catch (Exception e) {
                e.printStackTrace();
                if (contacts != null) {
                    contacts.close();
                }
                data_handler.sendMessage(data_handler.obtainMessage(1));
            }
            // The result is unused; completion is signalled only through data_handler.
            return null;
        }

        protected void onPostExecute(String result) {

        }

    }
    //endregion


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating any menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }


    //region Dialogs
    public void ConformCallDialog(String contact_name, final String contact_no) {


        // A new Dialog is built on every item click; the fields keep only the latest one, which
        // its button listeners dismiss.
        conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_conform);

        //Done Button
        conform_dialog_btn_yes = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        //Cancel Button
        conform_dialog_btn_no = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        //Header
        conform_dialog_txt_header = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        //Message
        conform_dialog_txt_message = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        conform_dialog_btn_yes.setTypeface(font_type);
        conform_dialog_btn_no.setTypeface(font_type);
        conform_dialog_txt_header.setTypeface(font_type);
        conform_dialog_txt_message.setTypeface(font_type);

        conform_dialog_header = "Call";
        conform_dialog_message = "Are you sure you want to call " + contact_name + " ?";

        conform_dialog_txt_header.setText(conform_dialog_header);
        conform_dialog_txt_message.setText(conform_dialog_message);


        conform_dialog_btn_yes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                try {
                    // The trimmed number is appended to the tel scheme, and ACTION_CALL places the
                    // call directly instead of opening the dialer, which needs the call
                    // permission; if startActivity throws, the catch still dismisses the dialog.
                    String dial = "tel:" + contact_no;
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(dial));
                    startActivity(intent);

                    conform_dialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                    conform_dialog.dismiss();
                }
            }
        });

        conform_dialog_btn_no.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    //endregion


    private void showProgressBar() {
        round_progressbar.setVisibility(View.VISIBLE);
    }

    private void dismissProgressBar() {
        round_progressbar.setVisibility(View.GONE);
    }

    /**
     * Created without a Looper argument on the thread that builds the activity, the main thread,
     * so handleMessage runs there and may touch views and array_contacts.
     */
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    Log.e(TAG, "All Download Succeeed...");
                    array_contacts.clear();
                    // msg.obj is the list built in doInBackground; copying it here keeps
                    // array_contacts the same object that AppHelper holds.
                    array_contacts.addAll((ArrayList<ContactsClass>) msg.obj);

                    if (array_contacts.size() > 0) {

                        //Sorting ArrayList's data
                        Collections.sort(array_contacts, new Comparator<ContactsClass>() {
                            @Override
                            public int compare(ContactsClass lhs, ContactsClass rhs) {
                                return lhs.contact_name.compareTo(rhs.contact_name);
                            }
                        });


                        is_all_contacts_list = true;
                        txt_no_contacts.setVisibility(View.GONE);

                        contacts_adapter = new ContactAdapter(AllContactsActivity.this, R.layout.contacts_row, array_contacts);
                        contacts_listview.setAdapter(contacts_adapter);

                    } else {
                        // With no rows, the list view keeps whatever adapter it had, none on the
                        // first load, and the empty message is shown.
                        txt_no_contacts.setVisibility(View.VISIBLE);
                    }
                    dismissProgressBar();
                    break;

                // Cases 1 and 99 only hide the progress bar. Case 1 is sent when loading fails; no
                // code in this class sends 99.
                case 1:
                    dismissProgressBar();
                    break;

                case 99:
                    dismissProgressBar();
                    break;

                default:
                    break;
            }
        }
    };


    public void onBackPressed() {
        // Reset before leaving, whichever branch below runs.
        is_all_contacts_list = true;

        // A shown ad leaves the screen open until onAdClosed finishes it.
        if (admob_interstitial.isLoaded()) {
            admob_interstitial.show();
        } else {
            // Without a ready ad, the screen closes at once with the same slide-right animation
            // that onAdClosed uses.
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

}
