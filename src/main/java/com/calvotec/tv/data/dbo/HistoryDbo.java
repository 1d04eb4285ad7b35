/*
 * Local SQLite store of history rows keyed by item id, recording media type, date, preference,
 * favorite and viewed flags and a playback position. Both save methods build shared base values
 * and then upsert, updating by id first and inserting only when no row matched. Every read goes
 * through one query helper that maps rows to DetailCardView records, newest date first. All access
 * reaches the database through a static helper bound to the current application instance.
 */
package com.calvotec.tv.data.dbo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvotec.api.model.HistoryResponse;
import com.calvotec.entity.DetailCardView;
import com.calvotec.tv.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class HistoryDbo {
    private static final String TABLE = "history";

    /**
     * Application context the static helper was opened with; compared on every access to spot a
     * new application instance.
     */
    private static Context owner;
    private static SQLiteOpenHelper helper;

    /** Opened once per application; a new one (as in tests) closes the previous one's. */
    private static synchronized SQLiteDatabase database() {
        if (owner != MainApplication.getInstance()) {
            if (helper != null) helper.close();
            owner = MainApplication.getInstance();
            helper = new SQLiteOpenHelper(owner, "history.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, mediaType TEXT, date TEXT, preference TEXT,"
                            + " favorite INTEGER DEFAULT 0, viewed INTEGER DEFAULT 0, position INTEGER DEFAULT 0)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public void saveFavorite(HistoryResponse history) {
        ContentValues values = values(history);
        // Only favorite is added here, so an update keeps the stored viewed and position values,
        // and an insert gets their column defaults of 0.
        values.put("favorite", 1);
        upsert(history.getId(), values);
    }

    public void saveHistory(HistoryResponse history) {
        ContentValues values = values(history);
        // favorite is absent from these values, so recording history neither sets nor clears a
        // favorite.
        values.put("viewed", history.isViewed() ? 1 : 0);
        values.put("position", history.getPosition());
        upsert(history.getId(), values);
    }

    public List<DetailCardView> getAll() {
        return query("favorite = 1");
    }

    public List<DetailCardView> getByMediaType(String mediaType) {
        return query("favorite = 1 AND mediaType = ?", mediaType);
    }

    public List<DetailCardView> getByPreference(String preference, String mediaType) {
        // No favorite filter: this matches every row with the given preference and media type,
        // favorite or not.
        return query("preference = ? AND mediaType = ?", preference, mediaType);
    }

    public DetailCardView getById(String id) {
        List<DetailCardView> records = query("id = ?", id);
        // id is the primary key, so at most one row matches; null means there is no record.
        return records.isEmpty() ? null : records.get(0);
    }

    public void deleteById(String id) {
        database().delete(TABLE, "id = ?", new String[]{id});
    }

    private ContentValues values(HistoryResponse history) {
        ContentValues values = new ContentValues();
        values.put("mediaType", history.getMediaType());
        values.put("date", history.getDate());
        values.put("preference", history.getPreference());
        return values;
    }

    /**
     * update returns the number of changed rows; only when that is 0 is the id added and a row
     * inserted. insertOrThrow raises an SQLException on failure instead of returning -1.
     */
    private void upsert(String id, ContentValues values) {
        SQLiteDatabase db = database();
        if (db.update(TABLE, values, "id = ?", new String[]{id}) == 0) {
            values.put("id", id);
            db.insertOrThrow(TABLE, null, values);
        }
    }

    private List<DetailCardView> query(String where, String... args) {
        List<DetailCardView> records = new ArrayList<>();
        // preference is used in filters but not selected, so records carry no preference; the
        // column indexes 0 to 5 below follow this projection order.
        try (Cursor cursor = database().query(TABLE, new String[]{"id", "mediaType", "date", "favorite", "viewed", "position"},
                where, args, null, null, "date DESC")) {
            while (cursor.moveToNext()) {
                DetailCardView record = new DetailCardView();
                record.setCvId(cursor.getString(0));
                record.setCvMediaType(cursor.getString(1));
                record.setCvDateView(cursor.getString(2));
                record.setCvFavorite(cursor.getInt(3) == 1);
                record.setCvView(cursor.getInt(4) == 1);
                record.setCvPosition(cursor.getLong(5));
                records.add(record);
            }
        }
        return records;
    }
}
