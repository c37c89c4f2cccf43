/*
 * Drives the app's screens in a 360 by 640 dp Robolectric host with native graphics. It fills the
 * contacts provider with three name and number pairs and starts the splash screen. It waits for
 * the activity the splash launches and builds that activity from the splash's intent, then builds
 * the start screen on its own. After each screen is set up and the main looper drained, show draws
 * the window into a bitmap, saves it as a PNG under target/ and prints every visible non-empty
 * text.
 */
package com.king.photo.dialer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.photo.dialer.myphotophonedialer.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs both launchers as the Android host would, with a few
 * contacts in the host's contacts provider, writes a PNG of each screen under target/ and
 * prints the texts shown on it. Not a test: Surefire runs it only when named with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {

    @Test
    public void run() throws Exception {
        // Must run before any activity is built, since the providers and the in-place task
        // executor it registers are what the screens query while loading.
        TestProviders.install("Anna Smith", "555 0100", "bob Jones", "555 0199", "Carl", "777 1234");

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "splash");
        // Polls in real time, because the splash hands over only after about three seconds, as
        // VersionATest checks; the contacts screen is then built from that exact intent.
        Intent next = TestProviders.awaitNextActivity(splash);
        Activity contacts = Robolectric.buildActivity(AllContactsActivity.class, next).setup().get();
        // Drains work queued on the main looper so the list is filled before it is drawn.
        TestProviders.idle();
        show(contacts, "contacts");

        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestProviders.idle();
        show(start, "start");
    }

    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view already has its laid-out size after setup; a zero width or height here
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
        printTexts(root);
    }

    static void printTexts(View view) {
        // Hidden subtrees are skipped with all their children, and INVISIBLE and GONE are treated
        // alike, so the printout matches what is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews, including subclasses such as buttons and edit fields, print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
