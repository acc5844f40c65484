/*
 * Sets up process-wide state when the app starts. onCreate stores the singleton, creates the temp
 * and reserve cache folders, and copies their paths and the screen size into Settings. It also
 * registers lifecycle callbacks that track every activity from creation to destruction, so
 * clearActivityList can finish them all at once. Update metadata sits in public fields, and
 * updateApk hands an install package download to the system DownloadManager.
 */
package com.lorsario.handheld.longgang;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.lorsario.handheld.longgang.common.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AheadNews2Application extends Application {

    /**
     * Null until onCreate runs, so getInstance, and AppContents which relies on it, must not be
     * used before the Application is created.
     */
    private static AheadNews2Application instance;

    // 1: 取消重新登录时打开登录界面
    public static int logcode;

    public int tabHostId;
    // 服务器上的最新版本，空表示没有可用更新
    public String appVersion = "";
    public String appUpdateInfo;
    public String appUrl;

    /**
     * Holds activities that have been created but not yet destroyed; only the lifecycle callbacks
     * and clearActivityList change it.
     */
    private final List<Activity> activityList = new ArrayList<Activity>();

    public static AheadNews2Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Falls back to internal cache when external storage is unavailable, so both folders
        // always get a parent directory.
        File cache = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File temp = new File(cache, "temp");
        File reserve = new File(cache, "reserve");
        temp.mkdirs();
        reserve.mkdirs();
        // Settings only holds real values after this point; before it the paths are null and the
        // display size is 0.
        Settings.TEMP_PATH = temp.getPath();
        Settings.RESERVE_PATH = reserve.getPath();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Settings.DISPLAY_WIDTH = dm.widthPixels;
        Settings.DISPLAY_HEIGHT = dm.heightPixels;

        // Only the created and destroyed hooks do anything, so the list follows each activity's
        // whole lifetime whatever its visibility.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityList.add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 关闭所有打开的界面
     */
    public void clearActivityList() {
        // Iterates over a copy, so a removal from the lifecycle callback during the loop cannot
        // disturb the iteration; activities already finishing are skipped.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Empties the list at once rather than waiting for each destroyed callback; the later
        // remove calls then find nothing and do nothing.
        activityList.clear();
    }

    /**
     * 下载新版本安装包
     */
    public void updateApk(String url) {
        // The file always lands as update.apk in the app's external Downloads folder, with the app
        // name as title and a notification kept after completion.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(getString(R.string.app_name));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
    }
}
