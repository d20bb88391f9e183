package com.dradalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dradalix.API.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    final Application app = RuntimeEnvironment.getApplication();
    final SessionManager session = new SessionManager(app);

    @Test
    public void loginIsKeptAndLogoutOpensLoginKeepingTheIds() {
        assertFalse(session.isLoggedIn());
        session.createLoginSession("SC1");
        session.setId("7");
        session.setUsername("fm01");
        session.setEmpName("Asha");
        session.setEmpId("E7");
        assertTrue(new SessionManager(app).isLoggedIn());
        assertEquals("SC1", new SessionManager(app).getSitecode());

        session.logoutUser();
        SessionManager after = new SessionManager(app);
        assertFalse(after.isLoggedIn());
        assertNull(after.getSitecode());
        assertEquals("7", after.getId());
        assertEquals("fm01", after.getUsername());
        assertEquals("Asha", after.getEmpName());
        assertEquals("E7", after.getEmpId());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());

        after.destroy();
        assertNull(session.getId());
        assertNull(session.getEmpId());
    }
}
