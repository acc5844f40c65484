/*
 * Robolectric tests for the TouGaoXSBN page screen, which drive its web engine by calling the
 * engine's client callbacks directly. open() builds the activity and keeps the WebView found
 * inside the webview_xsbn container, and its shadow stands in for the engine. Each test then fires
 * callbacks such as link loading, page finished, file choosing or new windows on that shadow, and
 * checks what the activity does in return: URLs loaded, dialogs shown, intents started and values
 * handed back to the page's file callback. Every helper uses web and engine, so open() must run
 * first, and any network state must be set before it.
 */
package com.lorsario.handheld.longgang.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.TestSupport;
import com.lorsario.handheld.longgang.comment.DefaultWeb;
import com.lorsario.handheld.longgang.common.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouGaoXSBNTest {

    /**
     * Root page the activity must load at start; tests append paths to it to make other pages on
     * the same site.
     */
    private static final String HOME = "http://mail.news.example:82";

    private TouGaoXSBN activity;
    /** The engine's view inside the X5 stand-in; its shadow plays the engine. */
    private WebView web;
    private ShadowWebView engine;
    /**
     * Every value the page's file callback receives, in order of delivery, so an index counts
     * answers; a null entry is a cancelled choice. JUnit makes a new test instance per method, so
     * the list starts empty in each test.
     */
    private final List<Object> received = new ArrayList<>();

    /**
     * setup() runs create, start and resume, so the first page load and the network check have
     * already happened when this returns.
     */
    private void open() {
        activity = Robolectric.buildActivity(TouGaoXSBN.class).setup().get();
        // The engine is taken as the container's first child; a layout that puts another view
        // first would break every test.
        web = (WebView) ((ViewGroup) activity.findViewById(R.id.webview_xsbn)).getChildAt(0);
        engine = shadowOf(web);
    }

    private static String toastText() {
        // Assumes the latest toast's view is a ViewGroup whose first child is the TextView; it
        // throws if no toast has been shown.
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }

    /** The page's file input asks for images, as android.webkit reports it. */
    private void chooseImage() {
        // The lambda is the page's ValueCallback and appends whatever the activity answers; the
        // params report open mode, images only and no capture.
        engine.getWebChromeClient().onShowFileChooser(web, v -> received.add(v), new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        });
    }

    /**
     * Idling the main looper lets work posted by the click, such as starting an activity or asking
     * a permission, finish before the test asserts.
     */
    private void pick(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensPageInThemeColourWithItsSettings() {
        open();
        int theme = Color.parseColor("#e76414");
        assertEquals(theme, ((ColorDrawable) activity.findViewById(R.id.title_bg).getBackground()).getColor());
        assertEquals(theme, activity.getWindow().getStatusBarColor());
        assertEquals(HOME, engine.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_xsbn).getVisibility());
        WebSettings s = web.getSettings();
        // One combined check, so a failure does not say which setting was off.
        assertTrue(s.getDomStorageEnabled() && s.getJavaScriptEnabled() && s.getJavaScriptCanOpenWindowsAutomatically());
        assertEquals(WebSettings.LayoutAlgorithm.NARROW_COLUMNS, s.getLayoutAlgorithm());
        assertTrue(s.supportZoom() && s.getBuiltInZoomControls() && s.getUseWideViewPort() && s.getLoadWithOverviewMode());
    }

    @Test
    public void offlineHidesPageAndReflashReloadsIt() {
        // The current network info is kept so it can be restored later; setting null before open()
        // makes the activity see no network when it is created.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        View page = activity.findViewById(R.id.webview_xsbn);
        assertEquals(View.GONE, page.getVisibility());
        assertEquals("网络不给力！", toastText());
        // Cleared so the next toastText() can only read a toast raised by the reflash click, not
        // the one from opening.
        ShadowToast.reset();
        activity.findViewById(R.id.reflash).performClick();
        // Reflash reloads even while offline; the count goes 1 then 2 across both clicks, and only
        // the online click shows the page again.
        assertEquals(1, engine.getReloadInvocations());
        assertEquals("网络不给力！", toastText());
        assertEquals(View.GONE, page.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        activity.findViewById(R.id.reflash).performClick();
        assertEquals(2, engine.getReloadInvocations());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void linksLoadInPlaceAndBackGoesBackUntilTheFirstPage() {
        open();
        // Returning true means the activity takes the link and loads it into the same view instead
        // of leaving it to the engine.
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, HOME + "/list"));
        assertEquals(HOME + "/list", engine.getLastLoadedUrl());
        engine.getWebViewClient().onPageFinished(web, HOME + "/list");
        engine.setCanGoBack(true);
        View back = activity.findViewById(R.id.back_tougao);
        back.performClick();
        assertEquals(1, engine.getGoBackInvocations());
        // canGoBack is still true at this point, yet the count must stay 1: once the first page
        // has finished, back hides instead of navigating.
        engine.getWebViewClient().onPageFinished(web, HOME);
        back.performClick();
        assertEquals(1, engine.getGoBackInvocations());
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void finishedPageOffersBrowserOnce() {
        open();
        engine.getWebViewClient().onPageFinished(web, HOME + "/a");
        // The first finished page raises the browse prompt; a second finish while it is showing
        // must not create another one, which is what assertSame checks.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否浏览页面？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        engine.getWebViewClient().onPageFinished(web, HOME + "/b");
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // The positive button opens the URL of the page that raised the prompt (/a), not the later
        // /b, in an ACTION_VIEW intent and closes the dialog.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(HOME + "/a"), view.getData());
        // With the first prompt dismissed, the next finished page raises a fresh prompt, so the
        // offer is made once per showing rather than once per activity.
        engine.getWebViewClient().onPageFinished(web, HOME + "/b");
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void albumPickGoesBackToPageAndCancelGivesNull() {
        open();
        ShadowActivity shadow = shadowOf(activity);
        chooseImage();
        assertEquals("从相册选择", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.twice_btn)).getText().toString());
        pick(R.id.twice_btn);
        // Fetching consumes the queued intent, so each call returns only activities started since
        // the last fetch.
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        assertEquals("image/*", album.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult routes the result into the activity, which hands the picked URI to the
        // page as a one-element array.
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, ((Uri[]) received.get(0))[0]);

        chooseImage();
        pick(R.id.cancel_btn);
        chooseImage();
        pick(R.id.twice_btn);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Three chooser calls give exactly three answers: the cancel button (index 1) and
        // RESULT_CANCELED (index 2) each answer null, so the page is never left waiting.
        assertEquals(3, received.size());
        assertNull(received.get(1));
        assertNull(received.get(2));
    }

    /** Answers the open camera permission request the way the system delivers it. */
    private void answerCamera(int grant) {
        // Sends the permission answer through the activity-result route the platform uses for
        // permission requests; request code 0 must match the code the activity asked with.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 0, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant}));
    }

    @Test
    public void cameraAsksPermissionThenHandsPhotoBack() throws Exception {
        TestSupport.forgetFileProviderRoots();
        open();
        ShadowActivity shadow = shadowOf(activity);
        chooseImage();
        pick(R.id.first_btn);
        // Request code 0 here is the one answerCamera replies to.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(0, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Drains the intent queued by the permission request, so the later fetches see only what
        // the activity starts after the answer.
        shadow.getNextStartedActivityForResult();
        answerCamera(PackageManager.PERMISSION_DENIED);
        assertEquals("您未赋予权限，拍摄功能不能使用", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivityForResult());
        // A denial answers the page as a cancelled choice, so it can ask again.
        assertEquals(1, received.size());
        assertNull(received.get(0));

        chooseImage();
        pick(R.id.first_btn);
        shadow.getNextStartedActivityForResult();
        answerCamera(PackageManager.PERMISSION_GRANTED);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No data comes back with the camera result; the URI handed to the page is the activity's
        // own file under Settings.TEMP_PATH, hence the file scheme.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Uri photo = ((Uri[]) received.get(1))[0];
        assertEquals("file", photo.getScheme());
        assertTrue(photo.getPath().startsWith(Settings.TEMP_PATH));
    }

    @Test
    public void videoChooserRecordsAndHandsVideoBack() {
        open();
        ShadowActivity shadow = shadowOf(activity);
        // The three-argument openFileChooser path; a video accept type turns the first button into
        // the record option, and this callback gets a single Uri rather than an array.
        engine.getWebChromeClient().openFileChooser(v -> received.add(v), "video/*", "");
        assertEquals("录像", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.first_btn)).getText().toString());
        pick(R.id.first_btn);
        shadow.getNextStartedActivityForResult();
        // Here the grant is delivered by calling onRequestPermissionsResult directly instead of
        // going through the result dispatch used for the camera.
        activity.onRequestPermissionsResult(0, shadow.getLastRequestedPermission().requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent record = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        Uri video = Uri.parse("content://media/external/video/media/3");
        shadow.receiveResult(record, Activity.RESULT_OK, new Intent().setData(video));
        assertEquals(video, received.get(0));
    }

    @Test
    public void newWindowOpensFirstLinkInDefaultWeb() {
        open();
        // Inner-class transport tied to web; the activity must put the new window's WebView into
        // it when the message is handled.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        assertTrue(engine.getWebChromeClient().onCreateWindow(web, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        // Idling delivers the message that onCreateWindow sends, after which the transport holds
        // the window.
        shadowOf(Looper.getMainLooper()).idle();
        WebView window = transport.getWebView();
        // The first link in the new window is taken over and opened in DefaultWeb, with its URL
        // passed in the INTENT_LINK_URL extra.
        assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, HOME + "/news/9"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultWeb.class.getName(), next.getComponent().getClassName());
        assertEquals(HOME + "/news/9", next.getStringExtra("INTENT_LINK_URL"));
    }
}
