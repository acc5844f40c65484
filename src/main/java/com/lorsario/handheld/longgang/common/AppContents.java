/*
 * Static entry point to settings and device data. Each getter builds a new lightweight wrapper
 * whose methods read or write the PrefsFile preferences through the application singleton on every
 * call. Nothing is cached between calls, so a value written through one wrapper is seen at once by
 * the next. All of it needs AheadNews2Application.onCreate to have run first.
 */
package com.lorsario.handheld.longgang.common;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.lorsario.handheld.longgang.AheadNews2Application;

/**
 * 全局配置、用户与设备信息的入口
 */
public class AppContents {

    /**
     * Same file as UserInfo uses, so user data and app settings share one preferences store.
     */
    private static SharedPreferences prefs() {
        return AheadNews2Application.getInstance().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
    }

    /**
     * Creates a new UserInfo on each call; it holds no state of its own beyond the preferences
     * handle.
     */
    public static UserInfo getUserInfo() {
        return new UserInfo(AheadNews2Application.getInstance());
    }

    public static Parameters getParameters() {
        return new Parameters();
    }

    public static Preferences getPreferences() {
        return new Preferences();
    }

    public static DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    public static class Parameters {

        /**
         * Returns "#e76414" until a theme colour is stored; the value is meant for
         * Color.parseColor.
         */
        public String getThemeColor() {
            return prefs().getString("ThemeColor", "#e76414");
        }

        public String getWeatherCity() {
            return prefs().getString("WeatherCity", "深圳");
        }

        public void setWeatherCity(String city) {
            prefs().edit().putString("WeatherCity", city).commit();
        }
    }

    public static class Preferences {

        public boolean isLoadPhotoOnlyWifi() {
            return prefs().getBoolean("LoadPhotoOnlyWifi", false);
        }

        public void setLoadPhotoOnlyWifi(boolean onlyWifi) {
            prefs().edit().putBoolean("LoadPhotoOnlyWifi", onlyWifi).commit();
        }

        // 清除缓存后重新加载新闻、图片头条
        public void setClearNewsTop(boolean clear) {
            prefs().edit().putBoolean("ClearNewsTop", clear).commit();
        }

        public void setClearPhotoTop(boolean clear) {
            prefs().edit().putBoolean("ClearPhotoTop", clear).commit();
        }

        // 推送服务的用户id
        public String getmBaiduUid() {
            return prefs().getString("BaiduUid", "");
        }
    }

    public static class DeviceInfo {

        /**
         * 最近一次定位，"纬度,经度"；没有定位权限或没有定位结果时为 null
         */
        public String getLocation() {
            Context context = AheadNews2Application.getInstance();
            // Without fine-location permission nothing is read and null is returned.
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Walks only enabled providers, in the order LocationManager lists them, and takes the
            // first one with a cached fix; no new fix is requested.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    // Joins the two doubles with a comma; latitude 1.5 and longitude 2.25 give
                    // "1.5,2.25".
                    return location.getLatitude() + "," + location.getLongitude();
                }
            }
            return null;
        }

        // 定位所在城市、省份，未解析地址时为空
        public String getCity() {
            // City and province are read from preferences only, never from getLocation; absent
            // keys give an empty string.
            return prefs().getString("LocationCity", "");
        }

        public String getProvince() {
            return prefs().getString("LocationProvince", "");
        }
    }
}
