/*
 * Checks the shared menu on the four signed-in screens: report opens NonTechnical, attendance
 * opens Technical, and a confirmed logout clears "my_pref" and opens Login, each choice finishing
 * the screen it was made on. Declining logout keeps both the stored user and the screen.
 */
package com.dradalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends ServiceTest {

    /**
     * Each of these screens must offer the same three menu items.
     */
    static final List<Class<? extends Activity>> SCREENS =
            Arrays.asList(NonTechnical.class, Technical.class, support.class, support_technical.class);

    /** Picks a menu item: NonTechnical's own Toolbar, or the action bar's options menu elsewhere. */
    static void pick(Activity screen, int item) {
        if (screen instanceof NonTechnical) {
            Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
            menu.performIdentifierAction(item, 0);
        } else {
            shadowOf(screen).clickMenuItem(item);
        }
    }

    static String opened(Activity screen) {
        // Each menu action must finish the screen it came from; the message names the screen that
        // did not.
        assertTrue(screen.getClass().getSimpleName() + " closes", screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void everyScreenOpensReportsAndLogsOut() {
        for (Class<? extends Activity> type : SCREENS) {
            // A fresh screen is built for each item, since each choice finishes the one it is
            // picked on.
            Activity screen = Robolectric.buildActivity(type).setup().get();
            pick(screen, R.id.report_menu);
            assertEquals(NonTechnical.class.getName(), opened(screen));

            screen = Robolectric.buildActivity(type).setup().get();
            pick(screen, R.id.attendance_menu);
            assertEquals(Technical.class.getName(), opened(screen));

            screen = Robolectric.buildActivity(type).setup().get();
            pick(screen, R.id.logout_menu);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The dialog button posts its work to the main looper, so the looper is idled before
            // the listener's effects are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Login.class.getName(), opened(screen));
            assertTrue(type.getSimpleName() + " clears my_pref", prefs().getAll().isEmpty());
            // Logout emptied the prefs, so the user is put back before the next screen in SCREENS
            // is built.
            prefs().edit().putString("user_id", "u7").commit();
        }
    }

    @Test
    public void logoutAnsweredNoKeepsTheSession() {
        Activity screen = Robolectric.buildActivity(NonTechnical.class).setup().get();
        pick(screen, R.id.logout_menu);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The user is still the one stored before the dialog opened.
        assertEquals("u7", prefs().getString("user_id", null));
        assertEquals(false, screen.isFinishing());
    }
}
