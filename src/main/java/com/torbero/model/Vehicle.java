/*
 * Parses one vehicle record from JSON into public fields plus a map of State objects. Scalar keys
 * are copied only when present and not null. After them, the nested "state" object, if any, is
 * turned into one State per key. Everything runs in one try block, so the first exception is
 * printed and leaves all later fields, and the state map, at their defaults or partly filled.
 */
package com.torbero.model;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Class for storing vehicle data
 */
public class Vehicle {
	

	public  String deviceNotifyEmail;

	public  String pinColor;

	public  String pinTag;

	public  String deviceType;

	/**
	 * Read with getLong, like deviceLastValidTimestamp and deviceCreatedOn; unlike
	 * DBData.creationTime, no offset is subtracted.
	 */
	public  long deviceLastHeartbeat;

	public  String deviceDescription;

	/**
	 * Created at construction so it is never null. A record without a "state" key, or one that
	 * fails before the state step, leaves it empty rather than null.
	 */
	public  HashMap<String, State> stateHashMap = new HashMap<String, State>();

	public  String deviceDriver;

	public  String deviceLastValidAddress;

	/**
	 * Heading and speed are read as doubles and narrowed to float.
	 */
	public  float deviceLastValidHeading; 

	public  double deviceLastValidLatitude;

	public  double deviceLastValidLongitude;

	/**
	 * cabinUnlocked, cargoUnlocked, deviceEngineOff and hasPendingCommands are kept as the raw
	 * strings from the JSON, not parsed into booleans.
	 */
	public  String cabinUnlocked;

	public  float deviceLastValidSpeed;

	public  String deviceUnique;

	public  String hasPendingCommands;

	public  String additionalPinDisplay;

	public  String deviceEngineOff;

	public  String equipmentTypeId;

	public  String cargoUnlocked;

	public  long deviceLastValidTimestamp;

	public  long deviceCreatedOn;

	public  String deviceDisplayName;

	public  String deviceLastGeozoneID;

	public  String equipmentTypeDesc;

	public String deviceID;
	
	public Vehicle(JSONObject obj){
		try {
			if (obj.has("deviceNotifyEmail") && !obj.isNull("deviceNotifyEmail")) {
				deviceNotifyEmail = obj.getString("deviceNotifyEmail");
			}
			if (obj.has("pinColor") && !obj.isNull("pinColor")) {
				pinColor = obj.getString("pinColor");
			}
			if (obj.has("pinTag") && !obj.isNull("pinTag")) {
				pinTag = obj.getString("pinTag");
			}
			if (obj.has("deviceLastGeozoneID") && !obj.isNull("deviceLastGeozoneID")) {
				deviceLastGeozoneID = obj.getString("deviceLastGeozoneID");
			}
			if (obj.has("deviceLastValidAddress") && !obj.isNull("deviceLastValidAddress")) {
				deviceLastValidAddress = obj.getString("deviceLastValidAddress");
			}
			if (obj.has("deviceType") && !obj.isNull("deviceType")) {
				deviceType = obj.getString("deviceType");
			}
			if (obj.has("deviceDescription") && !obj.isNull("deviceDescription")) {
				deviceDescription = obj.getString("deviceDescription");
			}
			if (obj.has("deviceDriver") && !obj.isNull("deviceDriver")) {
				deviceDriver = obj.getString("deviceDriver");
			}
			if (obj.has("cargoUnlocked") && !obj.isNull("cargoUnlocked")) {
				cargoUnlocked = obj.getString("cargoUnlocked");
			}
			if (obj.has("deviceDisplayName") && !obj.isNull("deviceDisplayName")) {
				deviceDisplayName = obj.getString("deviceDisplayName");
			}
			if (obj.has("equipmentTypeId") && !obj.isNull("equipmentTypeId")) {
				equipmentTypeId = obj.getString("equipmentTypeId");
			}
			if (obj.has("equipmentTypeDesc") && !obj.isNull("equipmentTypeDesc")) {
				equipmentTypeDesc = obj.getString("equipmentTypeDesc");
			}
			if (obj.has("hasPendingCommands") && !obj.isNull("hasPendingCommands")) {
				hasPendingCommands = obj.getString("hasPendingCommands");
			}
			if (obj.has("deviceEngineOff") && !obj.isNull("deviceEngineOff")) {
				deviceEngineOff = obj.getString("deviceEngineOff");
			}
			if (obj.has("cabinUnlocked") && !obj.isNull("cabinUnlocked")) {
				cabinUnlocked = obj.getString("cabinUnlocked");
			}
			if (obj.has("deviceID") && !obj.isNull("deviceID")) {
				deviceID = obj.getString("deviceID");
			}
			if (obj.has("deviceUnique") && !obj.isNull("deviceUnique")) {
				deviceUnique = obj.getString("deviceUnique");
			}
			if (obj.has("additionalPinDisplay") && !obj.isNull("additionalPinDisplay")) {
				additionalPinDisplay = obj.getString("additionalPinDisplay");
			}
			if (obj.has("deviceLastValidLatitude") && !obj.isNull("deviceLastValidLatitude")) {
				deviceLastValidLatitude = obj.getDouble("deviceLastValidLatitude");
			}
			if (obj.has("deviceLastValidLongitude") && !obj.isNull("deviceLastValidLongitude")) {
				deviceLastValidLongitude = obj.getDouble("deviceLastValidLongitude");
			}
			if (obj.has("deviceCreatedOn") && !obj.isNull("deviceCreatedOn")) {
				deviceCreatedOn = obj.getLong("deviceCreatedOn");
			}
			if (obj.has("deviceLastValidSpeed") && !obj.isNull("deviceLastValidSpeed")) {
				deviceLastValidSpeed = (float) obj.getDouble("deviceLastValidSpeed");
			}
			if (obj.has("deviceLastValidTimestamp") && !obj.isNull("deviceLastValidTimestamp")) {
				deviceLastValidTimestamp = obj.getLong("deviceLastValidTimestamp");
			}
			if (obj.has("deviceLastHeartbeat") && !obj.isNull("deviceLastHeartbeat")) {
				deviceLastHeartbeat = obj.getLong("deviceLastHeartbeat");
			}
			if (obj.has("deviceLastValidHeading") && !obj.isNull("deviceLastValidHeading")) {
				deviceLastValidHeading = (float) obj.getDouble("deviceLastValidHeading");
			}
			// The state step runs last, so any earlier failure skips it and the map stays empty.
			if (obj.has("state") && !obj.isNull("state")) {
				JSONObject jsonState = obj.getJSONObject("state");
				// Keys are visited in no fixed order. That does not matter here because each lands
				// in the map under its own name, and JSON keys are unique, so no entry overwrites
				// another.
				Iterator<String> iterator = jsonState.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					// Each value must itself be a JSON object. A non-object throws, ends the loop,
					// and keeps only the states already added: if the visiting order is a, b, c
					// and b is a plain string, the map ends up holding only a.
					JSONObject value = jsonState.getJSONObject(key);
					// State does its own parsing and catches its own errors, so a state lacking
					// isNegativeTriggered is still stored, with that flag false.
					State stateInstance = new State(value);
					stateHashMap.put(key, stateInstance);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
