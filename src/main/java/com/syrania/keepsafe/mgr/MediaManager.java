/*
 * Keeps the vault's media records in one SQLite table, reached through a single lazily built
 * helper. Reads map each row to a SecretMedia or count an album's rows into a SecretAlbum.
 * Deleting an album reads its rows first to find the files, removes those files, and then removes
 * the rows.
 */
package com.syrania.keepsafe.mgr;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.mgr.model.SecretAlbum;
import com.syrania.keepsafe.mgr.model.SecretMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The vault's media, one row each in SQLite; an album is the media that share its key.
 */
public final class MediaManager extends SQLiteOpenHelper {
    private static MediaManager instance;

    private MediaManager() {
        super(SafeApp.getContext(), "media.db", null, 1);
    }

    /**
     * Synchronized so two threads calling at the same moment cannot build two helpers on the same
     * database file.
     */
    public static synchronized MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, album_key TEXT NOT NULL, path TEXT, thumb_path TEXT,"
                + " is_image INTEGER NOT NULL DEFAULT 1, delete_time INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // The album's media, the most recently deleted first.
    public List<SecretMedia> getAlbumMedia(String albumKey) {
        List<SecretMedia> list = new ArrayList<>();
        // Ties on delete_time fall back to the newer row id, so the order is stable;
        // try-with-resources closes the cursor even if mapping throws.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT album_key, path, thumb_path, is_image, delete_time"
                + " FROM media WHERE album_key = ? ORDER BY delete_time DESC, _id DESC", new String[]{albumKey})) {
            while (cursor.moveToNext()) {
                SecretMedia media = new SecretMedia();
                media.albumKey = cursor.getString(0);
                media.path = cursor.getString(1);
                media.thumbPath = cursor.getString(2);
                // is_image is stored as an integer, and any nonzero value counts as an image.
                media.image = cursor.getInt(3) != 0;
                media.deleteTime = cursor.getLong(4);
                list.add(media);
            }
        }
        return list;
    }

    public SecretAlbum getAlbum(String albumKey) {
        // Counts matching rows without loading them; the long count is narrowed to int.
        return new SecretAlbum(albumKey, (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "media",
                "album_key = ?", new String[]{albumKey}));
    }

    public void deleteAlbumMedia(String albumKey) {
        // Files are removed before rows because their paths are read from the rows; a file that
        // fails to delete does not stop its row from being removed.
        for (SecretMedia media : getAlbumMedia(albumKey)) {
            for (String path : new String[]{media.path, media.thumbPath}) {
                // path and thumb_path have no NOT NULL constraint, so either can be null.
                if (path != null) {
                    new File(path).delete();
                }
            }
        }
        getWritableDatabase().delete("media", "album_key = ?", new String[]{albumKey});
    }
}
