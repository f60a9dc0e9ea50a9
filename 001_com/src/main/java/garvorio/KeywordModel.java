package garvorio;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SMS keyword model: the words of files/ye_antispam/ye_model.db (table keywords(word)).
 * A message whose body holds one of them is spam (type 1, reason 52, the reported kind);
 * any other is not (type 0).
 */
public class KeywordModel {
    public static final int REASON_KEYWORD = 52;
    private final File file;
    private volatile List<String> words = new ArrayList<String>();

    KeywordModel(File file) {
        this.file = file;
        reload();
    }

    /** Reads the words again from the model file (after an update); none if it cannot be read. */
    public void reload() {
        List<String> loaded = new ArrayList<String>();
        if (file.exists()) {
            try {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                try {
                    Cursor c = db.rawQuery("SELECT word FROM keywords", null);
                    try {
                        while (c.moveToNext()) {
                            String word = c.getString(0);
                            if (word != null && word.trim().length() > 0) {
                                loaded.add(word.trim().toLowerCase());
                            }
                        }
                    } finally {
                        c.close();
                    }
                } finally {
                    db.close();
                }
            } catch (SQLiteException e) {
                loaded.clear();
            }
        }
        words = loaded;
    }

    public SpamSmsInfo classify(String address, String body) {
        if (body != null) {
            String text = body.toLowerCase();
            for (String word : words) {
                if (text.contains(word)) {
                    return new SpamSmsInfo(SpamSmsInfo.TYPE_KEYWORD, REASON_KEYWORD);
                }
            }
        }
        return new SpamSmsInfo(0, 0);
    }
}
