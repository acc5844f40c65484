/*
 * Empty activity built only on BaseActivity's inherited behaviour.
 */
package com.lorsario.handheld.longgang.app;

public class FinalPayActivity extends BaseActivity {
}
