/*
 * Finds the launcher activity through the package manager's launch intent and follows each screen
 * change by hand, because Robolectric only records started intents and does not open them. The
 * main looper is idled after taps so that posted work and dialogs exist before they are read. The
 * output is one line for each visible text or image, written by a depth-first walk of the view
 * tree.
 */
package com.ralrerel.gomp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as Android does, from the manifest's launcher activity, and
 * goes once through it as a user would: Играть, the score text on Level, the ad's Закрыть. Prints
 * what each screen shows. Run it with: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity, so the
        // run stops before anything is built.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        print("Main screen", main.getWindow().getDecorView());

        main.findViewById(R.id.play).performClick();
        // The click only queues Play's intent; getNextStartedActivity takes it off the queue, and
        // Level is built from that same intent.
        Activity level = Robolectric.buildActivity(Level.class, shadowOf(main).getNextStartedActivity()).setup().get();
        print("Level", level.getWindow().getDecorView());

        level.findViewById(R.id.tmon).performClick();
        // Runs work posted to the main looper, such as a rewarded ad's load answer, before the
        // latest ad dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        print("Ad", ad.getWindow().getDecorView());
        ad.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        print("Main screen", main.getWindow().getDecorView());
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen);
        print(root, "  ");
    }

    private static void print(View view, String indent) {
        // Returning here skips the view's whole subtree, so the children of a hidden group are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
