package com.lorsario.handheld.longgang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;

import com.lorsario.handheld.longgang.common.UserInfo;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Shared by the tests: the server replacement on a free port with the app pointed at it, a seeded
 * login, and waiting for background work (AsyncTasks on real threads) while idling the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server replacement; the caller stops it after the test. */
    public static ApiServer startServer() {
        ApiServer server = ApiServer.start(0);
        System.setProperty("api.host", "http://127.0.0.1:" + server.port());
        return server;
    }

    /** Logs the seeded user "test" in the way the app keeps a login. */
    public static void login() {
        new UserInfo(RuntimeEnvironment.getApplication()).setLoginInfo("test", "e10adc3949ba59abbe56e057f20f883e", 1001, "tok-test", "");
    }

    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        RuntimeException last = null;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (done.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                // a list may be half reloaded while it is read
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting", last);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** support-v4's FileProvider keeps the roots it first read in a static map, but each test has new dirs. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The id of the transformation in the Glide request the image view holds. */
    public static String glideTransformId(ImageView image) throws ReflectiveOperationException {
        Object request = image.getTag();
        java.lang.reflect.Field f = request.getClass().getDeclaredField("transformation");
        f.setAccessible(true);
        return ((Transformation<?>) f.get(request)).getId();
    }

    /** A finger dragged down (or up) over the view from fromY to toY, in steps, then lifted. */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** AsyncTasks started from now on wait in the returned list until release(). */
    public static List<Runnable> hold() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the held tasks' background work in the order they were started; idle to deliver their results. */
    public static void release(List<Runnable> held) {
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
    }

    /** A load-more dragged on this refresh layout while the server can't be reached; then the app points at server again. */
    public static void failedLoadMore(View pull, ApiServer server) {
        System.setProperty("api.host", "http://127.0.0.1:1");
        List<Runnable> held = hold();
        drag(pull, 300, 50);
        release(held);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.setProperty("api.host", "http://127.0.0.1:" + server.port());
    }

    /** Points the app at a server that answers every path with this JSON; the caller stops it. */
    public static HttpServer answerAll(String json) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty("api.host", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }
}
