/*
 * Empty activity whose behaviour is only BaseActivity's.
 */
package com.lorsario.handheld.longgang.app;

public class SwitchWeatherCityActivity extends BaseActivity {
}
