/*
 * Creates the fragment with its three display options stored in an arguments Bundle.
 */
package com.lorsario.handheld.longgang.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ReTaoChengFragment extends Fragment {

    public static ReTaoChengFragment newInstance(boolean showBack, String title, boolean showTitleBar) {
        ReTaoChengFragment fragment = new ReTaoChengFragment();
        Bundle args = new Bundle();
        // The keys showBack, title and showTitleBar are plain strings, so readers must use the
        // same spelling. Nothing in this class reads them.
        args.putBoolean("showBack", showBack);
        args.putString("title", title);
        args.putBoolean("showTitleBar", showTitleBar);
        fragment.setArguments(args);
        return fragment;
    }
}
