/*
 * Keeps one shared SQLite store for download records and for per-app install failure counts.
 * Callers get the single instance through getInstance. Every other public method opens the
 * connection through openDatabase and hands it back through closeDatabase, so nested or
 * back-to-back calls share one handle that is closed only when the open count falls back to zero.
 * Updates and deletes find download rows by their download URL, and expired rows are purged each
 * time the full list is read. Install failures build up a count per name and package until
 * takeInstallFailuresJson reports them as JSON and empties that table.
 */
package com.zendalia.ssp.base.core.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendalia.ssp.base.SspUtils;
import com.zendalia.ssp.base.util.Log2;
import com.zendalia.ssp.base.core.download.item.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONStringer;

public final class DownloadDatabase {
    private static DownloadDatabase instance;
    private SQLiteOpenHelper dbHelper;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase; the handle is created when
     * this goes from zero to one and closed when it drops back to zero.
     */
    private AtomicInteger openCount = new AtomicInteger();
    /**
     * Handle shared by all callers while openCount is above zero; a fresh writable database is
     * fetched each time the count rises from zero.
     */
    private SQLiteDatabase database;
    private DownloadDatabase(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Lazily creates the singleton under the class lock; the context passed on any later call is
	 * ignored.
	 */
	public synchronized static DownloadDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDatabase(context);
		}
		return instance;
	}
	/**
	 * 保存下载数据到下载表
	  * @param item
	  * @throws Exception
	 */
	public synchronized void saveDownloadInfo(DownloadItem item) throws Exception {
		SQLiteDatabase db = openDatabase();
		// REPLACE inserts the row, or replaces one that conflicts on a unique key. Values bind by
		// position, so the landing page goes to deep_link_tracker, the MD5 to deep_link_path and
		// the priority to net_type. start_time is stamped with the current time, and the expiry
		// purge in queryAllDownloads measures from it. Exceptions from the statement go to the
		// caller.
		db.execSQL("REPLACE INTO download_info(name , size , description , down_url , downloaded_tracker , installed_tracker , open_tracker , click_tracker , deep_link_tracker , deep_link_path , down_path , file_state , download_expiration_time , start_time , net_type , e_tag) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] {
						item.getName(),
						item.getCurrentFileSize(),
						item.getDescription(),
						item.getDownLoadUrl(),
						item.getDownloadedTracker(),
						item.getInstalledTracker(),
						item.getOpenTracker(),
						item.getClickTracker(),
						item.getLandingPage(),
						item.getMd5(),
						item.getSavePath(),
						item.getCurrentState(),
						item.getExpirationTime(),
						System.currentTimeMillis(),
						item.getPriority(),
                        item.getETag()
				});
		closeDatabase();
	}

	/**
	 * 查询下载表所有的数据
	 */
	public synchronized ArrayList<DownloadItem> queryAllDownloads() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDatabase();
			//清除过期的下载记录
			db.beginTransaction();
            // Both sides are in milliseconds: with start_time 1,000,000, expiration 60,000 and now
            // 1,070,000, the difference is 70,000, which exceeds 60,000, so the row is deleted.
            String clause = " ? - start_time > download_expiration_time";
			db.delete("download_info", clause , new String[] {System.currentTimeMillis() + ""});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				closeDatabase();
			}
		}

		// The purge and the read use separate open/close pairs, so the handle may be closed and
		// reopened between them.
		DownloadItem item = null;
		ArrayList<DownloadItem> infoCollection = new ArrayList<DownloadItem>();
		// Read errors are only printed, so the caller gets the rows collected before the failure,
		// or an empty list.
		try {
			db = openDatabase();
			cursor = db.query("download_info", new String[] {
					"description", "size", "down_path", "down_url", "e_tag", "file_state", "download_expiration_time",
                    "name", "downloaded_tracker", "open_tracker",
                    "installed_tracker", "click_tracker", "deep_link_tracker",
                    "deep_link_path", "net_type" }, null, null, null, null, null);
			// On an empty table moveToFirst is false and the empty list is returned.
			if (cursor.moveToFirst()) {
				do {
					item = new DownloadItem();
					item.setDescription(cursor.getString(cursor
							.getColumnIndex("description")));
					item.setCurrentFileSize(cursor.getInt(cursor
							.getColumnIndex("size")));
                    item.setSavePath(cursor.getString(cursor
                            .getColumnIndex("down_path")));
                    item.setDownLoadUrl(cursor.getString(cursor
                            .getColumnIndex("down_url")));
                    item.setETag(cursor.getString(cursor
                            .getColumnIndex("e_tag")));
                    item.setCurrentState(cursor.getInt(cursor
                            .getColumnIndex("file_state")));
                    item.setExpirationTime(cursor.getInt(cursor
							.getColumnIndex("download_expiration_time")));
                    item.setName(cursor.getString(cursor
                            .getColumnIndex("name")));

                    item.setDownloadedTracker(cursor.getString(cursor
                            .getColumnIndex("downloaded_tracker")));
                    item.setOpenTracker(cursor.getString(cursor
                            .getColumnIndex("open_tracker")));
                    // Reads back the same crossed column pairs that saveDownloadInfo writes, so
                    // landing page and MD5 round-trip unchanged.
                    item.setLandingPage(cursor.getString(cursor
                            .getColumnIndex("deep_link_tracker")));
                    item.setMd5(cursor.getString(cursor
                                .getColumnIndex("deep_link_path")));
                    item.setInstalledTracker(cursor.getString(cursor
                            .getColumnIndex("installed_tracker")));
                    item.setClickTracker(cursor.getString(cursor
                            .getColumnIndex("click_tracker")));
                    item.setPriority(cursor
                            .getInt(cursor.getColumnIndex("net_type")));
					infoCollection.add(item);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			SspUtils.closeCursor(cursor);
			closeDatabase();
		}
		return infoCollection;
	}
	/**
	 * 删除一套物料，包括文件和数据库内容
	  * @param item
	 */
	public synchronized void deleteDownload(DownloadItem item){
		if(item == null){
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			db.beginTransaction();
            String clause = "down_url = ? ";
			// Removes every row with this URL; the file below is deleted whether or not this
			// delete succeeded.
			db.delete("download_info", clause, new String[] {item.getDownLoadUrl()});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				closeDatabase();
			}
		}
		// The save path must not be null, since new File throws NullPointerException on a null
		// path.
		File file = new File(item.getSavePath());
		if (file.exists()) {
			if (file.delete()) {
				Log2.log("安装包成功删除");
			} else {
				Log2.log("安装包删除失败");
			}
		} 
	}
	
	/**
	 * @param item
	 * @describe 更新条目的部分数据
	 */
	public synchronized void updateDownloadInfo( DownloadItem item) {
		if(item == null){
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			db.beginTransaction();
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", item.getName());
			contentValues.put("downloaded_tracker", item.getDownloadedTracker());
			contentValues.put("installed_tracker", item.getInstalledTracker());
            contentValues.put("open_tracker", item.getOpenTracker());
            contentValues.put("deep_link_tracker", item.getLandingPage());
            contentValues.put("deep_link_path", item.getMd5());
            contentValues.put("click_tracker", item.getClickTracker());
            // Only states 5 and 6 are written back; any other state leaves the stored file_state
            // as it was.
            if (item.getCurrentState() == 6 || item.getCurrentState() == 5) {
                contentValues.put("file_state", item.getCurrentState());
            }
            contentValues.put("e_tag", item.getETag());
            contentValues.put("size", item.getCurrentFileSize());
			contentValues.put("net_type", item.getPriority());
            String clause = "down_url = ? ";
			// Updates only rows whose down_url matches; with no match nothing is written and no
			// row is added. description, down_path, download_expiration_time and start_time keep
			// their stored values.
			db.update("download_info", contentValues, clause, new String[] {item.getDownLoadUrl()});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				closeDatabase();
			}
		}
	}

	/**
	 * clear Tracker data
	 * @param item
	 * @param tracker
     */
	public void clearTracker(DownloadItem item, String tracker){
		if(item == null){
			return;
		}

		// tracker must not be null, because a switch on a null String throws. The same string is
		// also used directly as the column to blank.
		switch (tracker)
		{
			case "downloaded_tracker":
				item.setDownloadedTracker("");
				break;
			case "installed_tracker":
				item.setInstalledTracker("");
				break;
			case "open_tracker":
				item.setOpenTracker("");
				break;
			case "deep_link_tracker":
				item.setLandingPage("");
				break;
			case "click_tracker":
				item.setClickTracker("");
				break;
		}

		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			db.beginTransaction();
			ContentValues contentValues = new ContentValues();
			contentValues.put(tracker, "");

			String clause = "down_url = ? ";
			// The item was blanked above, so after a successful update it matches the stored row.
			db.update("download_info", contentValues, clause, new String[] {item.getDownLoadUrl()});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				closeDatabase();
			}
		}
	}

	/**
	 * 记录安装包安装失败的次数
	 * @param name
	 * @param packageName
     */
	public void recordInstallFailure(String name , String packageName) throws Exception {
		SQLiteDatabase db = openDatabase();
		Cursor search = db.query("install_failed_table_name", new String[]{
                "app_name" , "app_package_name" , "count"
        }, "app_name = ? AND app_package_name = ?", new String[]{name, packageName}, null, null, null);
		if (search == null) {
			return;
		} else {
			// The first failure for a name and package inserts count 1; each later one raises it
			// by one, so a third failure gives 3.
			if (search.getCount() > 0) {
				db.execSQL("UPDATE install_failed_table_name SET count = count + 1 WHERE app_name = ? AND app_package_name = ?", new Object[]{name, packageName});
			} else {
				db.execSQL("REPLACE INTO install_failed_table_name(app_name , app_package_name , count ) VALUES (?,?,1)",
						new Object[] {
								name, packageName
						});
			}
		}
		SspUtils.closeCursor(search);
		closeDatabase();

	}

	/**
	 * 获取所有安装失败记录的json格式,获取成功后删除所有安装失败记录
     */
	public String takeInstallFailuresJson(){
		SQLiteDatabase db = openDatabase();
		Cursor c = db.query("install_failed_table_name", new String[]{
				"app_name" , "app_package_name" , "count"
		}, null, null, null, null, null);
		if (c == null) {
			return "";
		}
		JSONStringer json = null;
		int count = 0;
		try {
			// For rows with counts 2 and 3 this builds an "apps" array of two objects, a total
			// "count" of 5 and "ero_code" -10.
			if(c.moveToFirst()){
				json = new JSONStringer();
				json.object();
				json.key("apps").array();
				do{
					json.object()
							.key("app_name")
							.value(c.getString(c.getColumnIndex("app_name")))
							.key("app_package_name")
							.value(c.getString(c.getColumnIndex("app_package_name")))
							.key("count")
							.value(c.getInt(c.getColumnIndex("count")))
							.endObject();
					count += c.getInt(c.getColumnIndex("count"));
				}while(c.moveToNext());
				json.endArray();
				json.key("count").value(count);
				json.key("ero_code").value(-10L);
				json.endObject();
				// Rows are deleted only after the whole JSON has been built, so an exception while
				// reading leaves them for the next call.
				db.delete("install_failed_table_name",null,null);
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			SspUtils.closeCursor(c);
			closeDatabase();
		}
		// Null means the table had no rows, unlike the empty string returned when the query gave
		// no cursor.
		if(json == null){
			return null;
		}else{
		    return json.toString();
		}
	}

	private synchronized SQLiteDatabase openDatabase() {
		// Only the first opener fetches the handle; nested opens reuse the stored one.
		if (openCount.incrementAndGet() == 1) {
			database = dbHelper.getWritableDatabase();
		}
		return database;
	}
	
	private synchronized void closeDatabase() {
		// Only the last matching close shuts the handle; earlier closes just lower the count.
		if (openCount.decrementAndGet() == 0) {
			if (null != database) {
				database.close();
			}
		}
	}
}
