/*
 * Stores one row per download-thread part (thread id, byte range, bytes done, url) in a SQLite
 * table. All methods are synchronized on the one helper, so threads reporting progress do not
 * interleave. The methods fit this order: isHasNoInfors to check a url, saveInfos once with all
 * its parts, updataInfos as each thread advances, getInfos to resume, and delete when the url ends
 * or starts over.
 */
package com.selsario.digit.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** Keeps the parts of unfinished downloads (download.db) so they can resume. */
public class Dao extends SQLiteOpenHelper {
    private static final String TABLE = "download_info";

    public Dao(Context context) {
        // Database file download.db at version 1; onUpgrade does nothing, so raising the version
        // would keep the old table unchanged.
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing makes url and thread_id unique, so saving a url's parts twice stores duplicate
        // rows.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, "
                + "start_pos INTEGER, end_pos INTEGER, compelete_size INTEGER, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Whether no part of the url is kept. */
    public synchronized boolean isHasNoInfors(String url) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE url = ?", new String[]{url})) {
            // An empty cursor and a count of 0 both mean nothing is kept.
            return !c.moveToFirst() || c.getInt(0) == 0;
        }
    }

    public synchronized void saveInfos(List<DownloadInfo> infos) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction, so all parts of a download are written together or not at all.
        db.beginTransaction();
        try {
            for (DownloadInfo info : infos) {
                ContentValues v = new ContentValues();
                v.put("thread_id", info.getThreadId());
                v.put("start_pos", info.getStartPos());
                v.put("end_pos", info.getEndPos());
                v.put("compelete_size", info.getCompeleteSize());
                v.put("url", info.getUrl());
                db.insert(TABLE, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized List<DownloadInfo> getInfos(String url) {
        List<DownloadInfo> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT thread_id, start_pos, end_pos, compelete_size, url FROM "
                + TABLE + " WHERE url = ? ORDER BY thread_id", new String[]{url})) {
            while (c.moveToNext()) {
                // Columns are read by position in the SELECT order; rows come sorted by thread_id.
                list.add(new DownloadInfo(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getString(4)));
            }
        }
        return list;
    }

    /** Records how much of the thread's part is done. */
    public synchronized void updataInfos(int threadId, int compeleteSize, String url) {
        ContentValues v = new ContentValues();
        v.put("compelete_size", compeleteSize);
        // Matches on both thread id and url, so the same thread id under another url is untouched;
        // with no match, nothing is written.
        getWritableDatabase().update(TABLE, v, "thread_id = ? AND url = ?", new String[]{String.valueOf(threadId), url});
    }

    /** Forgets the url's parts (the download ended or starts over). */
    public synchronized void delete(String url) {
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }
}
