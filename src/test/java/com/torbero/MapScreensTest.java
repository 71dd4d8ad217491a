/*
 * Checks the map screens against the stub server: the map of all devices, a vehicle's details, an
 * entry's information screen and a single geozone. Maps are read through the public fields of the
 * GoogleMap each screen's SupportMapFragment holds, such as markers, polygons, circles, camera
 * bounds, map type and the listeners the screen set. Commands are checked through the server's
 * JSON for the device or zone, and failures come from an unreachable rootURL or cleared sessions,
 * after which a toggle must show the device's state again.
 */
package com.torbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.torbero.activity.DBDataActivity;
import com.torbero.activity.DashboardActivity;
import com.torbero.activity.GeoZoneOneActivity;
import com.torbero.activity.GeoZonesActivity;
import com.torbero.activity.InformationActivity;
import com.torbero.activity.MapsActivity;
import com.torbero.activity.MyVehiclesActivity;
import com.torbero.activity.VehicleDetailsActivity;
import com.torbero.model.GeoZone;

import org.json.JSONObject;
import org.junit.Test;

public class MapScreensTest extends FleetTest {

    private static GoogleMap map(AppCompatActivity screen, int fragment) {
        // Reads the map straight from the fragment's map field rather than through getMapAsync.
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(fragment)).map;
    }

    /** The text of the info window the screen's adapter builds for the marker. */
    private static String infoWindow(GoogleMap map, Marker marker) {
        // The info window's first two children are read as the title line and the details line,
        // joined by a newline so tests can match across both.
        ViewGroup contents = (ViewGroup) map.infoWindowAdapter.getInfoContents(marker);
        return ((TextView) contents.getChildAt(0)).getText() + "\n" + ((TextView) contents.getChildAt(1)).getText();
    }

    /** The row of a state list whose title is the given display name. */
    private static View stateRow(ListView states, String displayName) {
        for (int i = 0; i < states.getCount(); i++) {
            if (text(row(states, i), R.id.textTitle).equals(displayName)) {
                // The row is built again from the adapter rather than reused, so each call
                // reflects the adapter's current data, which the undo checks rely on.
                return states.getAdapter().getView(i, null, states);
            }
        }
        throw new AssertionError("no state " + displayName);
    }

    private String stateAtServer(String deviceID, String feature) {
        // The value a command changes, read from the server's JSON for the device; "1" is what the
        // tests expect after a toggle.
        return server.device(deviceID).optJSONObject("state").optJSONObject(feature).optString("state");
    }

    private VehicleDetailsActivity detailsOfFirstVehicle(String user, String password) throws Exception {
        // The user chosen here decides the rights the details screen gets; row 0 is TRK-001.
        login(user, password);
        MyVehiclesActivity vehicles = open(MyVehiclesActivity.class, new Intent());
        final ListView list = vehicles.findViewById(R.id.listveh);
        await("devices", () -> list.getAdapter() != null);
        shadowOf(list).performItemClick(0);
        return (VehicleDetailsActivity) follow(vehicles);
    }

    @Test
    public void theMapPinsEveryDeviceFitsThemAllAndATapOpensItsDetails() throws Exception {
        login("viewer", "viewer");
        MapsActivity maps = open(MapsActivity.class, new Intent());
        final GoogleMap map = map(maps, R.id.mapmapmap);
        // All 25 devices get a pin; the fifth is TRK-005 and carries a bitmap icon.
        await("pins", () -> map.markers.size() == 25);
        Marker fifth = map.markers.get(4);
        assertEquals("TRK-005", fifth.getTitle());
        assertNotNull(fifth.options.icon.bitmap);
        GoogleMap readyLater = new GoogleMap();
        // A map handed to onMapReady after the devices arrived must still get all 25 pins.
        maps.onMapReady(readyLater);
        assertEquals("a map ready after the devices arrived gets their pins", 25, readyLater.markers.size());
        // Every pin must lie inside the bounds the camera was moved to.
        LatLngBounds bounds = map.camera.bounds;
        for (Marker pin : map.markers) {
            assertTrue(pin.getPosition().latitude >= bounds.southwest.latitude && pin.getPosition().latitude <= bounds.northeast.latitude);
            assertTrue(pin.getPosition().longitude >= bounds.southwest.longitude && pin.getPosition().longitude <= bounds.northeast.longitude);
        }

        // The listener returns true, which tells the map the click was handled, and opens the
        // device's details with its time and position.
        assertTrue(map.onMarkerClickListener.onMarkerClick(fifth));
        Intent details = shadowOf(maps).getNextStartedActivity();
        assertEquals(VehicleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("TRK-005", details.getStringExtra("Deviceid"));
        assertEquals(1765900300L, details.getLongExtra("deviceTime", 0));
        assertEquals(fifth.getPosition().latitude, details.getDoubleExtra("Latitude1", 0), 1e-9);
    }

    @Test
    public void vehicleDetailsShowThePinHistoryAndStatesAndSendCommands() throws Exception {
        // admin has update rights, so the control panel below can open.
        final VehicleDetailsActivity details = detailsOfFirstVehicle("admin", "secret");
        assertEquals("TRK-001", text(details.getWindow().getDecorView(), R.id.vehiclename));
        // The address line is filled once its reply arrives, and then starts with Location.
        await("location", () -> text(details.getWindow().getDecorView(), R.id.addressinformveh).startsWith("Location"));
        final GoogleMap map = map(details, R.id.mapvehicledetails);
        await("pin", () -> map.markers.size() == 1);
        String info = infoWindow(map, map.markers.get(0));
        assertTrue(info, info.contains("Name: TRK-001\nLast Update:"));
        // TRK-001's window shows its name, last update, speed in km/h and the extra driver line.
        assertTrue(info, info.contains("Speed: 3 km/h\nAdditional: Driver: Ana"));

        final ListView history = details.findViewById(R.id.vehiclelistdata);
        await("history", () -> history.getAdapter() != null);
        assertEquals(3, history.getCount());
        // Tapping history row 2 moves the single pin to that point, 34.006,-118.291, instead of
        // adding a second pin.
        shadowOf(history).performItemClick(2);
        await("pin moved", () -> map.markers.size() == 1 && map.markers.get(0).getPosition().latitude == 34.006);
        assertEquals(-118.291, map.markers.get(0).getPosition().longitude, 1e-9);

        ListView bullets = details.findViewById(R.id.listState1);
        assertEquals(3, bullets.getCount());
        ImageView engineBullet = stateRow(bullets, "Engine").findViewById(R.id.imageView);
        // listState1 shows one bullet per state with no controls; Engine's uses bullet1.
        assertEquals(R.drawable.bullet1, shadowOf(engineBullet.getDrawable()).getCreatedFromResId());
        View panel = details.findViewById(R.id.displayvehicle);
        assertEquals(View.GONE, panel.getVisibility());
        details.findViewById(R.id.informvehicle).performClick();
        // The control panel opens only on the informvehicle tap.
        assertEquals(View.VISIBLE, panel.getVisibility());

        final ListView states = details.findViewById(R.id.listState);
        View cabin = stateRow(states, "Cabin");
        assertEquals("Locked", text(cabin, R.id.textOnOFf));
        cabin.findViewById(R.id.toggleButton).performClick();
        // Cabin starts Locked; the toggle sends a command that sets cabinUnlocked to 1 at the
        // server.
        await("command", () -> "1".equals(stateAtServer("TRK-001", "cabinUnlocked")));

        // a command that does not get through leaves the toggle as the device is
        VAPICalls.rootURL = "http://127.0.0.1:1/app/";
        stateRow(states, "Cabin").findViewById(R.id.toggleButton).performClick();
        assertEquals("Locked", text(stateRow(states, "Cabin"), R.id.textOnOFf));
        // The tap flips the row to Locked at once; when the call fails it goes back to Unlocked,
        // the state the device still has.
        await("undone", () -> text(stateRow(states, "Cabin"), R.id.textOnOFf).equals("Unlocked"));
    }

    @Test
    public void withoutUpdateRightsTheControlPanelStaysShut() throws Exception {
        VehicleDetailsActivity details = detailsOfFirstVehicle("viewer", "viewer");
        details.findViewById(R.id.informvehicle).performClick();
        // viewer lacks update rights, so the panel stays GONE after the tap.
        assertEquals(View.GONE, details.findViewById(R.id.displayvehicle).getVisibility());
    }

    @Test
    public void anEntrysInformationShowsItsPinAndItsControlsSendCommands() throws Exception {
        login("admin", "secret");
        // The extra makes the dashboard load its statuses without the slider tap.
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent().putExtra("DashboardActivity", 1));
        final ListView statuses = dashboard.findViewById(R.id.listdashboard);
        await("statuses", () -> statuses.getAdapter() != null);
        shadowOf(statuses).performItemClick(0);
        DBDataActivity entriesScreen = (DBDataActivity) follow(dashboard);
        final ListView entries = entriesScreen.findViewById(R.id.dbdatalist);
        await("entries", () -> entries.getCount() == 20);
        shadowOf(entries).performItemClick(0);
        // The information screen for TRK-001 reads the static dbData the entries screen set on the
        // tap.
        final InformationActivity information = (InformationActivity) follow(entriesScreen);

        View screen = information.getWindow().getDecorView();
        assertEquals("TRK-001", text(screen, R.id.vehiclename));
        // The address is checked without waiting, unlike on the details screen.
        assertEquals("Location 101 Main Street, Los Angeles", text(screen, R.id.addressinform));
        ListView historyRow = information.findViewById(R.id.informlist);
        // One history row, holding the entry's heading Moving.
        assertEquals(1, historyRow.getCount());
        assertEquals("Moving", text(row(historyRow, 0), R.id.listtext));
        final GoogleMap map = map(information, R.id.mapinfo);
        await("pin", () -> map.markers.size() == 1);
        assertTrue(infoWindow(map, map.markers.get(0)).contains("Name: TRK-001"));

        final ListView controls = information.findViewById(R.id.listState);
        // The controls load from the server after the screen opens.
        await("controls", () -> controls.getAdapter() != null);
        assertEquals(3, controls.getCount());
        information.findViewById(R.id.inform).performClick();
        assertEquals(View.VISIBLE, information.findViewById(R.id.display).getVisibility());
        View engine = stateRow(controls, "Engine");
        assertEquals("Running", text(engine, R.id.textOnOFf));
        engine.findViewById(R.id.toggleButton).performClick();
        // Engine starts Running; the toggle sets engineOff to 1 at the server.
        await("command", () -> "1".equals(stateAtServer("TRK-001", "engineOff")));

        // a command the server refuses leaves the toggle as the device is
        server.sessions.clear();
        stateRow(controls, "Engine").findViewById(R.id.toggleButton).performClick();
        assertEquals("Running", text(stateRow(controls, "Engine"), R.id.textOnOFf));
        // The row flips to Running at once and returns to Stopped when the server refuses, and
        // engineOff stays 1 at the server.
        await("undone", () -> text(stateRow(controls, "Engine"), R.id.textOnOFf).equals("Stopped"));
        assertEquals("1", stateAtServer("TRK-001", "engineOff"));

        // with no entry to show, the screen closes
        InformationActivity.dbData = null;
        // With dbData null the screen finishes at once instead of showing an entry.
        assertTrue(open(InformationActivity.class, new Intent()).isFinishing());
    }

    private GeoZoneOneActivity openZone(int position) throws Exception {
        GeoZonesActivity zones = open(GeoZonesActivity.class, new Intent());
        final ListView list = zones.findViewById(R.id.listgzone);
        await("zones", () -> list.getCount() == 20);
        // Position 0 is the circular zone Z01 and position 1 a polygon zone.
        shadowOf(list).performItemClick(position);
        return (GeoZoneOneActivity) follow(zones);
    }

    @Test
    public void aGeozoneIsDrawnItsLayerChosenAndItsFlagsPostedOnLeaving() throws Exception {
        login("admin", "secret");
        GeoZoneOneActivity polygonZone = openZone(1);
        final GoogleMap polygonMap = map(polygonZone, R.id.mapgeozone);
        await("polygon", () -> polygonMap.polygons.size() == 1);
        // The polygon zone is drawn with its 3 points, the third at latitude 34.05.
        assertEquals(3, polygonMap.polygons.get(0).points.size());
        assertEquals(34.05, polygonMap.polygons.get(0).points.get(2).latitude, 1e-9);

        final GeoZoneOneActivity depot = openZone(0);
        assertEquals("Z01", text(depot.getWindow().getDecorView(), R.id.gzonetext));
        final GoogleMap map = map(depot, R.id.mapgeozone);
        await("circle", () -> map.circles.size() == 1);
        // Z01 is drawn as one circle of radius 250 centred at longitude -118.25, with no polygon.
        assertEquals(250.0, map.circles.get(0).radius, 1e-9);
        assertEquals(-118.25, map.circles.get(0).center.longitude, 1e-9);
        assertTrue(map.polygons.isEmpty());

        ((Spinner) depot.findViewById(R.id.layers_spinner)).setSelection(2);
        // Layer position 2 switches the map to the satellite type.
        await("satellite layer", () -> map.mapType == GoogleMap.MAP_TYPE_SATELLITE);

        // The listed zone object is kept to show the list entry is replaced by a new object after
        // the post.
        GeoZone listed = GeoZonesActivity.geoZones.get(0);
        depot.findViewById(R.id.departure1).performClick();
        depot.findViewById(R.id.enginebtngeo).performClick();
        // The two taps change the zone's flags and the back press leaves the screen, which posts
        // them.
        depot.onBackPressed();
        final JSONObject atServer = server.zone("Z01");
        // After the post the server holds geozoneDepartureEngineOff true, with the arrival cabin
        // unlock and departure cabin lock flags true as well.
        await("flags posted", () -> atServer.optBoolean("geozoneDepartureEngineOff"));
        assertTrue(atServer.optBoolean("geozoneArrivalCabinUnlock"));
        assertTrue(atServer.optBoolean("geozoneDepartureCabinLock"));
        await("list updated", () -> GeoZonesActivity.geoZones.get(0).geoDepartureEngineOff);
        assertNotSame(listed, GeoZonesActivity.geoZones.get(0));
        // The static list now holds a new GeoZone carrying the posted flags.
        assertTrue(GeoZonesActivity.geoZones.get(0).geoArrivalCabinUnlock);
    }
}
