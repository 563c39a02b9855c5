package com.application;

import android.app.Activity;
import android.content.Intent;

import com.application.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The start: runs the app from its launcher activity as Android would, lets the splash run out,
 * prints the screen it lands on and saves a picture of it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends Harness {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = nextActivity(splash);
        Activity screen = splash;
        if (next != null) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            screen = controller.get();
            await(() -> true);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", picture: " + screenshot(screen, "start").getAbsolutePath());
    }
}
