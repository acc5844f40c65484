/*
 * Shows a two-button prompt to bind a phone number. Cancel only closes it; confirm closes it and
 * then starts SettingLinkPhone from the stored activity.
 */
package com.lorsario.handheld.longgang.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.lorsario.handheld.longgang.app.SettingLinkPhone;

/**
 * 临时账号提示绑定手机号
 */
public class BindPhoneDialog {

    /**
     * Used both to build the dialog and to start the next screen, so it must still be alive when a
     * button is pressed.
     */
    private final Activity activity;

    public BindPhoneDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        new CustomDialog.Builder(activity).setTitle("温馨提示").setMessage("您还未绑定手机号，请先绑定手机号")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.startActivity(new Intent(activity, SettingLinkPhone.class));
                    }
                }).create(activity).show();
    }
}
