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
        // the app keeps the backend host in statics for the whole JVM, so later classes reuse the first port
        String prev = System.getProperty("backend.host");
        server = StubServer.start(prev == null ? 0 : Integer.parseInt(prev.substring(prev.lastIndexOf(':') + 1)));
        System.setProperty("backend.host", "127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and lets background threads work) until the condition holds or 40 s of app time pass. */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
