/*
 * Starts ACRA crash reporting when the application object is created, before any activity; the
 * annotation's TOAST mode shows the app_name string in a toast after a crash.
 */
package com.torbero;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
	    formKey = "",
	    formUri = "http://www.yourselectedbackend.com/reportpath",
	    mailTo = "crashreports@mail.example",
	    mode = ReportingInteractionMode.TOAST,
	    resToastText = R.string.app_name)

public class MyApplication extends android.app.Application {
 @Override
 public void onCreate() {
     super.onCreate();
     ACRA.init(this);
 }
}
