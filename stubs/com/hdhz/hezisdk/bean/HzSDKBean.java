// Stand-in for the ad-banner SDK: the user details an ad request would carry. No request is made
// here, so the details are not kept.
package com.hdhz.hezisdk.bean;

import com.hdhz.hezisdk.listener.HzSDKListener;

public class HzSDKBean {

    public void setUserName(String userName) {
    }

    public void setMobile(String mobile) {
    }

    public void setProvince(String province) {
    }

    public void setCity(String city) {
    }

    public void setSex(String sex) {
    }

    public void setPositionKey(String positionKey) {
    }

    public void setHzSDKListener(HzSDKListener listener) {
    }
}
