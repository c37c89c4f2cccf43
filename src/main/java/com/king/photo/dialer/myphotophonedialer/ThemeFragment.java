/*
 * Builds a sideways-scrolling list of theme images from the app's "Themes" assets and, for Play
 * Store installs, mixes native ads into it. getWallpaperList decodes each asset into a
 * ThemesDataClass, fills two lists and shows the list that can hold ads right away. loadNativeAds
 * then requests ads one after another, with each success or failure starting the next request.
 * Once the target count is reached, insertAdsInMenuItems spreads the ads through the list and a
 * new adapter replaces the old one.
 */
package com.king.photo.dialer.myphotophonedialer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.king.photo.dialer.Adapter.ThemeAdapter;
import com.king.photo.dialer.Adapter.ThemeUnifiedAdapter;
import com.king.photo.dialer.AppHelper;
import com.king.photo.dialer.KingsHelper;
import com.king.photo.dialer.R;
import com.king.photo.dialer.classes.ThemesDataClass;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends Fragment
{
    Context mContext;
    RecyclerView mRecyclerview;
    ArrayList<ThemesDataClass> array_wallpaper=new ArrayList<>();
    ThemeAdapter themeAdapter;
    int check;
    public static ThemeFragment newInstance()
    {
        return new ThemeFragment();
    }

    SharedPreferences pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set in both onCreate and onCreateView; loadNativeAds makes no ad request
        // while it is null.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_theme, container, false);

        mContext = getActivity();
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        check = pref.getInt(AppHelper.check, 1);

        mRecyclerview = (RecyclerView) view.findViewById(R.id.mRecyclerview);
        // A span count of 1 with HORIZONTAL orientation gives a single row that scrolls sideways.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setLayoutManager(gridLayoutManager);

        getWallpaperList();
        return view;
    }

    private void getWallpaperList()
    {
        AssetManager assetManager = getActivity().getAssets();
        String[] files = null;
        try {
            files = assetManager.list("Themes");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each asset found under "Themes" becomes one entry, named from its 1-based position. A
        // file that fails to decode is skipped, but the later names keep their original numbers.
        // A recreated view starts from empty lists.
        array_wallpaper.clear();
        array_wallpaper_ads.clear();
        mNativeAds.clear();
        for (int i = 0; i < files.length; i++)
        {
            try
            {
                ThemesDataClass themesDataClass=new ThemesDataClass();
                themesDataClass.theme_name="Theme_"+(i+1);
                themesDataClass.theme_img_name="Themes/"+files[i];
                themesDataClass.bmp_theme=getBitmapFromAssets(themesDataClass.theme_img_name);
                array_wallpaper.add(themesDataClass);
                array_wallpaper_ads.add(themesDataClass);

            }catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        // The adapter is attached only when at least one theme loaded. It wraps the Object list,
        // so native ads can later be placed among the ThemesDataClass entries.
        if (array_wallpaper.size() > 0)
        {
            theme_adapter_ads = new ThemeUnifiedAdapter(mContext, array_wallpaper_ads);
            mRecyclerview.setAdapter(theme_adapter_ads);

            if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
            {
                // Loading starts from count 0 and continues through ad callbacks after
                // onCreateView has returned.
                loadNativeAds(0);
            }
        }
    }

    /**
     * The stream is closed in finally even if decoding throws. An IOException from open reaches
     * getWallpaperList, which skips that entry.
     */
    public Bitmap getBitmapFromAssets(String file) throws IOException
    {
        AssetManager assetManager = getActivity().getAssets();
        InputStream istr = assetManager.open(file);
        try
        {
            return BitmapFactory.decodeStream(istr);
        }
        finally
        {
            istr.close();
        }
    }

    //ADS Implementation
    private AdLoader adLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    RecyclerView.Adapter theme_adapter_ads;
    /**
     * Holds ThemesDataClass entries and, after insertion, UnifiedNativeAd objects; this is the
     * list the adapter displays.
     */
    ArrayList<Object> array_wallpaper_ads=new ArrayList<>();

    private void loadNativeAds(final int adLoadCount)
    {
        // With more than 5 entries the target is size / 5, so 12 themes give 2 and 23 give 4. With
        // 5 or fewer, the current static value is kept, which starts at 2.
        if(array_wallpaper_ads.size()>5)
        {
            NUMBER_OF_ADS=(array_wallpaper_ads.size() / 5);
        }
        // When the count reaches the target, the ads are inserted and a new adapter is built over
        // the updated list; this step runs even if every request failed.
        if(adLoadCount >= NUMBER_OF_ADS)
        {
            insertAdsInMenuItems();
            if(theme_adapter_ads != null)
            {
                theme_adapter_ads = null;
            }
            theme_adapter_ads = new ThemeUnifiedAdapter(mContext, array_wallpaper_ads);
            mRecyclerview.setAdapter(theme_adapter_ads);
            return;
        }
        if(mContext != null)
        {
            // Both callbacks call loadNativeAds with count + 1, so exactly NUMBER_OF_ADS requests
            // run one after another. If mContext is null the chain stops here and the adapter is
            // not rebuilt.
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(mContext, KingsHelper.ad_mob_native_ad_id);
            adLoader = adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
            {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
                {
                    mNativeAds.add(unifiedNativeAd);
                    loadNativeAds(adLoadCount + 1);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    Log.e("MainActivity", "The previous native ad failed to load. Attempting to" + " load another.");
                    loadNativeAds(adLoadCount + 1);
                }
            }).build();

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest adRequest;
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                adRequest = new AdRequest.Builder().build();
            }

            adLoader.loadAd(adRequest);
        }
    }

    /**
     * With 12 themes and 2 ads, offset = 12 / 2 + 1 = 7. The first ad goes to index 0, which makes
     * the list 13 long, and the second goes to index 7, giving ad, six themes, ad, six themes.
     * With no ads the list is left unchanged.
     */
    private void insertAdsInMenuItems()
    {
        if (mNativeAds.size() <= 0)
        {
            return;
        }
        int offset = (array_wallpaper_ads.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (UnifiedNativeAd ad : mNativeAds)
        {
            array_wallpaper_ads.add(index, ad);
            index = index + offset;
        }
    }

    /**
     * Static, so a value set from one list's size stays for later instances until a list with more
     * than 5 entries overwrites it.
     */
    public static int NUMBER_OF_ADS = 2;

}
