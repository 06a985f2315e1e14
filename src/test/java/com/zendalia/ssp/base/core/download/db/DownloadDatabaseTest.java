/*
 * Tests DownloadDatabase on Robolectric's application, with a new singleton for each test. A full
 * DownloadItem row goes through save, query, update, tracker clearing and delete, and the delete
 * must also remove the saved file. Rows with an expiration time of -1 must be left out of queries.
 * Install failures recorded per app must come back as one JSON summary, and only once.
 */
package com.zendalia.ssp.base.core.download.db;

import com.zendalia.ssp.base.core.download.item.DownloadItem;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadDatabaseTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private DownloadDatabase db() {
        // Clears the private static "instance" field by reflection, so getInstance builds a
        // database for this test's application rather than returning one kept from an earlier
        // test.
        ReflectionHelpers.setStaticField(DownloadDatabase.class, "instance", null);
        return DownloadDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    private DownloadItem item(String url) throws Exception {
        DownloadItem item = new DownloadItem();
        item.setDownLoadUrl(url);
        item.setName("game");
        // newFile creates a real empty file, so the check at 214 can see deleteDownload remove it
        // from disk.
        item.setSavePath(dir.newFile().getPath());
        item.setCurrentFileSize(10200);
        item.setCurrentState(1);
        item.setLandingPage("http://landing");
        item.setMd5("abc");
        item.setClickTracker("http://click");
        item.setPriority(3);
        item.setETag("\"e1\"");
        return item;
    }

    @Test
    public void saveQueryUpdateClearAndDelete() throws Exception {
        DownloadDatabase db = db();
        DownloadItem item = item("http://files/a");
        db.saveDownloadInfo(item);
        List<DownloadItem> rows = db.queryAllDownloads();
        assertEquals(1, rows.size());
        DownloadItem row = rows.get(0);
        // The queried row must equal the saved item and share its hash code; the fields are then
        // also checked one by one.
        assertEquals(item, row);
        assertEquals(item.hashCode(), row.hashCode());
        assertEquals("http://landing", row.getLandingPage());
        assertEquals("abc", row.getMd5());
        assertEquals(3, row.getPriority());
        assertEquals(10200, row.getCurrentFileSize());
        assertEquals("\"e1\"", row.getETag());

        // The expectation is that an update with state 3 leaves the stored state at 1 yet still
        // stores the new name, while state 5 at 205 is stored.
        item.setCurrentState(3);
        item.setName("renamed");
        db.updateDownloadInfo(item);
        assertEquals(1, db.queryAllDownloads().get(0).getCurrentState());
        assertEquals("renamed", db.queryAllDownloads().get(0).getName());
        item.setCurrentState(5);
        db.updateDownloadInfo(item);
        assertEquals(5, db.queryAllDownloads().get(0).getCurrentState());

        // The column name is passed as a string, and the tracker must become "" both on the item
        // in memory and in the stored row.
        db.clearTracker(item, "click_tracker");
        assertEquals("", item.getClickTracker());
        assertEquals("", db.queryAllDownloads().get(0).getClickTracker());

        db.deleteDownload(item);
        assertTrue(db.queryAllDownloads().isEmpty());
        assertFalse(new File(item.getSavePath()).exists());
    }

    @Test
    public void expiredRowsAreDropped() throws Exception {
        DownloadDatabase db = db();
        DownloadItem expired = item("http://files/old");
        // An expiration time of -1 must make queryAllDownloads leave this row out, while the item
        // left with the default from item() is returned.
        expired.setExpirationTime(-1);
        db.saveDownloadInfo(expired);
        db.saveDownloadInfo(item("http://files/new"));
        List<DownloadItem> rows = db.queryAllDownloads();
        assertEquals(1, rows.size());
        assertEquals("http://files/new", rows.get(0).getDownLoadUrl());
    }

    @Test
    public void installFailuresAreCountedPerAppAndTakenOnce() throws Exception {
        DownloadDatabase db = db();
        // Two failures for A and one for B give a total "count" of 3. The apps come in the order
        // first recorded, A with 2 and then B with 1. The code field is spelled "ero_code".
        db.recordInstallFailure("A", "com.a");
        db.recordInstallFailure("A", "com.a");
        db.recordInstallFailure("B", "com.b");
        JSONObject json = new JSONObject(db.takeInstallFailuresJson());
        assertEquals(3, json.getInt("count"));
        assertEquals(-10, json.getInt("ero_code"));
        assertEquals(2, json.getJSONArray("apps").length());
        assertEquals("A", json.getJSONArray("apps").getJSONObject(0).getString("app_name"));
        assertEquals(2, json.getJSONArray("apps").getJSONObject(0).getInt("count"));
        assertEquals("com.b", json.getJSONArray("apps").getJSONObject(1).getString("app_package_name"));
        assertEquals(1, json.getJSONArray("apps").getJSONObject(1).getInt("count"));
        // A second take returns null, so taking the JSON also empties the recorded failures.
        assertNull(db.takeInstallFailuresJson());
    }
}
