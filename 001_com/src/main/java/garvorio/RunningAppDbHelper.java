/*
 * Opens app_control.db at schema version 2, whose single apprunning table maps package name
 * (primary key) to an integer type. The upgrade from version 1 copies the rows out, recreates the
 * table and writes them back.
 */
package garvorio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Iterator;

public class RunningAppDbHelper extends SQLiteOpenHelper {

	public RunningAppDbHelper(Context context) {
		super(context, "app_control.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String sql = "CREATE TABLE apprunning (p_name TEXT PRIMARY KEY,p_type INTEGER);";

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		EngineLog.info("ProcessMgrDBOpenHelper", "Upgrading the DB, old: " + oldVersion
				+ ", new: " + newVersion);

		// Only the step from version 1 to version 2 is handled; any other pair of versions leaves
		// the table as it is.
		if (oldVersion == 1 && newVersion == 2) {
			Cursor c = null;
			try {
				c = db.query("apprunning", null, null, null, null, null, null);
			} catch (Exception e) {
				EngineLog.error("ProcessMgrDBOpenHelper", "Unknow exception:" + e.getMessage());
			}
			HashMap<String, Integer> tmpMap = new HashMap<String, Integer>();

			if (c != null) {
				if (c.getCount() > 0) {
					int nameIdx = c.getColumnIndex("p_name");
					int typeIdx = c.getColumnIndex("p_type");

					while (c.moveToNext()) {
						tmpMap.put(c.getString(nameIdx), c.getInt(typeIdx));
					}
				}
				c.close();
			}

			// The old table is dropped only after its rows are in tmpMap, so onCreate can rebuild
			// it with the current schema.
			db.execSQL("DROP TABLE IF EXISTS apprunning");
			onCreate(db);

			Iterator<String> iter = tmpMap.keySet().iterator();

			while (iter.hasNext()) {
				String key = iter.next();

				ContentValues cv = new ContentValues();
				cv.put("p_name", key);
				cv.put("p_type", tmpMap.get(key));

				// replace relies on the p_name primary key, so each package keeps a single row.
				db.replace("apprunning", null, cv);
			}

		}
	}
}
