// Stand-in for the ad-banner SDK: events of the banner.
package com.hdhz.hezisdk.listener;

import android.view.View;

public interface HzSDkBannerListener {
    boolean onBannerClick(View view, int position, String url);

    void bannerDataIsEmpty(View view, boolean empty);
}
