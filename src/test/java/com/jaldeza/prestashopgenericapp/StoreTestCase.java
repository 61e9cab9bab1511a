package com.jaldeza.prestashopgenericapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import storeserver.StoreServer;

/**
 * Runs a test against a fresh store server on 127.0.0.1, with the app's base-URL setting pointed
 * at it. waitFor lets the main looper run until the replies have arrived.
 */
public abstract class StoreTestCase {

    protected static StoreServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StoreServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        pointAppAt(server.getBaseUrl());
    }

    /** Sets the app's base-URL setting; a closed port makes the requests fail. */
    protected static void pointAppAt(String baseUrl) {
        context().getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putString("base_url", baseUrl).commit();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the store's reply");
            }
            Thread.sleep(20);
        }
    }
}
