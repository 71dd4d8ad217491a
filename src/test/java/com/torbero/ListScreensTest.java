/*
 * Drives the list screens end to end: each test logs in against the stub server, opens a screen,
 * waits on the main looper for the reply, and checks rows built by the screen's adapter, the
 * intents a tap starts, and what the server or SharedPreferences hold afterwards. Paging is driven
 * by moving the selection to the last row held. Failures are made by pointing VAPICalls.rootURL at
 * an unreachable port or clearing the server's sessions.
 */
package com.torbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torbero.activity.DBDataActivity;
import com.torbero.activity.DashboardActivity;
import com.torbero.activity.GeoZoneOneActivity;
import com.torbero.activity.GeoZonesActivity;
import com.torbero.activity.InformationActivity;
import com.torbero.activity.MainActivity;
import com.torbero.activity.MapsActivity;
import com.torbero.activity.MyVehiclesActivity;
import com.torbero.activity.PushNotifications;
import com.torbero.activity.SettingsActivity;
import com.torbero.activity.VehicleDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

public class ListScreensTest extends FleetTest {

    @Test
    public void theDashboardListsEachStatusWithItsCountAndOpensItsEntries() throws Exception {
        // Opened from login's intent, the dashboard shows no header and has no adapter until
        // Slider1 is tapped, unlike the dashboard the menu opens in the next test.
        final DashboardActivity dashboard = (DashboardActivity) start(login("admin", "secret"));
        final ListView statuses = dashboard.findViewById(R.id.listdashboard);
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.headdashboard).getVisibility());
        assertNull(statuses.getAdapter());

        dashboard.findViewById(R.id.Slider1).performClick();
        await("statuses", () -> statuses.getAdapter() != null);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.headdashboard).getVisibility());
        // The stub server's three statuses: Moving with 23, then 2 and 0; a status with a zero
        // count is still listed.
        assertEquals(3, statuses.getCount());
        assertEquals("Moving", text(row(statuses, 0), R.id.statusname));
        assertEquals("23", text(row(statuses, 0), R.id.statuscount));
        assertEquals("2", text(row(statuses, 1), R.id.statuscount));
        assertEquals("0", text(row(statuses, 2), R.id.statuscount));

        // Row 1's status is handed to DBDataActivity as its code and heading, here 61715 and
        // Parked, next to Moving's 61714 used further down.
        shadowOf(statuses).performItemClick(1);
        Intent entries = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DBDataActivity.class.getName(), entries.getComponent().getClassName());
        assertEquals("61715", entries.getStringExtra("statusCode"));
        assertEquals("Parked", entries.getStringExtra("Heading"));
    }

    @Test
    public void theSlideInMenuOpensEveryScreen() throws Exception {
        // Only the session matters here; the dashboard intent login returns is dropped.
        login("viewer", "viewer");
        MyVehiclesActivity vehicles = open(MyVehiclesActivity.class, new Intent());
        View panel = vehicles.findViewById(R.id.rel1);
        // The panel starts hidden and the slider tap shows it, with no server call in between.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        vehicles.findViewById(R.id.sliderveh).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        ListView menu = vehicles.findViewById(R.id.listvehicles);
        Class<?>[] screens = {DashboardActivity.class, MyVehiclesActivity.class, MapsActivity.class,
                GeoZonesActivity.class, PushNotifications.class, SettingsActivity.class};
        String[] names = {"Dashboard", "My Vehicles", "Map", "Geozones", "Notifications", "Settings"};
        int[] icons = {R.drawable.dash, R.drawable.vehicles, R.drawable.map, R.drawable.geo, R.drawable.notify, R.drawable.settings};
        // Names, icons and targets are checked by index, so the menu's order must match these
        // three arrays.
        assertEquals(6, menu.getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(names[i], text(row(menu, i), R.id.txt));
            // getCreatedFromResId gives the resource a Robolectric drawable was loaded from, so
            // icons are compared by ID rather than by pixels.
            assertEquals(icons[i], shadowOf(((ImageView) row(menu, i).findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
            shadowOf(menu).performItemClick(i);
            // Each click's intent is taken off the queue right after it, so the next loop round
            // reads only its own start.
            Intent next = shadowOf(vehicles).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i == 0) {
                // the dashboard opened from the menu loads its statuses at once
                final ListView statuses = start(next).findViewById(R.id.listdashboard);
                await("statuses", () -> statuses.getAdapter() != null && statuses.getCount() == 3);
            }
        }
    }

    @Test
    public void entriesOfAStatusArriveTwentyAtATimeUntilTheServerHasNoMore() throws Exception {
        login("viewer", "viewer");
        // Moving's status code 61714 gives 23 entries at the stub server, which arrive as a page
        // of 20 and a page of 3.
        DBDataActivity entries = open(DBDataActivity.class, new Intent().putExtra("statusCode", "61714").putExtra("Heading", "Moving"));
        final ListView list = entries.findViewById(R.id.dbdatalist);
        await("first page", () -> list.getCount() == 20);
        assertEquals("Moving", text(entries.getWindow().getDecorView(), R.id.dbname));
        assertEquals("TRK-001", text(row(list, 0), R.id.txtdbdata));

        // Selecting the last of the 20 rows brings the list to its end, which asks for the page
        // after row 20.
        list.setSelection(19);
        await("second page", () -> list.getCount() == 23);
        assertEquals("TRK-023", text(row(list, 22), R.id.txtdbdata));
        // At 23 rows the server has no further entries; the screen reports that in an Error alert
        // instead of adding rows.
        list.setSelection(22);
        await("the end", () -> alert() != null && "Error".equals(alertTitle()));
        assertEquals("No more entries", alertMessage());
        // The request count is taken after the last page; scrolling up and back to row 22 must
        // leave it unchanged, since no new rows arrived.
        int asked = server.requests.size();
        list.setSelection(0);
        list.setSelection(22);
        // Scroll callbacks run during layout, so the count is compared only after a layout pass
        // has happened.
        await("a layout pass", () -> !list.isLayoutRequested());
        assertEquals(asked, server.requests.size());

        shadowOf(list).performItemClick(2);
        Intent information = shadowOf(entries).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), information.getComponent().getClassName());
        assertEquals("Moving", information.getStringExtra("NameHeading"));
        // The tapped entry is handed over through the static InformationActivity.dbData rather
        // than the intent; position 2 is TRK-003.
        assertEquals("TRK-003", InformationActivity.dbData.deviceID);
    }

    @Test
    public void myVehiclesListsEveryDeviceAndOpensItsDetails() throws Exception {
        login("viewer", "viewer");
        MyVehiclesActivity vehicles = open(MyVehiclesActivity.class, new Intent());
        final ListView list = vehicles.findViewById(R.id.listveh);
        await("devices", () -> list.getAdapter() != null);
        // Once the adapter is set all 25 devices are listed, with no page size of 20 as on the
        // entry and zone screens.
        assertEquals(25, list.getCount());
        assertEquals("TRK-001", text(row(list, 0), R.id.vehicleid));
        assertEquals("Truck 1", text(row(list, 0), R.id.vehicledesc));

        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(vehicles).getNextStartedActivity();
        assertEquals(VehicleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("TRK-001", details.getStringExtra("Deviceid"));
        // The first device's time and latitude travel as intent extras; stateData is a
        // serializable HashMap with one entry per state, three for TRK-001.
        assertEquals(1765900060L, details.getLongExtra("deviceTime", 0));
        assertEquals(34.01, details.getDoubleExtra("Latitude1", 0), 1e-9);
        assertEquals(3, ((HashMap<?, ?>) details.getSerializableExtra("stateData")).size());
    }

    @Test
    public void geozonesArriveTwentyAtATimeAndOpenTheZone() throws Exception {
        login("viewer", "viewer");
        // Built through a controller the test keeps, so this screen can be paused, stopped and
        // restarted later.
        ActivityController<GeoZonesActivity> controller = Robolectric.buildActivity(GeoZonesActivity.class, new Intent(app, GeoZonesActivity.class)).setup();
        GeoZonesActivity zones = controller.get();
        final ListView list = zones.findViewById(R.id.listgzone);
        await("first page", () -> list.getCount() == 20);
        assertEquals("Depot", text(row(list, 0), R.id.geoname));
        list.setSelection(19);
        // The server holds 22 zones, so the second page brings only the last 2.
        await("second page", () -> list.getCount() == 22);
        assertEquals("Zone 22", text(row(list, 21), R.id.geoname));

        // a page that does not arrive keeps its offset for the next request
        VAPICalls.rootURL = "http://127.0.0.1:1/app/";
        // The dialog shown for the loaded page is kept so the wait below can tell when a newer one
        // appears.
        final Dialog loaded = ShadowDialog.getLatestDialog();
        list.setSelection(21);
        // Done once a newer dialog has appeared and closed again, which marks the failed call as
        // finished.
        await("a failed page", () -> ShadowDialog.getLatestDialog() != loaded && !ShadowDialog.getLatestDialog().isShowing());
        // intervalStart stays at 20, the offset of the page that failed, so scrolling again asks
        // for the same page.
        assertEquals(20, zones.intervalStart);
        // Restores the root from the fleet.root property, the same value VAPICalls reads when the
        // class loads.
        VAPICalls.rootURL = System.getProperty("fleet.root");

        // a second list screen over this one leaves this one's rows to its clicks
        controller.pause().stop();
        // geoZones is a static field of GeoZonesActivity, so another instance's load shares it;
        // the wait lets the other screen's 20 zones arrive before this one resumes.
        final ListView other = open(GeoZonesActivity.class, new Intent()).findViewById(R.id.listgzone);
        await("the other list", () -> other.getCount() == 20);
        controller.restart().start().resume();
        shadowOf(list).performItemClick(21);
        // Row 21 is a zone the other screen never loaded, so opening Z22 shows this screen still
        // uses its own 22 rows.
        assertEquals("Z22", shadowOf(zones).getNextStartedActivity().getStringExtra("GeoZone"));

        shadowOf(list).performItemClick(0);
        Intent zone = shadowOf(zones).getNextStartedActivity();
        assertEquals(GeoZoneOneActivity.class.getName(), zone.getComponent().getClassName());
        assertEquals("Z01", zone.getStringExtra("GeoZone"));
        // A circular zone: GeoPoint1 holds the centre as latitude,longitude, unused points such as
        // GeoPoint8 come as 0.0,0.0, and the radius and both flags travel as extras.
        assertEquals("34.05,-118.25", zone.getStringExtra("GeoPoint1"));
        assertEquals("0.0,0.0", zone.getStringExtra("GeoPoint8"));
        assertEquals(250.0, zone.getDoubleExtra("GeoRadius", 0), 1e-9);
        assertTrue(zone.getBooleanExtra("ArrvialCabinunlock", false));
        assertTrue(zone.getBooleanExtra("DepartureCabinlock", false));
    }

    @Test
    public void notificationsShowDescriptionTimeAndDevice() throws Exception {
        login("viewer", "viewer");
        PushNotifications notifications = open(PushNotifications.class, new Intent());
        final ListView list = notifications.findViewById(R.id.listnotification);
        await("notifications", () -> list.getAdapter() != null);
        // Three notifications; each row shows the description, a formatted date matched only on
        // its month and year part, and the device ID.
        assertEquals(3, list.getCount());
        View first = row(list, 0);
        assertEquals("Arrived at Depot", text(first, R.id.notifyadapter));
        assertTrue(text(first, R.id.timedate).contains("/12/2025"));
        assertEquals("TRK-001", text(first, R.id.device));
    }

    @Test
    public void theNotificationToggleUnregistersAndRegistersThePushId() throws Exception {
        login("viewer", "viewer");
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        // The token FirebaseInstanceId gives, the same id login registered at the server.
        final String pushId = FirebaseInstanceId.getInstance().getToken();
        View toggle = settings.findViewById(R.id.buttonnotify);
        // switchbutton is the background while notifications are on; switch1 shows them off.
        assertEquals(R.drawable.switchbutton, shadowOf(toggle.getBackground()).getCreatedFromResId());

        toggle.performClick();
        await("unregistered", () -> !server.pushIds.containsKey(pushId));
        // Turning off removes the id at the server and saves Notification as false in the Notify
        // preferences.
        assertFalse(prefs("Notify").getBoolean("Notification", true));
        assertEquals(R.drawable.switch1, shadowOf(toggle.getBackground()).getCreatedFromResId());

        // reopened, the screen shows notifications off, so a tap turns them on
        toggle = open(SettingsActivity.class, new Intent()).findViewById(R.id.buttonnotify);
        assertEquals(R.drawable.switch1, shadowOf(toggle.getBackground()).getCreatedFromResId());
        toggle.performClick();
        // Turning back on registers the same token again and saves true.
        await("registered", () -> server.pushIds.containsKey(pushId));
        assertTrue(prefs("Notify").getBoolean("Notification", false));
    }

    @Test
    public void logoutEndsTheSessionClearsEveryStoreAndReturnsToLogin() throws Exception {
        login("viewer", "viewer");
        // A base is saved first so the test can show logout empties BaseUrl as well.
        prefs("BaseUrl").edit().putString("u_base", "app").apply();
        final SettingsActivity settings = open(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.logout).performClick();
        await("logout", () -> startedBy(settings) != null);
        // Logout ends the session and removes the push id at the server, then clears the token in
        // the default preferences and the LoginDetails, BaseUrl and notification_GCM stores.
        assertTrue(server.sessions.isEmpty());
        assertTrue(server.pushIds.isEmpty());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("token", null));
        assertTrue(prefs("LoginDetails").getAll().isEmpty());
        assertTrue(prefs("BaseUrl").getAll().isEmpty());
        assertTrue(prefs("notification_GCM").getAll().isEmpty());
        assertEquals(MainActivity.class.getName(), startedBy(settings));
        // The settings screen finishes after starting the login screen, so it is no longer on the
        // back stack.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void offlineAScreenSaysSoAndCallsNothing() throws Exception {
        // A stored token lets the screen open as a logged-in user without a login call, so no
        // request at all is expected.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", "a stored token").apply();
        // With no active network VAPICalls.isOnline returns false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity vehicles = open(MyVehiclesActivity.class, new Intent());
        assertEquals("No Network connection", alertMessage());
        // The short sleep gives any stray request time to reach the server before the count is
        // checked.
        Thread.sleep(100);
        assertTrue(server.requests.isEmpty());
        assertNull(((ListView) vehicles.findViewById(R.id.listveh)).getAdapter());
    }

    @Test
    public void anExpiredSessionShowsTheServersReason() throws Exception {
        login("viewer", "viewer");
        // Clearing the server's sessions makes the stored token stale; the extra DashboardActivity
        // 1 makes the dashboard load its statuses at once.
        server.sessions.clear();
        open(DashboardActivity.class, new Intent().putExtra("DashboardActivity", 1));
        await("refusal", () -> alert() != null);
        // The alert shows the server's own reply text, since VAPICalls hands the error body to
        // onFail when a response came back.
        assertEquals("Session expired, please log in again", alertMessage());
    }
}
