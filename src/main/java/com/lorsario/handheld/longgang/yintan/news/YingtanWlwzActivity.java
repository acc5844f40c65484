package com.lorsario.handheld.longgang.yintan.news;

import com.lorsario.handheld.longgang.yintan.BaseNewActivity;

/**
 * No members of its own; it behaves exactly as BaseNewActivity.
 */
public class YingtanWlwzActivity extends BaseNewActivity {
}
