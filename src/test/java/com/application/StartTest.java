/*
 * Tests where the splash goes at its 1.5 s mark. splash() runs the clock to 1 ms before that
 * point, checks that nothing has launched yet, then advances one more millisecond, so every test
 * sees the state exactly at the deadline. Sign-in state is set through signIn and preferences
 * before launch. With ShowUpdate set, the splash stays open and its version text opens the store.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.application.activity.MainActivity;
import com.application.activity.SplashActivity;
import com.application.activity.WelcomeActivity;
import com.application.preferences.UserPreferences;
import com.torvaren.xtext.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Job 1: the splash routes after 1.5 s by sign-in state, or stays with the update link. */
public class StartTest extends Harness {

    /** Launches the splash and runs the clock to 1.5 s after its creation. */
    private static Activity splash() {
        // Taken before setup because the delay counts from creation, and setup itself may move the
        // clock on.
        long created = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Idles to 1499 ms after creation whatever setup took: if setup used 10 ms, this idles
        // 1489 ms, and no launch may have happened yet.
        ShadowLooper.idleMainLooper(created + 1499 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(nextActivity(splash));
        // The last millisecond reaches 1500 ms, where the route must fire.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        return splash;
    }

    @Test
    public void newInstallOpensWelcome() {
        Activity splash = splash();
        assertEquals(WelcomeActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInOpensMain() {
        signIn("9011000001");
        assertEquals(MainActivity.class.getName(), nextActivity(splash()).getComponent().getClassName());
    }

    @Test
    public void showUpdateStaysWithLink() {
        signIn("9011000002");
        // Set after signing in, so even a signed-in user must stay on the splash.
        UserPreferences.setPreferences(app(), "ShowUpdate", "true");
        Activity splash = splash();
        assertNull(nextActivity(splash));
        assertFalse(splash.isFinishing());
        TextView version = splash.findViewById(R.id.splashAct_tv_appversion);
        assertTrue(version.getText().toString().startsWith("App Version : 1.6.1"));
        assertTrue(version.getText().toString().endsWith("Click here to update application"));
        version.performClick();
        Intent store = nextActivity(splash);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.torvaren.xtext", store.getDataString());
    }
}
