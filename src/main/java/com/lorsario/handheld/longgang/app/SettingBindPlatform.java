/*
 * Empty activity that only inherits BaseActivity's behaviour.
 */
package com.lorsario.handheld.longgang.app;

public class SettingBindPlatform extends BaseActivity {
}
