/*
 * Sends the stored push registration id and the login token to the server's register-push
 * endpoint, then opens the dashboard. The id is read from the notification_GCM preferences that
 * the settings screen writes.
 */
package com.torbero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.torbero.VAPICalls;

import java.util.HashMap;

public class RegisterActivity extends Activity {
    String regid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences gcm_pref_regId = getSharedPreferences("notification_GCM", Context.MODE_PRIVATE);
        regid= gcm_pref_regId.getString("gcm_regId", null);
        // A missing stored id or token is concatenated as the text null, so a URL is built either
        // way.
        final String SERVER_URL =VAPICalls.rootURL+"api/v1/notification/register-push/GCM/" + regid + "/" + MainActivity.gettkn();
         sendRegistrationToServer(regid, SERVER_URL);
        if (SERVER_URL==null||SERVER_URL.length() == 0) {
        } else {
            // Navigation does not depend on the request's outcome, and this screen is not finished
            // here.
            Intent i1 = new Intent(getApplicationContext(),DashboardActivity.class);
            startActivity(i1);
        }
    }
    private void sendRegistrationToServer(String token, String serverUrl) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        VAPICalls.GET(serverUrl, headers, params, new VAPICalls.VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                // Both callbacks only log the server reply.
                Log.v("success result token ", result);

            }


            @Override
            public void onFail(String result) {
                Log.v("fail result token ", result);

            }
        });
    }

}
