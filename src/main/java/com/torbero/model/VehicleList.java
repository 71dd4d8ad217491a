/*
 * Holds one summary record read from JSON: a count with status code and description, a device ID,
 * a creation time and a position. Keys are copied only when present and not null, inside one try
 * block whose first exception stops further reading.
 */
package com.torbero.model;

import org.json.JSONObject;

/**
 * This class is used as a model for storing the all Vehicles.
 */
public class VehicleList {

	public double latitude;

	public double longitude;

	public int statusCode;

	public String statusDescription;

	public String deviceID;

	public long creationTime;

	public int count;

	public VehicleList(JSONObject obj){
		try {

			if (obj.has("count") && !obj.isNull("count")) {
				count = obj.getInt("count");
			}
			if (obj.has("statusCode") && !obj.isNull("statusCode")) {
				statusCode = obj.getInt("statusCode");
			}
			if (obj.has("statusDescription") && !obj.isNull("statusDescription")) {
				statusDescription = obj.getString("statusDescription");
			}
			if (obj.has("deviceID") && !obj.isNull("deviceID")) {
				deviceID = obj.getString("deviceID");
			}		
			if (obj.has("creationTime") && !obj.isNull("creationTime")) {
				// Parsed from text and reduced by 18000, as in DBData; a non-numeric value throws
				// and leaves latitude and longitude at 0.0.
				creationTime = Long.parseLong(obj.getString("creationTime")) - 18000;
			}
			if (obj.has("latitude") && !obj.isNull("latitude")) {
				latitude = obj.getDouble("latitude");
			}		
			if (obj.has("longitude") && !obj.isNull("longitude")) {
				longitude = obj.getDouble("longitude");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
