package com.dradalix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechnicalTest extends ServiceTest {

    @Test
    public void tickedPointOfTheChosenHeadingIsSentThenScreenCloses() throws Exception {
        reply("getHeadingData", "[{\"ID\":\"10\",\"Name\":\"Electrical\"},{\"ID\":\"20\",\"Name\":\"Plumbing\"}]");
        reply("GetCheckBoxDetails", "[{\"ID\":\"101\",\"Name\":\"DG set\"},{\"ID\":\"102\",\"Name\":\"Panel\"}]");
        reply("InsUpDGlog", "{\"response\":\"success\"}");
        Technical screen = Robolectric.buildActivity(Technical.class).setup().get();
        LinearLayout points = screen.findViewById(R.id.technical_linear_layout);
        await(() -> points.getChildCount() == 2);
        assertEquals("10", request("GetCheckBoxDetails").getRequestUrl().queryParameter("serviceID"));

        // a new heading replaces the check points shown with its own
        reply("GetCheckBoxDetails", "[{\"ID\":\"201\",\"Name\":\"Pumps\"},{\"ID\":\"202\",\"Name\":\"Tanks\"}]");
        choose(screen.findViewById(R.id.heading_spinner), 1);
        assertEquals("20", request("GetCheckBoxDetails").getRequestUrl().queryParameter("serviceID"));
        await(() -> "Pumps".equals(((CheckBox) points.getChildAt(0)).getText().toString()));
        assertEquals(2, points.getChildCount());

        points.getChildAt(1).performClick();
        screen.findViewById(R.id.submit_btn).performClick();
        HttpUrl sent = request("InsUpDGlog").getRequestUrl();
        assertEquals("s1", sent.queryParameter("SiteID"));
        assertEquals("202", sent.queryParameter("ChkPointsId"));
        assertEquals("u7", sent.queryParameter("fuserid"));
        await(screen::isFinishing);
        assertEquals("Submited Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("one point ticked, one sent", 4, server.getRequestCount());
    }

    @Test
    public void supportButtonOpensTechnicalSupport() {
        Technical screen = Robolectric.buildActivity(Technical.class).setup().get();
        screen.findViewById(R.id.support_btn).performClick();
        assertEquals(support_technical.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
