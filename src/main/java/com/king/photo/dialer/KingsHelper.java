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

    // The Play Console licence key goes here. Empty means the billing library skips the
    // signature check; a null merchant id skips the merchant check.
    public static String In_App_Public_Key = "";
    public static String MERCHANT_ID = null;
    public static String REMOVE_ADS_PRODUCT_ID = "remove_ads";
}
