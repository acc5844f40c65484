/*
 * Empty support-library fragment with no content of its own.
 */
package com.lorsario.handheld.longgang.app;

import android.support.v4.app.Fragment;

public class YuQingActivity extends Fragment {
}
