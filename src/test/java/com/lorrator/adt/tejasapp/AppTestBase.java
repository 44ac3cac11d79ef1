/*
 * Base class for the Robolectric tests. It holds helpers that drive screens by view id and pump
 * the main looper until asynchronous Volley answers arrive. Other helpers switch the emulated
 * network on or off, send HTTPS traffic to a closed port and read the API's log. Network state and
 * proxy properties are process-wide, so they carry across tests. serverUp runs after every test to
 * clear the proxy again.
 */
package com.lorrator.adt.tejasapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the app under Robolectric against the stand-in API that stubs/with-api starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Accounts the API accepts, one for each role that LoginActivity maps to a dashboard.
     */
    public static final String TAG_MOBILE = "9876500001", TAG_PASSWORD = "tag@123";
    public static final String BLOCK_MOBILE = "9876500003", BLOCK_PASSWORD = "block@123";
    public static final String DISTRICT_MOBILE = "9876500004", DISTRICT_PASSWORD = "district@123";

    /** Runs the main looper until the condition holds, while Volley's answers come in. */
    public static void waitFor(BooleanSupplier condition) {
        // A condition that never holds fails the test after 15 seconds instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs every task queued on the main looper, which is where Volley delivers responses.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Gives Volley's background threads time to finish the network call before the
                // looper is idled again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the login screen and returns the dashboard it opens. */
    public static Activity login(String mobile, String password) {
        // setup() drives the activity through create, start and resume.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile_number, mobile);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // LoginActivity finishes only after a successful login, so a refused login times out here.
        waitFor(login::isFinishing);
        return start(shadowOf(login).getNextStartedActivity());
    }

    public static Activity start(Intent intent) {
        // A null intent means the action started no activity.
        assertNotNull("no screen was opened", intent);
        return Robolectric.buildActivity(forName(intent), intent).setup().get();
    }

    /** The screen that clicking the view opens. */
    public static Intent clickOpens(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> forName(Intent intent) {
        try {
            // Builds the activity from the class named in the intent's component.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi network; offline installs null, which is what
        // LoginActivity's null check reads as no connection.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Sends the app's requests to a closed port, as if the API were down, until serverUp. */
    public static void serverDown() {
        // HTTPS connections that honour the standard proxy properties now go through local port 1,
        // where nothing listens, so each request fails and the error listener fires.
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", "1");
    }

    @After
    public void serverUp() {
        // Without a proxy host the leftover port setting has no effect.
        System.clearProperty("https.proxyHost");
    }

    /** The rows a RecyclerView shows once its list is in. */
    public static List<View> rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // The adapter is set only once the list's data has arrived.
        waitFor(() -> list.getAdapter() != null);
        // Measure and layout make RecyclerView create its child views. Only rows that fit in the
        // 4000-pixel height are returned.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Asserts the offline snackbar: its text in yellow with the no-internet icon. */
    public static void assertOfflineSnackbar(Activity activity) {
        // Lets the posted snackbar show before its view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertNotNull("no snackbar", text);
        assertEquals("You Are Offline,Check Internet Connection!", text.getText().toString());
        assertEquals(Color.YELLOW, text.getCurrentTextColor());
        // Index 0 is the left drawable, the slot the no-internet icon is set in.
        assertNotNull(text.getCompoundDrawables()[0]);
    }

    /** The lines that the stand-in API printed for records of this kind that it stored. */
    public static List<String> stored(String kind) {
        try {
            List<String> lines = new ArrayList<>();
            // Read relative to the working directory; a missing file fails the test through the
            // AssertionError below.
            for (String line : Files.readAllLines(Paths.get("stubs/.run/api.log"))) {
                // Prefix match on the kind, so "visit report" matches lines starting "stored visit
                // report: ".
                if (line.startsWith("stored " + kind + ": ")) {
                    lines.add(line);
                }
            }
            return lines;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
