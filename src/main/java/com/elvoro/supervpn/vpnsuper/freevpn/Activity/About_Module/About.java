/*
 * Shows an about screen locked to portrait, with its description text set in code and a back icon
 * that acts like the system back button.
 */
package com.elvoro.supervpn.vpnsuper.freevpn.Activity.About_Module;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvoro.supervpn.vpnsuper.freevpn.R;

public class About extends AppCompatActivity {

    ImageView back_btn;

    TextView description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        description = findViewById(R.id.description);
        // This fixed literal replaces whatever text the layout gives the description view, so
        // changing it needs a code edit, not a resource edit.
        description.setText("0.2.7");

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
