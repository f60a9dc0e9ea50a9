package garvorio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a prebuilt engine table: an SQLite file (the schema's name) whose table "records" holds
 * the schema's fields in order; a boolean field is stored as 0/1.
 */
public class OptDatabase implements Closeable {
    private final TableSchema schema;
    private SQLiteDatabase db;

    public OptDatabase(Context context, TableSchema schema) {
        this.schema = schema;
    }

    public void open() {
        db = SQLiteDatabase.openDatabase(schema.getName(), null, SQLiteDatabase.OPEN_READONLY);
    }

    /** The rows the filter accepts; all rows with a null filter. */
    public List<ResultRow> query(RecordFilter filter) {
        List<ResultRow> rows = new ArrayList<ResultRow>();
        FieldType[] fields = schema.getFields();
        Cursor c = db.rawQuery("SELECT * FROM records", null);
        try {
            while (c.moveToNext()) {
                ResultRow row = new ResultRow(schema.getFieldCount());
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i] == FieldType.TYPE_BOOLEAN) {
                        row.values[i] = c.getInt(i) != 0;
                    } else {
                        String v = c.getString(i);
                        row.values[i] = v == null ? "" : v;
                    }
                }
                if (filter == null || filter.accept(row)) {
                    rows.add(row);
                }
            }
        } finally {
            c.close();
        }
        return rows;
    }

    @Override
    public void close() {
        if (db != null) {
            db.close();
        }
    }
}
