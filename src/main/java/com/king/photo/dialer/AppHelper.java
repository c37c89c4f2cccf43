package com.king.photo.dialer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.king.photo.dialer.classes.ContactsClass;

import java.util.ArrayList;

/**
 * Values shared between screens: folder names, preference keys, the loaded contact lists, the
 * number handed between screens and the custom dial pad background.
 */
public class AppHelper {

    // Placeholder ad unit (AdMob's public test interstitial id), not a real key.
    public static String admob_interstial_ad_unit = "ca-app-pub-3940256099942544/1033173712";

    // Folders under external storage: the app folder and the dial pad image folder inside it.
    public static String folder_name = "Photo Dialer";
    public static String save_dialpad_image_folder_name = "Dialpad Images";

    // Every loaded contact, and the current search result. Screens replace them with their own
    // lists after loading or searching.
    public static ArrayList<ContactsClass> array_contacts = new ArrayList<ContactsClass>();
    public static ArrayList<ContactsClass> array_contacts_search = new ArrayList<ContactsClass>();

    // Number typed on the dial pad, handed to the add-contact screen.
    public static String add_contact_no = "";

    // Number to prefill on the dialer. newnumber "yes" shows it, "no" clears the field.
    public static String number;
    public static String newnumber = "no";

    // Default shared preference keys: the checked theme position and the background opacity.
    public static String check = "check";
    public static String opacity = "opacity";

    // Background opacity used until one is saved: 0 (transparent) to 255 (opaque).
    public static int mAlpha = 255;

    // The picked custom background and the path of its file.
    public static Bitmap saved_image_bitmap;
    public static String path;

    /**
     * Sets the status bar of the activity's window to the given colour resource. Status bar
     * colours exist from Lollipop on; older versions keep theirs.
     */
    public static void darkenStatusBar(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }
}
