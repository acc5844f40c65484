package com.lorsario.handheld.longgang.yintan.news;

import com.lorsario.handheld.longgang.yintan.BaseNewActivity;

/**
 * Empty BaseNewActivity subclass; all behaviour comes from the base.
 */
public class YingtanLeaderActivity extends BaseNewActivity {
}
