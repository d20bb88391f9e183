package com.dradalix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;

/**
 * Test base: a MockWebServer that ApiClient points at, with one reply per endpoint name, and a
 * logged-in user in my_pref.
 */
public abstract class ServiceTest {

    final MockWebServer server = new MockWebServer();
    final Map<String, MockResponse> replies = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse reply = replies.get(endpoint(request));
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("dradalix.base_url", server.url("/").toString());
        System.setProperty("dradalix.ping_host", "127.0.0.1");
        prefs().edit().putString("user_id", "u7").putString("Site_Id", "s1").putString("Site_Name", "North Block").commit();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE);
    }

    static String endpoint(RecordedRequest request) {
        String path = request.getPath();
        int query = path.indexOf('?');
        path = query < 0 ? path : path.substring(0, query);
        return path.substring(path.lastIndexOf('/') + 1).toLowerCase();
    }

    void reply(String endpoint, String json) {
        replies.put(endpoint.toLowerCase(), new MockResponse().setBody(json));
    }

    /** The next request the app sent to the endpoint, skipping others. */
    RecordedRequest request(String endpoint) throws InterruptedException {
        for (RecordedRequest r; (r = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            if (endpoint(r).equals(endpoint.toLowerCase())) {
                return r;
            }
        }
        throw new AssertionError("no request to " + endpoint);
    }

    /** The form fields of a POST the app sent. */
    static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] field = pair.split("=", 2);
            fields.put(field[0], URLDecoder.decode(field[1], "UTF-8"));
        }
        return fields;
    }

    /** Picks a spinner item as a user does: the listener hears of it at the next layout. */
    static void choose(Spinner spinner, int position) {
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where Retrofit delivers replies, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
