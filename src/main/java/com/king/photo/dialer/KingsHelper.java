package com.king.photo.dialer;

/**
 * App constants: the font in assets, ad unit ids and the in-app billing values. The ad ids are
 * AdMob's public test ids and the billing values are placeholders, not real keys.
 */
public class KingsHelper {

    // The only font in assets.
    public static String app_font_path = "ROBOTO-MEDIUM.TTF";
    public static String font_path = "ROBOTO-MEDIUM.TTF";

    public static String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";

    // Placeholders, not the Play Console licence key and merchant id: a purchase signed for
    // the real app does not verify against them, so the billing checks stay in force.
    public static String In_App_Public_Key = "IN_APP_PUBLIC_KEY";
    public static String MERCHANT_ID = "MERCHANT_ID";
    public static String REMOVE_ADS_PRODUCT_ID = "remove_ads";
}
