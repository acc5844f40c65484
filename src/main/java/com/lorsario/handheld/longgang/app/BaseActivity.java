/*
 * Common base for the app's screens. It keeps a typed reference to the application and forwards
 * status-bar colouring and keyboard hiding to utility classes. isLogin doubles as a guard that
 * opens the login screen when no session is stored.
 */
package com.lorsario.handheld.longgang.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsario.handheld.longgang.AheadNews2Application;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.util.KeybordUtil;
import com.lorsario.handheld.longgang.util.StatueColorUtils;

public class BaseActivity extends Activity {

    protected AheadNews2Application mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be AheadNews2Application.
        mApplication = (AheadNews2Application) getApplication();
    }

    /**
     * 状态栏跟随主题色，返回主题色
     */
    public String initStatueBarColor(int viewId) {
        // Returns the colour chosen by StatueColorUtils, and the overload below applies a given
        // colour instead.
        return StatueColorUtils.initStatueBarColor(this, viewId);
    }

    public void initStatueBarColor(int viewId, String color) {
        StatueColorUtils.initStatueBarColor(this, viewId, color);
    }

    public void hintKeyBoard() {
        KeybordUtil.hintKeyBoard(this);
    }

    /**
     * 未登录时打开登录界面
     */
    public boolean isLogin() {
        // getSessionId returns an empty string when nothing is stored, so an empty or missing id
        // both count as logged out.
        String sessionId = AppContents.getUserInfo().getSessionId();
        if (sessionId != null && sessionId.length() > 0) {
            return true;
        }
        // Opens the login screen with the slide-up animation and returns false, so the caller can
        // stop the action that needed a login.
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        return false;
    }
}
