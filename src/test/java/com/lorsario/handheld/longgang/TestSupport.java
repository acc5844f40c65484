package com.lorsario.handheld.longgang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorsario.handheld.longgang.common.UserInfo;

import org.robolectric.RuntimeEnvironment;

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
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
