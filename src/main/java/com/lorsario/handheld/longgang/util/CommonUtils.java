/*
 * Static helpers for MD5 hashing, cache upkeep and camera capture. cleanCache and getCacheSize
 * both walk the internal and external cache directories from cacheDirs, recursing into subfolders.
 * The external directory may be null, which both walkers treat as empty.
 */
package com.lorsario.handheld.longgang.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lorsario.handheld.longgang.AheadNews2Application;

import java.io.File;
import java.security.MessageDigest;

public class CommonUtils {

    public static String MD5(String str) {
        try {
            // A null str throws inside the try and comes back wrapped in a RuntimeException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns each byte into 0 to 255 so it prints as two hex digits;
                // -1 becomes ff. The result is 32 lowercase characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 清除缓存目录下的文件（保留目录）
     */
    public static void cleanCache() {
        for (File dir : cacheDirs()) {
            delete(dir);
        }
    }

    /**
     * 缓存大小，单位字节
     */
    public static long getCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        return size;
    }

    /**
     * Android 7 及以上拍照，照片存到 path
     */
    public static void doTakePhotoIn7(Activity activity, String path, int requestCode) {
        // The authority string must match a FileProvider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "com.lorsario.handheld.longgang.fileprovider", new File(path));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    private static File[] cacheDirs() {
        Context context = AheadNews2Application.getInstance();
        // getExternalCacheDir returns null when external storage is unavailable.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    private static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a directory that cannot be read, which then counts as zero
        // bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    // Subdirectories are emptied but never removed, and neither is the top
                    // directory, so the folder tree stays in place.
                    child.delete();
                } else {
                    delete(child);
                }
            }
        }
    }
}
