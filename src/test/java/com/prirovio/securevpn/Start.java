/*
 * Runs the package's launcher activity the way the system would. The launch intent comes from the
 * package manager, its class is loaded by name, and Robolectric builds it with that intent. Once
 * the main screen is up, it walks the window's view tree and prints each visible non-empty text,
 * with buttons in brackets, and then the number of servers loaded.
 */
package com.prirovio.securevpn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prirovio.HelperClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: launches the app's launcher activity under Robolectric with the backend
 * stand-in running, and prints the texts its screen shows. Run it with the README's start command.
 */
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The unchecked cast holds as long as the launcher component names an Activity class.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(activity, launcher).setup().get();
        waitForMainScreen(screen);
        System.out.println("\n=== " + launcher.getComponent().getShortClassName() + " shows:");
        print(screen.getWindow().getDecorView());
        System.out.println("=== servers loaded: " + HelperClass.AllServers.length() + "\n");
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree, so its children
        // are not printed even when they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            String text = ((TextView) view).getText().toString();
            // Button extends TextView, so a button also passes the check above; the brackets are
            // what set it apart here.
            System.out.println(view instanceof Button ? "  [" + text + "]" : "  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
