package com.lorsario.handheld.longgang.yintan.zst;

import com.lorsario.handheld.longgang.yintan.BaseNewActivity;

/**
 * Empty BaseNewActivity subclass, unchanged from its base.
 */
public class YingtanZWHActivity extends BaseNewActivity {
}
