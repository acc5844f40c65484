// Stand-in for the ad-banner SDK: shows its loading background and never loads an ad.
package com.hdhz.hezisdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hdhz.hezisdk.bean.HzSDKBean;
import com.hdhz.hezisdk.listener.HzSDkBannerListener;

public class HzSDKBannerView extends FrameLayout {

    public HzSDKBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultLoadingBg(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    public void disPlayWithBean(HzSDKBean bean) {
    }

    public void setBannerListener(HzSDkBannerListener listener) {
    }
}
