package com.lorsario.handheld.longgang.yanbian;

import android.support.v4.app.Fragment;

/**
 * Support Fragment with no members, so it creates no view.
 */
public class YanbianMainActivity extends Fragment {
}
