/*
 * Shows a block tag info screen with a tinted profile image, and opens the district centre screen
 * when the tag name row is tapped. It keeps no state and reads no data; it is one step in a chain
 * of screens.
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

public class BlocksTagInfo_Act extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocks_tag_info_);
        ImageView iv= (ImageView) findViewById(R.id.profile_pic);

        // SRC_IN replaces every visible pixel with the tint colour but keeps its transparency, so
        // the icon's shape stays and only its colour changes.
        iv.setColorFilter(ContextCompat.getColor(this, R.color.colorDG),
                PorterDuff.Mode.SRC_IN);
        LinearLayout layout_block_name= (LinearLayout) findViewById(R.id.layout_tag_name);

        layout_block_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(BlocksTagInfo_Act.this,DistricCenter_Act.class);
                startActivity(i);
            }
        });
    }
}
