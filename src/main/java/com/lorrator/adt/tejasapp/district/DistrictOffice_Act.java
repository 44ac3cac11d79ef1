/*
 * Serves as the district office home screen. It fills a profile card from the stored login
 * session, then either warns that the device is offline or asks the server for the cluster list of
 * the logged-in id. The fetch posts login_id, shows a blocking progress dialog, and parses the
 * JSON array reply into ClusterFetchModel objects appended to clusterListDetailsList. Tapping the
 * block row opens the block tag info screen, and the logout icon asks for confirmation before
 * clearing the session. The back key must be pressed twice within three seconds to close this
 * screen and those under it.
 */
package com.lorrator.adt.tejasapp.district;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrator.adt.tejasapp.R;
import com.lorrator.adt.tejasapp.adapter.BlockerListAdapter;
import com.lorrator.adt.tejasapp.extra.ClusterFetchModel;
import com.lorrator.adt.tejasapp.extra.SessionManager;
import com.lorrator.adt.tejasapp.extra.URLs;
import com.lorrator.adt.tejasapp.extra.VolleySingleton;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistrictOffice_Act extends AppCompatActivity {
    LinearLayout first_lay;
    LinearLayout sec_lay;
    LinearLayout third_lay;
    LinearLayout fourth_lay;
    LinearLayout layout_block_name;
    /**
     * Session values are copied once in onCreate; loginId is the value later sent to the server as
     * login_id.
     */
    String role, userName, email_id, mobile_number, loginId;
    TextView profile_name, cordi_mobile, corrdi_email, coordi_role;
    ImageView logout;
    SessionManager session;
    /**
     * Holds the model most recently parsed; each array element gets a fresh instance before it is
     * added to the list.
     */
    ClusterFetchModel clusterListDetails;
    BlockerListAdapter adapter;

    /**
     * Grows by one entry per parsed array element and is not cleared before a fetch, so a second
     * fetch in the same instance would add to the earlier entries.
     */
    List<ClusterFetchModel> clusterListDetailsList = new ArrayList<>();
    /**
     * True only during the three seconds after a first back press; onBackPressed reads it to
     * decide whether to exit.
     */
    private Boolean exit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district_office_);
        ImageView iv = (ImageView) findViewById(R.id.profile_pic);

        iv.setColorFilter(ContextCompat.getColor(this, R.color.colorDG),
                PorterDuff.Mode.SRC_IN);
        // Reads the values written to shared preferences at login; any key that was never stored
        // comes back as null.
        session = new SessionManager(getApplicationContext());

        HashMap<String, String> userDetails = session.getUserDetails();
        mobile_number = userDetails.get(SessionManager.KEY_MOBILE);
        userName = userDetails.get(SessionManager.KEY_NAME);
        email_id = userDetails.get(SessionManager.KEY_EMAIL);
        loginId = userDetails.get(SessionManager.KEY_IDS);
        role = userDetails.get(SessionManager.KEY_ROLE);

        profile_name = (TextView) findViewById(R.id.profile_name);
        cordi_mobile = (TextView) findViewById(R.id.cordi_mobile);
        corrdi_email = (TextView) findViewById(R.id.corrdi_email);
        coordi_role = (TextView) findViewById(R.id.coordi_role);
        logout = (ImageView) findViewById(R.id.iv_logout);
        first_lay = (LinearLayout) findViewById(R.id.layout_tag_name);
        fourth_lay = (LinearLayout) findViewById(R.id.layout_tag_name_s);
        sec_lay = (LinearLayout) findViewById(R.id.layout_tag_name_s);
        third_lay = (LinearLayout) findViewById(R.id.layout_tag_name_t);


        profile_name.setText(userName);
        corrdi_email.setText("EmailID :" + email_id);
        // Needs a role in the session: with none stored, role is null and toUpperCase throws
        // before the rest of the screen is set up.
        coordi_role.setText("Role :" + role.toUpperCase());
        cordi_mobile.setText("Mobile :" + mobile_number);


        layout_block_name = (LinearLayout) findViewById(R.id.layout_block_name);

        // Opens the block tag info screen with no extras, so that screen receives no block
        // identity.
        layout_block_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DistrictOffice_Act.this, BlocksTagInfo_Act.class);
                startActivity(i);
            }
        });


        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds and shows the dialog in one chain; show() returns the dialog, so the
                // outside-touch rule can be set on it afterwards.
                AlertDialog alertDialog=new AlertDialog.Builder(DistrictOffice_Act.this)
                        .setIcon(R.drawable.ic_logout)
                        .setTitle("Log Out")
                        .setMessage("Are You Sure You Want To Log Out?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                // logoutUser clears every stored preference and starts the login
                                // screen with clear-top and new-task flags. finish() then removes
                                // this screen, so back cannot return to it.
                                session = new SessionManager(getApplicationContext());
                                session.logoutUser();
                                Toast.makeText(DistrictOffice_Act.this, "Log Out", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing No only shows a toast; the dialog button's default
                                // behaviour closes the dialog.
                                Toast.makeText(DistrictOffice_Act.this, "No", Toast.LENGTH_SHORT).show();


                            }
                        })
                        .show();
                // Stops a tap outside from dismissing the dialog, so it closes only through a
                // button or the back key.
                alertDialog.setCanceledOnTouchOutside(false);
            }


        });


        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, so the null check has to
        // come before isConnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        if (!isConnected) {


            // Snackbar walks up from the first tag row to find a parent view to attach to.
            final Snackbar snackbar = Snackbar.make(first_lay, "You Are Offline,Check Internet Connection!", Snackbar.LENGTH_LONG);
            snackbar.show();
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            // Reaches the snackbar's own text view through the support library's id, to recolour
            // it and put the no-internet icon at its start.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_internet, 0, 0, 0);
            textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.snackbar_icon_padding));
            snackbar.show();
            // Replaces the LENGTH_LONG duration with 5000 milliseconds; the show() that follows
            // applies it.
            snackbar.setDuration(5000);

            snackbar.show();

        } else {
            // The fetch runs only when a network is connected; offline, the list stays empty.
            getDistrictBlockList();
        }


    }


    /**
     * Posts the login id to cluster_fetch.php and fills clusterListDetailsList from the reply.
     * Volley runs the request off the main thread and calls the listeners back on it, so the
     * listeners can touch the dialog.
     */
    private void getDistrictBlockList() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("get District Block Office List ! Please Wait...");


        pd.show();

        // The dialog cannot be cancelled, so the user cannot dismiss it before a reply; both
        // listeners dismiss it, on success or failure.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);

        final String URL = URLs.remoteUrl + "cluster_fetch.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pd.dismiss();

                try {
                    // The reply must be a JSON array of objects; a body that is not an array
                    // throws JSONException and nothing is added.
                    JSONArray jsonArray = new JSONArray(response);
                    Log.d("workingsss", "getParams:use " + response.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // getString throws JSONException if any of the ten keys is missing, which
                        // ends the loop; elements parsed before that stay in the list. Example:
                        // with three elements where the second lacks taluka_name, only the first
                        // is kept.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        clusterListDetails = new ClusterFetchModel();
                        clusterListDetails.setClusterId(jsonObject.getString("cluster_id"));
                        clusterListDetails.setClusterCode(jsonObject.getString("cluster_code"));
                        clusterListDetails.setBlockId(jsonObject.getString("block_id"));
                        clusterListDetails.setDistrictId(jsonObject.getString("district_id"));
                        clusterListDetails.setLoginId(jsonObject.getString("login_id"));
                        clusterListDetails.setClusterName(jsonObject.getString("cluster_name"));
                        clusterListDetails.setStatus(jsonObject.getString("status"));
                        clusterListDetails.setTimestamp(jsonObject.getString("timestamp"));
                        clusterListDetails.setDistrictName(jsonObject.getString("district_name"));
                        clusterListDetails.setTalukaName(jsonObject.getString("taluka_name"));


                        // Added only after all ten setters succeed, so a half-filled model never
                        // enters the list.
                        clusterListDetailsList.add(clusterListDetails);
                        Log.d("checkSData", "ssss" + clusterListDetailsList);

                    }


                } catch (JSONException e) {
                    // Parse errors are only printed; the user sees the dialog close with no
                    // message.
                    e.printStackTrace();


                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                // Network or server errors only close the dialog; the list stays as it was.
                pd.dismiss();

            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("login_id", loginId);


                return params;
            }
        };


        // Queues the request, which starts asynchronously; this method returns at once.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);


    }

    /**
     * Requires two back presses within three seconds to leave. Example: a press at 0 s shows the
     * toast and sets exit; a press at 2 s calls finishAffinity; a press at 4 s finds exit reset
     * and shows the toast again.
     */
    @Override
    public void onBackPressed() {

        if (exit) {

            // finishAffinity, available from API 16, finishes this activity and those below it in
            // the task that share its affinity; on older versions the second press does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                finishAffinity();

        } else {

            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            // The Handler posts to the main thread's looper, where onBackPressed also runs, so the
            // flag is read and reset on one thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    exit = false;

                }
            }, 3 * 1000);

        }

    }

}
