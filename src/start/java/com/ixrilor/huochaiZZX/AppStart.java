package com.ixrilor.huochaiZZX;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubs.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, as a phone would: the application, then the launcher activity
 * through create, start, resume and attach, and prints the log. Not a test: the README's start
 * command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @BeforeClass
    public static void server() throws Exception {
        ShadowLog.stream = System.out;
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(250);
        }
    }
}
