/*
 * Base for the screen tests: before each test it starts the stub FleetServer and gets the
 * Robolectric application, then offers helpers that open activities, follow the intents they
 * start, drive the login screen and read rows and alerts. Replies to the app's calls are handled
 * on the main looper, so a test must call await after an action instead of asserting right away.
 * Subclasses read the shared server field to see what the app sent, such as sessions, push ids and
 * requests.
 */
package com.torbero;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbero.activity.MainActivity;
import com.torbero.host.FleetServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stub fleet server, the way a user meets it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FleetTest {

    protected FleetServer server;
    protected Application app;

    /**
     * Runs before every test method of each subclass, so each test gets the server that
     * FleetServer.start returns.
     */
    @Before
    public void startServer() throws Exception {
        server = FleetServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, where the server's replies arrive, until the condition holds. */
    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds with a 10 ms sleep each, so a condition gets about ten seconds plus
        // idling time before the test fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep gives background threads, such as network ones, time to deliver between
            // idles.
            Thread.sleep(10);
        }
        fail("waited in vain for " + what);
    }

    /**
     * setClass points the given intent at the screen, so callers may pass a bare Intent carrying
     * only extras; setup drives the activity through create, start and resume.
     */
    protected <T extends Activity> T open(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(app, screen)).setup().get();
    }

    /** Opens the screen that the given one started, as the system would. */
    protected static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so a second call sees the start
        // after this one.
        return start(shadowOf(from).getNextStartedActivity());
    }

    protected static Activity start(Intent next) throws Exception {
        // Loads the class named by the intent's component, so the intent must be explicit; one
        // with no component makes getComponent return null and this line throw
        // NullPointerException.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    protected static String startedBy(Activity from) {
        // peek leaves the intent queued, so a later follow or getNextStartedActivity still finds
        // it; null means nothing has been started yet.
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Fills the account field with the fixed value fleet plus the given credentials and taps
     * login; the server's reply comes later, so callers must await its effects.
     */
    protected MainActivity typeAndLogin(String user, String password) {
        MainActivity main = open(MainActivity.class, new Intent());
        ((EditText) main.findViewById(R.id.account)).setText("fleet");
        ((EditText) main.findViewById(R.id.Username)).setText(user);
        ((EditText) main.findViewById(R.id.password)).setText(password);
        main.findViewById(R.id.login).performClick();
        return main;
    }

    /**
     * Logs in on the login screen; RegisterActivity sends the push id and starts the dashboard,
     * whose intent this returns.
     */
    protected Intent login(String user, String password) throws Exception {
        final MainActivity main = typeAndLogin(user, password);
        // Login has succeeded once the login screen has started its next screen.
        await("login", () -> startedBy(main) != null);
        Activity register = follow(main);
        // Waiting until the server holds a push id makes sure registration got through before the
        // next started intent is read from the registration screen.
        await("push registration", () -> !server.pushIds.isEmpty());
        return shadowOf(register).getNextStartedActivity();
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static View row(ListView list, int position) {
        // A fresh view built by the adapter with no convertView works even for rows the ListView
        // has not laid out, so positions such as 22 can be checked.
        return list.getAdapter().getView(position, null, list);
    }

    protected static AlertDialog alert() {
        // Null until a dialog has been shown, which is why waits test alert() != null before
        // reading its title or message.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String alertTitle() {
        return shadowOf(alert()).getTitle().toString();
    }

    protected static String alertMessage() {
        return shadowOf(alert()).getMessage().toString();
    }
}
