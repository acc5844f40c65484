package com.lorsario.handheld.longgang.yanbian;

import android.support.v4.app.Fragment;

/**
 * Empty support Fragment; with no onCreateView override it shows no view.
 */
public class YanBianZhiBoActivity extends Fragment {
}
