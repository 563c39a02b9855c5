package com.application;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.application.beans.User;
import com.google.gson.JsonParser;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

/** Shared ground of the job tests: the stub API server, a main-looper wait and a signed-in user. */
@RunWith(Harness.Runner.class)
public abstract class Harness {

    /** Keeps the stub server's classes out of Robolectric's sandboxes, so that all share one server. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stub.server").build();
        }
    }

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    /** Android starts the process with Firebase's init provider, which Robolectric leaves out. */
    @Before
    public void startProcess() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.torvaren.xtext.firebaseinitprovider");
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done holds, as the app's answers arrive from Volley's threads. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs a user in at the stub by its code, and stores it as VerifyActivity stores the answer. */
    protected static User signIn(String mobile) {
        ApiServer.call("welcomeUser", "Mobile", mobile, "FcmToken", "");
        String answer = ApiServer.call("verifyUser", "Mobile", mobile, "Password", ApiServer.lastCode(mobile), "FcmToken", "");
        User user = new User();
        user.dataSetter(JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data"));
        user.updateSharedPreference(Robolectric.buildActivity(Activity.class).get(), false);
        return user;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    protected static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
