package com.king.photo.dialer.classes;

import android.graphics.Bitmap;

/**
 * One dialer theme: its display name, its preview asset path (e.g. "Themes/theme3.jpg") and the
 * decoded preview.
 */
public class ThemesDataClass {
    public String theme_name;
    public String theme_img_name;
    public Bitmap bmp_theme;
}
