/*
 * Empty activity with only BaseActivity's inherited members.
 */
package com.lorsario.handheld.longgang.app;

public class InteractiveActivity extends BaseActivity {
}
