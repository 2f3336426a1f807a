package com.caldenor.prisaria;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Base of the tests that run against the stub backend: one server per test class, reached through backend.host. */
public abstract class BackendTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        // The app reads backend.host once per test run (AppPaths), so later classes reuse the first class's port.
        String host = System.getProperty("backend.host");
        server = StubServer.start(host == null ? 0 : Integer.parseInt(host.substring(host.indexOf(':') + 1)));
        System.setProperty("backend.host", "127.0.0.1:" + server.port());
    }

    /** Android starts the manifest's FirebaseInitProvider before the app; Robolectric doesn't, so do what it does. */
    @org.junit.Before
    public void startFirebase() {
        com.google.firebase.FirebaseApp.initializeApp(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and lets background threads work) until the condition holds or 40 s of app time pass. */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 20_000_000_000L; // and at least 20 s real time, for a loaded machine
        for (int i = 0; i < 400 || System.nanoTime() < deadline; i++) {
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
