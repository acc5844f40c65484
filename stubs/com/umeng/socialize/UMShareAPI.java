// Stand-in for the share SDK's sign-in: no platform app is installed here, so doOauthVerify reports an
// error unless a test has handed in the authorization data with setAuthData(), which the next
// doOauthVerify delivers; that platform then stays authorised until deleteOauth revokes it
// (deleteOauth of a platform not authorised reports an error).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {

    private static final int ACTION_AUTH = 0;
    private static final int ACTION_DELETE = 1;
    private static Map<String, String> authData;
    private static final Set<SHARE_MEDIA> authorized = new HashSet<SHARE_MEDIA>();

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    /** The data the next doOauthVerify hands to onComplete, e.g. access_token and openid. */
    public static void setAuthData(Map<String, String> data) {
        authData = data;
    }

    /** Whether the platform is authorised (a successful doOauthVerify not yet revoked). */
    public static boolean isAuthorized(SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = authData;
        authData = null;
        listener.onStart(platform);
        if (data != null) {
            authorized.add(platform);
            listener.onComplete(platform, ACTION_AUTH, data);
        } else {
            listener.onError(platform, ACTION_AUTH, new IllegalStateException(platform + " 客户端未安装"));
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (authorized.remove(platform)) {
            listener.onComplete(platform, ACTION_DELETE, null);
        } else {
            listener.onError(platform, ACTION_DELETE, new IllegalStateException(platform + " 未授权"));
        }
    }

    /** Platform apps answer through the activity result; none is installed here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
