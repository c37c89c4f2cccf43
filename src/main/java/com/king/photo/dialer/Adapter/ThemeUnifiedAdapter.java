/*
 * Fills a list in which theme preview rows and native ads are mixed, choosing each row's type from
 * the item's runtime class. Theme rows show the item's preview bitmap and a check overlay on the
 * adapter position saved under AppHelper.check. Tapping a theme row opens a confirmation dialog.
 * Confirming turns the item's asset path into a theme name, saves it through PreferenceValue under
 * "THEMENAME", saves the position, rebinds all rows and shows a success toast. Ad rows are filled
 * from their UnifiedNativeAd and handed to its view.
 */
package com.king.photo.dialer.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.king.photo.dialer.AppHelper;
import com.king.photo.dialer.KingsClass;
import com.king.photo.dialer.KingsHelper;
import com.king.photo.dialer.R;
import com.king.photo.dialer.classes.PreferenceValue;
import com.king.photo.dialer.classes.ThemesDataClass;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ThemeUnifiedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for theme rows; any item that is not a UnifiedNativeAd gets it.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    int pos;
    int check;
    int screenWidth;
    Bitmap mBitmap;

    private final Context mContext;
    /**
     * Mixed list of ThemesDataClass and UnifiedNativeAd items, held by reference from the caller.
     * Positions count both kinds, so ad items shift the indexes that theme rows get.
     */
    private final List<Object> mRecyclerViewItems;

    SharedPreferences pref;

    Typeface font_type;

    public ThemeUnifiedAdapter(Context context, List<Object> recyclerViewItems) {
        mContext = context;
        mRecyclerViewItems = recyclerViewItems;
        // Loaded once per adapter; Typeface.createFromAsset throws if the font asset at
        // KingsHelper.app_font_path is missing.
        font_type = Typeface.createFromAsset(mContext.getAssets(), KingsHelper.app_font_path);
        // Half the display width in pixels.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    /**
     * Determines the view type for the given position.
     */
    @Override
    public int getItemViewType(int position) {
        Object recyclerViewItem = mRecyclerViewItems.get(position);
        // Only the runtime type decides. Items must be ThemesDataClass or UnifiedNativeAd, since
        // onBindViewHolder casts every non-ad item to ThemesDataClass.
        if (recyclerViewItem instanceof UnifiedNativeAd) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    /**
     * Creates a new view for a menu item view or a native ad view based on the viewType. This
     * method is invoked by the layout manager.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_ad_unified, viewGroup, false);
                return new UnifiedNativeAdViewHolder(view);
            case MENU_ITEM_VIEW_TYPE:
                // Fall through.
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.theme_item, viewGroup, false);
                return new MenuItemViewHolder(view);

        }
    }

    /**
     * Replaces the content in the views that make up the menu item view and the
     * native ad view. This method is invoked by the layout manager.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Recomputed from the item rather than read from the holder; it matches because
        // onCreateViewHolder built the holder from the same getItemViewType result.
        int viewType = getItemViewType(position);

        if (viewType != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            MenuItemViewHolder menuHolder = (MenuItemViewHolder) viewHolder;
            final ThemesDataClass menuItem = (ThemesDataClass) mRecyclerViewItems.get(position);
            try {
                mBitmap= menuItem.bmp_theme;
            } catch (Exception e) {
                e.printStackTrace();
            }

            menuHolder.img_preview.setImageBitmap(mBitmap);

            if (mRecyclerViewItems.get(position).equals(pos)) {
                menuHolder.check_layout.setVisibility(View.VISIBLE);
            } else {
                menuHolder.check_layout.setVisibility(View.GONE);
            }

            pref = PreferenceManager.getDefaultSharedPreferences(mContext);
            check = pref.getInt(AppHelper.check, 1);
            // The stored index is an adapter position that counts ad items; with no stored value,
            // position 1 is marked.
            if (position == check) {
                menuHolder.check_layout.setVisibility(View.VISIBLE);
            } else {
                menuHolder.check_layout.setVisibility(View.GONE);
            }

            // A new listener replaces the old one on every bind, so a recycled row always acts on
            // the position it was last bound to.
            menuHolder.row_main_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                    builder.setMessage("Are you sure you want to set theme?");

                    builder.setPositiveButton("Set Theme", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Uses the position captured at bind time; if the list changed since,
                            // it reads whatever item now sits there, and the cast needs that item
                            // to be a theme.
                            String theme_name = ((ThemesDataClass) mRecyclerViewItems.get(position)).theme_img_name;
                            // For " Themes/theme3.jpg " the trim gives "Themes/theme3.jpg",
                            // removing the folder gives "theme3.jpg", and removing the extension
                            // leaves "theme3".
                            theme_name = theme_name.trim().replace("Themes/", "").replace(".jpg", "");

                            // The name goes under "THEMENAME", the key ContactSearchAdapter reads
                            // to style its rows; the position goes under AppHelper.check to move
                            // the checkmark.
                            PreferenceValue.setTheme("THEMENAME", theme_name, mContext);
                            // pref is the instance assigned during binding, which always runs
                            // before this listener is attached.
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putInt(AppHelper.check, position);
                            // commit writes synchronously and returns only after the change is
                            // saved.
                            editor.commit();
                            // Rebinds every row, so the checkmark moves from the old position to
                            // the new one.
                            notifyDataSetChanged();

                            KingsClass.ShowSuccessToast(mContext, "Theme applied successfully!");

                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog=builder.create();
                    alertDialog.show();

                }
            });
        } else {
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) mRecyclerViewItems.get(position);
            // Ad rows get no click listener here; only theme rows open the dialog.
            populateNativeAdView(nativeAd, ((UnifiedNativeAdViewHolder) viewHolder).getAdView());
        }
    }

    /**
     * Throws IOException if the asset cannot be opened; the stream is closed in the finally block
     * even when decoding throws.
     */
    public Bitmap getBitmapFromAssets(String fileName) throws IOException {
        AssetManager assetManager = mContext.getAssets();
        InputStream is = assetManager.open(fileName);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getHeadline() == null) {
            adView.getHeadlineView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            adView.getHeadlineView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            adView.getBodyView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            adView.getCallToActionView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // These three views are hidden whatever the ad contains, so only the headline, call to
        // action, icon, rating and advertiser can end up visible.
        adView.getBodyView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);
        adView.getStoreView().setVisibility(View.GONE);

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * The {@link MenuItemViewHolder} class simply saves the View references.
     * It avoids unnecessary calls to findViewById() on each row, which is expensive.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Clickable container of the row; the bind step attaches the confirmation dialog to it.
         */
        RelativeLayout row_main_layout;
        ImageView img_preview;
        RelativeLayout check_layout;

        MenuItemViewHolder(View view) {
            super(view);
            row_main_layout = view.findViewById(R.id.theme_row_rel_main);
            img_preview = view.findViewById(R.id.img_preview);
            check_layout = view.findViewById(R.id.check_layout);

        }
    }
}
