// Small stand-in for the app maker's unavailable exit-screen library (rb.exit.nativelibrary.MyExitView).
package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Exit screen of the activity given to init: asks "Do you want to exit?"; Exit finishes that
 * activity, Cancel closes the dialog. The stand-in shows no ad, so the ad settings passed to
 * OpenExitScreen are not used.
 */
public final class MyExitView {
    private static Activity activity;

    private MyExitView() {
    }

    public static void init(Activity exitActivity) {
        activity = exitActivity;
    }

    public static void OpenExitScreen(boolean removeAds, boolean eeaUser, boolean consentSet,
                                      boolean nonPersonalizedAds, String nativeAdId) {
        final Activity exitActivity = activity;
        new AlertDialog.Builder(exitActivity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitActivity.finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
