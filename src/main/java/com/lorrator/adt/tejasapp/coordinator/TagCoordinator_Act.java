/*
 * Home screen for a logged-in coordinator: it shows the profile stored by SessionManager and lists
 * the clusters linked to that login. When a network is connected, getCoordintorClusterInfo posts
 * login_id to the cluster fetch endpoint, rewrites the local copy through SQLHandler and shows the
 * reply. When offline, the clusters saved by the last successful fetch are read back from
 * SQLHandler instead. A logout button asks for confirmation before clearing the session, and the
 * back key needs two presses within three seconds to finish the app's activities.
 */
package com.lorrator.adt.tejasapp.coordinator;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrator.adt.tejasapp.R;
import com.lorrator.adt.tejasapp.adapter.ClusterListAdapter;
import com.lorrator.adt.tejasapp.extra.ClusterFetchModel;
import com.lorrator.adt.tejasapp.extra.SQLHandler;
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

public class TagCoordinator_Act extends AppCompatActivity {

    TextView profile_name,cordi_mobile,corrdi_email,coordi_role,userid;
    SessionManager session;
    ImageView logout;
    /**
     * Profile values copied from the session map in onCreate; loginId is the value sent to the
     * server.
     */
    String mobile_number, userName, email_id, loginId, role,userID;
    RecyclerView listView;
    ClusterFetchModel clusterListDetails;
    /**
     * Shared by the online and offline paths; only one of them runs per onCreate, so the list
     * holds either fetched rows or cached rows.
     */
    List<ClusterFetchModel> clusterListDetailsList = new ArrayList<>();
    ClusterListAdapter adapter;
   /**
    * Created first in onCreate because both the offline read and the online response use it.
    */
   SQLHandler sqlHandler ;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_coordinator_);
        sqlHandler = new SQLHandler(this);

        clusterListDetailsList = new ArrayList<ClusterFetchModel>();
        ImageView profileImage = (ImageView) findViewById(R.id.profile_pic);
        // SRC_IN keeps only the image's opaque shape and paints it in colorDG.
        profileImage.setColorFilter(ContextCompat.getColor(this, R.color.colorDG), android.graphics.PorterDuff.Mode.SRC_IN);

        logout = (ImageView) findViewById(R.id.iv_logout);
        profile_name = (TextView) findViewById(R.id.profile_name);
        cordi_mobile = (TextView) findViewById(R.id.cordi_mobile);
        corrdi_email = (TextView) findViewById(R.id.corrdi_email);
        coordi_role = (TextView) findViewById(R.id.coordi_role);
        userid = (TextView) findViewById(R.id.userid);

        session = new SessionManager(getApplicationContext());
        // The keys read from this map are mobilenumber, name, email, id, role and user_id.
        HashMap<String, String> cordiInfo = session.getUserDetails();
        mobile_number = cordiInfo.get("mobilenumber");
        userName = cordiInfo.get("name");
        email_id = cordiInfo.get("email");
        loginId=cordiInfo.get("id");
        role=cordiInfo.get("role");
        userID=cordiInfo.get("user_id");


        profile_name.setText(userName);
        corrdi_email.setText("Email ID :" + email_id);
        userid.setText("("+userID+")");
        // role is dereferenced directly, so the session must hold one. "tag" gets a fixed label,
        // and any other value is upper-cased, e.g. "admin" shows as "Role :ADMIN".
        if (role.equals("tag")){
            coordi_role.setText("Role : TAG-Co-Ordinator");

        }else {
            coordi_role.setText("Role :"+role.toUpperCase());

        }
        cordi_mobile.setText("Mobile :" + mobile_number);


        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only "Yes" logs out. show() returns the built dialog, and
                // setCanceledOnTouchOutside(false) is applied to it, so a touch outside does not
                // close it.
                new AlertDialog.Builder(TagCoordinator_Act.this)
                        .setIcon(R.drawable.ic_logout)
                        .setTitle("Log Out")
                        .setMessage("Are You Sure You Want To Log Out?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                session = new SessionManager(getApplicationContext());
                                // The session is cleared first, then finish closes only this
                                // activity.
                                session.logoutUser();
                                Toast.makeText(TagCoordinator_Act.this, "Log Out", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Toast.makeText(TagCoordinator_Act.this, "No", Toast.LENGTH_SHORT).show();

                            }
                        })
                        .show()
                        .setCanceledOnTouchOutside(false);
            }
        });

        listView = (RecyclerView) findViewById(R.id.listMode);
        ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, so it is checked before isConnected.
        if (networkInfo!=null && networkInfo.isConnected()) {

            getCoordintorClusterInfo();

        }else {
            Toast.makeText(this, "Offline Data", Toast.LENGTH_SHORT).show();
            // Offline fallback that reads the clusters cached by the last successful online fetch.
            Cursor cursor1 = sqlHandler.getCoordintorInfo();
            if (cursor1!=null) {
                while (cursor1.moveToNext()) {
                    clusterListDetails = new ClusterFetchModel();
                    // Columns 0 to 4 are read as cluster id, district, taluka, cluster name and
                    // cluster code, the same order in which addCoordintor receives them below.
                    // Block, district id, login, status and timestamp stay unset for cached rows.
                    String clusterId = cursor1.getString(0);
                    String districtName = cursor1.getString(1);
                    String talukaName = cursor1.getString(2);
                    Log.e("temppp1=" + districtName, "temp2 " + clusterId + "   temp3 " + talukaName);

                    clusterListDetails.setClusterId(clusterId);
                    clusterListDetails.setDistrictName(districtName);
                    clusterListDetails.setTalukaName(talukaName);
                    clusterListDetails.setClusterName(cursor1.getString(3));
                    clusterListDetails.setClusterCode(cursor1.getString(4));

                    clusterListDetailsList.add(clusterListDetails);
                }
                // Closed once the loop ends, because every row has already been copied into model
                // objects.
                cursor1.close();
                adapter = new ClusterListAdapter(clusterListDetailsList,this);
                listView.setHasFixedSize(true);
                listView.setLayoutManager(new LinearLayoutManager(this));
                listView.setAdapter(adapter);

            }else {
                // A null cursor means no cached list, and the RecyclerView then gets no adapter.
                Toast.makeText(this,"Local Cluster List not Available",Toast.LENGTH_SHORT).show();
            }

        }

    }
    private void getCoordintorClusterInfo() {

        // Cannot be cancelled by the user, so it stays until the success or error listener
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(TagCoordinator_Act.this);
        progressDialog.setMessage("Fetching Cluster List ! Please Wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.cluster-portal.example/tejas/tejas_api/cluster_fetch.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            // Parsing the array before deleteAllCluster means a reply that is not
                            // a JSON array leaves the cached clusters untouched.
                            JSONArray jsonArray = new JSONArray(response);
                            // Clearing before the loop makes each fetch replace the stored rows
                            // rather than add to them. If a getString call fails partway through,
                            // the cache keeps only the elements written before it.
                            sqlHandler.deleteAllCluster();
                            Log.d("workingsss", "getParams:use " + response.toString());
                            for (int i = 0; i < jsonArray.length(); i++) {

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
                                // Saves the five fields the offline path reads back; the returned
                                // flag is only logged.
                                Boolean checkData=sqlHandler.addCoordintor(jsonObject.getString("cluster_id"),jsonObject.getString("district_name"),
                                        jsonObject.getString("taluka_name"),jsonObject.getString("cluster_name"),jsonObject.getString("cluster_code"));
                                Log.d("wwwwwww","dddd"+checkData.toString());


                                clusterListDetailsList.add(clusterListDetails);
                                Log.d("checkSData", "ssss" + clusterListDetailsList);
                            }
                            // Built after the loop so every fetched cluster is shown; after a
                            // JSONException no adapter is set.
                            adapter = new ClusterListAdapter(clusterListDetailsList, TagCoordinator_Act.this);
                            listView.setHasFixedSize(true);
                            listView.setLayoutManager(new LinearLayoutManager(TagCoordinator_Act.this));
                            listView.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the dialog is dismissed on failure; the list stays empty and the
                        // cache is not read.
                        progressDialog.dismiss();
                    }
                }) {
            // Volley calls this to build the form body; login_id comes from the session read in
            // onCreate.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("login_id", loginId);
                return params;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }
    /**
     * Set by the first back press and cleared 3 seconds later; a second press while it is true
     * exits.
     */
    private Boolean exit = false;


    @Override
    public void onBackPressed() {
        if (exit) {
            // finishAffinity needs API 16; on older versions the second press does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // Application Exit
                finishAffinity();
            }

        } else {
            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            // Posts to the current thread's looper, so exit is reset on the same thread that reads
            // it in onBackPressed, 3000 ms after the first press.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);

        }
    }
}
