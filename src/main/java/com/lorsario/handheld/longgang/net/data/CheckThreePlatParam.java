/*
 * Immutable request values for a third-party platform check, all set once by the constructor.
 */
package com.lorsario.handheld.longgang.net.data;

public class CheckThreePlatParam {
    private String NewsPaperGroupId;
    private String DeviceKey;
    private String Platform;
    private String AccessToken;
    private String OpenId;

    /**
     * The arguments are all Strings, so their order must be kept exactly as declared.
     */
    public CheckThreePlatParam(String NewsPaperGroupId, String DeviceKey, String Platform, String AccessToken, String OpenId) {
        this.NewsPaperGroupId = NewsPaperGroupId;
        this.DeviceKey = DeviceKey;
        this.Platform = Platform;
        this.AccessToken = AccessToken;
        this.OpenId = OpenId;
    }
}
