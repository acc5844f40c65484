package com.lorsario.handheld.longgang.yanbian;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lorsario.handheld.longgang.R;

/**
 * 延边志愿者/旅游入口. flag 21 (志愿者) shows VolunteerFragment1 in all_layout, which the fragment
 * also looks up in this activity as a RelativeLayout.
 */
public class AllTravelActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_travel);
        if (savedInstanceState == null && getIntent().getLongExtra("flag", 0) == 21) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.all_layout, new VolunteerFragment1()).commit();
        }
    }
}
