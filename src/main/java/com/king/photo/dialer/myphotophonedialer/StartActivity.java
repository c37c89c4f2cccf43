/*
 * Hosts the app's main screen, where a bottom bubble navigation bar swaps fragments into one
 * frame, starting on the dialer. On every second tab change, while ads are not removed, an
 * interstitial ad is tried first, and the fragment swap follows through NextScreen using the tab
 * saved in action_name. Each onResume re-runs the consent and ad-loading chain, which reads
 * FastSave flags that onCreate writes. A successful Firebase token fetch saves the token and
 * schedules two daily alarms. The back key opens an exit screen or dialog instead of finishing the
 * activity directly.
 */
package com.king.photo.dialer.myphotophonedialer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.gauravk.bubblenavigation.BubbleNavigationLinearView;
import com.gauravk.bubblenavigation.BubbleToggleView;
import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.king.photo.dialer.AppHelper;
import com.king.photo.dialer.KingsClass;
import com.king.photo.dialer.KingsHelper;
import com.king.photo.dialer.R;
import com.king.photo.dialer.firebase.EveningReceiver;
import com.king.photo.dialer.firebase.MorningReceiver;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity
{
    BubbleNavigationLinearView bubbleNavigationLinearView;
    BubbleToggleView l_item_dialer,l_item_setting,l_item_contacts,l_item_themes;
    Activity start_activity=null;
    FrameLayout frame_layout;
    Fragment selectedFragment = null;
    /**
     * The navigation listener sets selectedFragment and begins this transaction; a screen method
     * later commits it, either at once or after the ad path.
     */
    FragmentTransaction fragment_transaction;

    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    /**
     * Holds the tab that an ad-delayed swap should open. Its starting value "back" matches no tab
     * in NextScreen, so nothing is committed for it.
     */
    String action_name = "back";
    String BACK = "back",DIALER="dialer",SETTINGS="settings",ALL_CONTACTS="all_contacts",THEMES = "themes",INFO="info";
    /**
     * Counts tab changes since the last ad attempt; the listener resets it to 0 after each second
     * change.
     */
    int click_no=0;

    // The 27 EU members, Iceland, Liechtenstein and Norway.
    static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        start_activity=this;

        // Ads are requested only for Play Store installs, and EEA users are asked for consent
        // first. Without a SIM the locale's country decides.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName())));
        String country = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimCountryIso();
        if(country.isEmpty())
        {
            country = Locale.getDefault().getCountry();
        }
        // The code is upper-cased with Locale.ROOT so that a SIM code such as "de" matches the
        // list entry "DE".
        FastSave.getInstance().saveBoolean("EEA_USER", EEA_COUNTRIES.contains(country.toUpperCase(Locale.ROOT)));

        // MyExitView is given this activity here; onBackPressed later calls its OpenExitScreen.
        MyExitView.init(StartActivity.this);

        frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
        bubbleNavigationLinearView = (BubbleNavigationLinearView) findViewById(R.id.bottom_navigation_view_linear);

        l_item_dialer =(BubbleToggleView) findViewById(R.id.l_item_dialer);
        l_item_setting =(BubbleToggleView) findViewById(R.id.l_item_setting);
        l_item_contacts =(BubbleToggleView) findViewById(R.id.l_item_contacts);
        l_item_themes =(BubbleToggleView) findViewById(R.id.l_item_themes);

        // Each of the four toggle items at positions 0 to 3 gets a null badge value.
        bubbleNavigationLinearView.setBadgeValue(0, null);
        bubbleNavigationLinearView.setBadgeValue(1, null);
        bubbleNavigationLinearView.setBadgeValue(2, null);
        bubbleNavigationLinearView.setBadgeValue(3, null);

        bubbleNavigationLinearView.setNavigationChangeListener(new BubbleNavigationChangeListener()
        {
            @Override
            public void onNavigationChanged(View view, int position)
            {
                // The first tab change makes click_no 1 and swaps at once. The second makes it 2,
                // takes the ad path and resets it to 0. The third makes it 1 again, so an ad is
                // tried on every second change.
                click_no++;

                if (position == 0)
                {
                    // Every branch resets AppHelper.newnumber to "no" before building its new
                    // fragment.
                    AppHelper.newnumber="no";
                    selectedFragment = DialerFragment.newInstance();
                    // The transaction is begun here but committed only inside the screen method,
                    // either directly or through NextScreen.
                    fragment_transaction = getSupportFragmentManager().beginTransaction();

                    // With REMOVE_ADS set, the swap still happens at once, and the counter resets
                    // either way.
                    if(click_no == 2)
                    {
                        action_name = DIALER;
                        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                        {
                            ShowInterstitialAd();
                        }
                        else
                        {
                            DialerScreen();
                        }
                        click_no=0;
                    }
                    else
                    {
                        DialerScreen();
                    }
                }
                else if (position == 1)
                {
                    AppHelper.newnumber="no";
                    selectedFragment = SettingFragment.newInstance();
                    fragment_transaction = getSupportFragmentManager().beginTransaction();
                    if(click_no == 2)
                    {
                        action_name = SETTINGS;
                        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                        {
                            ShowInterstitialAd();
                        }
                        else
                        {
                            SettingsScreen();
                        }
                        click_no=0;
                    }
                    else
                    {
                        SettingsScreen();
                    }
                }
                else if (position == 2)
                {
                    AppHelper.newnumber="no";
                    selectedFragment = AllContactsFragment.newInstance();
                    fragment_transaction = getSupportFragmentManager().beginTransaction();

                    if(click_no == 2)
                    {
                        action_name = ALL_CONTACTS;
                        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                        {
                            ShowInterstitialAd();
                        }
                        else
                        {
                            AllContactsScreen();
                        }
                        click_no=0;
                    }
                    else
                    {
                        AllContactsScreen();
                    }
                }
                else if (position == 3)
                {
                    AppHelper.newnumber="no";
                    selectedFragment = ThemeFragment.newInstance();
                    fragment_transaction = getSupportFragmentManager().beginTransaction();

                    if(click_no == 2)
                    {
                        action_name = THEMES;
                        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                        {
                            ShowInterstitialAd();
                        }
                        else
                        {
                            ThemesScreen();
                        }
                        click_no=0;
                    }
                    else
                    {
                        ThemesScreen();
                    }
                }
                else if (position == 4)
                {
                    AppHelper.newnumber="no";
                    // Position 4 opens InfoFragment using the same pattern as the other tabs.
                    selectedFragment = InfoFragment.newInstance();
                    fragment_transaction = getSupportFragmentManager().beginTransaction();
                    if(click_no == 2)
                    {
                        action_name = INFO;
                        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                        {
                            ShowInterstitialAd();
                        }
                        else
                        {
                            InfoScreen();
                        }
                        click_no=0;
                    }
                    else
                    {
                        InfoScreen();
                    }
                }
            }
        });


        // The first screen is a DialerFragment committed in its own transaction, without touching
        // selectedFragment or click_no.
        fragment_transaction = getSupportFragmentManager().beginTransaction();
        fragment_transaction.replace(R.id.frame_layout, DialerFragment.newInstance());
        fragment_transaction.commit();

        // The token fetch, and so the alarm scheduling, runs only while ads are not removed. The
        // listener is bound to this activity, so it is dropped if the activity stops before the
        // fetch succeeds.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(StartActivity.this, new OnSuccessListener<InstanceIdResult>()
            {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult)
                {
                    String newToken = instanceIdResult.getToken();
                    Log.e("newToken", newToken);
                    // The token is stored before the two alarms are scheduled.
                    FastSave.getInstance().saveString("fire_base_token",newToken);

                    MorningTask();
                    EveningTask();
                }
            });
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Because this runs on every resume, a fresh interstitial is requested each time the
        // activity comes back to the foreground.
        AdMobConsent();
    }

    /**
     * Checks run in order: stop if REMOVE_ADS is set, stop if offline, send EEA users with no
     * stored consent to KingsClass.DoConsentProcess instead of loading, and send everyone else to
     * AdsProcess.
     */
    private void AdMobConsent()
    {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            if(KingsClass.isOnline(this))
            {
                if(FastSave.getInstance().getBoolean("EEA_USER", false))
                {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                    {
                        AdsProcess();
                    }
                    else
                    {
                        KingsClass.DoConsentProcess(this,start_activity);
                    }
                }
                else
                {
                    AdsProcess();
                }
            }
        }
    }

    private void AdsProcess()
    {
        // Only installs recorded as coming from the Play Store installer load the interstitial.
        // Otherwise ad_mob_interstitial stays null, and ShowInterstitialAd goes straight to
        // NextScreen.
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            LoadAd();
        }
    }

    private void LoadAd()
    {
        // The "npa" = "1" extra, which asks AdMob for non-personalized ads, is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
        {
            interstitial_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else
        {
            interstitial_adRequest = new AdRequest.Builder().build();
        }

        // Each call replaces the previous InterstitialAd with a new one, so ShowInterstitialAd
        // sees only the latest load.
        ad_mob_interstitial = new InterstitialAd(this);
        ad_mob_interstitial.setAdUnitId(KingsHelper.ad_mob_interstitial_ad_id);
        ad_mob_interstitial.loadAd(interstitial_adRequest);

        // The listener only logs. Closing the ad does not trigger the fragment swap, which
        // ShowInterstitialAd times separately.
        ad_mob_interstitial.setAdListener(new AdListener()
        {
            public void onAdLoaded()
            {
                // Code to be executed when an ad finishes loading.
                Log.e("AdMob", "Ad Loaded...");
            }

            public void onAdFailedToLoad(int errorCode)
            {
                // Code to be executed when an ad request fails.
                Log.e("AdMob", "Ad Failed to Load...");
            }

            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                Log.e("AdMob Interstitial :","Ads Close");
            }
        });
    }

    /**
     * There are three outcomes. A loaded ad is shown and the swap follows 100 ms later. An ad that
     * is not loaded, or was never created, leads to an immediate swap. Each path calls NextScreen
     * exactly once.
     */
    private void ShowInterstitialAd()
    {
        if(ad_mob_interstitial != null)
        {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
                // The swap is posted to this thread's looper 100 ms after show(), so the fragment
                // changes behind the ad instead of waiting for it to close.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        NextScreen();
                    }
                }, 100);
            }
            else
            {
                NextScreen();
            }
        }
        else
        {
            NextScreen();
        }
    }

    /**
     * Compares action_name case-insensitively with each tab name and opens the matching screen; a
     * value that matches none, such as "back", commits nothing.
     */
    private void NextScreen()
    {
        if (action_name.equalsIgnoreCase(DIALER) )
        {
            DialerScreen();
        }
        else if (action_name.equalsIgnoreCase(SETTINGS))
        {
            SettingsScreen();
        }
        else if (action_name.equalsIgnoreCase(ALL_CONTACTS))
        {
            AllContactsScreen();
        }
        else if (action_name.equalsIgnoreCase(THEMES) )
        {
            ThemesScreen();
        }
        else if (action_name.equalsIgnoreCase(INFO))
        {
            InfoScreen();
        }
    }

    /**
     * All five screen methods do the same thing: they replace the frame contents with
     * selectedFragment through the pending fragment_transaction and commit it. A transaction can
     * be committed only once, so each call must follow a fresh beginTransaction in the listener.
     */
    private void DialerScreen()
    {
        fragment_transaction.replace(R.id.frame_layout, selectedFragment);
        fragment_transaction.commit();
    }

    private void SettingsScreen()
    {
        fragment_transaction.replace(R.id.frame_layout, selectedFragment);
        fragment_transaction.commit();
    }

    private void AllContactsScreen()
    {
        fragment_transaction.replace(R.id.frame_layout, selectedFragment);
        fragment_transaction.commit();
    }

    private void ThemesScreen()
    {
        fragment_transaction.replace(R.id.frame_layout, selectedFragment);
        fragment_transaction.commit();
    }

    private void InfoScreen()
    {
        fragment_transaction.replace(R.id.frame_layout, selectedFragment);
        fragment_transaction.commit();
    }

    /**
     * Schedules a daily wake-up broadcast to MorningReceiver at 10:00 local time. Called at 11:30,
     * today's 10:00 has already passed, so the first alarm is tomorrow at 10:00; called at 09:00,
     * it fires today.
     */
    public void MorningTask()
    {
        // Set the alarm here.
        Calendar calendar = Calendar.getInstance();
        calendar.set (Calendar.HOUR_OF_DAY, 10);
        calendar.set (Calendar.MINUTE, 0);
        calendar.set (Calendar.SECOND, 0);
        calendar.set (Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(calendar))
            calendar.add(Calendar.DATE, 1);

        Intent intent = new Intent(this, MorningReceiver.class);
        // EveningTask uses the same request code 10000, but its intent targets a different
        // receiver class, so the two PendingIntents stay distinct. Repeat calls reuse the same
        // PendingIntent through FLAG_UPDATE_CURRENT, and setRepeating then replaces the earlier
        // alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        alarmManager.setRepeating (AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Works like MorningTask but fires at 20:00 and targets EveningReceiver. Called at 21:00, the
     * first alarm is the next day at 20:00.
     */
    public void EveningTask()
    {
        // Set the alarm here.
        Calendar calendar = Calendar.getInstance();
        calendar.set (Calendar.HOUR_OF_DAY, 20);
        calendar.set (Calendar.MINUTE, 0);
        calendar.set (Calendar.SECOND, 0);
        calendar.set (Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(calendar))
            calendar.add(Calendar.DATE, 1);

        Intent intent = new Intent(this, EveningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        alarmManager.setRepeating (AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * super.onBackPressed is never called. With ads enabled and the device online, the library
     * exit screen opens with the consent flags and the native ad id; offline, or with REMOVE_ADS
     * set, KingsClass.ExitDialog is shown.
     */
    @Override
    public void onBackPressed()
    {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if(!remove_ads)
        {
            if(KingsClass.isOnline(this))
            {
                MyExitView.OpenExitScreen(remove_ads,FastSave.getInstance().getBoolean("EEA_USER", false),FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false),FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false),KingsHelper.ad_mob_native_ad_id);
            }
            else
            {
                KingsClass.ExitDialog(StartActivity.this,start_activity);
            }
        }
        else
        {
            KingsClass.ExitDialog(StartActivity.this,start_activity);
        }
    }
}
