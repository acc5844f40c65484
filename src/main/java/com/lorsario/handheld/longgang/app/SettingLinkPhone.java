/*
 * Empty activity with nothing added to BaseActivity.
 */
package com.lorsario.handheld.longgang.app;

public class SettingLinkPhone extends BaseActivity {
}
