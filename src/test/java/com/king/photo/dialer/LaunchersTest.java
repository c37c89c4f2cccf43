package com.king.photo.dialer;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.photo.dialer.myphotophonedialer.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Each launcher starts and shows its first screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchersTest {

    @Test
    public void splashShowsTheAppNameThenTheContactsList() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup splash_layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Photo Phone Dialer", ((TextView) splash_layout.getChildAt(0)).getText().toString());
        assertEquals(AllContactsActivity.class.getName(), TestProviders.awaitNextActivity(splash).getComponent().getClassName());
    }

    @Test
    public void startShowsTheDialerAndTheFiveItemBar() {
        TestProviders.install();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestProviders.idle();
        assertNotNull(start.findViewById(R.id.layout_five));
        assertNotNull(start.findViewById(R.id.dial_pad_inputtext));
        assertEquals(5, ((ViewGroup) start.findViewById(R.id.bottom_navigation_view_linear)).getChildCount());
    }
}
