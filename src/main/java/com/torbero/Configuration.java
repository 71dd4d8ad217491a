/*
 * Holds the server endpoint addresses as mutable static strings, each made by appending an API
 * path to rootURL. The concatenations run once, when the class is first initialized, so assigning
 * rootURL later changes none of the derived fields.
 */
package com.torbero;

public class Configuration {
	 	public static String rootURL = "https://app.fleettrack.example";
		/**
		 * rootURL is read here by its simple name, so it must stay declared above these fields;
		 * moving it below them is an illegal forward reference and will not compile.
		 */
		public static String login=rootURL+"/api/v1/auth/login/";
		public static String dashboard=rootURL+"/api/v1/eventdata/fleetmetadata/";
		public static String dashboardData=rootURL+"/api/v1/eventdata/fleetdata/";
		public static String vehicles=rootURL+"/api/v1/device/getalldevices/";
		public static String logout=rootURL+"/api/v1/auth/logout/";
	    public static String vehicleDetails=rootURL+"/api/v1/command/send/";
	    public static String vehiclelist=rootURL+"/api/v1/eventdata/devicemetadata/";
	    public static String geozone=rootURL+"/api/v1/geozone/getgeozones/";
	    public static String geozoneone=rootURL+"/api/v1/geozone/getgeozone/";
	    public static String gcmregister=rootURL+"/api/v1/notification/register-push/";
	    public static String gcmunregister=rootURL+"/api/v1/notification/unregister-push/";
	    public static String notification=rootURL+"/api/v1/geozone/updategeozone/";
	    public static String notificationclass=rootURL+"/api/v1/notification/getnotifications/";
}
