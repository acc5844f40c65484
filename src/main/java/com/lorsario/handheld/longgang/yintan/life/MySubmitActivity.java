package com.lorsario.handheld.longgang.yintan.life;

import com.lorsario.handheld.longgang.yintan.BaseNewActivity;

/**
 * BaseNewActivity subclass with no members of its own.
 */
public class MySubmitActivity extends BaseNewActivity {
}
