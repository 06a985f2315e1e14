/*
 * Tests HjAdClient.init against StubServer and the helpers it uses: DeviceHelper's stored fail
 * count, its cached config and isAdEnabled, AdSelector's percent choice, and RequestParams' signed
 * query. InitState.status reads 1 while an init is pending, 2 after a good answer and 3 after a
 * refusal. Because InitState and HjAdClient.map are static, they are reset before each test. await
 * and initDemo are public and static, and FusionAdsTest reuses them.
 */
package com.zendalia.fs;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.zendalia.fs.config.AdSelector;
import com.zendalia.fs.config.RequestParams;
import com.zendalia.fs.device.DeviceHelper;
import com.zendalia.fs.model.AdItem;
import com.zendalia.fs.model.GdtAdConfig;
import com.zendalia.fs.model.InitState;
import com.zendalia.fs.model.SspAdConfig;
import com.zendalia.fs.sdk.HjAdClient;
import com.zendalia.ssp.sdk.AdManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.Closeable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fusion SDK's start-up against the config server stand-in, and the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void clean() {
        // These are static and outlive each test, so any leftover status, mode or slot map would
        // change the next result.
        InitState.status = 0;
        InitState.mode = 1;
        HjAdClient.map.clear();
    }

    /** Runs the main looper until the condition holds, five seconds at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 100 rounds of 50 ms give about five seconds; each round sleeps in real time for the
        // server thread, then runs 50 ms of looper time. On timeout it returns quietly, so callers
        // assert afterwards.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Inits the SDK for the stub server's app and waits for its answer. */
    public static void initDemo(Context context) throws Exception {
        // init returns true only when it starts a request; status stays 1 until the answer is
        // handled.
        assertTrue(HjAdClient.init(context, "demo_app_1", true));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return InitState.status != 1;
            }
        });
    }

    /**
     * A good init must store the slots from the config, save the config under "result" and remove
     * the stored fail count of 2.
     */
    @Test
    public void goodInitStoresTheSlots() throws Exception {
        DeviceHelper.init(context, false);
        DeviceHelper.getPrefs().edit().putInt("failTimes", 2).commit();
        initDemo(context);
        assertEquals(2, InitState.status);
        assertTrue(AdManager.isAdInit());
        assertEquals(100, HjAdClient.map.get("ssp_banner_1").sspConfig.percent);
        assertEquals("gdt_banner_9", HjAdClient.map.get("gdt_banner_1").gdtConfig.adSlotId);
        assertTrue(DeviceHelper.getPrefs().getString("result", "").contains("ssp_insert_1"));
        assertFalse(DeviceHelper.getPrefs().contains("failTimes"));
    }

    /**
     * A refused app id moves status to 3, raises failTimes from 1 to 2 and leaves the slot map
     * empty.
     */
    @Test
    public void refusedInitCountsAFailure() throws Exception {
        DeviceHelper.init(context, false);
        DeviceHelper.getPrefs().edit().putInt("failTimes", 1).commit();
        HjAdClient.init(context, "unknown_app", false);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return InitState.status != 1;
            }
        });
        assertEquals(3, InitState.status);
        assertEquals(2, DeviceHelper.getPrefs().getInt("failTimes", 0));
        assertTrue(HjAdClient.map.isEmpty());
    }

    @Test
    public void missingContextOrIdStartsNothing() {
        assertFalse(HjAdClient.init(null, "demo_app_1", false));
        // Neither call starts a request, so status is still 0.
        assertFalse(HjAdClient.init(context, "", false));
        assertEquals(0, InitState.status);
    }

    /**
     * With the map cleared, getResult rebuilds a slot from the saved config while status is 1, but
     * gives null when status is 0.
     */
    @Test
    public void cachedConfigIsReparsedWhileInitIsPending() throws Exception {
        initDemo(context);
        HjAdClient.map.clear();
        InitState.status = 1;
        assertNotNull(DeviceHelper.getResult("ssp_insert_1"));
        InitState.status = 0;
        assertNull(DeviceHelper.getResult("ssp_insert_1"));
    }

    /**
     * Trace: status 2 enables ads even with five failures; status 1 enables them with 2 failures
     * but not with 5; status 0 never enables them.
     */
    @Test
    public void adsEnabledByStatusAndFailCount() throws Exception {
        DeviceHelper.init(context, false);
        InitState.status = 2;
        DeviceHelper.getPrefs().edit().putInt("failTimes", 5).commit();
        assertTrue(DeviceHelper.isAdEnabled());
        InitState.status = 1;
        assertFalse(DeviceHelper.isAdEnabled());
        DeviceHelper.getPrefs().edit().putInt("failTimes", 2).commit();
        assertTrue(DeviceHelper.isAdEnabled());
        InitState.status = 0;
        assertFalse(DeviceHelper.isAdEnabled());

        // status 3 retries the init once
        RequestParams.init("demo_app_1");
        InitState.status = 3;
        assertTrue(DeviceHelper.isAdEnabled());
        assertEquals(0, InitState.mode);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return InitState.status == 2;
            }
        });
        assertEquals(2, InitState.status);
    }

    /**
     * The null in the middle is skipped and the empty call does nothing, so only a and b close.
     */
    @Test
    public void closeQuietlyClosesEveryStream() {
        final List<String> closed = new ArrayList<String>();
        DeviceHelper.closeQuietly(new Closeable() {
            public void close() { closed.add("a"); }
        }, null, new Closeable() {
            public void close() { closed.add("b"); }
        });
        DeviceHelper.closeQuietly();
        assertEquals("[a, b]", closed.toString());
    }

    /**
     * Trace: no configs gives null; an ssp config alone at its default percent gives a plain
     * AdItem, not the config; ssp at 100 wins over a default gdt config; gdt at 100 wins alone and
     * also against ssp at -1.
     */
    @Test
    public void chooseAdFollowsThePercents() {
        AdSelector selector = new AdSelector();
        assertNull(selector.chooseAd());
        selector.sspConfig = new SspAdConfig();
        assertSame(AdItem.class, selector.chooseAd().getClass());
        selector.sspConfig.percent = 100;
        selector.gdtConfig = new GdtAdConfig();
        assertSame(selector.sspConfig, selector.chooseAd());

        AdSelector gdtOnly = new AdSelector();
        gdtOnly.gdtConfig = new GdtAdConfig();
        gdtOnly.gdtConfig.percent = 100;
        assertSame(gdtOnly.gdtConfig, gdtOnly.chooseAd());
        gdtOnly.sspConfig = new SspAdConfig();
        gdtOnly.sspConfig.percent = -1;
        assertSame(gdtOnly.gdtConfig, gdtOnly.chooseAd());
    }

    @Test
    public void signedQueryKeepsItsOrderAndDevice() throws Exception {
        DeviceHelper.init(context, false);
        RequestParams.init("demo_app_1");
        // device is cleared so that it is rebuilt from the Build fields set below.
        ReflectionHelpers.setStaticField(RequestParams.class, "device", null);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Mei_zu");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "M_6");
        String query = RequestParams.buildSignedQuery();
        // The key order is fixed and signature comes last.
        String[] keys = {"app_id", "client_id", "cuid", "device", "device_id", "os_version", "svr", "timestamp", "ua", "signature"};
        String[] pairs = query.split("&");
        assertEquals(keys.length, pairs.length);
        for (int i = 0; i < keys.length; i++) {
            assertTrue(pairs[i], pairs[i].startsWith(keys[i] + "="));
        }
        // Underscores inside the manufacturer and the model become hyphens, and the two parts are
        // joined by a single underscore.
        assertEquals("device=Mei-zu_M-6", pairs[3]);
        String signed = query.substring(0, query.indexOf("&signature=")) + "&token=demo_app_1";
        // The signature is the MD5 of everything before "&signature=", with "&token=" and the app
        // id appended, written as 32 hex digits; %032x keeps the leading zeros.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes())));
        assertEquals("signature=" + md5, pairs[9]);
    }
}
