/*
 * Robolectric tests that drive StartActivity through its bottom tabs and dialogs. They check the
 * contacts list (filtering, share and delete), theme choice stored in default preferences and
 * applied to the status bar, the info rows, the back-press exit dialogs, the two daily alarms and
 * their notifications, and ad loading for Play Store installs. Each test builds a fresh activity
 * with start(). Every click is followed by settle() so fragment transactions, dialogs and layouts
 * finish on the main looper before assertions read them.
 */
package com.king.photo.dialer;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.iid.FirebaseInstanceId;
import com.king.photo.dialer.exit.PolicyActivity;
import com.king.photo.dialer.firebase.EveningReceiver;
import com.king.photo.dialer.firebase.MorningReceiver;
import com.king.photo.dialer.myphotophonedialer.AllContactsFragment;
import com.king.photo.dialer.myphotophonedialer.DialerFragment;
import com.king.photo.dialer.myphotophonedialer.InfoFragment;
import com.king.photo.dialer.myphotophonedialer.SettingFragment;
import com.king.photo.dialer.myphotophonedialer.StartActivity;
import com.king.photo.dialer.myphotophonedialer.ThemeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version B's contacts, themes, info, back, reminder and ads jobs, run from StartActivity. */
@RunWith(RobolectricTestRunner.class)
public class VersionBTest {

    /**
     * Refreshed in setUp from Robolectric's runtime; used to grant permissions, reach system
     * services and read shared preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The static field is set before every test so that a value left by an earlier test cannot
        // carry over.
        ThemeFragment.NUMBER_OF_ADS = 2;
        // Cleared so that assertions counting AdMob, Unified Native and MainActivity log lines see
        // only this test's output.
        ShadowLog.clear();
        // Three name/number pairs as contact rows; the contacts tests expect exactly these three,
        // with "Anna Smith" listed first.
        TestProviders.install("Anna Smith", "555 0100", "bob Jones", "555 0199", "Carl", "777 1234");
    }

    // ---- Contacts tab ----

    @Test
    public void contactsTabListsFiltersSharesAndDeletes() throws Exception {
        // Write permission is needed as well as read, because the delete step below must remove a
        // row from TestProviders.Contacts.rows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        StartActivity start = start();
        tab(start, R.id.l_item_contacts);
        RecyclerView list = start.findViewById(R.id.rv_contacts);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Anna Smith", rowText(list, 0, R.id.tvContactName));

        ((EditText) start.findViewById(R.id.edt_search)).setText("JO");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Settles after the count changes so the RecyclerView lays out the new row before its view
        // holder is read.
        settle();
        assertEquals("bob Jones", rowText(list, 0, R.id.tvContactName));
        // Item 0 of the revealed swipe menu shares the row; item 1 deletes it, as the later
        // assertions show.
        swipeAndTap(list, 0, 0);
        Intent share = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is "Contact Name:" plus the name, a newline, then "Contact Number:" plus
        // the number.
        assertEquals("Contact Name:bob Jones\nContact Number:555 0199", share.getStringExtra(Intent.EXTRA_TEXT));

        ((EditText) start.findViewById(R.id.edt_search)).setText("");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        settle();
        // With the full list back, row 0 is Anna Smith, so item 1 removes her from both the
        // adapter and the provider rows, leaving 2.
        swipeAndTap(list, 0, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("bob Jones", rowText(list, 0, R.id.tvContactName));
        assertEquals(2, TestProviders.Contacts.rows.size());
        assertFalse(TestProviders.Contacts.rows.stream().anyMatch(r -> "Anna Smith".equals(r[1])));
        assertEquals("Contact Remove....", ShadowToast.getTextOfLatestToast());

        // Deleted while filtered, it stays gone when the query is cleared.
        ((EditText) start.findViewById(R.id.edt_search)).setText("JO");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        settle();
        // Deletes bob Jones while "JO" is still active; clearing the query must then show only
        // Carl, so a delete made on the filtered list also applies to the full list.
        swipeAndTap(list, 0, 1);
        ((EditText) start.findViewById(R.id.edt_search)).setText("");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        settle();
        assertEquals("Carl", rowText(list, 0, R.id.tvContactName));
    }

    @Test
    public void contactsFilterIgnoresCaseAndNoMatchEmptiesTheList() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        StartActivity start = start();
        tab(start, R.id.l_item_contacts);
        RecyclerView list = start.findViewById(R.id.rv_contacts);
        EditText search = start.findViewById(R.id.edt_search);
        // The mixed-case "aNNA" must match Anna Smith only.
        search.setText("aNNA");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A query with no match must empty the list rather than keep the previous result.
        search.setText("zz");
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    // ---- Themes ----

    @Test
    public void themesTapConfirmStoresThemeAndTheDialerUsesIt() throws Exception {
        StartActivity start = start();
        tab(start, R.id.l_item_themes);
        RecyclerView list = start.findViewById(R.id.mRecyclerview);
        assertEquals(15, list.getAdapter().getItemCount());
        Fragment themes = (Fragment) shown(start);
        // Detaching and re-attaching the fragment destroys and recreates its view; the count must
        // stay 15, so rebuilding the list does not add the themes a second time.
        start.getSupportFragmentManager().beginTransaction().detach(themes).commitNow();
        start.getSupportFragmentManager().beginTransaction().attach(themes).commitNow();
        list = start.findViewById(R.id.mRecyclerview);
        assertEquals("a recreated view lists each theme once", 15, list.getAdapter().getItemCount());
        // Stored theme names are the Themes asset file names without ".jpg"; the file at index 2
        // is taken to match adapter row 2.
        String[] files = start.getAssets().list("Themes");
        String chosen = files[2].replace(".jpg", "");
        // Scrolls and settles so that row 2 has a bound view holder to click.
        list.scrollToPosition(2);
        settle();
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertNotNull(((ImageView) row.findViewById(R.id.img_preview)).getDrawable());
        // No check mark is shown before any theme has been chosen.
        assertEquals(View.GONE, row.findViewById(R.id.check_layout).getVisibility());

        row.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to set theme?", shadowOf(ask).getMessage().toString());
        // Cancelling must store nothing, neither THEMENAME nor the AppHelper.check key.
        press(ask, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(start).contains("THEMENAME"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(start).contains(AppHelper.check));

        row.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(chosen, PreferenceManager.getDefaultSharedPreferences(start).getString("THEMENAME", null));
        // The check key holds the position of the chosen row; getInt defaults to 1, so a missing
        // key cannot pass for the expected 2.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(start).getInt(AppHelper.check, 1));
        assertEquals("Theme applied successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.check_layout).getVisibility());

        tab(start, R.id.l_item_dialer);
        // The colour resource name is "statusbar" followed by the theme name minus its first five
        // characters; after the dialer tab opens, the window's status bar must use that colour.
        int colour = start.getResources().getIdentifier("statusbar" + chosen.substring(5), "color", start.getPackageName());
        assertEquals(start.getResources().getColor(colour), start.getWindow().getStatusBarColor());
    }

    // ---- Info ----

    @Test
    public void infoShowsVersionBuysUnpaidAndOpensEachRow() throws Exception {
        // A US SIM with no installer package set: starting must log no AdMob line at all.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        StartActivity start = start();
        assertTrue("a sideloaded install requests no ad", ShadowLog.getLogsForTag("AdMob").isEmpty());
        tab(start, R.id.l_item_info);
        assertEquals("1.0", ((TextView) start.findViewById(R.id.setting_txt_version)).getText().toString());
        assertEquals(View.GONE, start.findViewById(R.id.setting_rel_user_consent).getVisibility());

        // The ad-free row opens a purchase dialog; pressing Buy and idling must close it without
        // setting REMOVE_ADS, so the row stays visible.
        start.findViewById(R.id.setting_rel_ad_free).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        TextView yes = buy.findViewById(R.id.dialog_conform_btn_yes);
        assertEquals("Buy", yes.getText().toString());
        yes.performClick();
        TestProviders.idle();
        assertFalse(buy.isShowing());
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.VISIBLE, start.findViewById(R.id.setting_rel_ad_free).getVisibility());

        // getNextStartedActivity takes each started intent off the queue, so every assertion sees
        // the intent of the click just before it.
        start.findViewById(R.id.setting_rel_share_app).performClick();
        Intent share = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.king.photo.dialer"));
        start.findViewById(R.id.setting_rel_rate_us).performClick();
        assertEquals("market://details?id=com.king.photo.dialer", shadowOf(start).getNextStartedActivity().getDataString());
        start.findViewById(R.id.setting_rel_privacy).performClick();
        assertEquals(PolicyActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.setting_rel_license).performClick();
        Dialog licences = ShadowDialog.getLatestDialog();
        assertTrue(licences.isShowing());
        // The licence text sits in a WebView somewhere inside the dialog, found by walking its
        // decor view.
        WebView notices = find(licences.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(notices).getLastLoadDataWithBaseURL().data.contains("Android Support Library"));
    }

    @Test
    public void playStoreInstallInTheEeaIsAskedForConsentThenGetsAdsAndTheConsentRow() throws Exception {
        // A Play Store installer with a German SIM: the activity must ask for ads consent before
        // it requests any ad.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        settle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ads consent", shadowOf(ask).getTitle().toString());
        assertTrue(ShadowLog.getLogsForTag("AdMob").isEmpty());
        press(ask, AlertDialog.BUTTON_POSITIVE);
        // Pausing and resuming after consent is given leads to an ad request, whose first logged
        // AdMob line is the load failure.
        controller.pause().resume();
        settle();
        assertEquals("Ad Failed to Load...", ShadowLog.getLogsForTag("AdMob").get(0).msg);

        StartActivity start = controller.get();
        tab(start, R.id.l_item_info);
        View row = start.findViewById(R.id.setting_rel_user_consent);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // Choosing the negative button from the info row's consent dialog stores
        // SHOW_NON_PERSONALIZE_ADS as true.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

        offline();
        // Dialog records are reset so that a null result proves that the offline click opened no
        // dialog and only showed the toast.
        ShadowDialog.reset();
        row.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
    }

    // ---- Back ----

    @Test
    public void backShowsTheExitScreenAndExitLeaves() throws Exception {
        StartActivity start = start();
        // With default network state and no installer, back asks "Do you want to exit?"; the
        // negative button keeps the activity and the positive one finishes it.
        start.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
        press(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(start.isFinishing());
        start.onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());
    }

    @Test
    public void backOfflineOrWithoutAdsShowsTheExitDialog() throws Exception {
        // Offline, back shows a different message; the second half shows that an online user with
        // REMOVE_ADS set gets the same dialog.
        offline();
        StartActivity offline = start();
        offline.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage().toString());
        press(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(offline.isFinishing());

        // Connected Wi-Fi is restored before the second activity, so only REMOVE_ADS differs from
        // the offline case.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, true));
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        StartActivity paid = start();
        paid.onBackPressed();
        exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage().toString());
        press(exit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(paid.isFinishing());
    }

    // ---- Daily reminders ----

    @Test
    public void instanceIdSetsDailyRemindersThatOpenTheApp() throws Exception {
        start();
        // The instance-id token must equal the one stored under "fire_base_token" in the
        // "FastSave" preferences file.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, app.getSharedPreferences("FastSave", 0).getString("fire_base_token", null));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Copied before the loop, because each alarm is fired inside it.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = new ArrayList<>(alarms.getScheduledAlarms());
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // The MorningReceiver alarm must fall at 10:00 and any other alarm at 20:00; each
            // repeats daily as RTC_WAKEUP, with its first trigger still in the future.
            assertEquals(receiver.equals(MorningReceiver.class.getName()) ? 10 : 20, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            // Firing each alarm lets its receiver post a notification; the idle after the loop
            // runs queued work before the notifications are counted.
            alarms.fireAlarm(alarm);
        }
        assertTrue(scheduled.stream().anyMatch(a -> shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(EveningReceiver.class.getName())));
        TestProviders.idle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // One notification per alarm, and each one's content intent opens StartActivity.
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(StartActivity.class.getName(), opens.getComponent().getClassName());
        }
    }

    // ---- Ads ----

    @Test
    public void playStoreUserAsksForAdsNoneFillsAndEveryScreenWorks() throws Exception {
        // A Play Store install with a US SIM requests ads at start without any consent dialog, and
        // the first AdMob line is the failure.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        StartActivity start = start();
        assertEquals("Ad Failed to Load...", ShadowLog.getLogsForTag("AdMob").get(0).msg);

        tab(start, R.id.l_item_setting);
        assertTrue(shown(start) instanceof SettingFragment);
        // The settings tab logs one Unified Native line and shows ad_layout even though no ad
        // fills.
        assertEquals(1, ShadowLog.getLogsForTag("Unified Native:").size());
        assertEquals(View.VISIBLE, start.findViewById(R.id.ad_layout).getVisibility());

        tab(start, R.id.l_item_themes);
        assertTrue(shown(start) instanceof ThemeFragment);
        // The themes tab must produce exactly three MainActivity log lines while the list still
        // holds 15 rows.
        assertEquals(3, ShadowLog.getLogsForTag("MainActivity").size());
        assertEquals(15, ((RecyclerView) start.findViewById(R.id.mRecyclerview)).getAdapter().getItemCount());

        tab(start, R.id.l_item_contacts);
        assertTrue(shown(start) instanceof AllContactsFragment);
        tab(start, R.id.l_item_info);
        assertTrue(shown(start) instanceof InfoFragment);
        tab(start, R.id.l_item_dialer);
        assertTrue(shown(start) instanceof DialerFragment);
    }

    // ---- helpers ----

    private StartActivity start() {
        // setup() drives create, start, resume and visible; settle then runs the work those steps
        // posted.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        settle();
        return start;
    }

    /**
     * Settles after the click so the tab's fragment transaction completes before shown() reads the
     * container.
     */
    private static void tab(StartActivity start, int id) {
        start.findViewById(id).performClick();
        settle();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        settle();
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * none is found; for a view that is not a ViewGroup, the loop condition ends the search at
     * once.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The fragment now in frame_layout, which is the tab on screen.
     */
    private static Object shown(StartActivity start) {
        return start.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private void offline() {
        // The network reports as disconnected Wi-Fi; the final false is the connected flag.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, false));
    }

    /** Runs the main looper, including layout passes and short animations. */
    private static void settle() {
        // Advances 300 ms of virtual time, so delayed posts inside that window run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Filters work on their own thread: waits up to 3 s for the result to reach the list. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 30 tries 100 ms apart, so 3 s; the final assert fails the test if the condition
        // is still false.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            TestProviders.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Drags the row to the left across the list, then taps the revealed swipe item. */
    private static void swipeAndTap(RecyclerView list, int position, int item) {
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
        // Starts at the vertical middle of the row, 10 px in from the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 25 px, 10 ms apart, then a release 250 px left at 120 ms; for example, on a
        // 1080 px wide list the drag runs from x 1070 to 820.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 250, y, 0));
        settle();
        // The row's first child must hold the swipe items and be visible once the drag ends.
        ViewGroup items = (ViewGroup) row.getChildAt(0);
        assertEquals(View.VISIBLE, items.getVisibility());
        items.getChildAt(item).performClick();
        settle();
    }
}
