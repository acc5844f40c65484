/*
 * Shows the about screen. It sets a layout, tints the title bar with the theme colour from
 * initStatueBarColor, and lets the back icon close the screen.
 */
package com.lorsario.handheld.longgang.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.yintan.BaseNewActivity;
import com.totyu.lib.view.BaseOnClickListener;

public class AboutActivity extends BaseNewActivity {

    private SharedPreferences settings;
    private FrameLayout titleBg;
    private String themeColor;
    private TextView tv_content,tv_contact_mode;
    /**
     * Fixed description and contact texts. They are written to tv_content and tv_contact_mode only
     * in the second branch of onCreate, the only place those views are looked up.
     */
    private String contact = "      由示例州委宣传部、示例互联网信息中心主办，示例日报、示例晨报承办的掌上示例客户端，是示例州委、州政府指定的新媒体信息发布平台。作为示例第一新闻客户端，自2015年正式上线后，迅捷、准确、权威地对全州重大事件、新闻进行了全方位立体式播报，是示例人民喜爱的“指尖”信息窗口。先后蝉联全国新闻APP五十强，获“全国最具本土传播力品牌”、2016-2017年度全国新媒体创新典型案例、全国地市网络媒体十强手机客户端称号等荣誉。";
    private String contact_mode = "新闻热线：0000-0000001\n商务合作：0000-0000002\n联系地址：示例省示例市示例街1号";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if("8679".equals("8112")){
            setContentView(R.layout.about_us);
        }else {
            setContentView(R.layout.about);
        }
        settings = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        // The result of initStatueBarColor goes to Color.parseColor, so it must be a parseable
        // colour string.
        themeColor=initStatueBarColor(R.id.top_view);
        titleBg=(FrameLayout)findViewById(R.id.title_bg);
        titleBg.setBackgroundColor(Color.parseColor(themeColor));

        ImageView btn_back = (ImageView) findViewById(R.id.about_back);
        // Tapping back finishes this activity and returns to the screen that started it.
        btn_back.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });
        if("8679".equals("8112")){
            tv_content = (TextView) findViewById(R.id.tv_content);
            tv_contact_mode = (TextView) findViewById(R.id.tv_contact_mode);
            tv_content.setText(contact);
            tv_contact_mode.setText(contact_mode);
        }
    }

}
