// Stand-in for the DingTalk share SDK: tells whether the DingTalk app is installed.
package com.android.dingtalk.share.ddsharemodule;

import android.app.Activity;
import android.content.pm.PackageManager;

public class DDShareApiFactory {

    public static DDShareApi createDDShareApi(Activity activity, String appId) {
        return new DDShareApi(activity);
    }

    public static class DDShareApi {
        private final Activity activity;

        DDShareApi(Activity activity) {
            this.activity = activity;
        }

        public boolean isDDAppInstalled() {
            try {
                activity.getPackageManager().getPackageInfo("com.alibaba.android.rimet", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
