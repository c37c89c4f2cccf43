/*
 * Shows theme preview bitmaps in a list and marks one row with a check overlay. The marked row is
 * the index stored in default shared preferences under AppHelper.check, defaulting to 1, the same
 * key ThemeUnifiedAdapter writes when a theme is set. Previews come from the bitmaps each
 * ThemesDataClass already holds.
 */
package com.king.photo.dialer.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.king.photo.dialer.AppHelper;
import com.king.photo.dialer.R;
import com.king.photo.dialer.classes.ThemesDataClass;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ItemViewHolder> {

    Context context;
    /**
     * Holds the bitmap of the row last bound; it is a field, so it is shared across binds.
     */
    Bitmap mBitmap;
    ArrayList<ThemesDataClass> themes = new ArrayList<>();
    int pos;
    int check;
    int screenWidth;

    SharedPreferences pref;

    public ThemeAdapter(Context context, ArrayList<ThemesDataClass> themes) {
        this.context = context;
        this.themes = themes;
        // Half the display width in pixels, for example 540 on a screen 1080 pixels wide.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.theme_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        try {
            mBitmap= themes.get(position).bmp_theme;
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.img_preview.setImageBitmap(mBitmap);

        if (themes.get(position).equals(pos)) {
            holder.check_layout.setVisibility(View.VISIBLE);
        } else {
            holder.check_layout.setVisibility(View.GONE);
        }

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        // With no saved value, the second row, index 1, is marked. This check runs after the one
        // above, so it decides the overlay's final visibility.
        check = pref.getInt(AppHelper.check, 1);
        if (position == check) {
            holder.check_layout.setVisibility(View.VISIBLE);
        } else {
            holder.check_layout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Throws IOException if the asset cannot be opened. The finally block closes the stream even
     * when decoding throws, and decodeStream returns null for data it cannot decode.
     */
    public Bitmap getBitmapFromAssets(String fileName) throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream is = assetManager.open(fileName);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView img_preview;
        RelativeLayout check_layout;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            img_preview = itemView.findViewById(R.id.img_preview);
            check_layout = itemView.findViewById(R.id.check_layout);
        }
    }
}
