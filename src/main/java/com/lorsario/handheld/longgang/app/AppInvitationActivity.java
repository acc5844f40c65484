/*
 * Empty activity whose behaviour comes entirely from BaseActivity.
 */
package com.lorsario.handheld.longgang.app;

public class AppInvitationActivity extends BaseActivity {
}
