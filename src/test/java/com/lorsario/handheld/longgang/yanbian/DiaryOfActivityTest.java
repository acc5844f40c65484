/*
 * Exercises DiaryOfActivity, the note composer for volunteer activity 301, against a local
 * ApiServer with a logged-in user and a fake media provider. pick taps the grid's last cell,
 * chooses camera, album or video from the bottom dialog, and answers with a URI; send enters text
 * and taps send; published waits for the activity to finish and checks the single stored note. The
 * tests cover empty text, camera permission, the nine-image cap, the video-only and 300 MB rules,
 * viewer deletion, token-based uploads including a large video, and refused or failed uploads.
 */
package com.lorsario.handheld.longgang.yanbian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.TestSupport;
import com.lorsario.handheld.longgang.app.ImageViewPagerActivity;
import com.lorsario.handheld.longgang.common.Settings;
import com.lorsario.handheld.longgang.common.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DiaryOfActivityTest {
    /** The media store: content://media.test/SIZE answers the source file and that size. */
    public static class Media extends ContentProvider {
        static File src;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE});
            c.addRow(new Object[]{src.getPath(), u.getLastPathSegment()});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private ApiServer server;
    private DiaryOfActivity a;
    private GridView gv;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login();
        // A 40x30 PNG in the app's files directory serves as the picked media.
        Media.src = writeImage(new File(RuntimeEnvironment.getApplication().getFilesDir(), "src.png"));
        // Registers Media under the media.test authority so the picked content URIs resolve to it.
        Robolectric.setupContentProvider(Media.class, "media.test");
        // The activity id 301 is checked on the published note.
        a = Robolectric.buildActivity(DiaryOfActivity.class, new Intent().putExtra("VolunteerActivityId", 301)).setup().get();
        gv = a.findViewById(R.id.gridView);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static File writeImage(File f) throws Exception {
        try (FileOutputStream os = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f;
    }

    private View cell(int i, int id) {
        // Idling first lets the grid lay out the latest adapter change before its children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return gv.getChildAt(i).findViewById(id);
    }

    private int cells() {
        shadowOf(Looper.getMainLooper()).idle();
        return gv.getChildCount();
    }

    /** Taps the add cell (the last one) and the bottom list's item; answers the started pick with uri, if any. */
    private Intent pick(int item, String uri) {
        cell(cells() - 1, R.id.imgadd).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Items 0, 1 and 2 map to the first, second and third buttons, which the tests use as
        // camera, album and video.
        d.findViewById(new int[]{R.id.first_btn, R.id.twice_btn, R.id.third_btn}[item]).performClick();
        // This is null when nothing was started, as when video is refused beside images.
        Intent i = shadowOf(a).getNextStartedActivity();
        if (uri != null) {
            shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        }
        return i;
    }

    private void send(String text) {
        ((android.widget.EditText) a.findViewById(R.id.et_text)).setText(text);
        a.findViewById(R.id.tv_send).performClick();
    }

    private String published() {
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // A successful publish sets result code 335 and stores one note of NoteType 1 for activity
        // 301. The Files JSON text is returned for the caller to inspect.
        assertEquals(335, shadowOf(a).getResultCode());
        JsonArray notes = server.table("Notes");
        assertEquals(1, notes.size());
        assertEquals(1, notes.get(0).getAsJsonObject().get("NoteType").getAsInt());
        assertEquals(301, notes.get(0).getAsJsonObject().get("VolunteerActivityId").getAsInt());
        return notes.get(0).getAsJsonObject().get("Files").toString();
    }

    @Test
    public void emptyTextWarnsAndTextAlonePublishes() {
        // Whitespace-only text counts as empty, and nothing reaches the server.
        send("  ");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("Notes").size());
        send("今天参加了植树活动");
        // A text-only note stores an empty Files array.
        assertEquals("[]", published());
        assertEquals("今天参加了植树活动", server.table("Notes").get(0).getAsJsonObject().get("Detail").getAsString());
    }

    @Test
    public void cameraAfterPermissionAddsThumbnail() throws Exception {
        TestSupport.forgetFileProviderRoots();
        assertEquals(1, cells());
        // Without CAMERA, choosing the camera starts no capture and requests the permission
        // instead.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick(0, null).getAction());
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(a.getApplication()).grantPermissions("android.permission.CAMERA");
        Intent cam = pick(0, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.lorsario.handheld.longgang.fileprovider", out.getAuthority());
        // The provider URI path after "/external" maps onto external storage, which locates the
        // output file inside Settings.TEMP_PATH.
        File photo = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external".length()));
        assertEquals(Settings.TEMP_PATH, photo.getParent());
        // Stands in for the camera by writing the image before the result arrives with no data.
        writeImage(photo);
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
        // One thumbnail cell plus the add cell; the thumbnail loads asynchronously.
        assertEquals(2, cells());
        TestSupport.idleUntil(() -> ((ImageView) cell(0, R.id.iv_pic)).getDrawable() != null);
    }

    @Test
    public void albumCopiesIntoTempUpToNineImagesAndCloseRemoves() {
        // A picked image that cannot be read adds nothing.
        pick(1, Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png")).toString());
        // An unreadable image leaves only the add cell.
        assertEquals(1, cells());
        Intent album = pick(1, "content://media.test/1");
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
        // An album pick copies the source into TEMP_PATH, leaving exactly one non-empty copy.
        File[] copies = new File(Settings.TEMP_PATH).listFiles();
        assertEquals(1, copies.length);
        assertTrue(copies[0].length() > 0);
        // Eight more picks bring the total to nine images.
        for (int i = 1; i < 9; i++) {
            pick(1, "content://media.test/1");
        }
        // At nine images there is no add cell, so every cell's add icon is hidden.
        assertEquals(9, cells());
        for (int i = 0; i < 9; i++) {
            assertEquals(View.INVISIBLE, cell(i, R.id.imgadd).getVisibility());
        }
        // Closing cell 4 leaves eight images, and the add cell comes back at index 8.
        cell(4, R.id.iv_close).performClick();
        assertEquals(9, cells());
        assertEquals(View.VISIBLE, cell(8, R.id.imgadd).getVisibility());
    }

    @Test
    public void videoIsSingleNotWithImagesAndUnder300MB() {
        pick(1, "content://media.test/1");
        // With an image already present, a video pick starts nothing and shows a warning.
        assertNull(pick(2, null));
        assertEquals("不能同时上传图片和视频", ShadowToast.getTextOfLatestToast());
        cell(0, R.id.iv_close).performClick();
        // 314572800 bytes is exactly 300 × 1024 × 1024 and is rejected, so the add cell stays.
        Intent video = pick(2, "content://media.test/314572800");
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getData());
        assertEquals("请上传300M以内的视频文件!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cell(0, R.id.imgadd).getVisibility());
        // A 5 MB video is taken as one cell showing the play icon in place of the add cell.
        pick(2, "content://media.test/5242880");
        assertEquals(1, cells());
        assertEquals(View.INVISIBLE, cell(0, R.id.imgadd).getVisibility());
        assertEquals(View.VISIBLE, cell(0, R.id.imgplay).getVisibility());
        // A file that is no video is dropped, and the add cell takes a new one.
        cell(0, R.id.iv_close).performClick();
        // Making the retriever fail on the source means the picked file is not read as a video.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(Media.src.getPath()), new IllegalArgumentException());
        pick(2, "content://media.test/5");
        assertEquals(1, cells());
        assertEquals("请选择视频文件!", ShadowToast.getTextOfLatestToast());
        cell(0, R.id.imgadd).performClick();
        assertEquals("请选择视频文件!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoCellDialogViewsOrDeletes() {
        pick(2, "content://media.test/5242880");
        cell(0, R.id.imgplay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(Media.src.getPath(), view.getData().getPath());
        cell(0, R.id.imgplay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertEquals(1, cells());
        assertEquals(View.VISIBLE, cell(0, R.id.imgadd).getVisibility());
    }

    @Test
    public void viewerDeleteRemovesThatImage() {
        pick(1, "content://media.test/1");
        pick(1, "content://media.test/1");
        cell(0, R.id.iv_pic).performClick();
        // Records the first image's path to confirm later that it survives the deletion.
        String first = shadowOf(a).getNextStartedActivity().getStringExtra("imgPath");
        cell(1, R.id.iv_pic).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageViewPagerActivity.class.getName(), open.getComponent().getClassName());
        ImageViewPagerActivity viewer = Robolectric.buildActivity(ImageViewPagerActivity.class, open).setup().get();
        TestSupport.idleUntil(() -> ((ImageView) viewer.findViewById(R.id.iv_image)).getDrawable() != null);
        viewer.findViewById(R.id.btn_delete).performClick();
        // The viewer's delete ends with result code 5. Passing that result back removes the second
        // image.
        assertEquals(5, shadowOf(viewer).getResultCode());
        shadowOf(a).receiveResult(open, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals(2, cells());
        cell(0, R.id.iv_pic).performClick();
        assertEquals(first, shadowOf(a).getNextStartedActivity().getStringExtra("imgPath"));
    }

    /** The ApplyPersonNoteFiles of the published note; each key is a file the server stored. */
    private JsonArray publishedFiles() {
        // Every ImageUrl key in the note must exist among the files the server stored.
        JsonArray files = JsonParser.parseString(published()).getAsJsonArray();
        for (JsonElement f : files) {
            assertNotNull(server.file(f.getAsJsonObject().get("ImageUrl").getAsString()));
        }
        return files;
    }

    @Test
    public void imagesUploadWithServerTokenThenPublishTheirKeys() throws Exception {
        pick(1, "content://media.test/1");
        pick(1, "content://media.test/1");
        // With one of three uploads failed the note waits; closing that image and sending again publishes.
        pick(1, "content://media.test/1");
        cell(2, R.id.iv_pic).performClick();
        // Deleting the third copy from disk makes its upload fail.
        new File(shadowOf(a).getNextStartedActivity().getStringExtra("imgPath")).delete();
        send("图文日志");
        // Reads the private PicVidList through reflection to see when three entries exist and two
        // of them reached the server.
        Field entries = DiaryOfActivity.class.getDeclaredField("PicVidList");
        entries.setAccessible(true);
        List<?> sent = (List<?>) entries.get(a);
        TestSupport.idleUntil(() -> sent.size() == 3 && sent.stream()
                .filter(f -> server.file(new Gson().toJsonTree(f).getAsJsonObject().get("ImageUrl").getAsString()) != null).count() == 2);
        CountDownLatch released = new CountDownLatch(1);
        // The serial executor runs tasks in order, so awaiting this task means earlier serial work
        // has finished before the check.
        AsyncTask.SERIAL_EXECUTOR.execute(released::countDown);
        released.await();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.table("Notes").size());
        // Closing the failed image and sending again publishes the two uploaded images.
        cell(2, R.id.iv_close).performClick();
        send("图文日志");
        JsonArray files = publishedFiles();
        assertEquals(2, files.size());
        File[] copies = new File(Settings.TEMP_PATH).listFiles();
        for (int i = 0; i < 2; i++) {
            JsonObject f = files.get(i).getAsJsonObject();
            assertEquals(1, f.get("FileType").getAsInt());
            byte[] stored = server.file(f.get("ImageUrl").getAsString());
            // Stored files need not follow grid order, so each must match one of the two copies.
            assertTrue(Arrays.equals(Files.readAllBytes(copies[0].toPath()), stored) || Arrays.equals(Files.readAllBytes(copies[1].toPath()), stored));
        }
    }

    @Test
    public void videoOver4MBUploadsInBlocksThenPublishesItsKey() throws Exception {
        // A video of 5 MB plus 7 bytes, filled with seeded random bytes so its content is
        // repeatable.
        byte[] video = new byte[5 * 1024 * 1024 + 7];
        new Random(1).nextBytes(video);
        Media.src = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v.mp4");
        Files.write(Media.src.toPath(), video);
        // The size in the URI matches the real file length.
        pick(2, "content://media.test/" + video.length);
        send("视频日志");
        JsonArray files = publishedFiles();
        assertEquals(1, files.size());
        String key = files.get(0).getAsJsonObject().get("ImageUrl").getAsString();
        assertTrue(key.endsWith(".mp4"));
        // Video files carry FileType 2, while images carry 1.
        assertEquals(2, files.get(0).getAsJsonObject().get("FileType").getAsInt());
        // The stored blocks must rebuild the exact original bytes.
        assertArrayEquals(video, server.file(key));
    }

    @Test
    public void refusedTokenOrFailedUploadShowsMessageAndPublishesNothing() throws Exception {
        pick(1, "content://media.test/1");
        // An unknown session id gets the token refused; after the progress dialog closes, the user
        // is told to log in.
        new UserInfo(a).setSessionId("tok-gone");
        send("日志");
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        TestSupport.login();
        // The token comes from this server; the upload goes to another, which refuses it.
        ApiServer other = ApiServer.start(0);
        a.findViewById(R.id.tv_send).performClick();
        // Waits for the token fetch on the serial executor before api.host is redirected, so the
        // token comes from the first server.
        CountDownLatch tokenFetched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(tokenFetched::countDown);
        tokenFetched.await();
        System.setProperty("api.host", "http://127.0.0.1:" + other.port());
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        other.stop();
        assertEquals("bad token", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("Notes").size());
        assertFalse(a.isFinishing());
        // Publishing again sends the file once.
        System.setProperty("api.host", "http://127.0.0.1:" + server.port());
        a.findViewById(R.id.tv_send).performClick();
        assertEquals(1, publishedFiles().size());
    }
}
