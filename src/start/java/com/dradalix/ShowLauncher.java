/*
 * Opens the app's launcher activity under Robolectric and prints its view tree to standard output.
 * The activity is found through the package manager's launch intent, so the screen printed follows
 * the manifest rather than a fixed class. print then walks the hierarchy depth first from the
 * content view.
 */
package com.dradalix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of starting the app here: Robolectric stands in for the phone, opens the app's
 * launcher activity and prints the views that screen shows, with their texts.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowLauncher {

    @Test
    public void show() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent's component names the activity class; asSubclass makes a non-Activity
        // class fail at once.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create and resume, so views built
        // in onCreate exist before printing.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Screen " + launcher.getSimpleName() + ": " + screen.getTitle());
        print(screen.findViewById(android.R.id.content), "  ");
    }

    /**
     * Writes one line per view: its class, its id's entry name when it has an id, and for any
     * TextView, which includes buttons and edit fields, its text and hint. Children follow,
     * indented two more spaces, so the content root prints at two spaces and its layout at four.
     */
    static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A null hint is printed as empty quotes instead of the word null.
            line += " text=\"" + text.getText() + "\" hint=\"" + (text.getHint() == null ? "" : text.getHint()) + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
