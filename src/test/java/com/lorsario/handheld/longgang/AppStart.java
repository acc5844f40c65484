/*
 * Starts the app's launcher activity under Robolectric against the local ApiServer, then prints
 * every visible non-empty text and saves a PNG of the window. main starts the server on a free
 * port and points the app at it through the api.host property. It runs this one test through
 * JUnitCore and exits with 0 on success or 1 otherwise. The test finds the launcher class from the
 * launch intent, drives it through setup, lets the main looper run, then walks the view tree and
 * draws the decor view into a bitmap.
 */
package com.lorsario.handheld.longgang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import apiserver.ApiServer;

/**
 * Starts the app as a phone would: the launcher activity under Robolectric, against the server
 * replacement. Prints the visible texts and writes target/app-start.png.
 * Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        // Port 0 lets the system pick a free port, which port() then reports.
        ApiServer server = ApiServer.start(0);
        System.setProperty("api.host", "http://127.0.0.1:" + server.port());
        boolean ok = new JUnitCore().run(Request.aClass(AppStart.class)).wasSuccessful();
        // System.exit also ends the server threads, which are never stopped.
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its first layout and
        // requests have begun.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // A condition that is already true makes idleUntil idle the main looper once and return.
        TestSupport.idleUntil(() -> true);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // createBitmap rejects a zero size, so an unlaid-out window still yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/app-start.png");
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so the walk stops there.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
