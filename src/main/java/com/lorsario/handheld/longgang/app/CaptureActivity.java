/*
 * Empty activity relying only on BaseActivity's shared behaviour.
 */
package com.lorsario.handheld.longgang.app;

public class CaptureActivity extends BaseActivity {
}
