package com.ixrilor.huochaiZZX;

import android.app.Activity;

import com.google.rope.RopeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/**
 * Events and pauses reach the real Umeng library, which saves them in its preferences. Alone in
 * its class: the library keeps the first application's data folder for the whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class UmengTest {
    @Test
    public void eventsAndPausesReachUmeng() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File prefs = new File(activity.getFilesDir().getParentFile(), "shared_prefs/umeng_general_config.xml");
        RopeUtil.onEvent2(activity, "key_call_pay", "item", 200);
        RopeUtil.onPause(activity);
        String saved = "";
        for (int i = 0; i < 50 && !(saved.contains("\"ekvc\" value=\"1\"") && saved.contains("session_end_time")); i++) {
            Thread.sleep(100);
            GameTest.idle(100);
            saved = prefs.exists() ? new String(Files.readAllBytes(prefs.toPath()), "utf-8") : "";
        }
        assertTrue(saved, saved.contains("\"ekvc\" value=\"1\""));
        assertTrue(saved.contains("session_end_time"));
    }
}
