/*
 * Keeps text pairs in one SQLite table whose rows hold the two texts, their two language tags and
 * a fav flag. setFavorite changes the flag of a stored pair or inserts the pair, getFavorites
 * reads rows by flag, and the delete methods drop one row or all of them; each method fetches the
 * writable database itself.
 */
package welrario.pashto.english;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The translations store: one row a text pair, flagged "1" while it is a favourite.
// getWritableDatabase() opens the database again after close(), so each call works after it.
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "translations.db";
    private static final String TABLE = "history";

    public DatabaseHelper(Context context) {
        // Schema version 1 with the default cursor factory; onCreate builds the table only when
        // the database file does not exist yet.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, strlang1 TEXT, strlang2 TEXT, taglang1 TEXT, taglang2 TEXT, fav TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        getWritableDatabase();
    }

    public Cursor getFavorites(String fav) {
        // A null column list selects every column, and rows come back in _id order, so the oldest
        // insert comes first.
        return getWritableDatabase().query(TABLE, null, "fav = ?", new String[]{fav}, null, null, "_id");
    }

    public void setFavorite(String strlang1, String strlang2, String taglang1, String taglang2, String fav) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fav", fav);
        String[] pair = {strlang1, strlang2};
        // update returns how many rows matched; zero means the exact pair is not stored, so a full
        // row is inserted, while a stored pair keeps its old tags.
        if (db.update(TABLE, values, "strlang1 = ? AND strlang2 = ?", pair) == 0) {
            values.put("strlang1", strlang1);
            values.put("strlang2", strlang2);
            values.put("taglang1", taglang1);
            values.put("taglang2", taglang2);
            db.insert(TABLE, null, values);
        }
    }

    public void deleteById(int id) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        // A null where clause removes every row.
        getWritableDatabase().delete(TABLE, null, null);
    }

    public void release() {
        close();
    }
}
