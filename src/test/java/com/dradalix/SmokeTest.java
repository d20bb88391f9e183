package com.dradalix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest extends ServiceTest {
    @Test
    public void opens() {
        Robolectric.buildActivity(Login.class).setup();
        Robolectric.buildActivity(NonTechnical.class).setup();
        Robolectric.buildActivity(Technical.class).setup();
        Robolectric.buildActivity(support.class).setup();
        Robolectric.buildActivity(support_technical.class).setup();
    }
}
