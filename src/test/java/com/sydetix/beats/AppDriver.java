package com.sydetix.beats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sydetix.beats.activity.EnterPromocodeActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Runs the app as it joins itself, against the stand-in server on this machine: the launcher
 * first, then each activity the app starts, with the main looper run while replies come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("beats.server.url", server.baseUrl());
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for replies that change nothing a test waits on. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Runs the main looper with its clock moved on, for what the app posts delayed. */
    protected static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Brings up the next activity the app started, which must be of the given class. */
    protected static <T extends Activity> T next(Class<T> expected) {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The launcher, as a user opens the app; returns the home screen it leads to. */
    protected static BaseFragmentActivity startApp() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        waitFor(() -> {
            Intent started = shadowOf(app()).peekNextStartedActivity();
            if (started != null && !started.getComponent().getClassName().equals(BaseFragmentActivity.class.getName())) {
                shadowOf(app()).getNextStartedActivity();
                return false;
            }
            return started != null;
        });
        BaseFragmentActivity home = next(BaseFragmentActivity.class);
        shadowOf(app()).clearNextStartedActivities();
        return home;
    }

    /**
     * Signs in as a user does: the drawer header's Login, the number, the code the stand-in
     * "sent", no promo code; returns the home screen the sign-in leads to.
     */
    protected static BaseFragmentActivity signIn(String mobile) {
        startApp().findViewById(R.id.txt_nav_login).performClick();
        LoginActivity_New login = next(LoginActivity_New.class);
        ((EditText) login.findViewById(R.id.editText_mobileNum)).setText(mobile);
        login.findViewById(R.id.but_signIn).performClick();
        OTPActivity otp = next(OTPActivity.class);
        ((EditText) otp.findViewById(R.id.editText_otp)).setText(server.lastOtp());
        otp.findViewById(R.id.button_finish).performClick();
        next(EnterPromocodeActivity.class).findViewById(R.id.tv_skip).performClick();
        return next(BaseFragmentActivity.class);
    }

    /** Every visible text below the view, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
