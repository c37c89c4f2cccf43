/*
 * Exercises the dial pad's settings screen and the camera preview screen along the paths a user
 * takes. The dial pad's settings button starts SettingActivity for a result, and preferences are
 * clicked through its list view. Picker dialogs, crop screens and activity results are then
 * replayed by hand through Robolectric shadows. Every image flow ends in runCrop, which builds
 * CropImage from the started intent, reads the result set during its creation and returns it to
 * the caller. The test then checks the stored preference and the bitmap on the dial pad's static
 * layout field. Static fields on CallDialActivity and CameraPreview carry state between
 * activities, so reset clears them first.
 */
package com.king.photo.dialer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.photo.dialer.exit.PolicyActivity;

import image.rb.crop.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Version A settings and the camera screen, as the host runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    // Colours of the placeholders back1..back5.
    static final int[] BACKS = {0xff3949ab, 0xffd81b60, 0xff00897b, 0xfff4511e, 0xff5e35b1};

    /**
     * Static fields outlive each test's activities, so clearing them keeps one test's dial pad
     * layout or open camera from leaking into the next; install with no arguments empties both
     * providers.
     */
    @Before
    public void reset() {
        CallDialActivity.rel_dial_pad_layout = null;
        CameraPreview.mCamera = null;
        TestProviders.install();
    }

    @Test
    public void keypadSoundSettingIsStoredAndObeyedByTheDialPad() {
        CallDialActivity dial = openDialPad();
        View key1 = dial.findViewById(R.id.dial_pad_rel_no_1);
        key1.performClick();
        // The shadow of the dial pad's own sound_pool records each resource played, so this proves
        // the first key press clicked.
        assertTrue(shadowOf(dial.sound_pool).wasResourcePlayed(R.raw.buttonclick));

        SettingActivity settings = openSettings(dial);
        // The dial pad stays alive behind settings, so the later presses on the same pad check
        // that a changed value takes effect without reopening it.
        clickPreference(settings, SettingActivity.dial_keypad_sound_key);
        assertFalse(prefs(settings).getBoolean("dial_keypad_sound", true));
        shadowOf(dial.sound_pool).clearPlayed();
        key1.performClick();
        // The key still types while silent: one press before and one now give 11.
        assertEquals("11", dial.txt_input_text.getText().toString());
        assertFalse(shadowOf(dial.sound_pool).wasResourcePlayed(R.raw.buttonclick));

        clickPreference(settings, SettingActivity.dial_keypad_sound_key);
        assertTrue(prefs(settings).getBoolean("dial_keypad_sound", false));
        key1.performClick();
        assertTrue(shadowOf(dial.sound_pool).wasResourcePlayed(R.raw.buttonclick));
    }

    @Test
    public void staticBackgroundListSetsTheOpenAndTheNextDialPad() {
        CallDialActivity dial = openDialPad();
        // Pixel (10,10) of the layout's bitmap is compared with the placeholder colours; with no
        // stored choice the first one is shown.
        assertEquals(BACKS[0], backgroundColour());
        SettingActivity settings = openSettings(dial);
        clickPreference(settings, SettingActivity.dialpad_bg_static_key);
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(5, list.getItems().length);
        // Item 3 is the fourth entry, stored as the string "3" and toasted as Background 4, so
        // stored indexes are zero-based and labels one-based.
        list.clickOnItem(3);
        TestProviders.idle();
        assertEquals("3", prefs(settings).getString("dialpad_bg_static", null));
        assertEquals("Background 4", ShadowToast.getTextOfLatestToast());
        assertEquals(BACKS[3], backgroundColour());

        // A fresh dial pad replaces the static layout field, so seeing BACKS[3] again shows the
        // choice was reloaded from preferences.
        dial.finish();
        openDialPad();
        assertEquals(BACKS[3], backgroundColour());
    }

    @Test
    public void customBackgroundFromTheGalleryIsCroppedStoredAndShown() throws Exception {
        CallDialActivity dial = openDialPad();
        SettingActivity settings = openSettings(dial);
        Preference list = settings.findPreference(SettingActivity.dialpad_bg_static_key);
        Preference picker = settings.findPreference(SettingActivity.dialpad_bg_custom_key);
        CheckBoxPreference custom = (CheckBoxPreference) settings.findPreference(SettingActivity.dialpad_bg_check_key);
        // With the custom checkbox off only the static list is enabled; ticking it swaps which of
        // the two is enabled and changes the summary.
        assertTrue(list.isEnabled());
        assertFalse(picker.isEnabled());
        clickPreference(settings, SettingActivity.dialpad_bg_check_key);
        assertFalse(list.isEnabled());
        assertTrue(picker.isEnabled());
        assertEquals("Now you can select dialpad background from gallery/camera", custom.getSummary());

        Intent pick = pickerButton(settings, R.id.dialog_image_pick_gallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The host's gallery answers with the Uri of a 300x300 image: red top, green middle, blue bottom.
        File picked = writeJpeg(new File(settings.getCacheDir(), "picked.jpg"));
        // Replays the gallery's reply into the settings screen's onActivityResult, which must
        // start the crop screen that runCrop then runs.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String path = runCrop(settings);

        assertEquals(path, prefs(settings).getString("dialpad_bg_custom", null));
        // The cropped file gets a fixed name under a Photo Dialer folder, not the picked file's
        // path.
        assertTrue(path.endsWith("/Photo Dialer/croppedphoto.jpg"));
        Bitmap shown = ((BitmapDrawable) CallDialActivity.rel_dial_pad_layout.getBackground()).getBitmap();
        // Worked numbers: a 6:4 crop of the 300x300 picture keeps the full width of 300 and
        // 300*4/6 = 200 rows; centred, it spans rows 50 to 250, exactly the green band, so rows 5
        // and 194 are both green.
        assertEquals(300, shown.getWidth());
        assertEquals(200, shown.getHeight());
        assertTrue(isGreen(shown.getPixel(150, 5)) && isGreen(shown.getPixel(150, 194)));

        // Unticking returns to the static list, and since this test stored no static choice the
        // first placeholder is shown again.
        clickPreference(settings, SettingActivity.dialpad_bg_check_key);
        assertTrue(list.isEnabled());
        assertFalse(picker.isEnabled());
        assertEquals("Now you can select dialpad background from static.", custom.getSummary());
        assertEquals(BACKS[0], backgroundColour());
    }

    @Test
    public void cameraCaptureIsCroppedStoredAndShown() throws Exception {
        CallDialActivity dial = openDialPad();
        SettingActivity settings = openSettings(dial);
        clickPreference(settings, SettingActivity.dialpad_bg_check_key);
        Intent capture = pickerButton(settings, R.id.dialog_image_pick_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent names its output file through EXTRA_OUTPUT, and the host camera must
        // write there because its result carries no data.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath().endsWith("/Photo Dialer/cameraphoto.jpg"));
        // The host's camera writes the picture where it was asked to.
        File shot = new File(output.getPath());
        shot.getParentFile().mkdirs();
        writeJpeg(shot);
        // A null data intent is what a camera returns after writing to EXTRA_OUTPUT.
        shadowOf(settings).receiveResult(capture, Activity.RESULT_OK, null);
        String path = runCrop(settings);

        // Unlike the gallery case, the crop writes back over the captured file itself.
        assertEquals(shot.getPath(), path);
        assertEquals(path, prefs(settings).getString("dialpad_bg_custom", null));
        Bitmap shown = ((BitmapDrawable) CallDialActivity.rel_dial_pad_layout.getBackground()).getBitmap();
        assertEquals(300, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }

    @Test
    public void pickerErrorsStoreNothing() throws Exception {
        CallDialActivity dial = openDialPad();
        SettingActivity settings = openSettings(dial);
        clickPreference(settings, SettingActivity.dialpad_bg_check_key);

        // A picked file that is no image: the crop screen cancels, nothing is stored or shown.
        Intent pick = pickerButton(settings, R.id.dialog_image_pick_gallery);
        // Plain text under a cache file, so decoding fails inside the crop screen.
        File text = new File(settings.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        // A crop screen that can't decode ends with a result other than RESULT_OK, so runCrop
        // returns null and the settings screen must store nothing.
        assertNull(runCrop(settings));
        assertNull(prefs(settings).getString("dialpad_bg_custom", null));
        assertEquals(BACKS[0], backgroundColour());

        // The user backs out of the camera.
        Intent capture = pickerButton(settings, R.id.dialog_image_pick_camera);
        // A cancelled capture must only toast; the crop screen must not be started.
        shadowOf(settings).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals("User cancelled image capture", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
    }

    @Test
    public void policyIconOpensTheBundledPolicyPage() throws Exception {
        SettingActivity settings = openSettings(openDialPad());
        settings.findViewById(R.id.policy_img).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), next.getComponent().getClassName());

        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, next).setup().get();
        assertEquals("Privacy Policy", ((TextView) policy.findViewById(R.id.policy_txt_header)).getText().toString());
        String url = shadowOf((WebView) policy.findViewById(R.id.policy_webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy_policy.html", url);
        // Reads the asset directly, since the WebView shadow only records the URL; this also fails
        // if the page is missing from the assets.
        try (InputStream page = policy.getAssets().open("privacy_policy.html")) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("<title>Privacy Policy</title>"));
        }
    }

    /**
     * The HostCamera shadow replaces takePicture only for this test.
     */
    @Test
    @Config(shadows = SettingsTest.HostCamera.class)
    public void cameraScreenPreviewsSwitchesAndSetsTheTakenPicture() throws Exception {
        // Registers a back camera as id 0 and a front camera as id 1; the default preview and the
        // switch target are checked against these ids.
        ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT));
        openDialPad();
        // The controller is kept so that the same activity can be paused and resumed below.
        ActivityController<CameraPreviewActivity> controller = Robolectric.buildActivity(CameraPreviewActivity.class).setup();
        CameraPreviewActivity camera = controller.get();
        TextView switch_text = camera.findViewById(R.id.cameraview_txt_switchcamera);
        assertEquals("Switch Camera", switch_text.getText().toString());
        assertPreviewOf(camera, 0);

        View switch_button = camera.findViewById(R.id.cameraview_switchcamera_layout);
        switch_button.performClick();
        assertPreviewOf(camera, 1);
        switch_button.performClick();
        assertPreviewOf(camera, 0);
        // Paused on the front camera, it resumes on the default one, and one tap switches again.
        switch_button.performClick();
        controller.pause().resume();
        assertPreviewOf(camera, 0);
        switch_button.performClick();
        assertPreviewOf(camera, 1);
        switch_button.performClick();

        // HostCamera delivers the JPEG bytes synchronously on the shutter tap, so the crop screen
        // has already been started when runCrop looks for it.
        camera.findViewById(R.id.cameraview_click_layout).performClick();
        String path = runCrop(camera);
        assertTrue(path.endsWith("/Photo Dialer/Dialpad Images/cameraimage.jpg"));
        assertEquals(path, prefs(camera).getString("dialpad_bg_custom", null));
        Bitmap shown = ((BitmapDrawable) CallDialActivity.rel_dial_pad_layout.getBackground()).getBitmap();
        // The crop is 6:4, and the delta of 1 allows for integer rounding; for example a height of
        // 200 gives 6*200/4 = 300.
        assertEquals(6 * shown.getHeight() / 4, shown.getWidth(), 1);
        // The centre of a 6:4 crop of the 300x300 picture falls inside the green band, rows 50 to
        // 250.
        assertTrue(isGreen(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        assertTrue(camera.isFinishing());

        // With only a back camera registered, the switch control is disabled and relabelled.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK));
        CameraPreviewActivity back_only = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        assertEquals("No Front Camera", ((TextView) back_only.findViewById(R.id.cameraview_txt_switchcamera)).getText().toString());
        assertFalse(back_only.findViewById(R.id.cameraview_switchcamera_layout).isEnabled());

        // A picture that can't be saved is not cropped.
        File saved = new File(path);
        // Replacing the saved file with a directory of the same name makes the next save fail;
        // deleting the directory afterwards leaves nothing behind.
        assertTrue(saved.delete() && saved.mkdir());
        back_only.findViewById(R.id.cameraview_click_layout).performClick();
        assertNull(shadowOf(back_only).getNextStartedActivityForResult());
        assertTrue(saved.delete());
    }

    /** The host's camera: hands a real JPEG (the 300x300 test picture) to the picture callback. */
    @Implements(Camera.class)
    public static class HostCamera extends ShadowCamera {
        /**
         * Ignores the shutter and raw callbacks and passes null as the Camera to the JPEG
         * callback.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            picture().compress(Bitmap.CompressFormat.JPEG, 95, bytes);
            jpeg.onPictureTaken(bytes.toByteArray(), null);
        }
    }

    /**
     * Checks that the middle layout holds one preview and that the given id was the last camera
     * opened. It then fires surfaceCreated by hand, because Robolectric creates no real surface,
     * and expects the shared camera to be previewing.
     */
    static void assertPreviewOf(CameraPreviewActivity camera, int id) {
        RelativeLayout middle = camera.findViewById(R.id.cameraview_middle_layout);
        assertEquals(1, middle.getChildCount());
        CameraPreview preview = (CameraPreview) middle.getChildAt(0);
        assertEquals(id, ShadowCamera.getLastOpenedCameraId());
        // The host creates the preview's surface.
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertTrue(shadowOf(CameraPreview.mCamera).isPreviewing());
    }

    /**
     * Orientation is fixed at 90 for both facings, so only the facing differs between the
     * registered cameras.
     */
    static Camera.CameraInfo cameraInfo(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        return info;
    }

    /**
     * idle runs the work the dial pad queued on the main looper while loading, so its static
     * layout and lists are ready.
     */
    static CallDialActivity openDialPad() {
        CallDialActivity dial = Robolectric.buildActivity(CallDialActivity.class).setup().get();
        TestProviders.idle();
        return dial;
    }

    /**
     * Settings are opened through the dial pad's button, so the activity built is the one started
     * for a result, which the camera and crop flows reply to.
     */
    static SettingActivity openSettings(CallDialActivity dial) {
        dial.findViewById(R.id.dial_pad_setting_layout).performClick();
        Intent next = shadowOf(dial).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    /**
     * Clicks a preference through the list view by position, the way a tap does, so the screen's
     * own click handling runs. The adapter item is matched by identity with findPreference, and
     * the test fails when the key isn't listed.
     */
    static void clickPreference(SettingActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == settings.findPreference(key)) {
                // The view is null, and the position is also passed as the id.
                list.performItemClick(null, i, i);
                TestProviders.idle();
                return;
            }
        }
        fail("no preference " + key);
    }

    /** Opens the picker dialog, taps a button and returns the intent it started for a result. */
    static Intent pickerButton(SettingActivity settings, int button) {
        // Clicking the custom-background preference must show the picker dialog, and a tapped
        // button must dismiss it before the chooser intent is started.
        clickPreference(settings, SettingActivity.dialpad_bg_custom_key);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(settings).getNextStartedActivityForResult().intent;
    }

    /** Runs the crop screen the activity started (6:4) and hands its result back; the path it returned, or null. */
    static String runCrop(Activity activity) {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(6, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(4, crop.intent.getIntExtra("aspectY", 0));
        // Only create is run, so only a result set during onCreate is seen here.
        CropImage screen = Robolectric.buildActivity(CropImage.class, crop.intent).create().get();
        ShadowActivity result = shadowOf(screen);
        // Replays the result to the caller's onActivityResult with the same request intent, which
        // the shadow matches to its request code.
        shadowOf(activity).receiveResult(crop.intent, result.getResultCode(), result.getResultIntent());
        // A non-OK result gives null; otherwise the path comes from the image-path extra.
        return result.getResultCode() == Activity.RESULT_OK ? result.getResultIntent().getStringExtra("image-path") : null;
    }

    static int backgroundColour() {
        // Only pixel (10,10) is read, so the value stands for a colour only when the background is
        // a solid placeholder.
        return ((BitmapDrawable) CallDialActivity.rel_dial_pad_layout.getBackground()).getBitmap().getPixel(10, 10);
    }

    static SharedPreferences prefs(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Thresholds allow for JPEG blurring: green above 200, red and blue below 60.
     */
    static boolean isGreen(int colour) {
        return Color.green(colour) > 200 && Color.red(colour) < 60 && Color.blue(colour) < 60;
    }

    /**
     * Builds a 300x300 picture in three horizontal bands: red rows 0 to 49, green 50 to 249 and
     * blue 250 to 299. The 200-row green band is exactly what a centred 6:4 crop keeps.
     */
    static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        int[] tops = {0, 50, 250, 300};
        for (int i = 0; i < 3; i++) {
            paint.setColor(colours[i]);
            canvas.drawRect(0, tops[i], 300, tops[i + 1], paint);
        }
        return bitmap;
    }

    static File writeJpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 keeps the band colours close enough for isGreen.
            picture().compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
