/*
 * Shows a login form for account, username and password, loads the list of selectable server
 * bases, and posts the credentials to the server's login endpoint. onCreate wires the views and,
 * when LoginDetails holds saved credentials, fills the form and starts both BaseApi and LoginApi;
 * otherwise only BaseApi runs. BaseApi fills the parallel spinnerValues and baseValues lists that
 * openBottomSheet shows, and a choice there is saved under BaseUrl and turned into
 * VAPICalls.rootURL. LoginApi reads the acc, uname and password fields; a 200 response stores the
 * token and, depending on the remember setting, the credentials, then opens RegisterActivity.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torbero.R;
import com.torbero.VAPICalls;
import com.torbero.adapters.BottomSheetAdapter;
import com.torbero.widget.BottomSheetListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity {

    EditText account = null;
    EditText username = null;
    EditText pass = null;


    /**
     * LoginApi builds its request body from these three fields, not from the EditTexts, so they
     * must be set before it is called: by the login button from the form, or by onCreate from
     * saved preferences.
     */
    String acc = "";
    String uname = "";
    String password = "";

    VAPICalls vApiCalls;
    /**
     * Base names from BaseApi; baseValues holds one selected flag per entry at the same index, so
     * both lists always have the same size and order.
     */
    ArrayList<String> spinnerValues;

    String regId;
    String selectedBase = "";

    Button buttonLogin;
    ToggleButton remember;
    Button buttonSettings;
    TextView textAdditional;
    /**
     * Static so gettkn can hand the login token to other code without an instance; it stays null
     * until a login response with status 200 carries a token.
     */
    static String tkn = null;

    ArrayList<Boolean> baseValues;
    SQLiteDatabase db;


    static ArrayList<String> logindata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        db = openOrCreateDatabase("NUVEdb", Context.MODE_PRIVATE, null);

        vApiCalls = new VAPICalls(getApplicationContext());

        account = (EditText) findViewById(R.id.account);
        username = (EditText) findViewById(R.id.Username);
        pass = (EditText) findViewById(R.id.password);

        buttonLogin = (Button) findViewById(R.id.login);
        remember = (ToggleButton) findViewById(R.id.buttonrem);
        buttonSettings = (Button) findViewById(R.id.buttonSettings);
        textAdditional = (TextView) findViewById(R.id.textAdditional);


        // The yes_values flag is only set to true by a successful LoginApi while remembering is
        // on, so saved credentials are replayed here without the user pressing login.
        SharedPreferences loginDetails = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        if (loginDetails.getBoolean("yes_values", false)) {
            acc = loginDetails.getString("acc_id", "");
            uname = loginDetails.getString("u_name", "");
            password = loginDetails.getString("u_pass", "");
            account.setText(acc);
            username.setText(uname);
            pass.setText(password);

            if (isOnline(getApplicationContext())) {
                BaseApi();
                LoginApi();
            } else {
                alertFailed("Login Failed", "No Network connection");
            }
        } else {
            if (isOnline(getApplicationContext())) {
                BaseApi();
            } else {
                alertFailed("Login Failed", "No Network connection");
            }
        }


        findViewById(R.id.account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The focus requests run in order and end on the username field, which is where
                // focus is left after a tap on the account field.
                username.requestFocusFromTouch();
                pass.requestFocusFromTouch();
                buttonLogin.requestFocusFromTouch();
                username.requestFocusFromTouch();
            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                acc = account.getText().toString();
                uname = username.getText().toString();
                password = pass.getText().toString();

                // Every field must be non-empty; a blank field shows a dialog instead of sending a
                // request.
                if ((acc.length() != 0) && (uname.length() != 0) && (password.length() != 0)) {

                    boolean online = isOnline(getApplicationContext());
                    if (online) {
                        LoginApi();
                    } else {
                        alertFailed("Login Failed", "No Network connection");
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("All Fields Required");
                    builder.setMessage("Account, Username and password are required to buttonLogin");
                    builder.setCancelable(true);

                    builder.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();


                }
            }
        });

        remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The flag is read by LoginApi with a default of true, so credentials are
                // remembered until the toggle has been switched on at least once.
                SharedPreferences rpr = getSharedPreferences("Rember", 0);
                SharedPreferences.Editor nedtr = rpr.edit();

                // An unchecked toggle means the credentials are remembered
                if (!isChecked) {
                    nedtr.putBoolean("remember", true);
                    nedtr.apply();
                } else {
                    nedtr.putBoolean("remember", false);
                    nedtr.apply();
                }
            }

        });


        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBottomSheet();

            }
        });

        textAdditional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBottomSheet();

            }
        });
    }

    /**
     * Builds a bottom sheet list of bases with one entry marked, and saves the tapped entry as the
     * new base.
     */
    public void openBottomSheet() {
        // The base list is only loaded by BaseApi; nothing to show before that
        if (spinnerValues == null || baseValues == null) {
            return;
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_view);

        BottomSheetListView listView = (BottomSheetListView) dialog.findViewById(R.id.listViewBtmSheet);

        SharedPreferences baseDetails = getSharedPreferences("BaseUrl", Context.MODE_PRIVATE);

        // Recomputes the marks from the saved u_base each time the sheet opens; with no saved
        // base, the entry named app is marked instead. Example: values [app, test] with saved test
        // give flags [false, true]; with nothing saved they give [true, false].
        for (int i = 0; i < spinnerValues.size(); i++) {
            if (baseDetails.getString("u_base", "").length() > 0) {
                if (spinnerValues.get(i).equalsIgnoreCase(baseDetails.getString("u_base", ""))) {
                    baseValues.set(i, true);
                } else {
                    baseValues.set(i, false);
                }
            } else {
                if (spinnerValues.get(i).equalsIgnoreCase("app")) {
                    baseValues.set(i, true);
                } else {
                    baseValues.set(i, false);
                }
            }
        }

        final BottomSheetAdapter adapter = new BottomSheetAdapter(MainActivity.this, spinnerValues, baseValues);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // After this loop clears every flag, the branch below always finds the tapped
                // position false and sets it true, leaving exactly one entry marked.
                for (int i = 0; i < baseValues.size(); i++) {
                    baseValues.set(i, false);
                }

                if (baseValues.get(position)) {
                    baseValues.set(position, false);
                } else {
                    baseValues.set(position, true);
                }


                adapter.notifyDataSetChanged();
                SharedPreferences baseDetails = getSharedPreferences("BaseUrl", Context.MODE_PRIVATE);
                SharedPreferences.Editor baseEditor = baseDetails.edit();
                // The chosen name is persisted before rootURL is recomputed from the context, so
                // the URL used by the next LoginApi follows the new choice.
                baseEditor.putString("u_base", spinnerValues.get(position));
                baseEditor.apply();
                VAPICalls.rootURL = VAPICalls.getURl(getApplicationContext());
                dialog.dismiss();

            }
        });


        dialog.show();
    }


    /**
     * Fetches the base list from the fixed VAPICalls.baseURL with no headers or parameters.
     */
    private void BaseApi() {
        HashMap<String, String> header = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();

        String url = VAPICalls.baseURL;

        VAPICalls.GET(url, header, params, new VAPICalls.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.v("response", result);


                try {
                    JSONObject parentObject = new JSONObject(result);
                    // Only a status_code of 200 replaces the lists; any other code, a parse error
                    // or an onFail leaves them as they were, null before the first success, so
                    // openBottomSheet shows nothing.
                    if (parentObject.getString("status_code").equalsIgnoreCase("200")) {

                        JSONArray baseArr = parentObject.getJSONArray("values");

                        spinnerValues = new ArrayList<>();
                        baseValues = new ArrayList<>();

                        // Each array entry becomes a name, and the entry named app starts
                        // selected. Example: values [app, test] give spinnerValues [app, test] and
                        // baseValues [true, false].
                        for (int i = 0; i < baseArr.length(); i++) {
                            spinnerValues.add(baseArr.get(i).toString());
                            if (baseArr.get(i).toString().equalsIgnoreCase("app")) {
                                baseValues.add(true);
                            } else {
                                baseValues.add(false);
                            }
                        }


                        Log.v("response", "" + spinnerValues);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String result) {

            }
        });

    }

    /**
     * Sends the stored credentials as a raw JSON body to rootURL plus the login path, showing a
     * blocking loading dialog until a callback arrives.
     */
    private void LoginApi() {

        // The dialog fills the screen with a transparent background and ignores outside touches;
        // both onSuccess and onFail dismiss it before reacting.
        final Dialog loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.loading);
        loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.show();

        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");

        HashMap<String, String> params = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            object.put("accountID", acc);
            object.put("userID", uname);
            object.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // rootURL is whatever VAPICalls holds now; it is only reassigned in this class when a base
        // is picked in the bottom sheet.
        String url = VAPICalls.rootURL + "api/v1/auth/login";


        VAPICalls.POSTRAWDATA(url, header, params, object.toString(), new VAPICalls.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.v("onSuccess result", "login response received");
                loadingDialog.dismiss();

                try {
                    // Only credentials that the server accepted are kept
                    JSONObject parentObject = new JSONObject(result);
                    if (parentObject.getString("status_code").equalsIgnoreCase("200")) {
                        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                        final SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("accountid", acc);
                        editor.putString("username", uname);
                        editor.apply();


                        SharedPreferences rmbr = getSharedPreferences("Rember", 0);
                        // Defaults to true when the toggle has never been touched, so credentials
                        // are saved unless the remember toggle was checked.
                        boolean rememberCredentials = rmbr.getBoolean("remember", true);

                        SharedPreferences loginDetails = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
                        SharedPreferences.Editor loginEditor = loginDetails.edit();

                        if (rememberCredentials) {
                            loginEditor.putBoolean("yes_values", true);
                            loginEditor.putString("acc_id", acc);
                            loginEditor.putString("u_name", uname);
                            loginEditor.putString("u_pass", password);
                            loginEditor.apply();
                        } else {
                            // Only the flag is cleared; earlier acc_id, u_name and u_pass values
                            // stay stored but are no longer read by onCreate.
                            loginEditor.putBoolean("yes_values", false);
                            loginEditor.apply();
                        }

                        final SharedPreferences sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                        final SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                        // The token is written to the default preferences and to the static tkn; a
                        // missing token field throws here and falls to the catch, which reports
                        // invalid credentials.
                        editor2.putString("token", parentObject.getString("token"));
                        editor2.apply();
                        tkn = parentObject.getString("token");

                        // The messaging registration token is stored only when one is available at
                        // this moment; a null token skips the step without retrying.
                        if (FirebaseInstanceId.getInstance().getToken() != null) {
                            regId = FirebaseInstanceId.getInstance().getToken();
                            SharedPreferences settings_gcm_regId = getSharedPreferences("notification_GCM", Context.MODE_PRIVATE);
                            SharedPreferences.Editor gcm_regId_editor = settings_gcm_regId.edit();
                            gcm_regId_editor.putString("gcm_regId", regId);
                            gcm_regId_editor.apply();
                        }

                        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                        startActivity(intent);
                    } else {
                        // A missing reason field also throws and ends in the catch's generic
                        // message.
                        alertFailed("Login Failed", parentObject.getString("reason"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    alertFailed("Login Failed", "Username or password invalid");
                }

            }

            @Override
            public void onFail(String result) {

                Log.v("onFail result", result);
                loadingDialog.dismiss();
                alertFailed("Login Failed", "Username or password invalid");


            }
        });

    }


    /**
     * A network that is connected or still connecting counts as online; no active network returns
     * false.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Sends the user to the home screen instead of finishing, so this activity stays in its task.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in onCreate, pairing the two lifecycle calls.
        db.close();
    }

    /**
     * Returns the token from the most recent successful login in this process, or null if none has
     * happened.
     */
    public static String gettkn() {
        return tkn;
    }

    /**
     * Shows a cancelable dialog with the given title and message and a single Ok button that
     * dismisses it; used for every network and login failure here.
     */
    public void alertFailed(String header, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(header);
        builder.setMessage(msg);
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }
}
