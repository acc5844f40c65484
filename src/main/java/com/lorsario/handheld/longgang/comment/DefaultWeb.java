/*
 * Empty activity extending the platform Activity, with no members.
 */
package com.lorsario.handheld.longgang.comment;

import android.app.Activity;

public class DefaultWeb extends Activity {
}
