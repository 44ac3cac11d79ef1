/*
 * Shows the teachers of one cluster in a list. onCreate reads the cluster id from the launching
 * intent. getTeachersDetails then checks connectivity and either posts that id to the teacher
 * fetch endpoint or shows an offline snackbar. The JSON array reply becomes one TeachersFetchModel
 * per element, collected in teacherListDetailsList and handed to a MemberRemoveListAdapter on the
 * RecyclerView. No request is sent unless an active network is connected.
 */
package com.lorrator.adt.tejasapp.coordinator;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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
import com.lorrator.adt.tejasapp.adapter.MemberRemoveListAdapter;
import com.lorrator.adt.tejasapp.extra.TeachersFetchModel;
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
import org.json.JSONObject;

public class Delete_Techers_Act extends AppCompatActivity {
    /**
     * Holder for the row being parsed; a fresh instance is created for each array element, so list
     * entries never share one object.
     */
    TeachersFetchModel memberListDetails;
    /**
     * Rows are only appended, never cleared; the list is filled by the single getTeachersDetails
     * call made from onCreate.
     */
    List<TeachersFetchModel> teacherListDetailsList = new ArrayList<>();
    String clusteId, clusterCode;
    RecyclerView rv_dublicate_member_list;
    LinearLayout linear;
    MemberRemoveListAdapter memberRemoveListAdapter;
    /**
     * Endpoint that returns the cluster's teachers as a JSON array; it receives cluster_id as a
     * form field.
     */
    String url_fetch_member_list = "https://www.cluster-portal.example/tejas/tejas_api/teacher_fetch.php";


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete__techers_);

        ImageView backPressed = (ImageView) findViewById(R.id.iv_backps);
        backPressed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Views are looked up before getTeachersDetails runs, because both the response handler
        // and the offline branch use them.
        rv_dublicate_member_list = (RecyclerView) findViewById(R.id.rv_dublicate_member_list);
        linear = (LinearLayout) findViewById(R.id.linear);


        Intent intent = getIntent();
        // Must be read before the request is queued, since getParams sends clusteId; clusterCode
        // is read here as well.
        clusteId = intent.getStringExtra("c_id");
        clusterCode = intent.getStringExtra("c_code");



        getTeachersDetails();
    }

    private void getTeachersDetails() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = connManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // has to come before isConnected.
        if (net != null && net.isConnected()) {
                // The dialog cannot be cancelled by the user, so it stays until one of the two
                // Volley listeners dismisses it; both of them call dismiss.
                final ProgressDialog progressDialog = new ProgressDialog(Delete_Techers_Act.this);
                progressDialog.setMessage("Loading Teachers List");
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url_fetch_member_list,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();


                                try {
                                    // The body must be a top-level JSON array; any other shape
                                    // throws, and the catch below leaves the screen without an
                                    // adapter.
                                    JSONArray jsonArray = new JSONArray(response);
                                    Log.d("responsejson", "xxxx" + response);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        memberListDetails = new TeachersFetchModel();
                                        // org.json getString throws when a key is missing, so one
                                        // incomplete element stops parsing and no list is shown,
                                        // not even the earlier rows.
                                        memberListDetails.setStatus(jsonObject.getString("status"));
                                        memberListDetails.setTeacherId(jsonObject.getString("teacher_id"));
                                        memberListDetails.setClusterId(jsonObject.getString("cluster_id"));
                                        memberListDetails.setSchoolUid(jsonObject.getString("school_uid"));
                                        memberListDetails.setTeacherName(jsonObject.getString("teacher_name"));
                                        memberListDetails.setTeacherMobile(jsonObject.getString("teacher_mobile"));
                                        memberListDetails.setTeacherGender(jsonObject.getString("teacher_gender"));
                                        memberListDetails.setTimestamp(jsonObject.getString("timestamp"));
                                        teacherListDetailsList.add(memberListDetails);
                                    }

                                    // Built after the loop so the adapter sees every parsed row;
                                    // for example, a reply with three elements gives a three-row
                                    // list.
                                    memberRemoveListAdapter = new MemberRemoveListAdapter(teacherListDetailsList, Delete_Techers_Act.this);
                                    rv_dublicate_member_list.setAdapter(memberRemoveListAdapter);
                                    rv_dublicate_member_list.setLayoutManager(new LinearLayoutManager(Delete_Techers_Act.this));
                                    memberRemoveListAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    }
                                }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Timeouts, HTTP errors and similar failures arrive here;
                                // dismissing the dialog makes the screen usable again.
                                Toast.makeText(Delete_Techers_Act.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                Log.d("errorMsg", "dddd" + error.getMessage());
                                progressDialog.dismiss();

                            }
                        }) {
                    // Volley calls getParams when building the POST body and encodes this map as
                    // form fields.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        Log.d("tagss", "getParams:user id " + clusteId);
                        params.put("cluster_id", clusteId);
                        return params;
                    }
                };

                 VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);


        } else {
            // Offline path: nothing is fetched and the list stays empty; a snackbar anchored on
            // the root layout reports it.
            Snackbar snackbar = Snackbar
                    .make(linear, "You Are Offline,Check Internet Connection!", Snackbar.LENGTH_LONG);
            snackbar.show();
            snackbar.setActionTextColor(Color.RED);

            View sbView = snackbar.getView();
            // Reaches the snackbar's own message view through the design library id, so the text
            // can be turned yellow with the no-internet icon on its left.
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_internet, 0, 0, 0);
            // Replaces LENGTH_LONG so the message stays for 5000 ms.
            snackbar.setDuration(5000);
            snackbar.show();
        }

    }
}
