package com.lorsario.handheld.longgang.yintan.zst;

import com.lorsario.handheld.longgang.yintan.BaseNewActivity;

/**
 * BaseNewActivity subclass that declares nothing.
 */
public class YingtanZSTActivity extends BaseNewActivity {
}
