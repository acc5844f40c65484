/*
 * Declares an Activity subclass that adds no members or behavior.
 */
package com.lorsario.handheld.longgang.page.mine;

import android.app.Activity;

public class UserSettingActivity extends Activity {
}
