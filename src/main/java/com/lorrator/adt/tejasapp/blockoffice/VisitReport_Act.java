/*
 * Screen that collects a block visit report and posts it to a remote endpoint. The report holds a
 * visit date picked in a calendar dialog, a description and five free-text fields. onCreate reads
 * the signed-in user from the session and the block and cluster ids from the launching intent,
 * then wires the views, and both date triggers share one listener that writes the chosen date into
 * the date field. The submit click copies every field into instance fields, checks connectivity,
 * validates in order, and only then calls submitVisitReportData, whose POST parameters read those
 * same instance fields. An "Active" reply restarts the activity with its own intent, which empties
 * the form.
 */
package com.lorrator.adt.tejasapp.blockoffice;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrator.adt.tejasapp.R;
import com.lorrator.adt.tejasapp.extra.SessionManager;
import com.lorrator.adt.tejasapp.extra.Validator;
import com.lorrator.adt.tejasapp.extra.VolleySingleton;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitReport_Act extends AppCompatActivity {

    SessionManager session;
    /**
     * Filled from the session map in onCreate; loginId is the one sent to the server, as login_id.
     */
    String mobile_number, userName, email_id, loginId,role;
    /**
     * Starts at the current date and time, seeds each date picker and is what updateLabel formats,
     * so the picker reopens on the last chosen date.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Root layout used only as the anchor view for the offline Snackbar.
     */
    LinearLayout lienar;
    EditText date_of_visit,et_descrip,et_field_one,et_field_two,et_field_three,et_field_four
            ,et_field_five;
    /**
     * Set by the submit click handler just before validation; getParams reads them when Volley
     * builds the body, so they must be captured before submitVisitReportData runs.
     */
    String visitDate,description,fieldOne,fieldTwo,fieldThree,fieldFour,fieldFive,clusterId,blockId;
    String url_addVisitReport_submit = "https://reports.example/tejas/tejas_api/block-visit-report.php";
    Button btn_visit_report,btn_date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_report_);

        ImageView iv_backps=(ImageView) findViewById(R.id.iv_backps);
        iv_backps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The session map is read once here, so a change to the session while this screen is open
        // is not seen until it is recreated.
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        mobile_number = user.get("mobilenumber");
        userName = user.get("name");
        email_id = user.get("email");
        loginId = user.get("id");
        role = user.get("role");

        /***intent data: block and cluster ids***/
        Intent intent_data_s =getIntent();
        // getStringExtra returns null when the caller did not put "b_id", and that null then goes
        // into the block_id parameter.
        blockId=intent_data_s.getStringExtra("b_id");
        clusterId=intent_data_s.getStringExtra("c_id");

        date_of_visit = (EditText) findViewById(R.id.date_of_visit);
        lienar=(LinearLayout)findViewById(R.id.lienar);
        et_descrip = (EditText) findViewById(R.id.et_descrip);
        et_field_one = (EditText) findViewById(R.id.et_field_one);
        et_field_two = (EditText) findViewById(R.id.et_field_two);
        et_field_three = (EditText) findViewById(R.id.et_field_three);
        et_field_four = (EditText) findViewById(R.id.et_field_four);
        et_field_five = (EditText) findViewById(R.id.et_field_five);
        btn_visit_report = (Button) findViewById(R.id.btn_visit_report);
        btn_date = (Button) findViewById(R.id.btn_date);

        // One listener serves both the date field and the date button. monthOfYear is zero-based
        // like Calendar.MONTH, so it is stored without adjustment: the third month arrives as 2.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        date_of_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the date field opens the picker; its initial year, month and day come
                // from myCalendar.
                new DatePickerDialog(VisitReport_Act.this, dateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Same picker as the date field, opened from the button.
        btn_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(VisitReport_Act.this, dateSetListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btn_visit_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-read on every click, so edits made after a failed validation or a network
                // error are sent on the next try.
                visitDate=date_of_visit.getText().toString();
                description=et_descrip.getText().toString();
                fieldOne=et_field_one.getText().toString();
                fieldTwo=et_field_two.getText().toString();
                fieldThree=et_field_three.getText().toString();
                fieldFour=et_field_four.getText().toString();
                fieldFive=et_field_five.getText().toString();

                //check internet connection is online
                ConnectivityManager connMgr = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                // Android returns null here when no network is active, hence the null check before
                // isConnected.
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    // The && chain short-circuits, so only the first empty field is reported and
                    // the request is sent only when all seven are non-empty.
                    Validator validator = new Validator(getApplicationContext());

                    // validation stops at the first empty field
                    if( validator.ValFieldNotEmpty(visitDate, "Visiting Date")
                            && validator.ValFieldNotEmpty(description, "Description")
                            && validator.ValFieldNotEmpty(fieldOne, "Field 1")
                            && validator.ValFieldNotEmpty(fieldTwo, "Field 2")
                            && validator.ValFieldNotEmpty(fieldThree, "Field 3")
                            && validator.ValFieldNotEmpty(fieldFour, "Field 4")
                            && validator.ValFieldNotEmpty(fieldFive, "Field 5") )
                    {
                        //call the method here to send data to server
                        submitVisitReportData();
                    }
                } else {
                    // Offline path: nothing is sent and the typed values stay in the form.
                    Snackbar snackbar = Snackbar.make(lienar,
                            "You Are Offline,Check Internet Connection!",
                            Snackbar.LENGTH_LONG);
                    snackbar.show();
                    snackbar.setActionTextColor(Color.RED);
                    View sbView = snackbar.getView();
                    TextView textView = (TextView) sbView
                            .findViewById(android.support.design.R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_internet, 0, 0, 0);
                    textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.snackbar_icon_padding));
                    snackbar.show();
                    snackbar.setDuration(5000);
                    snackbar.show();
                }
            }
        });
    }

    private void submitVisitReportData() {

        // Not cancellable by back or outside touch; each listener below dismisses it first, so it
        // closes on success, parse failure and network error alike.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Saving Data..!Please Wait");
        pd.show();
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);

        StringRequest postRequest = new StringRequest(Request.Method.POST, url_addVisitReport_submit,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        try {
                            // The reply must be a JSON array whose first element has "status" and
                            // "message". A non-array body, an empty array or a missing key throws
                            // JSONException, which the catch below shows as a toast.
                            JSONArray obj_mainArray = new JSONArray(response);
                            JSONObject jsonObject = obj_mainArray.getJSONObject(0);

                            if (jsonObject.getString("status").equals("Active")) {
                                Toast.makeText(getApplicationContext(), "" + jsonObject.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                                // Relaunching with getIntent() keeps the b_id and c_id extras, and
                                // finish() removes the filled-in copy, so the user lands on an
                                // empty form for the same block.
                                startActivity(getIntent());
                                finish();
                            } else {
                                // Any status other than "Active" shows the server's message and
                                // leaves the form filled for correction.
                                Toast.makeText(getApplicationContext(), "" + jsonObject.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "" + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.i("Error",error.toString());
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(),"Network error occurred, please try again",
                                Toast.LENGTH_SHORT).show();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Form-encoded body; the keys are the names the endpoint reads.
                Map<String, String> params = new HashMap<String, String>();
                params.put("login_id", loginId);
                params.put("block_id", blockId);
                params.put("date_of_visit", visitDate);
                params.put("visit_description", description);
                params.put("field_one", fieldOne);
                params.put("field_two", fieldTwo);
                params.put("field_three",  fieldThree);
                params.put("field_four", fieldFour);
                params.put("field_five", fieldFive);

                return params;
            }
        };

        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so they can touch views and dialogs directly.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(postRequest);
    }
    private void updateLabel() {

        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps ASCII digits whatever the device locale. Month index 2 and day 5 become
        // "-03-05", zero-padded to two digits.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // The field shows exactly the string that is later sent as date_of_visit.
        date_of_visit.setText(sdf.format(myCalendar.getTime()));
    }
}
