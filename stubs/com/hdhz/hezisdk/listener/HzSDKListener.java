// Stand-in for the ad-banner SDK: events of the ad's web page.
package com.hdhz.hezisdk.listener;

import android.content.Context;

public interface HzSDKListener {
    void onWebViewShareClick(Context context, String shareUrl, String title, String imgUrl, String desc, String shareType);

    boolean onWebViewOpen(Context context, String url);

    void onWebViewFinish();
}
