/*
 * Declares an Activity subclass that adds no members or behavior.
 */
package com.lorsario.handheld.longgang.tcact;

import android.app.Activity;

public class DianPuUrlActivity extends Activity {
}
