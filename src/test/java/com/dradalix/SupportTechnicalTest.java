package com.dradalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupportTechnicalTest extends ServiceTest {

    @Test
    public void requestIsSentForAProblemOfTheChosenHeadingThenScreenCloses() throws Exception {
        reply("GetFacilityUserSites", "[{\"site_id\":\"s1\",\"site_name\":\"North Block\"}]");
        reply("getHeadingData", "[{\"ID\":\"10\",\"Name\":\"Electrical\"},{\"ID\":\"20\",\"Name\":\"Plumbing\"}]");
        reply("GetCheckBoxDetails", "[{\"ID\":\"101\",\"Name\":\"DG set\"},{\"ID\":\"102\",\"Name\":\"Panel\"}]");
        reply("InsUpFacilitySuport", "{\"response\":\"success\"}");
        support_technical screen = Robolectric.buildActivity(support_technical.class).setup().get();
        Spinner problems = screen.findViewById(R.id.problem_spinner);
        await(() -> problems.getCount() == 2);
        // the heading listener asks once per heading and once more: let every answer for 10 land
        for (int ask = 0; ask < 3; ask++) {
            assertEquals("10", request("GetCheckBoxDetails").getRequestUrl().queryParameter("serviceID"));
        }
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        // a new heading replaces the problems shown with its own
        reply("GetCheckBoxDetails", "[{\"ID\":\"201\",\"Name\":\"Pumps\"}]");
        choose(screen.findViewById(R.id.Service_spinner), 1);
        assertEquals("20", request("GetCheckBoxDetails").getRequestUrl().queryParameter("serviceID"));
        await(() -> problems.getCount() == 1);
        assertEquals("Pumps", problems.getItemAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) screen.findViewById(R.id.remark)).setText("No water");
        screen.findViewById(R.id.submit_support).performClick();
        HttpUrl sent = request("InsUpFacilitySuport").getRequestUrl();
        assertEquals("s1", sent.queryParameter("SiteID"));
        assertEquals("201", sent.queryParameter("ChkPointsId"));
        assertEquals("u7", sent.queryParameter("FUserId"));
        assertEquals("No water", sent.queryParameter("Remark"));
        await(screen::isFinishing);
        assertEquals("Successfully Submited", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noProblemChosenAsksForOne() throws Exception {
        reply("GetFacilityUserSites", "[{\"site_id\":\"s1\",\"site_name\":\"North Block\"}]");
        support_technical screen = Robolectric.buildActivity(support_technical.class).setup().get();
        Spinner sites = screen.findViewById(R.id.site_spinner);
        await(() -> sites.getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.remark)).setText("No water");
        screen.findViewById(R.id.submit_support).performClick();

        assertEquals("Please Select Problem Area", ShadowToast.getTextOfLatestToast());
        assertEquals("only sites and headings were fetched", 2, server.getRequestCount());
    }

    @Test
    public void onlyASuccessStatusClosesTheScreen() throws Exception {
        reply("GetFacilityUserSites", "[{\"site_id\":\"s1\",\"site_name\":\"North Block\"}]");
        reply("getHeadingData", "[{\"ID\":\"10\",\"Name\":\"Electrical\"}]");
        reply("GetCheckBoxDetails", "[{\"ID\":\"101\",\"Name\":\"DG set\"}]");
        replies.put("insupfacilitysuport", new MockResponse().setResponseCode(500));
        support_technical screen = Robolectric.buildActivity(support_technical.class).setup().get();
        Spinner problems = screen.findViewById(R.id.problem_spinner);
        await(() -> problems.getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.remark)).setText("Room 200");
        screen.findViewById(R.id.submit_support).performClick();
        request("InsUpFacilitySuport");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());

        replies.put("insupfacilitysuport", new MockResponse().setResponseCode(201).setBody("{}"));
        screen.findViewById(R.id.submit_support).performClick();
        await(screen::isFinishing);
        assertEquals("Successfully Submited", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSiteListClosesTheWaitDialog() throws Exception {
        replies.put("getfacilityusersites", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        Robolectric.buildActivity(support_technical.class).setup();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
