/*
 * Holds one entry of a vehicle's state map, parsed from JSON; Vehicle creates one per key of its
 * "state" object.
 */
package com.torbero.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Class for storing state data
 */
@SuppressWarnings("serial")
public class State implements Serializable{
	public String onText;

	public String displayName;

	public String pendingState;

	public String offText;

	public String state;

	public boolean isNegativeTriggered;
	
	public State(JSONObject obj){
		try {

			if (obj.has("onText") && !obj.isNull("onText")) {
				onText = obj.getString("onText");
			}

			if (obj.has("displayName") && !obj.isNull("displayName")) {
				displayName = obj.getString("displayName");
			}

			if (obj.has("pendingState") && !obj.isNull("pendingState")) {
				pendingState = obj.getString("pendingState");
			}

			if (obj.has("offText") && !obj.isNull("offText")) {
				offText = obj.getString("offText");
			}

			if (obj.has("state") && !obj.isNull("state")) {
				state = obj.getString("state");
			}

			// Unlike the other keys, this one is read without a presence check. If it is missing
			// or not a boolean, the exception is printed, the strings read earlier stay set, and
			// the flag stays false.
			isNegativeTriggered = obj.getBoolean("isNegativeTriggered");

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
