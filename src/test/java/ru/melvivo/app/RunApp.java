/*
 * Launches the app the way a device would: it builds the splash activity, follows the intent it
 * starts into ActivityMain, drains the main looper and prints the visible view tree. print walks
 * the tree depth first, writing each text view with its text and each named image view as a
 * button.
 */
package ru.melvivo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/**
 * Starts the app under Robolectric, the host here: the LAUNCHER activity, then the activity it opens,
 * and prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        // Runs the work posted during startup, so the printout shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with its children, because the return comes before the
        // walk below.
        if (view.getVisibility() != View.VISIBLE) return;
        String name = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            System.out.println(indent + name + ": \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView && !name.isEmpty()) {
            System.out.println(indent + name + " [button]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children get one more indent step only under a view with a resource name, so unnamed
            // layouts add no indent.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + (name.isEmpty() ? "" : "  "));
        }
    }
}
