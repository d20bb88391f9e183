/*
 * Drives Login against a mock server. A successful login must POST the typed fields as a form,
 * store user and site in "my_pref" and open NonTechnical; an empty list must keep the screen with
 * a toast and leave the prefs empty. Replies arrive asynchronously, so each test waits for its
 * observable outcome before asserting.
 */
package com.dradalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServiceTest {

    Login signIn(String password) {
        // commit rather than apply so the clear is written before the activity starts, which keeps
        // the null user check in the second test meaningful.
        prefs().edit().clear().commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.user_id)).setText("fm01");
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void signInStoresUserAndSiteAndOpensNonTechnical() throws Exception {
        reply("facilityuserlogin2", "[{\"user_id\":\"fm01\",\"Site_Id\":\"S1\",\"Site_Name\":\"North Block\"}]");
        Login login = signIn("pass123");

        RecordedRequest sent = request("facilityuserlogin2");
        assertEquals("POST", sent.getMethod());
        // The fields go form-encoded in the body, user_id before pwd.
        assertEquals("user_id=fm01&pwd=pass123", sent.getBody().readUtf8());
        await(login::isFinishing);
        assertEquals(NonTechnical.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("fm01", prefs().getString("user_id", null));
        assertEquals("S1", prefs().getString("Site_Id", null));
        assertEquals("North Block", prefs().getString("Site_Name", null));
    }

    @Test
    public void wrongPasswordStaysOnLoginWithMessage() throws Exception {
        reply("facilityuserlogin2", "[]");
        Login login = signIn("wrong");

        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid User Id or Password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // No next activity means Login neither navigated away nor was replaced.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs().getString("user_id", null));
    }
}
