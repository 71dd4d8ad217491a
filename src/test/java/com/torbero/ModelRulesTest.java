/*
 * Checks how DBData, Vehicle, State and GeoZone read a JSONObject into their public fields. A bad
 * value ends parsing without an exception, so any field read after it keeps its default.
 */
package com.torbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbero.model.DBData;
import com.torbero.model.GeoZone;
import com.torbero.model.State;
import com.torbero.model.Vehicle;

import org.json.JSONObject;
import org.junit.Test;

/** The parsing rules the screens rest on, for the server's replies. */
public class ModelRulesTest {

    @Test
    public void entriesShiftTheirCreationTimeAndStopAtTheFirstBadValue() throws Exception {
        DBData entry = new DBData(new JSONObject("{\"creationTime\":\"100000\",\"deviceID\":\"TRK-1\",\"speed\":12.7}"));
        // The text 100000 is accepted as a number and stored 18000 lower, as 82000.
        assertEquals(82000, entry.creationTime);
        assertEquals("TRK-1", entry.deviceID);
        assertEquals(12.7f, entry.speed, 0);
        // A creationTime that is not a number throws nothing out of the constructor, but deviceID,
        // which is read after it, stays null.
        assertNull(new DBData(new JSONObject("{\"creationTime\":\"soon\",\"deviceID\":\"TRK-1\"}")).deviceID);
    }

    @Test
    public void aVehicleKeepsTheStatesParsedBeforeABadOne() throws Exception {
        Vehicle vehicle = new Vehicle(new JSONObject("{\"deviceID\":\"TRK-1\",\"deviceLastValidTimestamp\":1765900060,"
                + "\"state\":{\"cabin\":{\"state\":\"1\",\"isNegativeTriggered\":true},\"cargo\":\"broken\"}}"));
        assertEquals(1765900060L, vehicle.deviceLastValidTimestamp);
        State cabin = vehicle.stateHashMap.get("cabin");
        assertTrue(cabin.isNegativeTriggered);
        assertEquals("1", cabin.state);
        // cargo is a string rather than an object, so it is dropped, while cabin keeps its parsed
        // fields.
        assertFalse(vehicle.stateHashMap.containsKey("cargo"));
        assertFalse(new State(new JSONObject("{\"state\":\"0\"}")).isNegativeTriggered);
    }

    @Test
    public void aGeozoneFlagTakesTextAndABadFlagLeavesTheRestFalse() throws Exception {
        GeoZone zone = new GeoZone(new JSONObject("{\"geozoneID\":\"Z1\",\"geozonePoint1\":\"34.05,-118.25\","
                + "\"geozoneArrivalCabinLock\":\"TRUE\",\"geozoneArrivalCabinUnlock\":\"maybe\",\"geozoneDepartureEngineOff\":true}"));
        assertEquals("34.05,-118.25", zone.geoPoint1);
        assertTrue(zone.geoArrivalCabinLock);
        assertFalse(zone.geoArrivalCabinUnlock);
        // The text TRUE reads as true and maybe reads as false. geozoneDepartureEngineOff is a
        // real true in the JSON yet stays false, because parsing ended at maybe.
        assertFalse(zone.geoDepartureEngineOff);
    }
}
