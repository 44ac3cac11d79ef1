/*
 * Collects a new teacher's details for a cluster and posts them to the add-teacher endpoint.
 * onCreate wires up the views and reads the cluster id from the launching intent. A spinner sets
 * how many standards the teacher handles, from 1 to 8, and shows that many rows of standard and
 * student-count inputs. The submit click reads every input into fields, builds comma-separated
 * standard and student lists, and checks connectivity and required fields; only then does it call
 * submitTeacherData. That method sends the fields as POST parameters through the shared Volley
 * queue and, when the server reports an active status, restarts the activity with the same intent
 * to clear the form.
 */
package com.lorrator.adt.tejasapp.coordinator;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrator.adt.tejasapp.R;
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

public class AddMember_Act extends AppCompatActivity {
    ArrayAdapter<String> adapter;
    Button btn_sumbit;
    String clusterId, clusterCode;
    EditText et_first_name, et_last_name, et_middle_name, et_uid, et_mobile;
    Spinner teach_spinner;
    /**
     * Filled by the submit click and read later by getParams when Volley builds the request body,
     * so they hold the values from the most recent submit.
     */
    String firstName, middleName, lastName, selectedGender, uId, mobileN, firstStd, secStd, thirdStd, fourthStd, fifthStd, sixStd, sevenStd, eightStd,
            firstStu, secStu, thirdStu, fourthStu, fifthStu, sixStu, sevenStu, eightStu, selectedStandard, totalStandardCount, totalStudentCount;
    TextView tv_total_s_first, tv_total_s_second, tv_total_s_third, tv_total_s_fourth, tv_total_s_fifth, tv_total_s_six, tv_total_s_seven, tv_total_s_eight,
            tv_std_first, tv_std_second, tv_std_third, tv_std_fourth, tv_std_fifth, tv_std_six, tv_std_seven, tv_std_eight;
    LinearLayout linear, linear_first, linear_second, linear_third, linear_fourth, linear_fifth, linear_six, linear_seven, linear_eight;
    /**
     * POST target for submitTeacherData.
     */
    String url_addTeacher_submit = "https://www.school-portal.example/tejas/tejas_api/add-teacher.php";
    /**
     * Overwritten on each submit with the comma-joined standard and student lists.
     */
    String stuCounting = ",", stdCounting = ",";
    /**
     * Spinner entries, where the position equals the number of standards; position 0 is a prompt,
     * not a count.
     */
    String[] std = {"Select option ", "1", "2", "3", "4", "5", "6", "7", "8"};
    RadioGroup rbg;
    RadioButton gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member_);
        // The back arrow in the layout behaves like the system back button.
        ImageView imageView = (ImageView) findViewById(R.id.iv_backps);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_sumbit = (Button) findViewById(R.id.btn_teacher_sumbit);
        et_first_name = (EditText) findViewById(R.id.et_first_name);
        et_last_name = (EditText) findViewById(R.id.et_last_name);
        et_middle_name = (EditText) findViewById(R.id.et_middle_name);
        et_uid = (EditText) findViewById(R.id.et_uid);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        linear = (LinearLayout) findViewById(R.id.linear);
        tv_total_s_first = (TextView) findViewById(R.id.tv_total_s_first);
        tv_total_s_second = (TextView) findViewById(R.id.tv_total_s_second);
        tv_total_s_third = (TextView) findViewById(R.id.tv_total_s_third);
        tv_total_s_fourth = (TextView) findViewById(R.id.tv_total_s_fourth);
        tv_total_s_fifth = (TextView) findViewById(R.id.tv_total_s_fifth);
        tv_total_s_six = (TextView) findViewById(R.id.tv_total_s_six);
        tv_total_s_seven = (TextView) findViewById(R.id.tv_total_s_seven);
        tv_total_s_eight = (TextView) findViewById(R.id.tv_total_s_eight);
        tv_std_first = (TextView) findViewById(R.id.tv_std_first);
        tv_std_second = (TextView) findViewById(R.id.tv_std_sec);
        tv_std_third = (TextView) findViewById(R.id.tv_std_third);
        tv_std_fourth = (TextView) findViewById(R.id.tv_std_fourth);
        tv_std_fifth = (TextView) findViewById(R.id.tv_std_fifth);
        tv_std_six = (TextView) findViewById(R.id.tv_std_six);
        tv_std_seven = (TextView) findViewById(R.id.tv_std_seven);
        tv_std_eight = (TextView) findViewById(R.id.tv_std_eight);
        linear_first = (LinearLayout) findViewById(R.id.linear_first);
        linear_second = (LinearLayout) findViewById(R.id.linear_second);
        linear_third = (LinearLayout) findViewById(R.id.linear_thired);
        linear_fourth = (LinearLayout) findViewById(R.id.linear_fourth);
        linear_fifth = (LinearLayout) findViewById(R.id.linear_fifth);
        linear_six = (LinearLayout) findViewById(R.id.linear_six);
        linear_seven = (LinearLayout) findViewById(R.id.linear_seven);
        linear_eight = (LinearLayout) findViewById(R.id.linear_eight);
        // The cluster id arrives as the c_id extra from CenterInfo_Act and is sent as cluster_id.
        Intent intent = getIntent();
        clusterId = intent.getStringExtra("c_id");
        clusterCode = intent.getStringExtra("c_code");
        teach_spinner = (Spinner) findViewById(R.id.teaching_spinner);
        // Each spinner row is inflated from avenue_name_list, with the text placed in its
        // avenue_name view.
        adapter = new ArrayAdapter<String>(this, R.layout.avenue_name_list, R.id.avenue_name, std);
        teach_spinner.setAdapter(adapter);
        teach_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The prompt at position 0 maps to an empty string, so the 'Select Standard' check
                // blocks submission; any other position stores its label, e.g. "3".
                selectedStandard = position == 0 ? "" : parent.getItemAtPosition(position).toString();
                // Show one input row per standard, up to the selected count
                switch (position) {
                    // Position 0 has no case, so picking the prompt again leaves whichever rows
                    // were last shown; submission is still blocked through the empty
                    // selectedStandard.
                    case 1:
                        linear_first.setVisibility(View.VISIBLE);
                        linear_second.setVisibility(View.GONE);
                        linear_third.setVisibility(View.GONE);
                        linear_fourth.setVisibility(View.GONE);
                        linear_fifth.setVisibility(View.GONE);
                        linear_six.setVisibility(View.GONE);
                        linear_seven.setVisibility(View.GONE);
                        linear_eight.setVisibility(View.GONE);
                        break;
                    case 2:
                        linear_first.setVisibility(View.VISIBLE);
                        linear_second.setVisibility(View.VISIBLE);
                        linear_third.setVisibility(View.GONE);
                        linear_fourth.setVisibility(View.GONE);
                        linear_fifth.setVisibility(View.GONE);
                        linear_six.setVisibility(View.GONE);
                        linear_seven.setVisibility(View.GONE);
                        linear_eight.setVisibility(View.GONE);
                        break;
                    case 3:
                        linear_first.setVisibility(View.VISIBLE);
                        linear_second.setVisibility(View.VISIBLE);
                        linear_third.setVisibility(View.VISIBLE);
                        linear_fourth.setVisibility(View.GONE);
                        linear_fifth.setVisibility(View.GONE);
                        linear_six.setVisibility(View.GONE);
                        linear_seven.setVisibility(View.GONE);
                        linear_eight.setVisibility(View.GONE);
                        break;
                    case 4:
                        linear_first.setVisibility(View.VISIBLE);
                        linear_second.setVisibility(View.VISIBLE);
                        linear_third.setVisibility(View.VISIBLE);
                        linear_fourth.setVisibility(View.VISIBLE);
                        linear_fifth.setVisibility(View.GONE);
                        linear_six.setVisibility(View.GONE);
                        linear_seven.setVisibility(View.GONE);
                        linear_eight.setVisibility(View.GONE);
                        break;
                    case 5:
                        linear_first.setVisibility(View.VISIBLE);
                        linear_second.setVisibility(View.VISIBLE);
                        linear_third.setVisibility(View.VISIBLE);
                        linear_fourth.setVisibility(View.VISIBLE);
                        linear_fifth.setVisibility(View.VISIBLE);
                        linear_six.setVisibility(View.GONE);
                        linear_seven.setVisibility(View.GONE);
                        linear_eight.setVisibility(View.GONE);
                        break;
                    case 6:
                        linear_first.setVisibility(View.VISIBLE);
                        linear_second.setVisibility(View.VISIBLE);
                        linear_third.setVisibility(View.VISIBLE);
                        linear_fourth.setVisibility(View.VISIBLE);
                        linear_fifth.setVisibility(View.VISIBLE);
                        linear_six.setVisibility(View.VISIBLE);
                        linear_seven.setVisibility(View.GONE);
                        linear_eight.setVisibility(View.GONE);
                        break;
                    case 7:
                        linear_first.setVisibility(View.VISIBLE);
                        linear_second.setVisibility(View.VISIBLE);
                        linear_third.setVisibility(View.VISIBLE);
                        linear_fourth.setVisibility(View.VISIBLE);
                        linear_fifth.setVisibility(View.VISIBLE);
                        linear_six.setVisibility(View.VISIBLE);
                        linear_seven.setVisibility(View.VISIBLE);
                        linear_eight.setVisibility(View.GONE);
                        break;
                    case 8:
                        linear_first.setVisibility(View.VISIBLE);
                        linear_second.setVisibility(View.VISIBLE);
                        linear_third.setVisibility(View.VISIBLE);
                        linear_fourth.setVisibility(View.VISIBLE);
                        linear_fifth.setVisibility(View.VISIBLE);
                        linear_six.setVisibility(View.VISIBLE);
                        linear_seven.setVisibility(View.VISIBLE);
                        linear_eight.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Gender comes from whichever radio button in this group is checked.
        rbg = (RadioGroup) findViewById(R.id.radioGroup1);
        btn_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gender is checked first; with none chosen the click ends with a toast and no
                // other input is read.
                if (rbg.getCheckedRadioButtonId() != View.NO_ID) {
                    int id = rbg.getCheckedRadioButtonId();
                    gender = (RadioButton) findViewById(id);
                    // The visible label of the checked button is what gets sent as teacher_gender.
                    selectedGender = gender.getText().toString();
                } else {
                    Toast.makeText(AddMember_Act.this, "Select Gender", Toast.LENGTH_SHORT).show();
                    return;
                }
                firstName = et_first_name.getText().toString();
                middleName = et_middle_name.getText().toString();
                lastName = et_last_name.getText().toString();
                uId = et_uid.getText().toString();
                mobileN = et_mobile.getText().toString();

                // The first row is read without a visibility check because every count from 1 up
                // shows it; with the prompt selected, validation stops the submit anyway.
                firstStd = tv_std_first.getText().toString();
                // A hidden row contributes an empty string, so text left in a row hidden by
                // lowering the count is not sent.
                secStd = linear_second.getVisibility() == View.VISIBLE ? tv_std_second.getText().toString() : "";
                thirdStd = linear_third.getVisibility() == View.VISIBLE ? tv_std_third.getText().toString() : "";
                fourthStd = linear_fourth.getVisibility() == View.VISIBLE ? tv_std_fourth.getText().toString() : "";
                fifthStd = linear_fifth.getVisibility() == View.VISIBLE ? tv_std_fifth.getText().toString() : "";
                sixStd = linear_six.getVisibility() == View.VISIBLE ? tv_std_six.getText().toString() : "";
                sevenStd = linear_seven.getVisibility() == View.VISIBLE ? tv_std_seven.getText().toString() : "";
                eightStd = linear_eight.getVisibility() == View.VISIBLE ? tv_std_eight.getText().toString() : "";

                firstStu = tv_total_s_first.getText().toString();
                secStu = linear_second.getVisibility() == View.VISIBLE ? tv_total_s_second.getText().toString() : "";
                thirdStu = linear_third.getVisibility() == View.VISIBLE ? tv_total_s_third.getText().toString() : "";
                fourthStu = linear_fourth.getVisibility() == View.VISIBLE ? tv_total_s_fourth.getText().toString() : "";
                fifthStu = linear_fifth.getVisibility() == View.VISIBLE ? tv_total_s_fifth.getText().toString() : "";
                sixStu = linear_six.getVisibility() == View.VISIBLE ? tv_total_s_six.getText().toString() : "";
                sevenStu = linear_seven.getVisibility() == View.VISIBLE ? tv_total_s_seven.getText().toString() : "";
                eightStu = linear_eight.getVisibility() == View.VISIBLE ? tv_total_s_eight.getText().toString() : "";
                // Each of the eight values is followed by one space, and the replace below turns
                // every space into a comma. Example with count 2, standards "3" and "5": the
                // string is "3 5" plus seven spaces, which becomes "3,5,,,,,,,". A space typed
                // inside a field also becomes a comma.
                totalStandardCount = (firstStd + " " + secStd + " " + thirdStd + " " + fourthStd + " " + fifthStd + " " + sixStd + " " + sevenStd + " " + eightStd + " ");
                totalStudentCount = (firstStu + " " + secStu + " " + thirdStu + " " + fourthStu + " " + fifthStu + " " + sixStu + " " + sevenStu + " " + eightStu + " ");
                // Server expects comma-separated lists
                stdCounting = totalStandardCount.replace(" ", ",");
                stuCounting = totalStudentCount.replace(" ", ",");
                // Connectivity is checked before validation, so offline users see only the
                // snackbar, not field errors.
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    Validator validator = new Validator(getApplicationContext());
                    // The checks are joined with &&, so evaluation stops at the first one that
                    // returns false and later fields are not examined.
                    if (
                            validator.ValFieldNotEmpty(uId, "School Id") &&
                                    validator.ValFieldNotEmpty(firstName, "First Name") &&
                                    validator.ValFieldNotEmpty(middleName, "Middle Name") &&
                                    validator.ValFieldNotEmpty(lastName, "Last Name") &&
                                    validator.ValFieldNotEmpty(selectedStandard, "Select Standard") &&
                                    validator.ValFieldNotEmpty(stdCounting.replace(",", ""), "Standard") &&
                                    validator.ValFieldNotEmpty(stuCounting.replace(",", ""), "Student")) {
                        // Called only when online and when every listed field check passes.
                        submitTeacherData();
                    }
                } else {
                    // The offline notice is anchored to the root layout and styled with yellow
                    // text and a no-internet icon on its message view.
                    Snackbar snackbar = Snackbar.make(linear,"You Are Offline,Check Internet Connection!", Snackbar.LENGTH_LONG);
                    snackbar.show();
                    snackbar.setActionTextColor(Color.RED);
                    View sbView = snackbar.getView();
                    // The snackbar's own message TextView is looked up by the support library id
                    // so its colour and leading icon can be changed.
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_internet, 0, 0, 0);
                    textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.snackbar_icon_padding));
                    snackbar.show();
                    // Sets the display time to 5000 milliseconds.
                    snackbar.setDuration(5000);
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Sends the collected fields as a form POST and handles a JSON-array reply. It relies on the
     * submit click having filled the fields first, because getParams reads them when the request
     * is built.
     */
    private void submitTeacherData() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Saving Data..!Please Wait");
        pd.show();
        // The dialog cannot be dismissed by the user, which blocks a second submit while waiting.
        // Both the success and error listeners dismiss it.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_addTeacher_submit, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pd.dismiss();
                try {
                    // The reply must be a JSON array whose first element has status and message
                    // keys. A non-array body, an empty array or a missing key lands in the
                    // JSONException branch.
                    JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                    // Only the status "active" counts as success; any other status shows the
                    // server message and leaves the form filled for correction.
                    if (jsonObject.getString("status").equals("active")) {
                        Toast.makeText(getApplicationContext(), "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        // Reload the form empty for the next entry
                        startActivity(getIntent());
                        // Finishing after restarting replaces this instance, so back does not
                        // return to the filled form. The new instance gets the same c_id and
                        // c_code extras.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parse failures are reported to the user with the exception message, after
                    // the dialog has already been dismissed.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures are logged and shown as a generic retry message.
                Log.i("Error", error.toString());
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "Network error occurred, please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cluster_id", clusterId);
                params.put("school_uid", uId);
                // The three name parts are joined with single spaces; all three have passed the
                // not-empty check.
                params.put("teacher_name", firstName + " " + middleName + " " + lastName);
                params.put("teacher_mobile", mobileN);
                params.put("teacher_gender", selectedGender);
                // total_standard is the selected count, while standard and student_count carry the
                // matching comma lists.
                params.put("total_standard", selectedStandard);
                params.put("standard", stdCounting);
                params.put("student_count", stuCounting);
                Log.d("cgetpar", "param =" + selectedStandard + "   std = " + stdCounting + "   stu = " + stuCounting);
                return params;
            }
        };
        // The request goes on the app-wide queue, and Volley delivers both callbacks on the main
        // thread.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }
}
