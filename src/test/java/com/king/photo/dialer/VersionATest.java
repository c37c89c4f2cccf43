/*
 * Drives the contacts list, dial pad, call log, add-contact, settings and exit screens through
 * Robolectric, starting each from the intent the previous screen started. Test data comes from
 * TestProviders, and reset installs three contacts in unsorted order. Reset also clears the static
 * activity fields and AppHelper state that carry instances and contacts between screens. Helpers
 * tap rows with views built straight from the adapter, press buttons and answer the shared
 * confirmation dialog. Assertions read the started intents, toasts, views and provider lists.
 */
package com.king.photo.dialer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.photo.dialer.exit.ExitListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version A screens, started as the host starts them, with the test contacts and call-log providers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VersionATest {

    /**
     * The screens' static self-references and AppHelper's fields persist across tests in one JVM,
     * so they are reset before each test.
     */
    @Before
    public void reset() {
        AllContactsActivity.main_activity = null;
        CallDialActivity.call_dial_activity = null;
        CallLogActivity.call_log_activity = null;
        SettingActivity.settings_activity = null;
        AppHelper.array_contacts = new ArrayList<>();
        AppHelper.add_contact_no = "";
        // Zoe is installed first so the list's sorting by name can be seen.
        TestProviders.install("Zoe", "555 0100", "Anna Smith", "555 0199", "Mark Dean", "777 1234");
    }

    static AllContactsActivity contacts() {
        return Robolectric.buildActivity(AllContactsActivity.class).setup().get();
    }

    /** The dial pad as the contacts list's floating button opens it. */
    static CallDialActivity dialPad(AllContactsActivity contacts) {
        contacts.findViewById(R.id.dial_floating_btn_dialpad).performClick();
        Intent next = shadowOf(contacts).getNextStartedActivity();
        assertEquals(CallDialActivity.class.getName(), next.getComponent().getClassName());
        // The dial pad is built from the intent the button started, so any extras it carries reach
        // the new screen.
        return Robolectric.buildActivity(CallDialActivity.class, next).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        // A fresh row from the adapter with no reused view, so the checks see exactly what getView
        // writes for that position.
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(ListView list, int position) {
        // The id passed is always 0, so click handling must go by position.
        list.performItemClick(row(list, position), position, 0);
    }

    static void press(Activity dial, int... ids) {
        for (int id : ids) {
            dial.findViewById(id).performClick();
        }
    }

    /**
     * Consumes one started intent, so successive calls check intents one by one.
     */
    static void assertCall(Activity activity, String number) {
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getData().toString());
    }

    /** Checks the latest dialog is the "Call" dialog naming the contact, and presses yes or no. */
    static void answerCallDialog(String name, boolean yes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Call", text(dialog.getWindow().getDecorView(), R.id.dialog_conform_txt_header));
        assertEquals("Are you sure you want to call " + name + " ?", text(dialog.getWindow().getDecorView(), R.id.dialog_conform_txt_message));
        // Either button must dismiss the dialog; only yes should lead to a call intent.
        dialog.findViewById(yes ? R.id.dialog_conform_btn_yes : R.id.dialog_conform_btn_no).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void splashOpensTheContactsListAfterAboutThreeSeconds() throws Exception {
        // Two splashes are started; the one left with back must never open anything, even after
        // the other's delay has passed.
        long start = System.currentTimeMillis();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity left = Robolectric.buildActivity(SplashActivity.class).setup().get();
        left.onBackPressed();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The splash title is read as the first child of the content root, without looking it up
        // by id.
        ViewGroup splash_layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Photo Phone Dialer", ((TextView) splash_layout.getChildAt(0)).getText().toString());
        Intent next = TestProviders.awaitNextActivity(splash);
        long waited = System.currentTimeMillis() - start;
        assertEquals(AllContactsActivity.class.getName(), next.getComponent().getClassName());
        // Bounds of 2.9 s to 5 s around a roughly three-second delay; wall-clock time is used
        // because awaitNextActivity really sleeps.
        assertTrue("waited " + waited, waited >= 2900 && waited < 5000);
        assertTrue(splash.isFinishing());
        // The splash the user left with back opens nothing.
        Thread.sleep(300);
        TestProviders.idle();
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void contactsShowSortedWithPhotoOrPlaceholder_andNoContactsText() throws Exception {
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "zoe.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Zoe is row 0 in install order but the third row once sorted.
        TestProviders.Contacts.rows.get(0)[3] = Uri.fromFile(photo).toString();

        AllContactsActivity contacts = contacts();
        ListView list = contacts.findViewById(R.id.dial_contacts_listview);
        assertEquals(3, list.getAdapter().getCount());
        // Rows are sorted by name whatever order the provider uses.
        String[] names = {"Anna Smith", "Mark Dean", "Zoe"};
        String[] numbers = {"555 0199", "777 1234", "555 0100"};
        Bitmap user = BitmapFactory.decodeResource(contacts.getResources(), R.drawable.user);
        // Rows 0 and 1 have no photo and must show the user drawable; row 2, Zoe, has a photo uri
        // and must show some other bitmap.
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            assertEquals(names[i], text(row, R.id.contact_row_txt_name));
            assertEquals(numbers[i], text(row, R.id.contact_row_txt_phone_no));
            Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.contact_row_user_image)).getDrawable()).getBitmap();
            // Robolectric's ImageDecoder (behind MediaStore getBitmap) hands back a stand-in bitmap, not the file's pixels.
            assertEquals(i < 2, shown.sameAs(user));
        }
        assertEquals(View.GONE, contacts.findViewById(R.id.dial_txt_no_contacts).getVisibility());
        assertEquals(View.GONE, contacts.findViewById(R.id.google_progress).getVisibility());

        // With no rows, the empty text shows and the progress spinner is hidden.
        TestProviders.install();
        AllContactsActivity empty = contacts();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.dial_txt_no_contacts).getVisibility());
        assertEquals("No contacts found", text(empty.getWindow().getDecorView(), R.id.dial_txt_no_contacts));
        assertEquals(View.GONE, empty.findViewById(R.id.google_progress).getVisibility());

        // A phone row without a name is listed too, blank also on a reused row; so is it on the dial pad.
        TestProviders.install(null, "555 0100", "Anna Smith", "555 0199");
        AllContactsActivity unnamed = contacts();
        ListView blank = unnamed.findViewById(R.id.dial_contacts_listview);
        // Row 1 is passed as the reused view, to check that the missing name overwrites Anna Smith
        // with a blank.
        assertEquals("", text(blank.getAdapter().getView(0, row(blank, 1), blank), R.id.contact_row_txt_name));
        assertEquals(View.GONE, unnamed.findViewById(R.id.google_progress).getVisibility());
        // Emptied so the dial pad does not see contacts left from the lists built above.
        AppHelper.array_contacts = new ArrayList<>();
        CallDialActivity dial = dialPad(unnamed);
        press(dial, R.id.dial_pad_rel_no_5);
        // Digit 5 matches both 555 numbers, including the unnamed one.
        assertEquals(2, ((ListView) dial.findViewById(R.id.dial_pad_contacts_listview)).getAdapter().getCount());
    }

    @Test
    public void searchNarrowsByNameInAnyCase_noMatchShowsAll() {
        AllContactsActivity contacts = contacts();
        ListView list = contacts.findViewById(R.id.dial_contacts_listview);
        EditText search = contacts.findViewById(R.id.add_contact_et_name);

        // The search matches any part of the name in any case: aN matches Anna Smith and Mark
        // Dean, but not Zoe.
        search.setText("aN");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Anna Smith", text(row(list, 0), R.id.contact_row_txt_name));
        assertEquals("Mark Dean", text(row(list, 1), R.id.contact_row_txt_name));
        search.setText("DEA");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Mark Dean", text(row(list, 0), R.id.contact_row_txt_name));
        // A search with no match falls back to the full list, not an empty one.
        search.setText("xyz");
        assertEquals(3, list.getAdapter().getCount());
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void tapContact_callDialog_yesCallsItsNumber_noStartsNothing() {
        AllContactsActivity contacts = contacts();
        ListView list = contacts.findViewById(R.id.dial_contacts_listview);
        tap(list, 1);
        answerCallDialog("Mark Dean", true);
        assertCall(contacts, "777 1234");

        tap(list, 0);
        answerCallDialog("Anna Smith", false);
        assertNull(shadowOf(contacts).getNextStartedActivity());

        // While searching, the position indexes the filtered list.
        ((EditText) contacts.findViewById(R.id.add_contact_et_name)).setText("zo");
        // After filtering to Zoe, position 0 is Zoe, not Anna Smith.
        tap(list, 0);
        answerCallDialog("Zoe", true);
        assertCall(contacts, "555 0100");
    }

    @Test
    public void dialPadKeysDeleteClearCallAndKeySound() {
        CallDialActivity dial = dialPad(contacts());
        EditText input = dial.findViewById(R.id.dial_pad_inputtext);
        // sound_pool is read by reflection so its shadow can count clicks.
        SoundPool pool = ReflectionHelpers.getField(dial, "sound_pool");

        press(dial, R.id.dial_pad_rel_no_1, R.id.dial_pad_rel_no_2, R.id.dial_pad_rel_no_3, R.id.dial_pad_rel_no_4,
                R.id.dial_pad_rel_no_5, R.id.dial_pad_rel_no_6, R.id.dial_pad_rel_no_7, R.id.dial_pad_rel_no_8,
                R.id.dial_pad_rel_no_9, R.id.dial_pad_rel_no_0, R.id.dial_pad_rel_no_star, R.id.dial_pad_rel_no_hash);
        assertEquals("1234567890*#", input.getText().toString());
        // One click per key: twelve keys give twelve playbacks.
        assertEquals(12, shadowOf(pool).getResourcePlaybacks(R.raw.buttonclick).size());
        press(dial, R.id.dial_pad_delete);
        assertEquals("1234567890*", input.getText().toString());
        // A long press on delete clears the whole input.
        dial.findViewById(R.id.dial_pad_delete).performLongClick();
        assertEquals("", input.getText().toString());

        press(dial, R.id.dial_floating_btn_call);
        // Toast text as the app spells it.
        assertEquals("Plese enter number!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dial).getNextStartedActivity());

        press(dial, R.id.dial_pad_rel_no_4, R.id.dial_pad_rel_no_2, R.id.dial_floating_btn_call);
        assertCall(dial, "42");
        // A placed call clears the input.
        assertEquals("", input.getText().toString());
        press(dial, R.id.dial_pad_rel_no_star, R.id.dial_pad_rel_no_1, R.id.dial_pad_rel_no_hash, R.id.dial_floating_btn_call);
        // The decoded scheme-specific part is the typed *1#, so both symbols survive in the call
        // intent.
        assertEquals("*1#", shadowOf(dial).getNextStartedActivity().getData().getSchemeSpecificPart());

        // The keypad-sound setting off: keys still work, no click.
        PreferenceManager.getDefaultSharedPreferences(dial).edit().putBoolean(SettingActivity.dial_keypad_sound_key, false).commit();
        shadowOf(pool).clearPlayed();
        // Both a digit key and delete are checked to stay silent.
        press(dial, R.id.dial_pad_rel_no_5, R.id.dial_pad_delete);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.buttonclick));
    }

    @Test
    public void dialPadDigitsShowContactsByNumber_tapOpensCallDialog() {
        CallDialActivity dial = dialPad(contacts());
        ListView list = dial.findViewById(R.id.dial_pad_contacts_listview);
        View add = dial.findViewById(R.id.dial_pad_add_to_contact_layout);

        // Digits match anywhere in the number: 01 matches both 555 numbers, and 019 only 555 0199.
        press(dial, R.id.dial_pad_rel_no_0, R.id.dial_pad_rel_no_1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        press(dial, R.id.dial_pad_rel_no_9);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Anna Smith", text(row(list, 0), R.id.contact_row_txt_name));
        tap(list, 0);
        answerCallDialog("Anna Smith", true);
        assertCall(dial, "555 0199");

        // A further digit leaves no match, so the list hides and the add-to-contact row shows.
        press(dial, R.id.dial_pad_rel_no_8);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, add.getVisibility());

        // An empty-string name this time, where the contacts test used null.
        TestProviders.install("", "555 0100", "Anna Smith", "555 0199");
        dial = dialPad(contacts());
        press(dial, R.id.dial_pad_rel_no_5);
        list = dial.findViewById(R.id.dial_pad_contacts_listview);
        assertEquals("", text(list.getAdapter().getView(0, row(list, 1), list), R.id.contact_row_txt_name));
    }

    @Test
    public void addToContactRowSavesNameAndTypedNumber() {
        CallDialActivity dial = dialPad(contacts());
        // The typed 987 must reach the add screen's number field through the started intent.
        press(dial, R.id.dial_pad_rel_no_9, R.id.dial_pad_rel_no_8, R.id.dial_pad_rel_no_7);
        dial.findViewById(R.id.dial_pad_add_to_contact_layout).performClick();
        Intent next = shadowOf(dial).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), next.getComponent().getClassName());

        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, next).setup().get();
        assertEquals("987", text(add.getWindow().getDecorView(), R.id.add_contact_et_number));
        add.findViewById(R.id.add_contact_btn_save).performClick();
        assertEquals("Please enter name!", ShadowToast.getTextOfLatestToast());
        // Without a name nothing is inserted, so only the three installed rows remain.
        assertEquals(3, TestProviders.Contacts.rows.size());

        ((EditText) add.findViewById(R.id.add_contact_et_name)).setText("New Friend");
        add.findViewById(R.id.add_contact_btn_save).performClick();
        // The new contact is index 3, appended by the raw-contact insert with id 103 and filled by
        // the name and phone data inserts.
        String[] saved = TestProviders.Contacts.rows.get(3);
        assertEquals("New Friend", saved[1]);
        assertEquals("987", saved[2]);
        assertTrue(add.isFinishing());
    }

    @Test
    public void callLogFromBothScreensListsCalls() {
        // A fixed local time; every row must show it as day, short month, year and 12-hour time.
        long date = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7).getTimeInMillis();
        TestProviders.Calls.calls.add(new Object[]{"Zoe", "555 0100", date, 125, CallLog.Calls.INCOMING_TYPE});
        // A null cached name shows the number as the name; durations show as minutes:seconds, so
        // 61 s is 01:01 and 125 s is 02:05.
        TestProviders.Calls.calls.add(new Object[]{null, "999 888", date, 61, CallLog.Calls.OUTGOING_TYPE});
        // An empty name also falls back to the number, and a zero duration is hidden.
        TestProviders.Calls.calls.add(new Object[]{"", "123", date, 0, CallLog.Calls.MISSED_TYPE});
        // A private call: no name and an empty number.
        TestProviders.Calls.calls.add(new Object[]{null, "", date, 0, CallLog.Calls.MISSED_TYPE});

        AllContactsActivity contacts = contacts();
        // Both the contacts screen and the dial pad start the call log; the intent from contacts
        // is the one built.
        contacts.findViewById(R.id.dial_call_logs_layout).performClick();
        Intent fromContacts = shadowOf(contacts).getNextStartedActivity();
        CallDialActivity dial = dialPad(contacts);
        dial.findViewById(R.id.dial_pad_call_logs_layout).performClick();
        Intent fromDial = shadowOf(dial).getNextStartedActivity();
        assertEquals(CallLogActivity.class.getName(), fromDial.getComponent().getClassName());

        CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class, fromContacts).setup().get();
        // Drains loading work posted to the main looper before the list is read.
        TestProviders.idle();
        ListView list = log.findViewById(R.id.call_log_listview);
        assertEquals(4, list.getAdapter().getCount());
        // Rows keep the provider's order.
        String[][] expected = {{"Zoe", "555 0100", "02:05"}, {"999 888", "999 888", "01:01"}, {"123", "123", null}};
        int[] icons = {android.R.drawable.sym_call_incoming, android.R.drawable.sym_call_outgoing, android.R.drawable.sym_call_missed};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            assertEquals(expected[i][0], text(row, R.id.calllog_row_txt_name));
            assertEquals(expected[i][1], text(row, R.id.calllog_row_txt_phone_no));
            assertEquals("05 Mar 2024, 02:07 PM", text(row, R.id.calllog_row_txt_call_date_time));
            View duration = row.findViewById(R.id.calllog_row_txt_call_duration);
            if (expected[i][2] == null) {
                assertEquals(View.GONE, duration.getVisibility());
            } else {
                assertEquals(expected[i][2], text(row, R.id.calllog_row_txt_call_duration));
            }
            Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.calllog_row_img_call_type)).getDrawable()).getBitmap();
            assertTrue("icon " + i, icon.sameAs(BitmapFactory.decodeResource(log.getResources(), icons[i])));
        }
        // A private number on a reused row shows neither name nor number of the earlier call.
        View reused = list.getAdapter().getView(3, row(list, 0), list);
        assertEquals("", text(reused, R.id.calllog_row_txt_name));
        assertEquals("", text(reused, R.id.calllog_row_txt_phone_no));
    }

    @Test
    public void settingsAndCallLogKeepOneInstance_dialPadReplacesContacts() {
        AllContactsActivity contacts = contacts();
        // Older instances are created first; opening the same screens from contacts must finish
        // them but not the contacts screen.
        Activity oldLog = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        Activity oldSettings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        contacts.findViewById(R.id.dial_call_logs_layout).performClick();
        contacts.findViewById(R.id.dial_setting_layout).performClick();
        assertTrue(oldLog.isFinishing());
        assertTrue(oldSettings.isFinishing());
        assertFalse(contacts.isFinishing());
        // The shadow hands started intents back most recent first, so settings comes before the
        // call log.
        assertEquals(SettingActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
        assertEquals(CallLogActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());

        Activity oldDial = Robolectric.buildActivity(CallDialActivity.class).setup().get();
        CallDialActivity dial = dialPad(contacts);
        // Opening the dial pad from contacts finishes both the older dial pad and the contacts
        // screen.
        assertTrue(oldDial.isFinishing());
        assertTrue(contacts.isFinishing());

        Activity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        dial.findViewById(R.id.dial_pad_call_logs_layout).performClick();
        dial.findViewById(R.id.dial_pad_setting_layout).performClick();
        assertTrue(log.isFinishing());
        assertTrue(settings.isFinishing());
        assertFalse(dial.isFinishing());
    }

    @Test
    public void backOnDialPadOpensExitScreen_leaveClosesApp_stayReopensDialPad() {
        AllContactsActivity contacts = contacts();
        CallDialActivity dial = dialPad(contacts);
        // Back finishes the dial pad and starts the exit screen.
        dial.onBackPressed();
        assertTrue(dial.isFinishing());
        Intent next = shadowOf(dial).getNextStartedActivity();
        assertEquals(ExitListActivity.class.getName(), next.getComponent().getClassName());

        Activity stay = Robolectric.buildActivity(ExitListActivity.class, next).setup().get();
        stay.findViewById(R.id.exit_list_btn_dial_pad).performClick();
        assertEquals(CallDialActivity.class.getName(), shadowOf(stay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stay.isFinishing());

        // A contacts list and a dial pad are alive when exit is pressed, and both must finish with
        // the exit screen.
        AllContactsActivity list = contacts();
        CallDialActivity again = Robolectric.buildActivity(CallDialActivity.class).setup().get();
        // The same exit intent is reused for the second exit screen.
        Activity leave = Robolectric.buildActivity(ExitListActivity.class, next).setup().get();
        leave.findViewById(R.id.exit_list_btn_exit).performClick();
        assertTrue(leave.isFinishing());
        assertTrue(again.isFinishing());
        assertTrue(list.isFinishing());
        assertNull(shadowOf(leave).getNextStartedActivity());
    }
}
