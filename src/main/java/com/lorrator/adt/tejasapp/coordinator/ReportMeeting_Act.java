/*
 * Lets a coordinator report one cluster meeting. On start it loads the last reported meeting date
 * and the cluster's teacher list with Volley POST requests, or shows the teacher list cached in
 * SQLite when there is no network. The user ticks the teachers who were present and picks the
 * conducted date, a duration and a description. Submit validates the fields, then posts the report
 * straight away when online or stores it as a SQLite row when offline; a second button later
 * bundles every stored row into one JSON upload. present_members and absent_members are shared by
 * the row adapter, showSelectedTeachers and both save paths.
 */
package com.lorrator.adt.tejasapp.coordinator;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrator.adt.tejasapp.R;
import com.lorrator.adt.tejasapp.extra.SQLHandler;
import com.lorrator.adt.tejasapp.extra.TeachersFetchModel;
import com.lorrator.adt.tejasapp.extra.Validator;
import com.lorrator.adt.tejasapp.extra.VolleySingleton;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds the form state in fields, so the click handlers, the Volley callbacks and
 * the inner adapter all read and write the same values. Successful saves call finish() and then
 * startActivity(getIntent()). This opens a fresh instance with the same cluster extras, so the
 * form and both id lists start empty again.
 */
public class ReportMeeting_Act extends AppCompatActivity {
    Button btn_date, btn_duration, btn_offline_to_server, btn_submit_server;
    EditText et_date_of_schedule, et_description, date_of_meeting;
    /**
     * Copies of the form values. The submit click fills all of them except duration, which the
     * spinner listener sets. They are read later by saveDataToServer's getParams and by the
     * offline insert, so they must be set before either runs.
     */
    String tagCode, meetingDate, dateOfSchedule, descrip, duration;
    ListView teacher_list;
    TextView tv_tag_code, tv_meeting_date, textview;
    Spinner spinner;
    LinearLayout linearlayout;
    /**
     * Holds the chosen conducted date. It starts at the current time, seeds each date picker and
     * is formatted by updateLabel after every pick.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Local database helper. It caches the member list for offline use and stores offline reports
     * until they are uploaded.
     */
    SQLHandler sqlHandler;

    TeachersFetchModel memberListDetails;
    /**
     * Rows shown in the teacher ListView. Either getTeachersDetails (network) or getDataMemberList
     * (SQLite cache) fills it.
     */
    List<TeachersFetchModel> teacherListDetailsList = new ArrayList<>();
    /**
     * Teacher ids ticked as present. Only the adapter's click handler adds or removes ids here.
     */
    ArrayList<String> present_members = new ArrayList<>();
    /**
     * Teacher ids not ticked. Every loaded teacher is appended here first, and ticking a row moves
     * its id to present_members.
     */
    ArrayList<String> absent_members = new ArrayList<>();
    /**
     * clusteId and clusterCode come from the launching intent. clusteId is sent as cluster_id with
     * every request, and clusterCode is only displayed. offlineJson keeps the last payload built
     * by getInfo.
     */
    String clusterCode, clusteId, lastreported_date, offlineJson;
    /**
     * Each endpoint below is called with POST form parameters and always receives cluster_id.
     */
    String url_fetch_member_list = "https://www.sample-host.example/tejas/tejas_api/teacher_fetch.php";
    String url_fetch_meeting_date = "https://www.sample-host.example/tejas/tejas_api/last_reported_date.php";
    String url_submit = "https://www.sample-host.example/tejas/tejas_api/save-attendance.php";
    String url_submit_offline_data = "https://www.sample-host.example/tejas/tejas_api/save-attendance-offline.php";


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mettings_report);
        sqlHandler = new SQLHandler(this);
        // Keeps the soft keyboard hidden when the screen opens, even though the form contains text
        // fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        linearlayout = findViewById(R.id.linearlayout);


        // Connectivity check at start-up. It only informs the user; getMettingDate and
        // getTeachersDetails repeat the check and pick their own online or offline path.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            {
                final Dialog dialogs = new Dialog(ReportMeeting_Act.this);
                dialogs.setContentView(R.layout.dailog_fragments);
                dialogs.setTitle("Meeting Reporting");
                TextView text = dialogs.findViewById(R.id.text);
                text.setText("You Are Offline! You Save the Report Meeting Data To Local Database When Internet Is ON Than Click To Button (Submit Offline Data To Server)");
                ImageView image = dialogs.findViewById(R.id.image);
                image.setImageResource(R.drawable.ic_no_internet);
                Button dialogButton = dialogs.findViewById(R.id.dialogButtonOK);
                dialogButton.setText("OK");
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogs.dismiss();
                    }
                });
                // Cancel is hidden, so this notice offers only OK.
                Button dialogButton_cancel = (Button) dialogs.findViewById(R.id.dialogButtonCancle);
                dialogButton_cancel.setVisibility(View.GONE);
                dialogs.show();
            }
        }


        ImageView iv_backps = (ImageView) findViewById(R.id.iv_backps);
        iv_backps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The extras are read once. clusteId is used for every request and the offline insert, and
        // clusterCode fills the tag-code label that submit validates.
        Intent intent = getIntent();
        clusteId = intent.getStringExtra("c_id");
        clusterCode = intent.getStringExtra("c_code");



        // Starts with an empty row list before either loader appends to it.
        teacherListDetailsList = new ArrayList<>();
        tv_tag_code = (TextView) findViewById(R.id.tv_tag_code);
        tv_meeting_date = (TextView) findViewById(R.id.tv_meeting_date);
        et_date_of_schedule = (EditText) findViewById(R.id.et_date_of_schedule);
        et_description = (EditText) findViewById(R.id.et_description);
        btn_date = (Button) findViewById(R.id.btn_date);
        btn_duration = (Button) findViewById(R.id.btn_duration);
        btn_offline_to_server = (Button) findViewById(R.id.btn_submit_in_sqlite);
        btn_submit_server = (Button) findViewById(R.id.btn_submit_server);

        // The duration button has no value of its own. It opens the spinner, and the spinner
        // listener stores the choice in duration.
        btn_duration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.performClick();
            }
        });


        // Caps the description at 500 characters, the same limit shown by the live counter.
        et_description.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        textview = (TextView) findViewById(R.id.tv_count);


        tv_tag_code.setText(clusterCode);

        spinner = (Spinner) findViewById(R.id.meeting_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.android_layout_arrays, android.R.layout.simple_dropdown_item_1line);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner.setAdapter(adapter);

        teacher_list = (ListView) findViewById(R.id.memberList);

        // Minimum list height is one twentieth of the screen height, for example 1920 px gives 96
        // px, so an empty list still takes some space.
        int height = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        teacher_list.setMinimumHeight(height / 20);
        // The adapter keeps its own checked state in a SparseBooleanArray and toggles rows itself.
        // The ListView choice mode is not read anywhere here.
        teacher_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The list sits inside a scrolling parent. On ACTION_DOWN the list claims the gesture, so
        // its own vertical scroll is not taken by the parent. On ACTION_UP it releases the
        // gesture. The event is always forwarded to the list and reported as consumed.
        teacher_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        // Both loads are queued one after the other and run at the same time. Their responses can
        // arrive in either order, and each shows its own non-cancelable progress dialog.
        getMettingDate();

        getTeachersDetails();


        // Writes the picked year, month and day into myCalendar and then refreshes the field.
        // DatePicker gives a zero-based month, which matches Calendar.MONTH, so no adjustment is
        // needed.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        // This is the same view as et_date_of_schedule. updateLabel writes here, and submit reads
        // the text back as dateOfSchedule.
        date_of_meeting = (EditText) findViewById(R.id.et_date_of_schedule);
        date_of_meeting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The picker opens at the last chosen date, or at today's date before any pick.
                new DatePickerDialog(ReportMeeting_Act.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // The date button opens the same picker with the same listener as tapping the field.
        btn_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(ReportMeeting_Act.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // A Spinner reports its initial selection once it has an adapter and is laid out. So
        // duration normally holds the first array entry even if the user never opens the dropdown.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                duration = arg0.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(getApplicationContext(), "Please select a meeting  duration", Toast.LENGTH_LONG).show();
            }
        });

        et_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the current length over the cap; for example 37 typed
                // characters display "37/500".
                String count = String.valueOf(et_description.length());
                textview.setText((count + "/500"));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Uploads reports that were saved offline. The confirm dialog is offered only when a
        // network is connected; otherwise a styled offline snackbar is shown.
        btn_offline_to_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    final Dialog dialog = new Dialog(ReportMeeting_Act.this);

                    dialog.setContentView(R.layout.dailog_fragments);
                    dialog.setTitle("Meeting Reporting");
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText("Are You Sure You Want To Save Data Into the Server!");
                    ImageView image = (ImageView) dialog.findViewById(R.id.image);
                    image.setImageResource(R.drawable.ic_cloud);

                    Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog stays open here. A successful upload restarts the
                            // activity, and a failure leaves the dialog up so the user can retry
                            // or cancel.
                            getInfo();
                        }
                    });

                    Button dialogButton_cancel = (Button) dialog.findViewById(R.id.dialogButtonCancle);
                    dialogButton_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });

                    dialog.show();
                } else {
                    // Offline snackbar with yellow text and a no-internet icon; its duration is
                    // finally set to 5000 ms.
                    Snackbar snackbar = Snackbar.make(linearlayout, "You Are Offline,Check Internet Connection!", Snackbar.LENGTH_LONG);
                    snackbar.show();
                    snackbar.setActionTextColor(Color.RED);
                    View sbView = snackbar.getView();
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_internet, 0, 0, 0);
                    snackbar.show();
                    snackbar.setDuration(5000);
                    snackbar.show();
                }


            }
        });

        btn_submit_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes a snapshot of the visible values into fields first. Validation, the server
                // request and the SQLite insert then all use the same strings.
                tagCode = tv_tag_code.getText().toString();
                meetingDate = tv_meeting_date.getText().toString();
                dateOfSchedule = et_date_of_schedule.getText().toString();
                descrip = et_description.getText().toString();
                Validator validator = new Validator(getApplicationContext());
                // The checks are chained with &&, so they stop at the first one that fails. The
                // last check gets an empty string when no teacher is ticked, because
                // showSelectedTeachers("p") returns "" for an empty present list.
                if (validator.ValFieldNotEmpty(tagCode, "Tag Code") &&
                        validator.ValFieldNotEmpty(duration, "Meeting Duration") &&
                        validator.ValFieldNotEmpty(dateOfSchedule, "Date of Schedule") &&
                        validator.ValFieldNotEmpty(meetingDate, "Meeting Date") &&
                        validator.ValFieldNotEmpty(descrip, "Description") &&
                        validator.ValFieldNotEmpty(showSelectedTeachers("p"), "Present members")) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // The network state decides where the report goes: online it is posted
                    // directly, offline it is stored locally for a later upload.
                    if (networkInfo != null && networkInfo.isConnected()) {

                        final Dialog dialog = new Dialog(ReportMeeting_Act.this);
                        dialog.setContentView(R.layout.dailog_fragments);
                        dialog.setTitle("Meeting Reporting");
                        TextView text = dialog.findViewById(R.id.text);
                        text.setText("Are You Sure You Want To Save the Data To Server!");
                        ImageView image = (ImageView) dialog.findViewById(R.id.image);
                        image.setImageResource(R.drawable.ic_cloud);

                        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveDataToServer();
                            }
                        });

                        Button dialogButton_cancel = (Button) dialog.findViewById(R.id.dialogButtonCancle);
                        dialogButton_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        final Dialog dialog = new Dialog(ReportMeeting_Act.this);
                        dialog.setContentView(R.layout.dailog_fragments);
                        dialog.setTitle("Meeting Reporting");
                        TextView text = dialog.findViewById(R.id.text);
                        text.setText("Are You Sure You Want To Save the Data To Local Data!");
                        ImageView image = (ImageView) dialog.findViewById(R.id.image);
                        image.setImageResource(R.drawable.ic_cloud_offline);

                        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stores the report with both id lists as comma-joined strings.
                                // insertPresentyInSQLite then restarts the activity, so the toast
                                // below is issued while the screen is closing.
                                insertPresentyInSQLite(clusteId, meetingDate, dateOfSchedule, duration, descrip, showSelectedTeachers("p"), showSelectedTeachers("a"));
                                Toast.makeText(ReportMeeting_Act.this, "Sqlite DB Sumbit", Toast.LENGTH_SHORT).show();
                            }
                        });

                        Button dialogButton_cancel = (Button) dialog.findViewById(R.id.dialogButtonCancle);
                        dialogButton_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        // In the offline path the snackbar appears together with the confirm
                        // dialog, so the user sees why the report will be stored locally.
                        Snackbar snackbar = Snackbar.make(linearlayout, "You Are Offline,Check Internet Connection!", Snackbar.LENGTH_LONG);
                        snackbar.show();
                        snackbar.setActionTextColor(Color.RED);
                        View sbView = snackbar.getView();
                        TextView textView = sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.YELLOW);
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_internet, 0, 0, 0);
                        snackbar.show();
                        snackbar.setDuration(5000);
                        snackbar.show();
                    }
                }
            }
        });
    }

    /**
     * Posts the current report to url_submit behind a progress dialog that cannot be dismissed.
     * The reply is expected to be a JSON array whose first object has status and message. When
     * status is "active" the message is shown and the activity restarts with a blank form. Any
     * other status shows the message and keeps the form, and a network failure shows a generic
     * error.
     */
    private void saveDataToServer() {
        final ProgressDialog pd = new ProgressDialog(ReportMeeting_Act.this);
        pd.setMessage("Please Wait ...");
        pd.show();
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_submit,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        try {
                            // A reply that is not a JSON array, or that lacks status or message,
                            // throws JSONException. The catch block then shows the exception text
                            // instead.
                            JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                            if (jsonObject.getString("status").equals("active")) {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message") + "", Toast.LENGTH_SHORT).show();
                                finish();
                                startActivity(getIntent());
                            } else {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message") + "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();
                            Toast.makeText(getApplicationContext(), e.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("Error", error.toString());
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), "Network error occurred, please try again", Toast.LENGTH_SHORT).show();

                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, after the request is
                // queued. The values are therefore the ones in the fields at send time, which
                // submit set just before.
                Map<String, String> params = new HashMap<>();
                params.put("cluster_id", clusteId);
                params.put("scheduled_meeting_date", meetingDate);
                params.put("meeting_conducted_date", dateOfSchedule);
                params.put("meeting_duration", duration);
                params.put("meeting_description", descrip);
                // Despite their keys, these two parameters carry comma-terminated id lists rather
                // than counts; for example ticking ids 12 and 15 sends "12,15,".
                params.put("total_present", showSelectedTeachers("p"));
                params.put("total_absent", showSelectedTeachers("a"));
                return params;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads the whole offline batch as one form field, data_json, next to cluster_id. The reply
     * has the same shape as saveDataToServer's. On "active" every stored report row is deleted, so
     * the same rows are not sent again on the next press, and the activity restarts. On any other
     * status or error the rows stay for another attempt.
     */
    private void saveDataSqlliteToServer(final String jsonData) {
        Log.d("ChecksData", jsonData + "");
        final ProgressDialog pd = new ProgressDialog(ReportMeeting_Act.this);
        pd.setMessage("Please Wait ...");
        pd.show();
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_submit_offline_data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        try {
                            JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                            if (jsonObject.getString("status").equals("active")) {
                                sqlHandler.deleteAllData();
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message") + "", Toast.LENGTH_SHORT).show();
                                finish();
                                startActivity(getIntent());
                            } else {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message") + "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), e.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("Error", error.toString());
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), "Network error occurred, please try again", Toast.LENGTH_SHORT).show();

                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("cluster_id", clusteId);
                params.put("data_json", jsonData);
                return params;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }


    /**
     * Joins one of the id lists with a comma after each id. "p" selects present_members and "a"
     * selects absent_members; ids 7 and 9 give "7,9,". An empty list or any other selector gives
     * "". Duplicate ids in a list appear once per occurrence.
     */
    public String showSelectedTeachers(String str) {
        StringBuilder st = new StringBuilder();
        if (str.equals("p")) {
            for (String id : present_members) {
                st.append(id);
                st.append(",");
            }
            return st.toString();
        }
        if (str.equals("a")) {
            for (String id : absent_members) {
                st.append(id);
                st.append(",");
            }
            return st.toString();
        }
        return "";
    }

    /**
     * Online, it fetches the cluster's teachers, replaces the SQLite member cache with them, marks
     * each one absent and binds the list adapter. Offline, it hands over to getDataMemberList,
     * which shows the cached list instead.
     */
    private void getTeachersDetails() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            final ProgressDialog pd = new ProgressDialog(ReportMeeting_Act.this);
            pd.setMessage("Loading Teachers List");
            pd.show();
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    url_fetch_member_list,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pd.dismiss();
                            try {
                                // Any exception in this block is swallowed. A reply that is not a
                                // JSON array leaves the list empty and the cache unchanged,
                                // because the cache is cleared only after parsing succeeds.
                                JSONArray jsonarray = new JSONArray(response);
                                // The old cache is cleared before re-adding, so the offline list
                                // always mirrors the last successful fetch instead of growing with
                                // repeats.
                                sqlHandler.deleteAllAllMemberFromSQLiteData();

                                Log.d("responsejson", "xxxx" + response);
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    memberListDetails = new TeachersFetchModel();
                                    memberListDetails.setStatus(jsonobject.getString("status"));
                                    memberListDetails.setTeacherId(jsonobject.getString("teacher_id"));
                                    memberListDetails.setClusterId(jsonobject.getString("cluster_id"));
                                    memberListDetails.setSchoolUid(jsonobject.getString("school_uid"));
                                    memberListDetails.setTeacherName(jsonobject.getString("teacher_name"));
                                    memberListDetails.setTeacherMobile(jsonobject.getString("teacher_mobile"));
                                    memberListDetails.setTeacherGender(jsonobject.getString("teacher_gender"));
                                    memberListDetails.setTimestamp(jsonobject.getString("timestamp"));
                                    // Every fetched teacher starts absent. Ticking the row later
                                    // moves the id to present_members.
                                    absent_members.add(jsonobject.getString("teacher_id"));

                                    // Caches only id and name, which is all getDataMemberList
                                    // reads back. The returned flag is logged and not otherwise
                                    // used.
                                    Boolean checkData = sqlHandler.addMembers(jsonobject.getString("teacher_id"), jsonobject.getString("teacher_name"));
                                    Log.d("wwwwwww", "dddd" + checkData.toString());

                                    teacherListDetailsList.add(memberListDetails);
                                }
                                // The adapter is built once after the loop, over the same list
                                // object that was filled above.
                                MemberListAdapter memberListAdapter = new MemberListAdapter(getApplicationContext(), R.layout.meeting_reporting_member_list_item_checkbox, teacherListDetailsList);
                                teacher_list.setAdapter(memberListAdapter);
                            } catch (Exception e) {
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(ReportMeeting_Act.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                            Log.d("errorMsg", "dddd" + error.getMessage());
                            // On a network error no list is bound and the member cache is left as
                            // it was.
                            pd.dismiss();
                        }
                    }) {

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
            // Offline fallback: getDataMemberList re-checks connectivity and, still offline,
            // builds the list from the SQLite cache.
            getDataMemberList();
            Snackbar snackbar = Snackbar.make(linearlayout, "You Are Offline,Check Internet Connection!", Snackbar.LENGTH_LONG);
            snackbar.show();
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_internet, 0, 0, 0);
            snackbar.setDuration(5000);
            snackbar.show();
        }
    }

    /**
     * Fetches the last reported meeting date for the cluster and shows it in tv_meeting_date.
     * Submit later reads that text as the scheduled meeting date.
     */
    private void getMettingDate() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            final ProgressDialog pd = new ProgressDialog(ReportMeeting_Act.this);
            pd.setMessage("Please Wait .. Loading Metting Date!");
            pd.show();
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    url_fetch_meeting_date,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pd.dismiss();
                            try {
                                JSONArray jsonarray = new JSONArray(response);
                                Log.d("responsejson", "xxxx" + response);
                                // The loop overwrites the value on each pass, so only the last
                                // element counts; with three objects the third one's
                                // last_reported_date is shown.
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    lastreported_date = jsonobject.getString("last_reported_date");
                                }
                                // If the reply is an empty array, lastreported_date keeps its
                                // earlier value. It is null on a first load. A parse failure is
                                // swallowed and leaves the label untouched.
                                tv_meeting_date.setText(lastreported_date);
                            } catch (Exception e) {
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(ReportMeeting_Act.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                            Log.d("errorMsg", "dddd" + error.getMessage());
                            pd.dismiss();
                        }
                    }) {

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
            // Offline: no date is loaded, so the meeting-date label stays as the layout set it
            // when submit reads it.
            Snackbar snackbar = Snackbar.make(linearlayout, "You Are Offline,Check Internet Connection!", Snackbar.LENGTH_LONG);
            snackbar.show();
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_internet, 0, 0, 0);
            snackbar.setDuration(5000);
            snackbar.show();
        }
    }

    /**
     * Formats myCalendar as a four-digit year, two-digit month and two-digit day joined by
     * hyphens, zero-padded; month index 2 becomes "03". Locale.US keeps Western digits whatever
     * the device locale.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        date_of_meeting.setText(sdf.format(myCalendar.getTime()));
    }


    /**
     * Binds each teacher to a row with a tickable id and a name. The tick state is kept by list
     * position in booleanArrayList instead of on the recycled views. Unset positions read as
     * false, so every row starts unticked, matching every id starting in absent_members.
     */
    private class MemberListAdapter extends ArrayAdapter {
        SparseBooleanArray booleanArrayList = new SparseBooleanArray(500);

        /**
         * Holds the same list object that the activity filled and passed in, not a copy.
         */
        private List<TeachersFetchModel> teacherListDetailsList;

        int resource;

        public MemberListAdapter(Context context, int resource, @NonNull List teacherDetailsList) {
            super(context, resource, teacherDetailsList);
            this.teacherListDetailsList = teacherDetailsList;
            this.resource = resource;
        }

        @SuppressLint({"ViewHolder", "InflateParams", "ResourceAsColor"})
        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull final ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            // Standard recycling: the row is inflated and its ViewHolder attached only for a new
            // view; a reused view brings its holder back through the tag.
            if (view == null) {
                final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.meeting_reporting_member_list_item_checkbox, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final String membership_id = teacherListDetailsList.get(position).getTeacherId();
            holder.teacher_id.setText(membership_id);
            holder.member_name.setText(teacherListDetailsList.get(position).getTeacherName());
            // The tick is always set from booleanArrayList, because a recycled row may still show
            // the tick of the teacher it displayed before.
            if (booleanArrayList.get(position)) {
                holder.teacher_id.setChecked(true);
            } else {
                holder.teacher_id.setChecked(false);
            }

            // Each tap flips the row's state and keeps both id lists in step. Unticking records
            // false and moves the id to absent_members, and ticking records true and moves it to
            // present_members. notifyDataSetChanged redraws the rows from the stored state.
            holder.teacher_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.teacher_id.isChecked()) {
                        holder.teacher_id.setChecked(false);
                        booleanArrayList.put(position, false);
                        notifyDataSetChanged();

                        absent_members.add(membership_id);
                        present_members.remove(membership_id);
                    } else {
                        holder.teacher_id.setChecked(true);
                        booleanArrayList.put(position, true);
                        notifyDataSetChanged();

                        present_members.add(membership_id);
                        // The id is removed from absent_members only if it is there. Ids loaded
                        // from the network or the cache start there, so the first tick moves them
                        // out.
                        if (absent_members.contains(membership_id)) {
                            absent_members.remove(membership_id);
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * Caches a row's two views so findViewById runs only when a row is inflated. teacher_id shows
     * the teacher id together with the tick mark.
     */
    class ViewHolder {

        CheckedTextView teacher_id;
        TextView member_name;

        ViewHolder(View v) {
            teacher_id = v.findViewById(R.id.checkedView);
            member_name = v.findViewById(R.id.member_name_list);
        }
    }

    /**
     * Stores one report as a local row, in the order getInfo later reads back: cluster, scheduled
     * date, conducted date, duration, description, present ids, absent ids. It then restarts the
     * activity, which clears the form and both id lists.
     */
    public void insertPresentyInSQLite(String id, String scheduledDate, String date, String duration, String description, String present, String absent) {
        sqlHandler.insertPresenty(id, scheduledDate, date, duration, description, present, absent);
        Toast.makeText(this, "Save Offline Data", Toast.LENGTH_SHORT).show();
        finish();
        startActivity(getIntent());
    }

    /**
     * Turns every stored report row into a JSON object, reading columns 0 to 6 in insert order,
     * and wraps them as {"data":[...]}. Two stored rows give a data array of two objects. The
     * result is posted through saveDataSqlliteToServer. A null cursor shows "No Data", and an
     * empty table shows "Offline Data Not Found" without any request.
     */
    public void getInfo() {
        Cursor data = sqlHandler.getData();
        JSONArray array = new JSONArray();
        if (data != null) {
            try {
                // If a read throws partway through, the rows already added are kept and uploaded,
                // and the cursor is still closed below.
                while (data.moveToNext()) {

                    JSONObject jsonObject = new JSONObject();


                    jsonObject.put("cluster_id", data.getString(0));
                    jsonObject.put("scheduled_meeting_date", data.getString(1));
                    jsonObject.put("meeting_conducted_date", data.getString(2));
                    jsonObject.put("meeting_duration", data.getString(3));
                    jsonObject.put("meeting_description", data.getString(4));
                    jsonObject.put("total_present", data.getString(5));
                    jsonObject.put("total_absent", data.getString(6));
                    array.put(jsonObject);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            data.close();


            // isNull(0) is true when the array has no element at index 0, so it serves as the
            // empty-result check.
            if (array.isNull(0)) {
                Toast.makeText(this, "Offline Data Not Found", Toast.LENGTH_LONG).show();
            } else {
                JSONObject user = new JSONObject();
                try {
                    user.put("data", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The string is kept in offlineJson and passed on as the data_json parameter.
                offlineJson = user.toString();
                Log.d("itemcount", offlineJson + "");
                saveDataSqlliteToServer(offlineJson);

            }
        } else {
            Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the teacher list from the SQLite cache when offline. If a network is connected it
     * calls getTeachersDetails instead. From getTeachersDetails's offline branch the check
     * normally lands here in the offline branch, unless the network came up in between.
     */
    public void getDataMemberList() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            getTeachersDetails();
        } else {
            Toast.makeText(this, "offline data", Toast.LENGTH_SHORT).show();
            // Starts from a fresh row list so cached rows are not appended after rows from another
            // load.
            teacherListDetailsList = new ArrayList<>();
            Cursor data = sqlHandler.getDataMemberListFromSqlite();
            if (data != null) {
                while (data.moveToNext()) {
                    memberListDetails = new TeachersFetchModel();
                    // Only id and name are cached, so these rows have no other fields set. Each id
                    // starts in absent_members, as in the online load.
                    String teacherId = data.getString(0);
                    String teacherName = data.getString(1);
                    Log.e("temp1=" + teacherId, "temp2 " + teacherName);
                    memberListDetails.setTeacherId(teacherId);
                    memberListDetails.setTeacherName(teacherName);
                    absent_members.add(memberListDetails.getTeacherId());
                    teacherListDetailsList.add(memberListDetails);
                }
                data.close();
                // The adapter is bound only when the cursor is non-null. A null cursor leaves the
                // list without an adapter and shows a notice instead.
                MemberListAdapter memberListAdapter = new MemberListAdapter(getApplicationContext(), R.layout.meeting_reporting_member_list_item_checkbox, teacherListDetailsList);
                teacher_list.setAdapter(memberListAdapter);
            } else {
                Toast.makeText(this, "Local Member List not Available", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
