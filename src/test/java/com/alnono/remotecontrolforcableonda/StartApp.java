package com.alnono.remotecontrolforcableonda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part of launching the app. It resolves the launcher activity from
 * the manifest, starts it under Robolectric, runs the main looper and prints what a person sees.
 * It asserts nothing and is not part of the plain test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage gives null when the manifest has no launcher activity; the run
        // then stops here with a NullPointerException.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the launch intent makes getIntent return what a home screen would send.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Activity: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the newest alert is printed, and only while it shows.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        }
        StringBuilder keys = new StringBuilder();
        printKeys(activity.getWindow().getDecorView(), keys);
        System.out.println("Keys:" + keys);
    }

    /**
     * Walks depth first: each clickable TextView, Buttons included, adds its text in layout order;
     * groups and image-only keys add nothing.
     */
    private static void printKeys(View view, StringBuilder keys) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printKeys(group.getChildAt(i), keys);
            }
        } else if (view.isClickable() && view instanceof TextView) {
            keys.append(" [").append(((TextView) view).getText()).append(']');
        }
    }
}
