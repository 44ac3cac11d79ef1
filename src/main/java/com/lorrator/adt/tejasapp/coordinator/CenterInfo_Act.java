/*
 * Shows the signed-in coordinator's profile, taken from the SessionManager user details, and
 * offers three tiles: report a meeting, add a teacher and delete teachers. The cluster id and code
 * arrive as the "id" and "code" extras. Each tile forwards them as "c_id" and "c_code", the keys
 * AddMember_Act reads.
 */
package com.lorrator.adt.tejasapp.coordinator;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrator.adt.tejasapp.R;
import com.lorrator.adt.tejasapp.extra.SessionManager;

import java.util.HashMap;

public class CenterInfo_Act extends AppCompatActivity {
    LinearLayout report_meet, layout_add_member, layout_delete;
    TextView userid, coordi_role, profile_name, cordi_mobile, corrdi_email;
    SessionManager session;
    String mobile_number, userName, email_id, userID, loginId, role;
    String clusteIds, clusterCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_info_);
        ImageView imageView = (ImageView) findViewById(R.id.profile_pic);
        // Tints the profile image with colorDG, keeping only its shape (SRC_IN).
        imageView.setColorFilter(ContextCompat.getColor(this, R.color.colorDG), PorterDuff.Mode.SRC_IN);
        report_meet = (LinearLayout) findViewById(R.id.layout_report_meet);
        layout_add_member = (LinearLayout) findViewById(R.id.layout_add_member);
        layout_delete = (LinearLayout) findViewById(R.id.layout_delete);
        Intent intent = getIntent();
        // The incoming keys differ from the outgoing ones; these values are passed on unchanged to
        // every tile.
        clusteIds = intent.getStringExtra("id");
        clusterCodes = intent.getStringExtra("code");
        profile_name = (TextView) findViewById(R.id.profile_name);
        cordi_mobile = (TextView) findViewById(R.id.cordi_mobile);
        corrdi_email = (TextView) findViewById(R.id.corrdi_email);
        coordi_role = (TextView) findViewById(R.id.coordi_role);
        userid = (TextView) findViewById(R.id.userid);
        session = new SessionManager(getApplicationContext());
        // The user details are read once here. If the map has no "role" entry, get returns null
        // and the equals call below throws.
        final HashMap<String, String> user = session.getUserDetails();
        mobile_number = user.get("mobilenumber");
        userName = user.get("name");
        email_id = user.get("email");
        loginId = user.get("id");
        role = user.get("role");
        userID = user.get("user_id");
        profile_name.setText(userName);
        corrdi_email.setText("Email ID :" + email_id);
        userid.setText("(" + userID + ")");
        // The role "tag" gets a fixed label; any other role is shown in upper case.
        if (role.equals("tag"))
            coordi_role.setText("Role : TAG-Co-Ordinator");
        else
            coordi_role.setText("Role :" + role.toUpperCase());
        cordi_mobile.setText("Mobile :" + mobile_number);

        // All three tiles build the same kind of intent with the same cluster extras; only the
        // target activity differs.
        report_meet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CenterInfo_Act.this, ReportMeeting_Act.class);
                intent.putExtra("c_id", clusteIds);
                intent.putExtra("c_code", clusterCodes);
                startActivity(intent);
            }
        });
        layout_add_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CenterInfo_Act.this, AddMember_Act.class);
                intent.putExtra("c_id", clusteIds);
                intent.putExtra("c_code", clusterCodes);
                startActivity(intent);
            }
        });
        layout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CenterInfo_Act.this, Delete_Techers_Act.class);
                intent.putExtra("c_id", clusteIds);
                intent.putExtra("c_code", clusterCodes);
                startActivity(intent);
            }
        });
    }

}
