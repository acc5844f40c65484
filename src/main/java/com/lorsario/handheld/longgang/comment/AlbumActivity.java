/*
 * Empty activity extending the platform Activity directly, with nothing added.
 */
package com.lorsario.handheld.longgang.comment;

import android.app.Activity;

public class AlbumActivity extends Activity {
}
