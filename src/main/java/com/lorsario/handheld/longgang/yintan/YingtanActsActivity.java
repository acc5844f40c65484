package com.lorsario.handheld.longgang.yintan;

import android.support.v4.app.Fragment;

/**
 * Support Fragment with nothing declared, so onCreateView yields no view.
 */
public class YingtanActsActivity extends Fragment {
}
