/*
 * Holds one dashboard entry read from JSON, keeping count and statusCode as strings. Keys that are
 * absent or null leave the field null, and any exception is printed and stops further reading.
 */
package com.torbero.model;

import org.json.JSONObject;

/**
 * Class for storing dash board data.
 */
public class DashBoard {
		
	public String statusDescription;
	
	public String count;
	
	public String statusCode;

	public DashBoard(JSONObject obj){
		try {

			if (obj.has("statusDescription") && !obj.isNull("statusDescription")) {
				statusDescription = obj.getString("statusDescription");
			}
			if (obj.has("count") && !obj.isNull("count")) {
				count = obj.getString("count");
			}
			if (obj.has("statusCode") && !obj.isNull("statusCode")) {
				statusCode = obj.getString("statusCode");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
