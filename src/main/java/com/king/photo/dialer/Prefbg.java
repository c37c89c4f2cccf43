package com.king.photo.dialer;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The static dial pad background list of settings.xml (key dialpad_bg_static). SettingActivity
 * uses it as a plain ListPreference.
 */
@SuppressWarnings("deprecation")
public class Prefbg extends ListPreference
{
	public Prefbg(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
