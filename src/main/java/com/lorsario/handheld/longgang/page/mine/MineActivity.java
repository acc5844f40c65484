/*
 * Declares a support-library Fragment subclass that adds no members.
 */
package com.lorsario.handheld.longgang.page.mine;

import android.support.v4.app.Fragment;

public class MineActivity extends Fragment {
}
