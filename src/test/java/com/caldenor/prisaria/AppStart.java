package com.caldenor.prisaria;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowChoreographer;

/**
 * The README's start command (mvn -Pstart test): starts the app as Android does from the launcher intent
 * (or the activity named by -Dstart.activity), against the stub backend on loopback, follows each activity
 * it starts, prints every screen's view tree and saves a screenshot of each (start.png, start-2.png, ...).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("backend.host", "127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.google.firebase.FirebaseApp.initializeApp(app); // Android's FirebaseInitProvider, which Robolectric doesn't start
        // Frames come at the display's pace as the clock moves on, not all at once whenever the looper idles: a screen
        // that keeps asking for frames (the launcher's pre-draw listener holds every draw; endless animations) would
        // otherwise be drawn without end within one idle in NATIVE graphics.
        ShadowChoreographer.setPaused(true);
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        for (int screen = 1; intent != null && intent.getComponent() != null && screen <= 4; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            Intent next = null;
            for (int i = 0; i < 300 && next == null && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + screen + ": " + cls.getName());
            print(root, "");
            String png = System.getProperty("start.png", "target/start.png");
            if (screen > 1) png = png.replace(".png", "-" + screen + ".png");
            snapshot(root, png);
            if (next != null && next.getComponent() == null) System.out.println("== then (outside the app): " + next);
            intent = next;
        }
    }

    private static void print(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String shown = v.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + v.getClass().getSimpleName() + id + " [" + v.getLeft() + "," + v.getTop() + ","
                + v.getRight() + "," + v.getBottom() + "]" + text + shown);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    private static void snapshot(View root, String path) {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("screenshot: " + path);
        } catch (Exception e) {
            System.out.println("no screenshot: " + e);
        }
    }
}
