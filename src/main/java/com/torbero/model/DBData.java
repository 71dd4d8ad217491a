/*
 * Copies one JSON record into public fields, reading each key only when it is present and not JSON
 * null, so absent keys leave Java defaults (null, 0, 0.0). The keys are read in a fixed order
 * inside a single try block. The first exception is printed and ends parsing, so every field read
 * after the failing key keeps its default, and the constructor still returns normally.
 */
package com.torbero.model;

import org.json.JSONObject;

/**
 * Class for storing data from DB Service.
 */
public class DBData {
	
	public double latitude;

	public double longitude;
	
	public float speed;
	
	public String statusDescription;
	
	public long creationTime;
	
	public String pinColor;
	
	public String timestamp;
	
	public int statusCode;

	public String deviceID;

	public String deviceDescription;

	public String pinTag;

	public String address;
	
	public String additionalPinDisplay;
	
	public String geozoneDescription;
	
	public String geozoneID;

	public DBData(JSONObject obj){
		try {

			if (obj.has("statusDescription") && !obj.isNull("statusDescription")) {
				statusDescription = obj.getString("statusDescription");
			}
			if (obj.has("address") && !obj.isNull("address")) {
				address = obj.getString("address");
			}
			if (obj.has("deviceDescription") && !obj.isNull("deviceDescription")) {
				deviceDescription = obj.getString("deviceDescription");
			}
			if (obj.has("pinColor") && !obj.isNull("pinColor")) {
				pinColor = obj.getString("pinColor");
			}
			if (obj.has("pinTag") && !obj.isNull("pinTag")) {
				pinTag = obj.getString("pinTag");
			}
			if (obj.has("geozoneID") && !obj.isNull("geozoneID")) {
				geozoneID = obj.getString("geozoneID");
			}
			if (obj.has("geozoneDescription") && !obj.isNull("geozoneDescription")) {
				geozoneDescription = obj.getString("geozoneDescription");
			}
			if (obj.has("creationTime") && !obj.isNull("creationTime")) {
				// The text value is parsed as a long and then reduced by 18000 before storing,
				// e.g. "1700000000" becomes 1699982000. Non-numeric text throws here and leaves
				// deviceID through statusCode unset.
				creationTime =  Long.parseLong(obj.getString("creationTime")) - 18000;
			}
			if (obj.has("deviceID") && !obj.isNull("deviceID")) {
				deviceID = obj.getString("deviceID");
			}
			if (obj.has("timestamp") && !obj.isNull("timestamp")) {
				timestamp = obj.getString("timestamp");
			}
			if (obj.has("additionalPinDisplay") && !obj.isNull("additionalPinDisplay")) {
				additionalPinDisplay = obj.getString("additionalPinDisplay");
			}
			if (obj.has("latitude") && !obj.isNull("latitude")) {
				latitude = obj.getDouble("latitude");
			}
			if (obj.has("longitude") && !obj.isNull("longitude")) {
				longitude = obj.getDouble("longitude");
			}
			if (obj.has("speed") && !obj.isNull("speed")) {
				// Read as a double and narrowed to float, so only about seven significant digits
				// survive.
				speed = (float) obj.getDouble("speed");
			}
			if (obj.has("statusCode") && !obj.isNull("statusCode")) {
				statusCode = obj.getInt("statusCode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
