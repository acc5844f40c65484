package com.lorsario.handheld.longgang.yintan.service;

import com.lorsario.handheld.longgang.yintan.BaseNewActivity;

/**
 * Empty subclass inheriting only BaseNewActivity's status-bar helper.
 */
public class YingtanServiceActivity extends BaseNewActivity {
}
