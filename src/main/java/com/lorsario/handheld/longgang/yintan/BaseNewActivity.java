/*
 * FragmentActivity base whose one method passes itself and a view id to StatueColorUtils and
 * returns its result.
 */
package com.lorsario.handheld.longgang.yintan;

import android.support.v4.app.FragmentActivity;

import com.lorsario.handheld.longgang.util.StatueColorUtils;

public class BaseNewActivity extends FragmentActivity {

    /**
     * 状态栏跟随主题色，返回主题色
     */
    public String initStatueBarColor(int viewId) {
        return StatueColorUtils.initStatueBarColor(this, viewId);
    }
}
