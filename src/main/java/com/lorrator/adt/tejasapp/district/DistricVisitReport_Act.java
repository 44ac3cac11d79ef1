/*
 * Shows a visit report layout whose only behaviour is a back icon that returns to the previous
 * screen.
 */
package com.lorrator.adt.tejasapp.district;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.lorrator.adt.tejasapp.R;

public class DistricVisitReport_Act extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distric_visit_report_);


        ImageView iv_backps= (ImageView) findViewById(R.id.iv_backps);
        iv_backps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to the activity's back handling, so the icon acts like the device back
                // key and by default finishes this screen.
                onBackPressed();
            }
        });
    }
}
