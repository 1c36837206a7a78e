package com.dorletor.fortune_traders.ui.main;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.utils.JavaUtils;

/**
 * Shows the closed results: the "result" extra "FUTURE" picks FutureResultFragment, "SPOT"
 * SpotResultFragment; any other value shows nothing.
 */
public class ResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        String result = getIntent().getStringExtra("result");
        Fragment fragment = "FUTURE".equals(result) ? new FutureResultFragment()
                : "SPOT".equals(result) ? new SpotResultFragment() : null;
        // A recreated activity gets its fragment back from the system.
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultActivity.super.onBackPressed();
            }
        });

        JavaUtils.isDarkMode(this);
    }
}
