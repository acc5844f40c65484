// Stand-in for the share SDK: builds one share. No platform app is installed here, so share()
// reports an error, unless a test has called succeed() first; the last share built stays in last.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    public static ShareAction last;
    private static boolean succeed;

    public SHARE_MEDIA platform;
    public String text;
    public UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    /** Makes the next share() succeed. */
    public static void succeed() {
        succeed = true;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        last = this;
        boolean ok = succeed;
        succeed = false;
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        if (ok) {
            listener.onResult(platform);
        } else {
            listener.onError(platform, new IllegalStateException(platform + " 客户端未安装"));
        }
    }
}
