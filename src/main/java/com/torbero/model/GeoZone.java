/*
 * Builds a geozone from a JSON object whose keys carry a "geozone" prefix, while the fields use a
 * shorter "geo" prefix. Radius and type are numeric; the ID, display name and up to eight points
 * are strings. Twelve booleans cover arrival and departure for cabin lock and unlock, cargo lock
 * and unlock, and engine on and off. Each key is copied only when present and not null, otherwise
 * the field keeps its default. All reads share one try block, so the first failure is printed and
 * leaves every later field at its default.
 */
package com.torbero.model;

import org.json.JSONObject;

/**
 * Class for storing geo zone data.
 */
public class GeoZone {


	/**
	 * Stays 0.0 when geozoneRadius is absent or null.
	 */
	public double geoRadius;


	/**
	 * Stays 0 when geozoneType is absent, so a type of 0 cannot be told apart from a missing one.
	 */
	public int geoType;

	public String geoID;


	/**
	 * The eight point fields are kept as raw strings; nothing here parses them into coordinates,
	 * and unused slots stay null.
	 */
	public String geoPoint1;

	public String geoPoint2;

	public String geoPoint3;

	public String geoPoint4;

	public String geoPoint5;

	public String geoPoint6;

	public String geoPoint7;

	public String geoPoint8;

	public String geoDisplayName;

	/**
	 * Each flag below defaults to false, so a missing or null key reads the same as an explicit
	 * false.
	 */
	public boolean geoArrivalCabinLock;

	public boolean geoArrivalCabinUnlock;

	public boolean geoArrivalCargoLock;

	public boolean geoArrivalCargoUnlock;

	public boolean geoArrivalEngineOn;

	public boolean geoArrivalEngineOff;

	public boolean geoDepartureCabinLock;

	public boolean geoDepartureCabinUnlock;

	public boolean geoDepartureCargoLock;

	public boolean geoDepartureCargoUnlock;

	public boolean geoDepartureEngineOn;

	public boolean geoDepartureEngineOff;

	public GeoZone(JSONObject obj){
		try {

			if (obj.has("geozoneRadius") && !obj.isNull("geozoneRadius")) {
				geoRadius = obj.getDouble("geozoneRadius");
			}
			if (obj.has("geozoneType") && !obj.isNull("geozoneType")) {
				geoType = obj.getInt("geozoneType");
			}
			if (obj.has("geozoneID") && !obj.isNull("geozoneID")) {
				geoID = obj.getString("geozoneID");
			}
			if (obj.has("geozonePoint1") && !obj.isNull("geozonePoint1")) {
				geoPoint1 = obj.getString("geozonePoint1");
			}
			if (obj.has("geozonePoint2") && !obj.isNull("geozonePoint2")) {
				geoPoint2 = obj.getString("geozonePoint2");
			}
			if (obj.has("geozonePoint3") && !obj.isNull("geozonePoint3")) {
				geoPoint3 = obj.getString("geozonePoint3");
			}
			if (obj.has("geozonePoint4") && !obj.isNull("geozonePoint4")) {
				geoPoint4 = obj.getString("geozonePoint4");
			}
			if (obj.has("geozonePoint5") && !obj.isNull("geozonePoint5")) {
				geoPoint5 = obj.getString("geozonePoint5");
			}
			if (obj.has("geozonePoint6") && !obj.isNull("geozonePoint6")) {
				geoPoint6 = obj.getString("geozonePoint6");
			}
			if (obj.has("geozonePoint7") && !obj.isNull("geozonePoint7")) {
				geoPoint7 = obj.getString("geozonePoint7");
			}
			if (obj.has("geozonePoint8") && !obj.isNull("geozonePoint8")) {
				geoPoint8 = obj.getString("geozonePoint8");
			}
			if (obj.has("geozoneDisplayName") && !obj.isNull("geozoneDisplayName")) {
				geoDisplayName = obj.getString("geozoneDisplayName");
			}
			// getBoolean throws on a value it cannot read as a boolean; the catch then stops
			// parsing, and every flag after this one stays false.
			if (obj.has("geozoneArrivalCabinLock") && !obj.isNull("geozoneArrivalCabinLock")) {
				geoArrivalCabinLock = obj.getBoolean("geozoneArrivalCabinLock");
			}
			if (obj.has("geozoneArrivalCabinUnlock") && !obj.isNull("geozoneArrivalCabinUnlock")) {
				geoArrivalCabinUnlock = obj.getBoolean("geozoneArrivalCabinUnlock");
			}
			if (obj.has("geozoneArrivalCargoLock") && !obj.isNull("geozoneArrivalCargoLock")) {
				geoArrivalCargoLock = obj.getBoolean("geozoneArrivalCargoLock");
			}
			if (obj.has("geozoneArrivalCargoUnlock") && !obj.isNull("geozoneArrivalCargoUnlock")) {
				geoArrivalCargoUnlock = obj.getBoolean("geozoneArrivalCargoUnlock");
			}
			if (obj.has("geozoneArrivalEngineOn") && !obj.isNull("geozoneArrivalEngineOn")) {
				geoArrivalEngineOn = obj.getBoolean("geozoneArrivalEngineOn");
			}
			if (obj.has("geozoneArrivalEngineOff") && !obj.isNull("geozoneArrivalEngineOff")) {
				geoArrivalEngineOff = obj.getBoolean("geozoneArrivalEngineOff");
			}
			if (obj.has("geozoneDepartureCabinLock") && !obj.isNull("geozoneDepartureCabinLock")) {
				geoDepartureCabinLock = obj.getBoolean("geozoneDepartureCabinLock");
			}
			if (obj.has("geozoneDepartureCabinUnlock") && !obj.isNull("geozoneDepartureCabinUnlock")) {
				geoDepartureCabinUnlock = obj.getBoolean("geozoneDepartureCabinUnlock");
			}
			if (obj.has("geozoneDepartureCargoLock") && !obj.isNull("geozoneDepartureCargoLock")) {
				geoDepartureCargoLock = obj.getBoolean("geozoneDepartureCargoLock");
			}
			if (obj.has("geozoneDepartureCargoUnlock") && !obj.isNull("geozoneDepartureCargoUnlock")) {
				geoDepartureCargoUnlock = obj.getBoolean("geozoneDepartureCargoUnlock");
			}
			if (obj.has("geozoneDepartureEngineOn") && !obj.isNull("geozoneDepartureEngineOn")) {
				geoDepartureEngineOn = obj.getBoolean("geozoneDepartureEngineOn");
			}
			if (obj.has("geozoneDepartureEngineOff") && !obj.isNull("geozoneDepartureEngineOff")) {
				geoDepartureEngineOff = obj.getBoolean("geozoneDepartureEngineOff");
			}


		} catch (Exception e) {
			// The exception is only printed, so the caller receives a partly filled object rather
			// than an error.
			e.printStackTrace();
		}
	}
}
