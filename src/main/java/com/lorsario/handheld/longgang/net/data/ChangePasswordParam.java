/*
 * Request body with old and new password; write-only, no getters.
 */
package com.lorsario.handheld.longgang.net.data;

public class ChangePasswordParam {
    private String OldPwd;
    private String NewPwd;

    public void setOldPwd(String OldPwd) { this.OldPwd = OldPwd; }
    public void setNewPwd(String NewPwd) { this.NewPwd = NewPwd; }
}
