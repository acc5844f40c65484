package com.lorsario.handheld.longgang.yintan.zst;

import android.support.v4.app.Fragment;

/**
 * Empty support Fragment, which therefore creates no view.
 */
public class YingtanZSTFragment extends Fragment {
}
