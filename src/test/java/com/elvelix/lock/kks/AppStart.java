/*
 * Runs the launch path under Robolectric. A class-level fixture starts a LockApiServer and
 * publishes its URL as a system property. The single test then asks the package manager for this
 * app's launcher activity, builds it, and advances the main looper two seconds. It builds whatever
 * activity the first one started, walks that screen's decor view for shown texts and renders it
 * into an ARGB bitmap. The server and the property are shared static state, which stopServer
 * releases after the test.
 */
package com.elvelix.lock.kks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelix.lock.server.LockApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start (README): starts the API stand-in, launches the activity that the manifest marks
 * MAIN/LAUNCHER, lets the splash run to its end, prints the screen reached with its visible texts and
 * saves it as target/start-screen.png. Run by {@code mvn -B test -Dtest=AppStart}; the name keeps it
 * out of the plain {@code mvn test}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Set once before the test runs and stopped once after it.
     */
    private static LockApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the application starts, so that RequestManager.init reads the setting.
        server = new LockApiServer(0).start();
        System.setProperty("lock.api.url", server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps later classes in the same JVM from reading a stopped
        // server's URL.
        System.clearProperty("lock.api.url");
    }

    @Test
    public void start() throws Exception {
        // Limiting the intent to this app's package makes resolveActivity return this app's
        // launcher activity rather than another app's.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name;
        Activity splash = launch(launcher, main);
        // Two seconds of virtual time let the splash's delayed work run, so it has started its
        // next activity before the shadow is asked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // getNextStartedActivity returns null if the splash started nothing, and the next line
        // would then throw NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next screen is built with the splash's own intent, so any extras it set reach that
        // screen.
        Activity screen = launch(next.getComponent().getClassName(), next);

        System.out.println("Launched " + launcher + ", reached " + screen.getClass().getName() + ":");
        // The decor view covers the whole window, so the walk and the image include the bars as
        // well as the content.
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // Width and height come from the layout done during setup. A size of zero would make
        // createBitmap throw.
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        // The relative path resolves against the working directory, and FileOutputStream fails if
        // target does not exist.
        File file = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }

    /**
     * The class is loaded by name because the launcher is known only at run time. asSubclass
     * throws if it is not an Activity. setup drives create, start and resume, and the idle runs
     * work they posted to the main thread.
     */
    private static Activity launch(String name, Intent intent) throws ClassNotFoundException {
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void printTexts(View view) {
        // A view that is hidden or clipped entirely off screen is skipped together with its whole
        // subtree, so only what a user could see is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text field prints its hint instead, and a field with neither prints
            // nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
