package com.dradalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
public class SupportTest extends ServiceTest {

    support screen;

    void open() throws Exception {
        reply("GetFacilityUserSites", "[{\"site_id\":\"s1\",\"site_name\":\"North Block\"},{\"site_id\":\"s2\",\"site_name\":\"South Block\"}]");
        reply("getHK_NonTech_FS_Data", "[{\"ID\":\"11\",\"Name\":\"Floors\"},{\"ID\":\"12\",\"Name\":\"Washrooms\"}]");
        reply("InsUpFacilitySuport", "{\"response\":\"success\"}");
        screen = Robolectric.buildActivity(support.class).setup().get();
        Spinner sites = screen.findViewById(R.id.site_spinner);
        Spinner problems = screen.findViewById(R.id.problem_spinner);
        await(() -> sites.getCount() == 2 && problems.getCount() == 2);
        choose(sites, 1);
        choose(problems, 1);
    }

    @Test
    public void requestIsSentWithSiteProblemUserAndRemarkThenScreenCloses() throws Exception {
        open();
        ((EditText) screen.findViewById(R.id.remarks)).setText("Leaking tap");
        screen.findViewById(R.id.submit_support).performClick();

        HttpUrl sent = request("InsUpFacilitySuport").getRequestUrl();
        assertEquals("s2", sent.queryParameter("SiteID"));
        assertEquals("12", sent.queryParameter("ChkPointsId"));
        assertEquals("u7", sent.queryParameter("FUserId"));
        assertEquals("Leaking tap", sent.queryParameter("Remark"));
        await(screen::isFinishing);
        assertEquals("Successfully Submited", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyRemarksStopTheRequest() throws Exception {
        open();
        screen.findViewById(R.id.submit_support).performClick();

        assertEquals("Please Enter Some Remarks", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("only sites and problems were fetched", 2, server.getRequestCount());
    }

    @Test
    public void failedSiteListClosesTheWaitDialog() throws Exception {
        replies.put("getfacilityusersites", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        Robolectric.buildActivity(support.class).setup();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
