/*
 * Builds an information screen inside an Android support fragment. When the view is created, it
 * applies one asset font to every label and shows the app's version name. It then wires each row
 * to its action: remove ads, give consent, share, rate, privacy policy or licenses. A
 * BillingProcessor is also created at that point, and its callbacks all funnel into updateViews.
 * updateViews saves a REMOVE_ADS flag and hides the ad-free and consent rows once the remove-ads
 * product is owned. The purchase flow's result must reach onActivityResult, which hands it to the
 * billing processor before falling back to the default handling.
 */
package com.king.photo.dialer.myphotophonedialer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appizona.yehiahd.fastsave.FastSave;
import com.king.photo.dialer.KingsClass;
import com.king.photo.dialer.KingsHelper;
import com.king.photo.dialer.R;
import com.king.photo.dialer.exit.PolicyActivity;

import de.psdev.licensesdialog.LicensesDialog;

public class InfoFragment extends Fragment {

    View fragment_view;
    TextView lbl_header,txt_version_name,lbl_version_name, lbl_ad_free, lbl_share_app, lbl_user_consent;
    TextView lbl_rate_us, lbl_privacy, lbl_license;

    RelativeLayout rel_ad_free , rel_user_consent,  rel_share_app, rel_rate_us, rel_privacy,rel_license;
    View view_below_ad_free,view_below_user_consent;
    Typeface font_type;
    /**
     * Static, so one value is shared by every instance; the consent row's click handler reads it
     * and passes it as the second argument to KingsClass.DoConsentProcessSetting.
     */
    public static Activity info_activity;

    /**
     * Copied from the stored EEA_USER flag in onCreateView and used only to pick the consent row's
     * first visibility.
     */
    boolean is_eea_user = false;
    BillingProcessor billing_process;
    /**
     * Becomes true once onBillingInitialized fires, meaning the processor has connected and
     * purchase state can be queried.
     */
    boolean readyToPurchase = false;
    String LOG_TAG = "iabv3";
    /**
     * Takes no arguments, so the fragment carries no argument bundle and reads everything it needs
     * from shared storage and the billing library.
     */
    public static InfoFragment newInstance() {
        InfoFragment fragment = new InfoFragment();
        return fragment;
    }

    public InfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.info_fragment, container, false);
        fragment_view = view;

        // Loaded once per view creation and shared by every label set below; getActivity() is
        // non-null here because onCreateView runs only while the fragment is attached.
        font_type = Typeface.createFromAsset(getActivity().getAssets(), KingsHelper.font_path);

        // This check only warns the user; the billing processor is still built below, so purchases
        // may later fail with no further message.
        if (!BillingProcessor.isIabServiceAvailable(getActivity())) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        // The processor needs the public key and merchant ID from KingsHelper; each callback that
        // can change ownership re-runs updateViews so the rows match what is actually owned.
        billing_process = new BillingProcessor(getActivity(), KingsHelper.In_App_Public_Key, KingsHelper.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                // Rather than trusting productId, updateViews asks the processor whether the
                // remove-ads product is now purchased.
                updateViews();
            }

            // Errors are ignored, so a failed or cancelled purchase leaves the screen unchanged.
            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {

            }

            @Override
            public void onBillingInitialized() {
                // Initialization is the first point where isPurchased gives a reliable answer, so
                // an earlier purchase hides the rows as soon as the screen opens.
                readyToPurchase = true;
                updateViews();
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // After a restore, owned products and subscriptions are logged under the iabv3 tag
                // before the views are refreshed.
                for (String sku : billing_process.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                for (String sku : billing_process.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);
                updateViews();
            }
        });

        //Association
        lbl_header = (TextView) view.findViewById(R.id.info_lbl_header);
        //Setting typeface
        lbl_header.setTypeface(font_type);

        lbl_version_name = (TextView) view.findViewById(R.id.setting_lbl_version);
        lbl_ad_free = (TextView) view.findViewById(R.id.setting_lbl_ad_free);
        lbl_user_consent = (TextView) view.findViewById(R.id.setting_lbl_user_consent);
        lbl_share_app = (TextView) view.findViewById(R.id.setting_lbl_share_app);
        lbl_rate_us = (TextView) view.findViewById(R.id.setting_lbl_rate_us);
        lbl_privacy = (TextView) view.findViewById(R.id.setting_lbl_privacy);
        lbl_license = (TextView) view.findViewById(R.id.setting_lbl_license);
        txt_version_name = (TextView) view.findViewById(R.id.setting_txt_version);

        rel_ad_free = (RelativeLayout) view.findViewById(R.id.setting_rel_ad_free);
        rel_user_consent = (RelativeLayout) view.findViewById(R.id.setting_rel_user_consent);
        rel_share_app = (RelativeLayout) view.findViewById(R.id.setting_rel_share_app);
        rel_rate_us = (RelativeLayout) view.findViewById(R.id.setting_rel_rate_us);
        rel_privacy = (RelativeLayout) view.findViewById(R.id.setting_rel_privacy);
        rel_license = (RelativeLayout) view.findViewById(R.id.setting_rel_license);

        view_below_ad_free = view.findViewById(R.id.setting_view_1);
        view_below_user_consent = view.findViewById(R.id.setting_view_3);

        //Setting Typeface
        lbl_version_name.setTypeface(font_type);
        lbl_ad_free.setTypeface(font_type);
        lbl_user_consent.setTypeface(font_type);
        lbl_share_app.setTypeface(font_type);
        lbl_rate_us.setTypeface(font_type);
        lbl_privacy.setTypeface(font_type);
        lbl_license.setTypeface(font_type);
        txt_version_name.setTypeface(font_type);

        //Get Version Name
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        //Set Version Name
        txt_version_name.setText(version);

        // Falls back to false when the key was never saved, so the consent row stays hidden by
        // default.
        is_eea_user = FastSave.getInstance().getBoolean("EEA_USER",false);

        // The divider beneath the consent row follows the row's visibility, so no stray separator
        // line is left behind when the row is gone.
        if(is_eea_user == false)
        {
            rel_user_consent.setVisibility(View.GONE);
            view_below_user_consent.setVisibility(View.GONE);
        }else{
            rel_user_consent.setVisibility(View.VISIBLE);
            view_below_user_consent.setVisibility(View.VISIBLE);
        }

        /**
         * For Removing Ad
         */
        rel_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a confirmation dialog first; the purchase itself starts only when the user
                // taps Buy there.
                ConformPurchaseDialog();
            }
        });

        /**
         * For User Consent
         */
        rel_user_consent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The consent flow runs only while the device is online; otherwise the user gets
                // an error toast and nothing else happens.
                if(KingsClass.isOnline(getActivity())==true){
                    KingsClass.DoConsentProcessSetting(getActivity(),info_activity);
                }else {
                    KingsClass.ShowErrorToast(getActivity(), "Please enable your internet connection!");
                }
            }
        });

        /**
         * For Sharing App
         */
        rel_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KingsClass.ShareApp(getActivity());
            }
        });

        /**
         * For Rating App
         */
        rel_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KingsClass.RateApp(getActivity());
            }
        });

        /**
         * For Opening Privacy Policy Screen
         */
        rel_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyScreen();
            }
        });

        /**
         * For Opening License Info
         */
        rel_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from building or showing the licenses dialog is caught and
                // printed, so a bad notices resource cannot crash the screen.
                try {
                    LicenseAgreement();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    /***
     * Custom ConformPurchaseDialog for Purchasing Item
     */
    private void ConformPurchaseDialog()
    {
        // A new dialog is built on every tap. It reuses the dialog_rate layout, and the header,
        // message and button texts are overwritten below to suit a purchase.
        final Dialog conform_dialog = new Dialog(getActivity(),R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_msg = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        //Typeface declaration
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), KingsHelper.font_path);

        //Setting Typeface
        btn_yes.setTypeface(typeface);
        btn_no.setTypeface(typeface);
        txt_header.setTypeface(typeface);
        txt_msg.setTypeface(typeface);

        //Setting Text
        txt_header.setText("Confirm Your In-App Purchase");
        txt_msg.setText("With purchasing this item all ads from application will be removed.");
        btn_yes.setText("Buy");
        btn_no.setText("Cancel");

        //Perform action when click on YES
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Buy Item
                try {
                    // This launches the store's purchase flow. The result comes back through
                    // onActivityResult and then onProductPurchased. Any exception here is only
                    // printed, and the dialog is dismissed in either case.
                    billing_process.purchase(getActivity(),KingsHelper.REMOVE_ADS_PRODUCT_ID);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                //Dismiss Current Dialog
                conform_dialog.dismiss();
            }
        });

        //Perform action when click on NO
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });
        //Show Dialog
        conform_dialog.show();
    }

    /***
     * To show Toast message
     */
    private void showToast(String msg) {
        KingsClass.ShowInfoToast(getActivity(),msg);
    }

    /***
     * To Update Views
     */
    private void updateViews() {

        // Nothing changes unless the product is owned, so the rows stay as onCreateView left them.
        // Once it is owned, the consent row is hidden even for EEA users.
        if (billing_process.isPurchased(KingsHelper.REMOVE_ADS_PRODUCT_ID)) {
            //Save in preferences
            FastSave.getInstance().saveBoolean("REMOVE_ADS",true);

            //Show Hide
            rel_ad_free.setVisibility(View.GONE);
            view_below_ad_free.setVisibility(View.GONE);

            rel_user_consent.setVisibility(View.GONE);
            view_below_user_consent.setVisibility(View.GONE);
        }
    }

    /***
     * To handle Activity result for In App Purchasing
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to a billing request. Only
        // results it does not consume reach the fragment's default handling.
        if (!billing_process.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /***
     * For Opening PrivacyPolicy Screen
     */
    private void PrivacyPolicyScreen() {
        // Opens PolicyActivity as a separate screen on top of the host activity.
        Intent PrivacyIntent = new Intent(getActivity(), PolicyActivity.class);
        startActivity(PrivacyIntent);
    }

    /***
     * For Showing License Agreement
     */
    private void LicenseAgreement() {
        // The notices come from the R.raw.notices resource, and the dialog is shown in the
        // AppCompat style, which needs an AppCompat-themed host.
        new LicensesDialog.Builder(getActivity())
                .setNotices(R.raw.notices)
                .build()
                .showAppCompat();
    }

}
