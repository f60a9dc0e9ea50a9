package garvorio;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {
    public static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }
}
