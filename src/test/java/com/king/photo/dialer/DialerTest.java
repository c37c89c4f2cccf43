/*
 * Robolectric tests that build StartActivity and drive it through its views. They cover the
 * five-item bottom bar and the action name it records, the fifteen dialer themes with their
 * layouts and status bar colours, dial pad input and calling, number search over contacts
 * installed through TestProviders, denied permissions, and the settings switches with a full round
 * trip through ImagePickerActivity. Each test gets its activity from start(), which settles the
 * main looper and empties the started-activity queues. Private fields are read by reflection
 * through field(), and shown text through texts().
 */
package com.king.photo.dialer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.king.photo.dialer.classes.PreferenceValue;
import com.king.photo.dialer.myphotophonedialer.AllContactsFragment;
import com.king.photo.dialer.myphotophonedialer.DialerFragment;
import com.king.photo.dialer.myphotophonedialer.ImagePickerActivity;
import com.king.photo.dialer.myphotophonedialer.InfoFragment;
import com.king.photo.dialer.myphotophonedialer.SettingFragment;
import com.king.photo.dialer.myphotophonedialer.StartActivity;
import com.king.photo.dialer.myphotophonedialer.ThemeFragment;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version B: StartActivity's bar, the themed dialer, its contact search and the settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DialerTest {

    /**
     * Granted together in the search test, so the dialer's contact request finds every permission
     * it asks for already held.
     */
    static final String[] ALL = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // AppHelper's static fields would otherwise carry values from one test into the next, so
        // each test starts with empty contact lists, no number, newnumber "no", no saved picture
        // and full opacity 255.
        AppHelper.array_contacts = new ArrayList<>();
        AppHelper.array_contacts_search = new ArrayList<>();
        AppHelper.number = null;
        AppHelper.newnumber = "no";
        AppHelper.saved_image_bitmap = null;
        AppHelper.mAlpha = 255;
    }

    @Test
    public void barSwitchesScreensAndEverySecondSwitchTakesTheAdPath() throws Exception {
        // The installer is set to the Play Store package and the SIM country to us before
        // StartActivity is built; these are the conditions under which this test expects an
        // interstitial to be requested.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        AppCompatActivity start = start();
        assertTrue(screen(start) instanceof DialerFragment);
        ViewGroup bar = start.findViewById(R.id.bottom_navigation_view_linear);
        // Expected left-to-right order of the bar's children, checked by text anywhere inside each
        // child.
        String[] titles = {"Dialer", "Settings", "Contacts", "Themes", "Info"};
        assertEquals(5, bar.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertTrue(texts(bar.getChildAt(i)).contains(titles[i]));
        }
        assertNotNull("an interstitial was asked for", field(start, "ad_mob_interstitial"));

        int[] items = {R.id.l_item_setting, R.id.l_item_contacts, R.id.l_item_themes, R.id.l_item_info, R.id.l_item_dialer};
        Class<?>[] screens = {SettingFragment.class, AllContactsFragment.class, ThemeFragment.class, InfoFragment.class, DialerFragment.class};
        // Expected action_name after each click. The clicks go to setting, contacts, themes, info
        // and dialer, giving back, all_contacts, all_contacts, info and info, so the name changes
        // only on the second and fourth clicks and otherwise keeps its previous value.
        String[] adPath = {"back", "all_contacts", "all_contacts", "info", "info"};
        for (int i = 0; i < items.length; i++) {
            start.findViewById(items[i]).performClick();
            // Runs pending main-looper work so the fragment transaction has committed before the
            // shown screen is read.
            TestProviders.idle();
            assertEquals(screens[i], screen(start).getClass());
            assertEquals(adPath[i], field(start, "action_name"));
        }
    }

    @Test
    public void dialerTakesEachThemesLayoutAndColourAndDials() throws Exception {
        // Indexed by theme number minus one; the mapping is not in order, for example theme2 uses
        // dialer_theme6 and theme1 uses fragment_dialer.
        int[] layouts = {R.layout.fragment_dialer, R.layout.dialer_theme6, R.layout.dialer_theme3, R.layout.dialer_theme7,
                R.layout.dialer_theme8, R.layout.dialer_theme9, R.layout.dialer_theme10, R.layout.dialer_theme5,
                R.layout.dialer_theme4, R.layout.dialer_theme2, R.layout.dialer_theme13, R.layout.dialer_theme15,
                R.layout.dialer_theme11, R.layout.dialer_theme14, R.layout.dialer_theme12};
        Set<Integer> barColours = new HashSet<>();
        for (int i = 1; i <= 15; i++) {
            // No theme is saved for i equal to 1, so the first pass checks the dialer's default,
            // which must match theme1.
            if (i > 1) {
                PreferenceValue.setTheme("THEMENAME", "theme" + i, app);
            }
            AppCompatActivity start = start();
            View expected = LayoutInflater.from(start).inflate(layouts[i - 1], null);
            // The shown dialer and a freshly inflated copy of the expected layout must have the
            // same background colour on background_layout.
            assertEquals("theme" + i, background(expected), background(screen(start).getView()));
            // The colour resource is looked up by name, so a theme numbered i must have a colour
            // called statusbar followed by i.
            int colour = app.getColor(app.getResources().getIdentifier("statusbar" + i, "color", app.getPackageName()));
            assertEquals(colour, start.getWindow().getStatusBarColor());
            barColours.add(colour);
        }
        // Fifteen distinct colours show that no two themes fall back to the same status bar
        // colour.
        assertEquals(15, barColours.size());

        PreferenceValue.setTheme("THEMENAME", "theme1", app);
        AppCompatActivity start = start();
        // Keys in order give 1, 2, 3, *, 0, # and 9, and cancel then removes the last character,
        // so the input reads 123*0#.
        for (int key : new int[]{R.id.layout_one, R.id.layout_two, R.id.layout_three, R.id.layout_star, R.id.layout_zero,
                R.id.layout_hash, R.id.layout_nine, R.id.layout_cancel}) {
            start.findViewById(key).performClick();
        }
        TextView input = start.findViewById(R.id.dial_pad_inputtext);
        assertEquals("123*0#", input.getText().toString());
        // Defaults: the click plays, no vibration.
        assertTrue(shadowOf((SoundPool) field(screen(start), "sound_pool")).wasResourcePlayed(R.raw.buttonclick));
        // Zero milliseconds means the vibrator was never started.
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        start.findViewById(R.id.call_layout).performClick();
        // Without CALL_PHONE, the call button starts nothing.
        assertNull("no call without CALL_PHONE", shadowOf(start).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        start.findViewById(R.id.call_layout).performClick();
        Intent call = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("123*0#", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void searchByNumberAndOneTapCallsOnce() throws Exception {
        // Three contacts, each with one number; the numbers contain a space.
        TestProviders.install("Anna Smith", "555 0100", "Bob Jones", "555 0199", "Carl", "777 1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        AppCompatActivity start = start();
        assertEquals(3, AppHelper.array_contacts.size());

        View list = start.findViewById(R.id.dial_pad_list_layout);
        RecyclerView results = start.findViewById(R.id.recycler_view);
        // Typing 5550 matches 555 0100 and 555 0199 despite the space, giving two rows; adding 1
        // and 9 makes 555019, which leaves only 555 0199.
        for (int key : new int[]{R.id.layout_five, R.id.layout_five, R.id.layout_five, R.id.layout_zero}) {
            start.findViewById(key).performClick();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, results.getAdapter().getItemCount());
        start.findViewById(R.id.layout_one).performClick();
        start.findViewById(R.id.layout_nine).performClick();
        assertEquals(1, results.getAdapter().getItemCount());
        // Gives RecyclerView time to lay out, so getChildAt(0) returns a real row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = results.getChildAt(0);
        assertTrue(texts(row).contains("Bob Jones"));

        tap(results, row);
        Intent call = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555 0199", call.getData().toString());
        // A second started activity would mean the tap triggered the call twice.
        assertNull("one tap, one call", shadowOf(start).getNextStartedActivity());

        // The extra 0 makes 5550190, which matches no contact, so the list is hidden.
        start.findViewById(R.id.layout_zero).performClick();
        assertEquals(View.GONE, list.getVisibility());

        // A phone row without a name is loaded too, and blank on a recycled row.
        TestProviders.install(null, "555 0100", "Anna Smith", "555 0199");
        // A new StartActivity is needed so the dialer loads the contacts just installed.
        start = start();
        assertEquals(2, AppHelper.array_contacts.size());
        results = start.findViewById(R.id.recycler_view);
        start.findViewById(R.id.layout_five).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The row order is not assumed, so Anna's position is found from her row's text.
        int anna = texts(results.getChildAt(0)).contains("Anna") ? 0 : 1;
        RecyclerView.ViewHolder holder = results.findViewHolderForAdapterPosition(anna);
        // Binding Anna's holder to the nameless contact must clear the name, not leave Anna's text
        // from the earlier bind.
        results.getAdapter().bindViewHolder(holder, 1 - anna);
        assertFalse(texts(holder.itemView).contains("Anna"));
    }

    @Test
    public void contactsDeniedOrAskedTwiceLoadNothing() throws Exception {
        TestProviders.install("Anna Smith", "555 0100");
        AppCompatActivity start = start();
        // Captured before the screen switches below, so the denial is later sent to this first
        // request.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        // Back to the dialer while the first request is open: the host cancels the second one.
        start.findViewById(R.id.l_item_setting).performClick();
        start.findViewById(R.id.l_item_dialer).performClick();
        TestProviders.idle();
        assertTrue("a cancelled request is no grant", AppHelper.array_contacts.isEmpty());
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Denies every permission in the first request, as the user would from the system dialog.
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        TestProviders.idle();
        assertTrue(AppHelper.array_contacts.isEmpty());
        // With no contacts loaded, typing still adds the digit but the result list stays hidden.
        start.findViewById(R.id.layout_five).performClick();
        assertEquals(View.GONE, start.findViewById(R.id.dial_pad_list_layout).getVisibility());
        assertEquals("5", ((TextView) start.findViewById(R.id.dial_pad_inputtext)).getText().toString());
    }

    @Test
    public void settingsSwitchesAndPickedBackgroundReachTheDialer() throws Exception {
        // With CAMERA already held, the picker starts the camera app straight away instead of
        // asking first, which pick relies on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppCompatActivity start = start();
        start.findViewById(R.id.l_item_setting).performClick();
        TestProviders.idle();
        // The defaults are tone ON and vibrate OFF; each toggle below flips both the label and the
        // stored preference.
        TextView tone = start.findViewById(R.id.txt_on), vibrate = start.findViewById(R.id.txt1_on);
        assertEquals("ON", tone.getText().toString());
        assertEquals("OFF", vibrate.getText().toString());
        toggle(start, R.id.switch_dialing);
        toggle(start, R.id.switch_vibrate);
        assertEquals("OFF", tone.getText().toString());
        assertEquals("ON", vibrate.getText().toString());
        assertFalse(PreferenceValue.getKeypadSound("KEYPADSOUND", app));
        assertTrue(PreferenceValue.getKeypadVibrate("KEYPADVIBRATE", app));

        View opacityBar = start.findViewById(R.id.layout_seekbar);
        // The opacity bar and the pickers only work while the background switch is on.
        assertEquals(View.GONE, opacityBar.getVisibility());
        start.findViewById(R.id.layout_camera).performClick();
        assertNull("picker closed while the background is off", shadowOf(start).getNextStartedActivity());
        toggle(start, R.id.switch_background);
        assertEquals(View.VISIBLE, opacityBar.getVisibility());
        assertTrue(PreferenceValue.getBG("BG", app));
        ((SeekBar) start.findViewById(R.id.seekBaropacity)).setProgress(100);

        // Camera: 2000 x 1500 -> cropped 1:1 -> scaled to 1000 x 1000.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888));
        pick(start, R.id.layout_camera, Activity.RESULT_OK, shot);
        assertEquals("Set Background Successfully!", ShadowToast.getTextOfLatestToast());
        assertSize(1000, 1000, AppHelper.path);

        // Gallery: a 300 x 200 JPEG, kept as it is.
        File jpeg = new File(app.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(start, R.id.layout_gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        assertSize(300, 200, AppHelper.path);
        // Kept to check that the cancelled pick below leaves it in place and that the dialer shows
        // this exact bitmap.
        Bitmap picked = AppHelper.saved_image_bitmap;

        // Cancelled: nothing changes.
        int toasts = ShadowToast.shownToastCount();
        pick(start, R.id.layout_gallery, Activity.RESULT_CANCELED, null);
        assertSame(picked, AppHelper.saved_image_bitmap);
        assertEquals(toasts, ShadowToast.shownToastCount());

        start.findViewById(R.id.l_item_dialer).performClick();
        TestProviders.idle();
        // The dialer draws the picked bitmap directly, with the seek bar's 100 as its alpha.
        BitmapDrawable bg = (BitmapDrawable) start.findViewById(R.id.background_layout).getBackground();
        assertSame(picked, bg.getBitmap());
        assertEquals(100, bg.getAlpha());
        start.findViewById(R.id.layout_one).performClick();
        // After the toggles above, a key press plays no click and vibrates for 200 milliseconds.
        assertFalse(shadowOf((SoundPool) field(screen(start), "sound_pool")).wasResourcePlayed(R.raw.buttonclick));
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /** Taps camera or gallery, answers the camera app / gallery as the host, and hands the picker's result back. */
    private void pick(AppCompatActivity start, int button, int resultCode, Intent answer) {
        // The click starts ImagePickerActivity for a result; its intent is taken from
        // StartActivity's queue.
        start.findViewById(button).performClick();
        Intent toPicker = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), toPicker.getComponent().getClassName());
        // setup runs the picker's onCreate, which starts the camera app or the gallery as its own
        // request for a result.
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker).setup().get();
        Intent toHost = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(button == R.id.layout_camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, toHost.getAction());
        // Delivers the answer the camera app or gallery would give; the picker must then finish,
        // with a result or cancelled.
        shadowOf(picker).receiveResult(toHost, resultCode, answer);
        assertTrue(picker.isFinishing());
        // Passes the picker's result code and intent back to StartActivity, as Android would on
        // returning.
        shadowOf(start).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestProviders.idle();
    }

    /** The saved file's size (the set bitmap itself comes from Robolectric's MediaStore stand-in). */
    private static void assertSize(int width, int height, String path) {
        // Decodes the file at the given path again, so the sizes checked are those written to
        // disk.
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
    }

    private static AppCompatActivity start() {
        // setup takes the activity through create, start and resume.
        AppCompatActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestProviders.idle();
        // Drop the permission request the dialer made on opening.
        while (shadowOf(start).getNextStartedActivity() != null || shadowOf(start).getNextStartedActivityForResult() != null) {
        }
        return start;
    }

    private static Fragment screen(AppCompatActivity start) {
        // frame_layout holds whichever screen the bar last chose.
        return start.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static int background(View dialer) {
        // The cast fails when a theme's background is not a plain colour, for example once a
        // picked picture is set.
        return ((ColorDrawable) dialer.findViewById(R.id.background_layout).getBackground()).getColor();
    }

    private static void toggle(Activity activity, int id) {
        ((SwitchButton) activity.findViewById(id)).toggle();
        // Runs the main-looper work queued by the toggle, up to one second ahead, before the
        // labels and preferences are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(View parent, View child) {
        // Centre of the child in the parent's coordinates, where the touch events are sent.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event followed by an up event 50 ms later, at the same spot, forms a tap on the
        // row.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestProviders.idle();
    }

    /**
     * Collects text depth-first, one line per TextView, so tests can check for a word anywhere
     * inside a row or bar item.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, and setAccessible
        // allows private ones to be read.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
