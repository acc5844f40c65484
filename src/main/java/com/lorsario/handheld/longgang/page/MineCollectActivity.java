/*
 * Declares an Activity subclass that adds no members or behavior.
 */
package com.lorsario.handheld.longgang.page;

import android.app.Activity;

public class MineCollectActivity extends Activity {
}
