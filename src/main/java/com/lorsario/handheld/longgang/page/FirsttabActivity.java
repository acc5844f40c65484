/*
 * Declares a support-library Fragment subclass that adds no members.
 */
package com.lorsario.handheld.longgang.page;

import android.support.v4.app.Fragment;

public class FirsttabActivity extends Fragment {
}
