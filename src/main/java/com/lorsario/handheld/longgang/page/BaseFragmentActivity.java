/*
 * Hosts the fragment held in the static Constants.usefragment, which must be set before this
 * activity starts. Intent extras control an optional title bar: its color comes from the theme
 * setting, its text from INTENT_FRAGMENT_TITLE, and a back button can finish the activity.
 */
package com.lorsario.handheld.longgang.page;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.common.Constants;

/**
 * 显示 Constants.usefragment 的界面
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);

        View titleBar = findViewById(R.id.title_bg);
        // Missing extras default to false, so the bar and the back button stay hidden unless asked
        // for.
        if (getIntent().getBooleanExtra(Constants.INTENT_FRAGMENT_TITLEBAR, false)) {
            // Color.parseColor throws IllegalArgumentException when the theme color string is not
            // a valid color.
            titleBar.setBackgroundColor(Color.parseColor(AppContents.getParameters().getThemeColor()));
            ((TextView) findViewById(R.id.title_center_tv)).setText(getIntent().getStringExtra(Constants.INTENT_FRAGMENT_TITLE));
            View back = findViewById(R.id.reback);
            if (getIntent().getBooleanExtra(Constants.INTENT_FRAGMENT_SHOWBACK, false)) {
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                back.setVisibility(View.GONE);
            }
        } else {
            titleBar.setVisibility(View.GONE);
        }

        // After recreation the fragment manager restores the fragment itself, so replacing only on
        // a fresh start avoids adding it twice.
        if (savedInstanceState == null && Constants.usefragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, Constants.usefragment).commit();
        }
    }
}
