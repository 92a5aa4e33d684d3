/*
 * An SQLite helper over one table, task, keyed by id. add, contains, updateState and remove each
 * work on a single row, and sync merges the table with an in-memory list. After sync the list
 * holds a DownloadTask for every row and the table holds a row for every task of the list. sync
 * never updates a row: a task on both sides keeps its stored state and its listed state even when
 * they differ.
 */
package com.fendetra.lovewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendetra.lovewallpaper.model.DownloadTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** The download tasks, kept in SQLite so they survive a restart of the service. */
public class DownloadStore extends SQLiteOpenHelper {

    public DownloadStore(Context context) {
        // Database version 1; onUpgrade is empty, so a higher version would leave the table as it
        // is.
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so the table holds at most one row per id.
        db.execSQL("CREATE TABLE task (id TEXT PRIMARY KEY, name TEXT, url TEXT, path TEXT, thumb_url TEXT,"
                + " author TEXT, preview_url TEXT, extra TEXT, state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(String id, String name, String url, String path, String thumbUrl, String author, String previewUrl, String extra, int state) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("url", url);
        values.put("path", path);
        values.put("thumb_url", thumbUrl);
        values.put("author", author);
        values.put("preview_url", previewUrl);
        values.put("extra", extra);
        values.put("state", state);
        // insert returns -1 instead of throwing on a constraint failure, so adding an id that
        // exists leaves the old row unchanged.
        getWritableDatabase().insert("task", null, values);
    }

    public boolean contains(String id) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM task WHERE id = ?", new String[] {id})) {
            // True only when a row with that id exists.
            return cursor.moveToFirst();
        }
    }

    public void updateState(String id, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // An id with no row changes nothing and raises no error.
        getWritableDatabase().update("task", values, "id = ?", new String[] {id});
    }

    public void remove(String id) {
        getWritableDatabase().delete("task", "id = ?", new String[] {id});
    }

    /**
     * Adds a DownloadTask to list for every stored row it lacks, and stores every task of list
     * that is not stored yet.
     */
    public void sync(ArrayList list) {
        // Ids already in the list, so their rows are not added to it a second time.
        Set<String> listed = new HashSet<>();
        for (Object task : list)
            listed.add(((DownloadTask) task).getId());
        Set<String> stored = new HashSet<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name, url, path, thumb_url, author, preview_url, extra, state FROM task", null)) {
            while (cursor.moveToNext()) {
                // Every stored id is recorded, listed or not, so the second loop writes none of
                // them back.
                stored.add(cursor.getString(0));
                if (listed.contains(cursor.getString(0)))
                    continue;
                DownloadTask task = new DownloadTask();
                task.setId(cursor.getString(0));
                task.setName(cursor.getString(1));
                task.setUrl(cursor.getString(2));
                task.setPath(cursor.getString(3));
                task.setThumbUrl(cursor.getString(4));
                task.setAuthor(cursor.getString(5));
                task.setPreviewUrl(cursor.getString(6));
                task.setExtra(cursor.getString(7));
                // The column indexes follow the SELECT order.
                task.setState(cursor.getInt(8));
                list.add(task);
            }
        }
        // Tasks just added from rows are in stored, so they are skipped. With list {a} and table
        // {a, b}, b is added to the list and nothing is inserted; with list {c} and an empty
        // table, c is inserted.
        for (Object object : list) {
            DownloadTask task = (DownloadTask) object;
            if (!stored.contains(task.getId()))
                add(task.getId(), task.getName(), task.getUrl(), task.getPath(), task.getThumbUrl(), task.getAuthor(), task.getPreviewUrl(), task.getExtra(), task.getState());
        }
    }
}
