/*
 * Shows a district centre screen with a tinted profile image, and opens the visit report screen
 * when the centre name row is tapped. It is the middle step between the block tag info screen and
 * the visit report, and holds no state of its own.
 */
package com.lorrator.adt.tejasapp.district;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrator.adt.tejasapp.R;

public class DistricCenter_Act extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distric_center_);
        ImageView iv_profile= (ImageView) findViewById(R.id.profile_pic);
        iv_profile.setColorFilter(ContextCompat.getColor(this, R.color.colorDG),
                PorterDuff.Mode.SRC_IN);

        LinearLayout layout_center_name= (LinearLayout) findViewById(R.id.layout_center_name);

        layout_center_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so the visit report screen gets no data about
                // which centre was tapped.
                Intent intent_vr=new Intent(DistricCenter_Act.this,DistricVisitReport_Act.class);
                startActivity(intent_vr);
            }
        });
    }
}
