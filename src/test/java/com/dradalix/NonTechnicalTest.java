/*
 * Drives NonTechnical against a mock server, expecting the stored user u7. Helpers address the
 * report form by child index: 0 is the title, then each item has a checkbox, its photo icon and
 * its Done/Not Done radio group (1 to 3 and 4 to 6), then 7 is the comment and 8 the submit
 * button. Tests cover what one submit sends per ticked item, the photo pager, the offline fallback
 * when the ping host cannot be reached, server refusals, the panic alert and the support button.
 */
package com.dradalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dradalix.DataBase.DatabaseHandler;
import com.dradalix.model.CheckpointList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NonTechnicalTest extends ServiceTest {

    /**
     * Success reply of the report endpoint: a one-element list whose response is "success".
     */
    static final String SUCCESS = "[{\"response\":\"success\",\"SCOPE_IDENTITY\":\"5\"}]";

    NonTechnical screen;
    LinearLayout form;

    /** Opens the screen with two sites and two check points: Floors (11) and Washrooms (12). */
    void open() throws Exception {
        reply("GetFacilityUserSites", "[{\"site_id\":\"s1\",\"site_name\":\"North Block\"},{\"site_id\":\"s2\",\"site_name\":\"South Block\"}]");
        reply("getHK_NonTech_FS_Data", "[{\"ID\":\"11\",\"Name\":\"Floors\"},{\"ID\":\"12\",\"Name\":\"Washrooms\"}]");
        screen = Robolectric.buildActivity(NonTechnical.class).setup().get();
        form = screen.findViewById(R.id.report_linear_layout);
        // Nine children mean both checklist rows are built and two spinner entries mean the sites
        // reply has landed too; the two replies can arrive in either order, so both are awaited.
        await(() -> form.getChildCount() == 9 && ((Spinner) screen.findViewById(R.id.site_spinner)).getCount() == 2);
    }

    /** Ticks the item in row 0 or 1 and picks its Done (0) or Not Done (1) button. */
    void tick(int row, int status) {
        // Rows are three views apart, so row 1's checkbox is child 4 and its radio group child 6;
        // button 0 in the group is Done.
        form.getChildAt(1 + 3 * row).performClick();
        ((RadioGroup) form.getChildAt(3 + 3 * row)).getChildAt(status).performClick();
    }

    void submit(String comment) {
        ((EditText) form.getChildAt(7)).setText(comment);
        form.getChildAt(8).performClick();
    }

    List<CheckpointList> savedOffline() {
        return new DatabaseHandler(screen).get_all_checkpoint_from_db_which_save_offline();
    }

    @Test
    public void tickedItemIsSentWithSiteUserCommentAndStatusThenScreenCloses() throws Exception {
        open();
        // The sites call carries the stored user as the FUserId query parameter.
        assertEquals("user_id", "u7", request("GetFacilityUserSites").getRequestUrl().queryParameter("FUserId"));
        assertEquals("North Block", ((TextView) screen.findViewById(R.id.site_txt)).getText().toString());
        Spinner sites = screen.findViewById(R.id.site_spinner);
        assertEquals("South Block", sites.getItemAtPosition(1));
        assertEquals("Facility Report", ((TextView) form.getChildAt(0)).getText().toString());
        assertEquals("Washrooms", ((CheckBox) form.getChildAt(4)).getText().toString());
        assertTrue(form.getChildAt(5) instanceof ImageView);

        reply("insupDradaLix_HK_NonTech_FS_RptNew2", SUCCESS);
        // Choosing the second site makes the report carry s2 instead of the first site's id.
        choose(sites, 1);
        tick(1, 0);
        submit("Clean");

        Map<String, String> sent = form(request("insupDradaLix_HK_NonTech_FS_RptNew2"));
        assertEquals("s2", sent.get("SiteID"));
        assertEquals("12", sent.get("ChkPointsId"));
        assertEquals("u7", sent.get("FUserId"));
        assertEquals("Clean", sent.get("Comment"));
        // No photo was taken for this item, so its image field goes out empty.
        assertEquals("", sent.get("Image"));
        assertEquals("Done", sent.get("Status"));
        await(screen::isFinishing);
        assertEquals("Submited Successfully", ShadowToast.getTextOfLatestToast());
    }

    ImageView icon;

    /**
     * Taps the icon, then picks an entry in the dialog it opens: 0 takes a photo with the camera,
     * 1 deletes the photo shown.
     */
    void photoOption(int option) {
        icon.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
    }

    /**
     * The camera result is faked with a thumbnail in the "data" extra, given width and height 8,
     * so each photo is recognisable by its width alone.
     */
    void capture(int width) {
        photoOption(0);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
    }

    /**
     * Width of the bitmap the icon currently shows, which identifies the photo on display.
     */
    int shown() {
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth();
    }

    void click(int id, int expectedWidth) {
        screen.findViewById(id).performClick();
        assertEquals(expectedWidth, shown());
    }

    /**
     * Turns a sent Image field back into a bitmap so a request can be matched to the photo it
     * carries.
     */
    static int pngWidth(String base64) {
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length).getWidth();
    }

    @Test
    public void photosArePagedDeletedAndSentAsBase64Png() throws Exception {
        open();
        icon = (ImageView) form.getChildAt(2);
        capture(10);
        capture(20);
        capture(30);
        // The newest photo shows after each capture. Prev steps 30, 20, 10 and stays on 10 at the
        // start; next steps back up and stays on 30 at the end.
        assertEquals(30, shown());
        click(R.id.prev_btn, 20);
        click(R.id.prev_btn, 10);
        click(R.id.prev_btn, 10);
        click(R.id.next_btn, 20);
        click(R.id.next_btn, 30);
        click(R.id.next_btn, 30);
        click(R.id.prev_btn, 20);
        // Deleting the photo on show, 20, leaves 10 and 30, and the icon then shows 10.
        photoOption(1);
        assertEquals(10, shown());
        icon = (ImageView) form.getChildAt(5);
        capture(40);

        // each photo goes with the item whose icon took it, whatever order the items are ticked in
        reply("insupDradaLix_HK_NonTech_FS_RptNew2", SUCCESS);
        // Row 1 is set to Not Done and row 0 to Done; two ticked items give two requests.
        tick(1, 1);
        tick(0, 0);
        submit("Clean");
        Map<String, Integer> widths = new HashMap<>();
        // The two requests can arrive in either order, so widths are keyed by point id.
        for (int i = 0; i < 2; i++) {
            Map<String, String> sent = form(request("insupDradaLix_HK_NonTech_FS_RptNew2"));
            widths.put(sent.get("ChkPointsId"), pngWidth(sent.get("Image")));
        }
        // Item 11 sends photo 10, the one its icon was showing, and item 12 its only photo, 40.
        assertEquals(10, (int) widths.get("11"));
        assertEquals(40, (int) widths.get("12"));
    }

    @Test
    public void untickedItemIsNotSentAndStatusPickedBeforeTickingIsKept() throws Exception {
        open();
        reply("insupDradaLix_HK_NonTech_FS_RptNew2", SUCCESS);
        // Ticking and unticking row 0 leaves it out, and row 1's Not Done is picked before its box
        // at child 4 is ticked.
        form.getChildAt(1).performClick();
        form.getChildAt(1).performClick();
        ((RadioGroup) form.getChildAt(6)).getChildAt(1).performClick();
        form.getChildAt(4).performClick();
        submit("Clean");

        Map<String, String> sent = form(request("insupDradaLix_HK_NonTech_FS_RptNew2"));
        assertEquals("12", sent.get("ChkPointsId"));
        assertEquals("Not Done", sent.get("Status"));
        await(screen::isFinishing);
        // No further request within a second shows that only the ticked item was sent.
        assertNull("one row sent", server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void submitWithNoConnectionSavesEveryRowOffline() throws Exception {
        open();
        tick(0, 0);
        tick(1, 1);
        // An empty ping host makes the connection check fail, so submit stores the rows instead of
        // sending them.
        System.setProperty("dradalix.ping_host", "");
        submit("Mopped");

        // Both ticked rows are stored with status "0", the value total_check_point counts, and
        // with their Done or Not Done choice in imageStatus.
        List<CheckpointList> rows = savedOffline();
        assertEquals(2, rows.size());
        CheckpointList row = rows.get(1);
        assertEquals("s1", row.getSite_id());
        assertEquals("12", row.getPoint());
        assertEquals("u7", row.getUser_id());
        assertEquals("Mopped", row.getComment());
        assertEquals("", row.getImage());
        assertEquals("0", row.getStatus());
        assertEquals("Not Done", row.getImageStatus());
        assertEquals("Save Offline Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("only sites and checklist were fetched", 2, server.getRequestCount());
    }

    @Test
    public void refusedUploadLeavesTheFormOpenAndFailedUploadKeepsTheRowOffline() throws Exception {
        // A 500 status is a refusal: the dialog closes and the screen stays open; the later count
        // of exactly one stored row shows the refusal saved nothing.
        replies.put("insupdradalix_hk_nontech_fs_rptnew2", new MockResponse().setResponseCode(500));
        open();
        tick(0, 0);
        submit("Mopped");
        request("insupDradaLix_HK_NonTech_FS_RptNew2");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());

        // Dropping the connection makes the call fail outright, and only that failure stores the
        // row offline, still without closing the screen.
        replies.put("insupdradalix_hk_nontech_fs_rptnew2", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        form.getChildAt(8).performClick();

        await(() -> savedOffline().size() == 1);
        assertEquals("11", savedOffline().get(0).getPoint());
        assertEquals("0", savedOffline().get(0).getStatus());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void noConnectionBuildsNoChecklist() throws Exception {
        // Without a connection the screen only toasts, makes no request and builds no form.
        System.setProperty("dradalix.ping_host", "");
        screen = Robolectric.buildActivity(NonTechnical.class).setup().get();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.report_linear_layout)).getChildCount());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void panicAlertGoesOutWithUserSiteAndTime() throws Exception {
        // The first alert gets a 500 and must raise no toast; the second gets a success body.
        replies.put("ins_dradalix_panic_alert", new MockResponse().setResponseCode(500));
        screen = Robolectric.buildActivity(NonTechnical.class).setup().get();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_alarm, 0);
        request("Ins_DradaLix_Panic_alert");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull("an error status is no panic raised", ShadowToast.getTextOfLatestToast());

        reply("Ins_DradaLix_Panic_alert", "{\"response\":\"success\"}");
        toolbar.getMenu().performIdentifierAction(R.id.menu_alarm, 0);

        RecordedRequest sent = request("Ins_DradaLix_Panic_alert");
        // The alert travels as query parameters, with a fixed alert name and remark beside the
        // user and site.
        assertEquals("Panic Alert", sent.getRequestUrl().queryParameter("alert_name"));
        assertEquals("Remark", sent.getRequestUrl().queryParameter("remark"));
        assertEquals("u7", sent.getRequestUrl().queryParameter("UserId"));
        assertEquals("s1", sent.getRequestUrl().queryParameter("SiteId"));
        // DateTime follows the yyyy-MM-dd HH:mm:ss form of Util.getCurrentDateTime.
        assertTrue(sent.getRequestUrl().queryParameter("DateTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        await(() -> "Panic Generated".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void supportButtonOpensSupport() throws Exception {
        screen = Robolectric.buildActivity(NonTechnical.class).setup().get();
        screen.findViewById(R.id.support_btn).performClick();
        assertEquals(support.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
