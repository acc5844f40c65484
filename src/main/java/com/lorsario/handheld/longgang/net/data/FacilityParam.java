/*
 * Write-only device registration request of eleven String fields, set one by one through setters.
 * Any field not set stays null. Location and screen data are Strings as well, so the caller
 * formats them before setting.
 */
package com.lorsario.handheld.longgang.net.data;

public class FacilityParam {
    private String DeviceToken;
    private String TelNumber;
    private String Mobileplat;
    private String OsVer;
    private String GPS;
    private String MobileType;
    private String NewspaperGroupIdx;
    private String Key;
    private String ScreenPoint;
    private String Uid;
    private String KeyType;

    public void setDeviceToken(String DeviceToken) { this.DeviceToken = DeviceToken; }
    public void setTelNumber(String TelNumber) { this.TelNumber = TelNumber; }
    public void setMobileplat(String Mobileplat) { this.Mobileplat = Mobileplat; }
    public void setOsVer(String OsVer) { this.OsVer = OsVer; }
    public void setGPS(String GPS) { this.GPS = GPS; }
    public void setMobileType(String MobileType) { this.MobileType = MobileType; }
    public void setNewspaperGroupIdx(String NewspaperGroupIdx) { this.NewspaperGroupIdx = NewspaperGroupIdx; }
    public void setKey(String Key) { this.Key = Key; }
    public void setScreenPoint(String ScreenPoint) { this.ScreenPoint = ScreenPoint; }
    public void setUid(String Uid) { this.Uid = Uid; }
    public void setKeyType(String KeyType) { this.KeyType = KeyType; }
}
