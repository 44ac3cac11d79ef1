/*
 * Shows the signed-in user's profile header and a list of entries fetched from the server for the
 * cluster id passed in the launching intent. onCreate reads the intent extras, loads the user's
 * details from SessionManager, fills the header and attaches a logout confirmation. It then calls
 * getBlockOfficeList only when a network connection is active, and otherwise shows an offline
 * Snackbar. getBlockOfficeList posts cluster_id and login_id through the shared Volley queue,
 * turns each JSON array element into a BlockFetchModel, and binds the collected rows to the
 * RecyclerView through a BlockerListAdapter. clusteIds and loginId must be assigned before the
 * request is queued, because getParams reads them only when Volley builds the request body.
 */
package com.lorrator.adt.tejasapp.blockoffice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrator.adt.tejasapp.R;
import com.lorrator.adt.tejasapp.adapter.BlockerListAdapter;
import com.lorrator.adt.tejasapp.extra.BlockFetchModel;
import com.lorrator.adt.tejasapp.extra.SessionManager;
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

public class BlockOffice_Act extends AppCompatActivity {

    /**
     * Created in onCreate to read the user details, and created again in the logout handler before
     * logoutUser is called.
     */
    SessionManager session;
    String mobile_number,userName,email_id,loginId,role;
    TextView profile_name,cordi_mobile,corrdi_email,coordi_role;
    ImageView logout;
    LinearLayout first_lay,third_lay,sec_lay,fourth_lay;

    BlockerListAdapter adapter;
    RecyclerView listView;
    BlockFetchModel blockListDetails;
    /**
     * Rows are appended and never cleared, so each successful response adds its rows to whatever
     * the list already holds.
     */
    List<BlockFetchModel> clusterListDetailsList = new ArrayList<>();
    /**
     * Both values come from the launching intent's "id" and "code" extras; clusteIds is sent as
     * the cluster_id request parameter.
     */
    String clusteIds,clusterCodes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_office_);
        ImageView profile_pic = (ImageView) findViewById(R.id.profile_pic);
        profile_pic.setColorFilter(ContextCompat.getColor(this, R.color.colorDG), PorterDuff.Mode.SRC_IN);

        Intent intent = getIntent();
        // getStringExtra returns null when the launching intent has no extra with this key.
        clusteIds =intent.getStringExtra("id");
        clusterCodes=intent.getStringExtra("code");

        session = new SessionManager(getApplicationContext());
        // Keys read here must match those SessionManager stores; a missing key yields null for
        // that field.
        HashMap<String, String> user = session.getUserDetails();
        mobile_number = user.get("mobilenumber");
        userName = user.get("name");
        email_id = user.get("email");
        loginId = user.get("id");
        role = user.get("role");

        profile_name = (TextView) findViewById(R.id.profile_name);
        cordi_mobile = (TextView) findViewById(R.id.cordi_mobile);
        corrdi_email = (TextView) findViewById(R.id.corrdi_email);
        coordi_role = (TextView) findViewById(R.id.coordi_role);
        listView = (RecyclerView) findViewById(R.id.listMode);
        logout = (ImageView) findViewById(R.id.iv_logout);

        first_lay = (LinearLayout) findViewById(R.id.layout_tag_name);
        fourth_lay = (LinearLayout) findViewById(R.id.layout_tag_name_s);
        sec_lay = (LinearLayout) findViewById(R.id.layout_tag_name_s);
        third_lay = (LinearLayout) findViewById(R.id.layout_tag_name_t);

        profile_name.setText(userName);
        corrdi_email.setText("EmailID :" + email_id);
        // toUpperCase throws a NullPointerException if the session has no "role" value, so a
        // stored role is a precondition for opening this screen.
        coordi_role.setText("Role :" + role.toUpperCase());
        cordi_mobile.setText("Mobile :" + mobile_number);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setCanceledOnTouchOutside is applied after show(), so tapping outside does not
                // dismiss the dialog, while the back key still can because setCancelable is not
                // turned off.
                final AlertDialog alertDialog = new AlertDialog.Builder(BlockOffice_Act.this)
                        .setIcon(R.drawable.ic_logout)
                        .setTitle("Log Out")
                        .setMessage("Are You Sure You Want To Log Out?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                session = new SessionManager(getApplicationContext());
                                session.logoutUser();
                                Toast.makeText(BlockOffice_Act.this, "Log Out", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(BlockOffice_Act.this, "No", Toast.LENGTH_SHORT).show();
                            }
                        }).show();
                alertDialog.setCanceledOnTouchOutside(false);
            }
        });

        // Connectivity is checked only once, at creation; when offline, no request is made and the
        // list stays empty until the activity is created again.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        if (isConnected){
            getBlockOfficeList();
        }else {
            Snackbar snackbar = Snackbar
                    .make(first_lay, "You Are Offline,Check Internet Connection!", Snackbar.LENGTH_LONG);
            snackbar.show();
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_internet, 0, 0, 0);
            textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.snackbar_icon_padding));
            snackbar.show();
            snackbar.setDuration(5000);
            snackbar.show();
        }

    }

    private void getBlockOfficeList(){


        // The dialog is made non-cancelable so the user cannot interact with the screen until the
        // response or error listener dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("get Block Office List ! Please Wait...");
        pd.show();
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.api-host.example/tejas/tejas_api/cluster_fetch.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissing before parsing ensures the dialog closes even if the body is not
                // valid JSON.
                pd.dismiss();
                try {
                    // Parsing json array response
                    // loop through each json object

                    JSONArray jsonArray=new JSONArray(response);
                    Log.d("workingsss","getParams:use "+response.toString());
                    // The body must be a top-level JSON array; an object or non-JSON text throws
                    // JSONException in the constructor above, and the list is never bound.
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        // Get Object for each JSON node.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        blockListDetails = new BlockFetchModel();
                        // getString throws JSONException when a key is missing, which stops the
                        // loop; rows added before that stay in the list, but the adapter below is
                        // never set.
                        blockListDetails.setClusterId(jsonObject.getString("cluster_id"));
                        blockListDetails.setClusterCode(jsonObject.getString("cluster_code"));
                        blockListDetails.setBlockId(jsonObject.getString("block_id"));
                        blockListDetails.setDistrictId(jsonObject.getString("district_id"));
                        blockListDetails.setClusterName(jsonObject.getString("cluster_name"));
                        blockListDetails.setTalukaName(jsonObject.getString("taluka_name"));

                        clusterListDetailsList.add(blockListDetails);
                        Log.d("checkSData","ssss" + clusterListDetailsList);
                    }
                    // The adapter is built only after the loop, so it receives every parsed row;
                    // each response replaces the previous adapter.
                    adapter = new BlockerListAdapter(clusterListDetailsList,BlockOffice_Act.this);
                        listView.setHasFixedSize(true);
                        listView.setLayoutManager(new LinearLayoutManager(BlockOffice_Act.this));
                        listView.setAdapter(adapter);

                } catch (JSONException e) {
                    // Parse failures are only logged, so the user sees an empty list with no
                    // message.
                    e.printStackTrace();

                }

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or server error, only the progress dialog is closed; nothing is
                // retried or shown.
                pd.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("cluster_id", clusteIds);
                params.put("login_id", loginId);
                return params;
            }
        };

        // The request runs asynchronously; Volley delivers both listeners on the main thread,
        // which allows them to touch the views directly.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }



}
