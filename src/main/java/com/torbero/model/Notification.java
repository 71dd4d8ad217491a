/*
 * Wraps one notification JSON object, copying eleven keys into string fields, including longitude,
 * latitude and datetime, which stay as text rather than numbers. Each key is taken only when
 * present and not null, so missing ones leave the field null. The reads run in one try block in
 * declaration order. The first exception is printed, the constructor returns normally, and all
 * fields after the failing key remain null.
 */
package com.torbero.model;

import org.json.JSONObject;

/**
 * Class for storing notification object
 */
public class Notification {

	public String statusCode;

	public String statusDescription;

	public String userID;

	public String accountID;

	public String messageID;

	public String pushID;

	public String geozoneID;

	public String deviceID;

	public String longitude;

	public String latitude;

	public String datetime;
	
	public Notification(JSONObject notifyObject) {
		try{
		if (notifyObject.has("statusCode") && !notifyObject.isNull("statusCode")) {
			statusCode = notifyObject.getString("statusCode");
		}

		if (notifyObject.has("statusDescription") && !notifyObject.isNull("statusDescription")) {
			statusDescription = notifyObject.getString("statusDescription");
		}

		if (notifyObject.has("userID") && !notifyObject.isNull("userID")) {
			userID = notifyObject.getString("userID");
		}

		if (notifyObject.has("accountID") && !notifyObject.isNull("accountID")) {
			accountID = notifyObject.getString("accountID");
		}

		if (notifyObject.has("messageID") && !notifyObject.isNull("messageID")) {
			messageID = notifyObject.getString("messageID");
		}

		if (notifyObject.has("pushID") && !notifyObject.isNull("pushID")) {
			pushID = notifyObject.getString("pushID");
		}

		if (notifyObject.has("geozoneID") && !notifyObject.isNull("geozoneID")) {
			geozoneID = notifyObject.getString("geozoneID");
		}

		if (notifyObject.has("deviceID") && !notifyObject.isNull("deviceID")) {
			deviceID = notifyObject.getString("deviceID");
		}

		// Coordinates are kept as strings here, unlike DBData and VehicleList, which read latitude
		// and longitude as doubles, so callers must parse them.
		if (notifyObject.has("longitude") && !notifyObject.isNull("longitude")) {
			longitude = notifyObject.getString("longitude");
		}

		if (notifyObject.has("latitude") && !notifyObject.isNull("latitude")) {
			latitude = notifyObject.getString("latitude");
		}

		if (notifyObject.has("datetime") && !notifyObject.isNull("datetime")) {
			datetime = notifyObject.getString("datetime");
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
