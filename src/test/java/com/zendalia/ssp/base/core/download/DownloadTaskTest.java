/*
 * Tests DownloadTask against the local StubServer, which start() sets as the JVM's HTTP proxy, so
 * the item's URL is answered from files/game.dat under StubServer.DATA. Each test gets a
 * DownloadItem that saves into a new temporary folder, may put half a file on disk and an ETag on
 * the item, then calls run(). run() starts the task and waits until the callback log holds "done"
 * or "failed". The checks compare the callback order, the item's state and ETag, and the saved
 * bytes with FILE.
 */
package com.zendalia.ssp.base.core.download;

import com.zendalia.ssp.base.core.download.item.DownloadItem;
import com.zendalia.ssp.base.core.download.listener.DownloadTaskCallback;
import com.zendalia.ssp.base.util.AppContext;
import com.zendalia.fs.FusionTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Downloads from the file server stand-in: whole, resumed, restarted on a new ETag, failed.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    /**
     * Read once when the class loads, from the relative path "stubs/server/data", so the tests
     * must run from the folder that holds it; read() turns a failed read into
     * IllegalStateException, and that fails the class's initialization.
     */
    private static final byte[] FILE = read(new File(StubServer.DATA, "files/game.dat"));
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Callback names in the order they arrive. onProgress adds nothing, so the exact-list checks
     * do not depend on how many progress calls a download makes. JUnit builds a new instance for
     * each test, so the list starts empty in every test.
     */
    private final List<String> heard = new ArrayList<String>();
    private DownloadItem item;
    private File saved;

    @BeforeClass
    public static void server() throws Exception {
        // start() returns at once when a server is already running, so each test class may call it
        // and the JVM still has one server.
        StubServer.start();
    }

    static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void item() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        saved = new File(dir.getRoot(), "game.dat");
        item = new DownloadItem();
        // The host is not looked up directly: the HTTP proxy is the local server, which serves any
        // path under /files/ from StubServer.DATA.
        item.setDownLoadUrl("http://files.ssp.example/files/game.dat");
        item.setSavePath(saved.getPath());
    }

    private void run() throws Exception {
        DownloadTask task = new DownloadTask(item);
        task.setListener(new DownloadTaskCallback() {
            public void onStart(DownloadItem i) { heard.add("start"); }
            public void onProgress(DownloadItem i) { }
            public void onStopped(DownloadItem i) { heard.add("stopped"); }
            public void onDownloaded(DownloadItem i) { heard.add("done"); }
            public void onFailed(DownloadItem i, String msg) { heard.add("failed"); }
        });
        task.start();
        FusionTest.await(new Callable<Boolean>() {
            public Boolean call() {
                // Only a finishing callback ends the wait; "stopped" alone does not.
                return heard.contains("done") || heard.contains("failed");
            }
        });
    }

    private String etag() throws Exception {
        // The same quoted, zero-padded 32-digit lowercase hex MD5 of the whole file that
        // StubServer puts in its ETag header, so equality shows the item took the ETag from the
        // response.
        return "\"" + String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(FILE))) + "\"";
    }

    /** The first half of the file as given, to be completed by the download. */
    private byte[] half(byte fill) throws Exception {
        // Integer division rounds down: a 10201-byte file gives 5100 filler bytes.
        byte[] half = new byte[FILE.length / 2];
        Arrays.fill(half, fill);
        Files.write(saved.toPath(), half);
        // The item is given the full length while the file on disk holds only the filler half.
        item.setCurrentFileSize(FILE.length);
        return half;
    }

    @Test
    public void wholeDownload() throws Exception {
        run();
        assertEquals(Arrays.asList("start", "done"), heard);
        assertEquals(5, item.getCurrentState());
        assertEquals(etag(), item.getETag());
        assertArrayEquals(FILE, read(saved));
    }

    @Test
    public void resumedDownloadAsksForTheRest() throws Exception {
        byte[] half = half((byte) 'x');
        // The ETag matches the server's. The result below holds only if the task keeps the filler
        // bytes and appends the server's bytes from offset half.length.
        item.setETag(etag());
        run();
        assertEquals(Arrays.asList("start", "done"), heard);
        byte[] got = read(saved);
        assertEquals(FILE.length, got.length);
        assertArrayEquals(half, Arrays.copyOf(got, half.length));
        assertArrayEquals(Arrays.copyOfRange(FILE, half.length, FILE.length), Arrays.copyOfRange(got, half.length, got.length));
    }

    @Test
    public void changedEtagStartsAgain() throws Exception {
        half((byte) 'x');
        // This ETag never equals the server's MD5 ETag. The test expects the whole file again, so
        // the filler half must be overwritten, as the full-array check at 124 requires.
        item.setETag("\"old\"");
        run();
        assertEquals(Arrays.asList("start", "done"), heard);
        assertArrayEquals(FILE, read(saved));
    }

    @Test
    public void httpErrorFailsTheItem() throws Exception {
        // No such file exists under the data folder, so the server answers 404. The test expects
        // "failed" without "start" and no file on disk.
        item.setDownLoadUrl("http://files.ssp.example/files/missing.dat");
        run();
        assertEquals(Arrays.asList("failed"), heard);
        assertEquals(4, item.getCurrentState());
        assertTrue(!saved.exists());
    }
}
