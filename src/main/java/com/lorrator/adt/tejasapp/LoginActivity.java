/*
 * Logs a user in against the remote login endpoint and sends them to the dashboard for their role.
 * A session already stored on the device skips the form entirely. A click reads the two fields
 * into instance fields, checks connectivity, then validates the input. Only after that does
 * login() post the request on the shared Volley queue. The response callback shows the server's
 * message, saves the session when the status is active, and opens the dashboard through
 * openDashboard, which also finishes this screen.
 */
package com.lorrator.adt.tejasapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrator.adt.tejasapp.blockoffice.TagInfo_Act;
import com.lorrator.adt.tejasapp.coordinator.TagCoordinator_Act;
import com.lorrator.adt.tejasapp.district.DistrictOffice_Act;
import com.lorrator.adt.tejasapp.extra.SessionManager;
import com.lorrator.adt.tejasapp.extra.URLs;
import com.lorrator.adt.tejasapp.extra.Validator;
import com.lorrator.adt.tejasapp.extra.VolleySingleton;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    EditText et_mobile_number, et_password;
    Button btn_login;
    LinearLayout login_layout;
    SessionManager session;
    /**
     * Filled on each click and read later by getParams when Volley builds the request body, so
     * they must be set before login() is called.
     */
    String mobileNumber, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getApplicationContext());
        // The return comes before setContentView, so a returning user never gets the layout
        // inflated; openDashboard starts the dashboard and finishes this activity.
        if (session.isLoggedIn()) {
            openDashboard(session.getUserDetails().get(SessionManager.KEY_ROLE));
            return;
        }
        setContentView(R.layout.activity_login);
        login_layout = (LinearLayout) findViewById(R.id.login_layout);
        et_mobile_number = (EditText) findViewById(R.id.et_mobile_number);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNumber = et_mobile_number.getText().toString();
                password = et_password.getText().toString();
                // getActiveNetworkInfo returns null when there is no default network, so the null
                // test comes before isConnected.
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    Validator validator = new Validator(getApplicationContext());
                    // && short-circuits, so the password is only checked once the mobile number
                    // passes, and no request is sent unless both pass.
                    if (validator.ValMobileLength(mobileNumber) && validator.ValFieldNotEmpty(password, "Password")) {
                        login();
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(login_layout, "You Are Offline,Check Internet Connection!", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_internet, 0, 0, 0);
                    textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.snackbar_icon_padding));
                    // Overrides LENGTH_LONG with a fixed 5000 ms.
                    snackbar.setDuration(5000);
                    snackbar.show();
                }
            }
        });
    }

    private void login() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Logging In..!Please Wait");
        pd.show();
        // The dialog cannot be dismissed by the user; it closes only in one of the two Volley
        // callbacks below.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.remoteUrl + "login.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog closes even when the body is not valid
                // JSON.
                pd.dismiss();
                try {
                    // The body must be a JSON array whose first element is the user object; an
                    // empty array or non-array body throws and lands in the catch below.
                    JSONObject user = new JSONArray(response).getJSONObject(0);
                    // Shown whatever the status, so a refused login still shows the server's own
                    // text and the screen stays open.
                    Toast.makeText(getApplicationContext(), user.getString("message"), Toast.LENGTH_SHORT).show();
                    if (user.getString("status").equals("active")) {
                        // All of these arguments are read before createLoginSession runs, so a
                        // single missing key throws JSONException and no session is stored.
                        session.createLoginSession(user.getString(SessionManager.KEY_USERID), user.getString(SessionManager.KEY_IDS),
                                user.getString(SessionManager.KEY_NAME), user.getString(SessionManager.KEY_MOBILE),
                                user.getString(SessionManager.KEY_EMAIL), user.getString(SessionManager.KEY_ROLE),
                                user.getString(SessionManager.KEY_TOTAL_CLUSTERS), user.getString(SessionManager.KEY_CLUSTERS_ID),
                                user.getString(SessionManager.KEY_DISTRICT_NAME), user.getString(SessionManager.KEY_TALUKA_NAME),
                                user.getString(SessionManager.KEY_CLUSTER_NAME), user.getString(SessionManager.KEY_CLUSTER_CODE),
                                user.getString(SessionManager.KEY_CLUSTERS_ID_S), user.getString(SessionManager.KEY_DISTRICT_NAME_S),
                                user.getString(SessionManager.KEY_TALUKA_NAME_S), user.getString(SessionManager.KEY_CLUSTER_NAME_S),
                                user.getString(SessionManager.KEY_CLUSTER_CODE_S), user.getString(SessionManager.KEY_CLUSTERS_ID_T),
                                user.getString(SessionManager.KEY_DISTRICT_NAME_T), user.getString(SessionManager.KEY_TALUKA_NAME_T),
                                user.getString(SessionManager.KEY_CLUSTER_NAME_T), user.getString(SessionManager.KEY_CLUSTER_CODE_T));
                        openDashboard(user.getString(SessionManager.KEY_ROLE));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Concatenating with "" turns a null exception message into the text "null"
                    // rather than failing.
                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a refused connection or an error status, ends here
                // with a generic toast.
                Log.i("Error", error.toString());
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Network error occurred, please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form-encoded POST parameters.
                Map<String, String> params = new HashMap<>();
                params.put("mobile_number", mobileNumber);
                params.put("password", password);
                return params;
            }
        };
        // Asynchronous: the listeners above run later on the main thread, after this method has
        // returned.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Opens the dashboard of the user's role: tag, block or district.
     */
    private void openDashboard(String role) {
        // Role must not be null, since equals is called on it. "tag" gives TagCoordinator_Act,
        // "block" gives TagInfo_Act, and any other value, for example "district", falls through to
        // DistrictOffice_Act.
        Class<?> dashboard = role.equals("tag") ? TagCoordinator_Act.class
                : role.equals("block") ? TagInfo_Act.class : DistrictOffice_Act.class;
        startActivity(new Intent(this, dashboard));
        // Finishing removes the login screen from the back stack, so Back from the dashboard does
        // not return to it.
        finish();
    }
}
