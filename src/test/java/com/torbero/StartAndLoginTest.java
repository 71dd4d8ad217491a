/*
 * Robolectric tests of start-up and sign-in. Most of them fill in MainActivity's account, username
 * and password fields or press its buttons. They then check three things: which activity was
 * started, what was stored in shared preferences, and what the server recorded in its sessions,
 * push ids and request paths. Steps that go over HTTP are waited for with await on a condition.
 * Base selection is checked through the bottom sheet list and VAPICalls.rootURL.
 */
package com.torbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetDialog;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torbero.activity.DashboardActivity;
import com.torbero.activity.MainActivity;
import com.torbero.activity.RegisterActivity;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartAndLoginTest extends FleetTest {

    @Test
    public void crashReportsAreSetUpWhenTheAppStarts() {
        // By the time a test runs, ACRA's ErrorReporter has replaced the default uncaught
        // exception handler. ACRA is set to report with a toast whose text resource is the app
        // name.
        assertEquals("org.acra.ErrorReporter", Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        assertEquals(ReportingInteractionMode.TOAST, ACRA.getConfig().mode());
        assertEquals(R.string.app_name, ACRA.getConfig().resToastText());
    }

    @Test
    public void loginSavesTheTokenRegistersThePushIdAndOpensTheDashboard() throws Exception {
        final MainActivity main = typeAndLogin("admin", "secret");
        // The login goes over HTTP, so the test waits until MainActivity has started its next
        // activity instead of checking at once.
        await("login", () -> startedBy(main) != null);
        final String token = PreferenceManager.getDefaultSharedPreferences(app).getString("token", null);
        // The saved token must be one the server handed out, and the password is not kept under
        // pass.
        assertTrue(server.sessions.containsKey(token));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("pass"));
        Activity register = follow(main);
        assertEquals(RegisterActivity.class, register.getClass());
        final String pushId = FirebaseInstanceId.getInstance().getToken();
        // The push id reaches the server later, so the wait ends once the server maps that id to
        // the session token. The same id is also kept in notification_GCM.
        await("push id at the server", () -> token.equals(server.pushIds.get(pushId)));
        assertEquals(pushId, prefs("notification_GCM").getString("gcm_regId", null));
        // RegisterActivity then starts DashboardActivity.
        assertEquals(DashboardActivity.class.getName(), startedBy(register));
    }

    @Test
    public void anEmptyFieldAsksForAllFields() throws Exception {
        MainActivity main = typeAndLogin("admin", "");
        // The empty password is refused locally: the alert is there without any wait, nothing is
        // started and no session exists.
        assertEquals("All Fields Required", alertTitle());
        assertNull(startedBy(main));
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void refusedCredentialsShowTheServersReason() throws Exception {
        typeAndLogin("admin", "wrong");
        await("refusal", () -> alert() != null && "Login Failed".equals(alertTitle()));
        // The alert shows the reason text the server sent with its refusal. A failed login leaves
        // yes_values unset.
        assertEquals("Invalid account, username or password", alertMessage());
        assertFalse(prefs("LoginDetails").getBoolean("yes_values", false));
    }

    @Test
    public void rememberedCredentialsLogInAtStart() throws Exception {
        login("viewer", "viewer");
        assertTrue(prefs("LoginDetails").getBoolean("yes_values", false));
        final MainActivity again = open(MainActivity.class, new Intent());
        await("login at start", () -> startedBy(again) != null);
        assertEquals(RegisterActivity.class.getName(), startedBy(again));
        // Two sessions exist: one from the first login and one from the automatic login at start.
        assertEquals(2, server.sessions.size());
        // The base list loads asynchronously as well, so the settings button is clicked on each
        // poll until the bottom sheet opens.
        await("base list", () -> {
            again.findViewById(R.id.buttonSettings).performClick();
            return ShadowDialog.getLatestDialog() instanceof BottomSheetDialog;
        });
    }

    @Test
    public void theRememberToggleSetToForgetKeepsNoCredentials() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // One click on buttonrem switches remembering off, so yes_values is stored as false.
        main.findViewById(R.id.buttonrem).performClick();
        login("viewer", "viewer");
        assertFalse(prefs("LoginDetails").getBoolean("yes_values", true));
        final MainActivity again = open(MainActivity.class, new Intent());
        // The test waits until auth/bases is the latest request, then confirms that no automatic
        // login started an activity or a second session.
        await("base list", () -> server.requests.get(server.requests.size() - 1).endsWith("auth/bases"));
        assertNull(startedBy(again));
        assertEquals(1, server.sessions.size());
    }

    @Test
    public void theSettingsButtonChoosesTheServerBase() throws Exception {
        final MainActivity main = open(MainActivity.class, new Intent());
        await("base list", () -> {
            main.findViewById(R.id.buttonSettings).performClick();
            return ShadowDialog.getLatestDialog() instanceof BottomSheetDialog;
        });
        ListView bases = ShadowDialog.getLatestDialog().findViewById(R.id.listViewBtmSheet);
        assertEquals(3, bases.getCount());
        CheckedTextView app0 = (CheckedTextView) row(bases, 0), demo = (CheckedTextView) row(bases, 1);
        assertEquals("app", app0.getText().toString());
        assertTrue(app0.isChecked());
        assertFalse(demo.isChecked());

        shadowOf(bases).performItemClick(1);
        assertEquals("demo", prefs("BaseUrl").getString("u_base", null));
        assertTrue(((CheckedTextView) row(bases, 1)).isChecked());
        assertFalse(((CheckedTextView) row(bases, 0)).isChecked());
        assertEquals(System.getProperty("fleet.root").replace("/app/", "/demo/"), VAPICalls.rootURL);

        typeAndLogin("admin", "secret");
        await("login on the chosen base", () -> server.requests.contains("/demo/api/v1/auth/login"));
    }

    @Test
    public void theSavedBaseIsUsedFromTheStart() throws Exception {
        // A base saved before MainActivity opens is used for its very first login.
        prefs("BaseUrl").edit().putString("u_base", "test").apply();
        typeAndLogin("admin", "secret");
        await("login on the saved base", () -> server.requests.contains("/test/api/v1/auth/login"));
    }

    @Test
    public void anUnreachableServerFailsTheLogin() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // rootURL is set after the activity opens, so it overrides the base the activity chose.
        // Port 1 on loopback refuses the connection.
        VAPICalls.rootURL = "http://127.0.0.1:1/app/";
        ((EditText) main.findViewById(R.id.account)).setText("fleet");
        ((EditText) main.findViewById(R.id.Username)).setText("admin");
        ((EditText) main.findViewById(R.id.password)).setText("secret");
        main.findViewById(R.id.login).performClick();
        await("failure", () -> alert() != null && "Login Failed".equals(alertTitle()));
        // A connection failure shows this fixed message, not the server's reason text seen in
        // refusedCredentialsShowTheServersReason.
        assertEquals("Username or password invalid", alertMessage());
    }
}
