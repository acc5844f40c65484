/*
 * Answers a web page's file request with one image or video URI. selectImage stores the page's
 * callbacks and shows a two-item bottom list: the first item requests camera permission and then
 * starts capture, the second opens the content picker. The activity passes its results to
 * getResultCode, which builds the URI and hands it to receive. Closing the list without picking
 * sends null, so the page is not left waiting.
 */
package com.lorsario.handheld.longgang.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorsario.handheld.longgang.common.Settings;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 网页选择文件：拍照/相册，或录像/本地视频。
 * 拍摄需要相机权限，请求码为 0，授权后由界面调用 openCarcme()/openRecordVideo()；
 * 界面的 onActivityResult 交给 getResultCode()。
 */
public class UploadWebImage {

    /**
     * Separate request codes let getResultCode tell a camera capture apart from picker and video
     * results, which carry their URI in the returned intent.
     */
    private static final int REQUEST_PERMISSION = 0;
    private static final int CAMERA = 1;
    private static final int ALBUM = 2;
    private static final int VIDEO = 3;

    private final Activity activity;
    private final boolean isVideo;
    private ValueCallback<Uri> valueCallback;
    /**
     * Both callback styles may be set, and receive prefers this array form when they are.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private File photoFile;
    /**
     * Records that an item was tapped, so the dismiss listener does not also report a cancel.
     */
    private boolean chosen;

    public UploadWebImage(Activity activity, boolean isVideo) {
        this.activity = activity;
        this.isVideo = isVideo;
    }

    public void selectImage(ValueCallback<Uri> valueCallback, ValueCallback<Uri[]> filePathCallback) {
        this.valueCallback = valueCallback;
        this.filePathCallback = filePathCallback;
        List<String> names = new ArrayList<String>();
        names.add(isVideo ? "录像" : "拍照");
        names.add(isVideo ? "本地视频" : "从相册选择");
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setDialogListItemClickLister(new CustomDialog.DialogListItemClickLister() {
            @Override
            public void itemClick(int pos, String str) {
                chosen = true;
                if (pos == 0) {
                    RequestPermissionUtil.request(activity, REQUEST_PERMISSION, new RequestPermissionUtil.RequestListener() {
                        @Override
                        public void callBack() {
                            if (isVideo) {
                                openRecordVideo();
                            } else {
                                openCarcme();
                            }
                        }
                    }, RequestPermissionUtil.CAMERA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    // Filters the picker by MIME type, so video mode lists only video files.
                    intent.setType(isVideo ? "video/*" : "image/*");
                    activity.startActivityForResult(intent, ALBUM);
                }
            }
        });
        Dialog dialog = builder.createBottomList(activity, names);
        // 未选择就关闭时通知网页取消
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!chosen) {
                    receive(null);
                }
            }
        });
        dialog.show();
    }

    public void openCarcme() {
        // A millisecond timestamp gives each photo its own name under TEMP_PATH.
        photoFile = new File(Settings.TEMP_PATH, System.currentTimeMillis() + ".jpg");
        CommonUtils.doTakePhotoIn7(activity, photoFile.getAbsolutePath(), CAMERA);
    }

    public void openRecordVideo() {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), VIDEO);
    }

    public void getResultCode(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        // Any result other than RESULT_OK, such as a cancel, leaves uri null and reports a cancel
        // to the page.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA) {
                // The capture was told to write to photoFile and returns no data URI, so the URI
                // is built from that file.
                uri = Uri.fromFile(photoFile);
            } else if (data != null) {
                uri = data.getData();
            }
        }
        receive(uri);
    }

    private void receive(Uri uri) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        } else if (valueCallback != null) {
            valueCallback.onReceiveValue(uri);
        }
        // Both callbacks are cleared after delivery, so a later result or dismiss reaches no one
        // and the page gets at most one value per request.
        filePathCallback = null;
        valueCallback = null;
    }
}
