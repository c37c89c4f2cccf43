package com.king.photo.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Small app-wide actions: network check, toasts, share and rate intents, the exit dialog and the
 * ads consent dialog.
 */
public class KingsClass {

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity_manager == null) {
            return false;
        }
        NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
        return network_info != null && network_info.isConnected();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowInfoToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shares the store link of this app as plain text.
     */
    public static void ShareApp(Context context) {
        String app_link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        share_intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        share_intent.putExtra(Intent.EXTRA_TEXT, "Try " + context.getString(R.string.app_name) + ":\n" + app_link);
        context.startActivity(share_intent);
    }

    /**
     * Opens this app's store page in the store app, or in the browser when no store app is
     * installed.
     */
    public static void RateApp(Context context) {
        String package_name = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
        }
    }

    /**
     * Asks before leaving: Yes finishes the activity, No only closes the dialog.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * First-time consent: the user must pick personalised or non-personalised ads. The choice is
     * stored and ADS_CONSENT_SET is set so the question is not asked again.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        ConsentDialog(context, false);
    }

    /**
     * Consent from the settings screen: the same question, but it can be dismissed without a
     * change. The activity may be null; the dialog uses the context.
     */
    public static void DoConsentProcessSetting(Context context, Activity activity) {
        ConsentDialog(context, true);
    }

    private static void ConsentDialog(final Context context, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Ads consent");
        builder.setMessage("We show ads to keep " + context.getString(R.string.app_name)
                + " free. Would you like ads that are personalised to you, or non-personalised ads?");
        builder.setCancelable(cancelable);
        builder.setPositiveButton("Personalised", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveConsent(false);
                ShowInfoToast(context, "You will see personalised ads.");
            }
        });
        builder.setNegativeButton("Non-personalised", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveConsent(true);
                ShowInfoToast(context, "You will see non-personalised ads.");
            }
        });
        builder.create().show();
    }

    private static void SaveConsent(boolean non_personalize_ads) {
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize_ads);
    }
}
