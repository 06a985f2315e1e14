/*
 * Checks SspUtils' URL builders for each DeviceInfo.environment value, its file and stream helpers
 * and bitmap rounding, and the order of BaseTask's query parameters. environment is static, so the
 * @After sets it back to 4, which gives the same host as 0.
 */
package com.zendalia.ssp.base;

import android.graphics.Bitmap;

import com.zendalia.ssp.base.core.common.AppConfig;
import com.zendalia.ssp.base.core.common.DeviceInfo;
import com.zendalia.ssp.base.core.task.BaseTask;
import com.zendalia.ssp.base.util.AppContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SspUtilsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void production() {
        DeviceInfo.environment = 4;
    }

    @Test
    public void urlsFollowTheEnvironment() {
        String[] hosts = {"http://sspapi.adplatform.example/", "http://dev.sspapi.adplatform-test.example/",
                "http://sspapi.adplatform-test.example/", "http://sandbox.sspapi.adplatform-test.example/",
                "http://sspapi.adplatform.example/"};
        // 0 and 4 share the production host, while 1 to 3 map to the dev, test and sandbox hosts.
        for (int env = 0; env <= 4; env++) {
            DeviceInfo.environment = env;
            assertEquals(hosts[env] + "v2.0/getad?reqjson=%s", SspUtils.getAdUrl());
            assertEquals(hosts[env] + "RBI/error?", SspUtils.getErrorUrl());
            assertEquals(hosts[env] + "v1.0/mapping?", SspUtils.getMappingUrl());
        }
        DeviceInfo.environment = 1;
        assertEquals("http://dev.errorlog.adplatform-test.example/RBI/crash?from=%s", SspUtils.getCrashLogUrl());
        // 7 is outside 0 to 4, yet the check-update URL must still be built on the production
        // domain.
        DeviceInfo.environment = 7;
        assertTrue(SspUtils.getCheckUpdateUrl().startsWith("http://sdk.checkupdate.adplatform.example/"));
    }

    @Test
    public void fileHelpers() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // A plain file sits at the path, and createDir must turn it into a directory.
        File blocker = dir.newFile("dir");
        assertTrue(SspUtils.createDir(blocker.getPath()));
        assertTrue(blocker.isDirectory());
        // The path must end in the package's Android/data folder plus the given name, and the
        // directory must exist afterwards.
        String path = SspUtils.getSdCardPath(true, "apk");
        assertTrue(path, path.endsWith("/Android/data/com.ixrilor.huochaiZZX/apk/"));
        assertTrue(new File(path).isDirectory());

        byte[] data = "hello".getBytes("utf-8");
        assertArrayEquals(data, SspUtils.readStream(new ByteArrayInputStream(data)));
        // This stream gives three bytes, then throws; readStream must return null rather than the
        // partial data.
        assertNull(SspUtils.readStream(new InputStream() {
            int read;
            public int read() throws IOException {
                if (read++ < 3) {
                    return 'a';
                }
                throw new IOException("cut");
            }
        }));
        File file = dir.newFile("f");
        Files.write(file.toPath(), data);
        // The expected value is the MD5 hex digest of the five bytes written just above.
        assertEquals("5d41402abc4b2a76b9719d911017c592", SspUtils.fileMd5(file));

        // Rounding the corners keeps the 20 by 10 size.
        Bitmap round = SspUtils.roundBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), 4);
        assertEquals(20, round.getWidth());
        assertEquals(10, round.getHeight());
    }

    @Test
    public void queryParamsDescribeAppAndDevice() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        String query = BaseTask.buildQueryParams();
        String[] keys = {"channel_id", "device", "cuid", "client_id", "device_id", "os_level", "sn", "ovr", "svr", "os_id", "net_type"};
        // substring(1) drops the separator the query starts with; eleven keys must follow in this
        // order.
        String[] pairs = query.substring(1).split("&");
        assertEquals(keys.length, pairs.length);
        for (int i = 0; i < keys.length; i++) {
            assertTrue(pairs[i], pairs[i].startsWith(keys[i] + "="));
        }
        // The surrounding "&" make each check match a whole value, not a prefix of a longer one.
        assertTrue(query.contains("&os_level=35&"));
        assertTrue(query.contains("&channel_id=" + AppConfig.channelId + "&"));
    }
}
