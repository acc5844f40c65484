// Stand-in for the WeChat SDK's API handle: the questions the pay dialog asks it.
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();
}
