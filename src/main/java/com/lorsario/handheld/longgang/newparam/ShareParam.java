/*
 * Write-only holder for a share request: type value and index, user index, token, device key,
 * share type and newspaper group index.
 */
package com.lorsario.handheld.longgang.newparam;

public class ShareParam {
    private int TypeValue;
    private String TypeIndex;
    /**
     * UserIdx and TypeIndex are strings while the other indices are ints, so callers convert
     * numbers to text before setting them.
     */
    private String UserIdx;
    private String Token;
    private String DeviceKey;
    private String ShareType;
    private int NewspaperGroupIdx;

    public void setTypeValue(int TypeValue) { this.TypeValue = TypeValue; }
    public void setTypeIndex(String TypeIndex) { this.TypeIndex = TypeIndex; }
    public void setUserIdx(String UserIdx) { this.UserIdx = UserIdx; }
    public void setToken(String Token) { this.Token = Token; }
    public void setDeviceKey(String DeviceKey) { this.DeviceKey = DeviceKey; }
    public void setShareType(String ShareType) { this.ShareType = ShareType; }
    public void setNewspaperGroupIdx(int NewspaperGroupIdx) { this.NewspaperGroupIdx = NewspaperGroupIdx; }
}
