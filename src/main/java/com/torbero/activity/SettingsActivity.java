/*
 * Settings screen with a push-notification switch and a logout button. The switch state is kept as
 * the Notification flag in the Notify preferences. Turning notifications on registers the current
 * Firebase token with the server and stores it under notification_GCM, and turning them off sends
 * an unregister request with the stored id. Logout sends the unregister request and then the
 * logout request, each only when a network is up. A successful logout reply clears the app's
 * preference files, deletes the local NUVEdb database and returns to the login screen.
 */
package com.torbero.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torbero.R;
import com.torbero.VAPICalls;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SettingsActivity extends Activity
{

    Button lout, back;
    /**
     * Shared by the switch listener and the logout button; each path sets or reloads it before
     * building its URL.
     */
    String regId;
    ToggleButton tbnotify;
    /**
     * Hold status_code then success from the last logout and unregister replies respectively.
     */
    ArrayList<String> settingresponse;
    ArrayList<String> settingresponse1;
    /**
     * Keys read from the logout and unregister JSON replies.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_STATUS = "status_code";
    AsyncTask<Void, Void, Void> mRegisterTask;
    SQLiteDatabase db;
    String tkn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        // Opened here so that logOut can close and delete it later.
        db = openOrCreateDatabase("NUVEdb", Context.MODE_PRIVATE, null);

        back = (Button) findViewById(R.id.back);
        lout = (Button) findViewById(R.id.logout);
        tbnotify = (ToggleButton) findViewById(R.id.buttonnotify);

        SharedPreferences sh1 = getSharedPreferences("Notify", Context.MODE_PRIVATE);

        // Defaults to true, so a user who never touched the switch counts as having notifications
        // on.
        boolean onoff = sh1.getBoolean("Notification", true);
        // The stored flag picks the background and the checked state, checked meaning off, before
        // the listener is set, so nothing is sent.
        tbnotify.setChecked(!onoff);
        if (onoff == true)
        {
            // switchbutton is the on look and switch1 the off look; the listener below keeps the
            // same pairing.
            tbnotify.setBackgroundResource(R.drawable.switchbutton);
        }
        else
        {
            tbnotify.setBackgroundResource(R.drawable.switch1);
        }


        tbnotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                SharedPreferences sh = getSharedPreferences("Notify", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sh.edit();
                // Unchecked means notifications on, matching the inverted setChecked above.
                if (isChecked == false)
                {
                    ed.putBoolean("Notification", true);


                    // getToken returns null until Firebase has issued a token; then nothing is
                    // sent or stored, though the flag below still becomes true.
                    if (FirebaseInstanceId.getInstance().getToken() != null)
                    {
                        regId = FirebaseInstanceId.getInstance().getToken();
                        final String url = VAPICalls.rootURL + "api/v1/notification/register-push/GCM/" + regId + "/" + MainActivity.gettkn();
                       register(url);
                        // Saved so that a later disable or logout finds this id under gcm_regId.
                        SharedPreferences gcm_pref_regId = getSharedPreferences("notification_GCM", Context.MODE_PRIVATE);
                        SharedPreferences.Editor gcm_regId_editor = gcm_pref_regId.edit();
                        gcm_regId_editor.putString("gcm_regId", regId);
                        gcm_regId_editor.apply();
                    }
                    tbnotify.setBackgroundResource(R.drawable.switchbutton);
                }
                else {
                    ed.putBoolean("Notification", false);
                    SharedPreferences sh11 = getSharedPreferences("notification_GCM", Context.MODE_PRIVATE);
                    // Uses the id saved at the last enable; if none was stored, the text null ends
                    // up in the URL.
                    regId = sh11.getString("gcm_regId", null);
                    String url = VAPICalls.rootURL + "api/v1/notification/unregister-push/" + regId + "/" + MainActivity.tkn;
                    unRegister(url);
                    tbnotify.setBackgroundResource(R.drawable.switch1);
                }
                // The flag is written once for either branch, after the request has been issued.
                ed.apply();
            }
        });


        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                finish();
            }
        });
        lout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Account id and username come from the default preferences; a missing value
                // becomes the text null in the logout URL.
                SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sp1.edit();
                String acc = sp1.getString("accountid", null);
                String name = sp1.getString("username", null);
                editor.apply();
                String url = VAPICalls.rootURL + "api/v1/auth/logout/" + acc + "/" + name;
                SharedPreferences sh = getSharedPreferences("notification_GCM", Context.MODE_PRIVATE);
                regId = sh.getString("gcm_regId", null);
                // The id is read now, before a successful logOut clears notification_GCM.
                String url1 = VAPICalls.rootURL + "api/v1/notification/unregister-push/" + regId + "/" + MainActivity.tkn;
                // The two network checks are separate, so a connection lost between them can let
                // unregister go out but not logout. Offline at both shows two identical dialogs.
                boolean online = VAPICalls.isOnline(getApplicationContext());
                if (online == true) {
                    unRegister(url1);
                } else {
                    final AlertDialog.Builder builder1 = new AlertDialog.Builder(SettingsActivity.this);
                    builder1.setTitle("NUVE info");
                    builder1.setMessage("No Network connection");
                    builder1.setCancelable(true);
                    builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                        }
                    });
                    final AlertDialog alert12 = builder1.create();
                    alert12.show();
                }

                boolean onlineLogOut = VAPICalls.isOnline(getApplicationContext());
                if (onlineLogOut == true)
                {
                    // Only logOut's success callback ends the session on the device.
                    logOut(url);
                }
                else
                {
                    final AlertDialog.Builder builder1 = new AlertDialog.Builder(SettingsActivity.this);
                    builder1.setTitle("NUVE info");
                    builder1.setMessage("No Network connection");
                    builder1.setCancelable(true);
                    builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                        }
                    });
                    final AlertDialog alert12 = builder1.create();
                    alert12.show();
                }
            }
        });

    }
    /**
     * Sends the registration request and only logs the reply, so a rejected registration still
     * leaves the local flag set to on.
     */
    private void register(String url) {

        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        VAPICalls.GET(url, headers, params, new VAPICalls.VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                Log.v("success result token ", result);
            }


            @Override
            public void onFail(String result) {
                Log.v("fail result token ", result);

            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Default back behaviour, unlike the back button, which opens the dashboard.
        super.onBackPressed();
    }

    private void logOut(String url)
    {
        // This dialog ignores outside taps, but without setCancelable(false) the back key can
        // still close it while the request runs.
        final Dialog dia = new Dialog(SettingsActivity.this);
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dia.setContentView(R.layout.loading);
        dia.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dia.setCanceledOnTouchOutside(false);
        dia.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dia.show();
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        VAPICalls.GET(url, headers, params, new VAPICalls.VolleyCallback()
        {

            @Override
            public void onSuccess(String result)
            {
                dia.dismiss();
                try
                {
                    settingresponse = new ArrayList<>();

                    // Both keys must exist, or getString throws and nothing below runs. The
                    // clearing runs for any reply that has both keys, whatever their values.
                    JSONObject jsonObj = new JSONObject(result);
                    String stat = jsonObj.getString(TAG_STATUS);
                    String suc = jsonObj.getString(TAG_SUCCESS);

                    settingresponse.add(stat);
                    settingresponse.add(suc);

                    // Clears in turn LoginDetails, Rember, the default preferences holding the
                    // token, Notify, notification_GCM and BaseUrl.
                    SharedPreferences sp4 = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor4 = sp4.edit();
                    editor4.clear();
                    editor4.apply();

                    SharedPreferences sp3 = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit3 = sp3.edit();
                    edit3.clear();
                    edit3.apply();

                    SharedPreferences sp2 = getSharedPreferences("Rember", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit2 = sp2.edit();
                    edit2.clear();
                    edit2.apply();

                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor3 = sp.edit();
                    editor3.clear();
                    editor3.apply();
                    SharedPreferences sh1 = getSharedPreferences("Notify", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed1 = sh1.edit();
                    ed1.clear();
                    ed1.apply();
                    SharedPreferences gcm_pref_regId = getSharedPreferences("notification_GCM", Context.MODE_PRIVATE);
                    SharedPreferences.Editor gcm_regId_editor = gcm_pref_regId.edit();
                    gcm_regId_editor.clear();
                    gcm_regId_editor.apply();

                    SharedPreferences baseDetails = getSharedPreferences("BaseUrl", Context.MODE_PRIVATE);
                    SharedPreferences.Editor baseEditor = baseDetails.edit();
                    baseEditor.clear();
                    baseEditor.apply();
                    // Closed before deleteDatabase so the file is no longer held open when it is
                    // removed.
                    db.close();
                    deleteDatabase("NUVEdb");
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    // CLEAR_TOP removes any screens above an existing MainActivity in the task,
                    // and finish drops this one.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();

                }
                catch (Exception ex2)
                {
                    ex2.printStackTrace();
                }

            }


            @Override
            public void onFail(String result)
            {
                // On failure only the dialog goes; the session, preferences and database are kept.
                dia.dismiss();

            }
        });
    }

    /**
     * Sends the unregister request. A reply with both fields is stored in settingresponse1, while
     * one without them is logged and ignored, as is a failed request.
     */
    public void unRegister(String url)
    {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();

        VAPICalls.GET(url, headers, params, new VAPICalls.VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    settingresponse1 = new ArrayList<>();

                    JSONObject jsonObj = new JSONObject(result);
                    String stat = jsonObj.getString(TAG_STATUS);
                    String suc = jsonObj.getString(TAG_SUCCESS);

                    settingresponse1.add(stat);
                    settingresponse1.add(suc);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }

            @Override
            public void onFail(String result)
            {

            }
        });
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the database handle opened in onCreate.
        db.close();
    }
}
