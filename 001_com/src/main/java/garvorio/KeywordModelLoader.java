package garvorio;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/** The one keyword model; its file is seeded from the asset ye_model.db the first time. */
public class KeywordModelLoader {
    private static KeywordModel model;

    public static synchronized KeywordModel getModel(Context context) {
        if (model == null) {
            File file = new File(context.getFilesDir() + "/ye_antispam", "ye_model.db");
            if (!file.exists()) {
                try {
                    FileSizes.copyStream(context.getAssets().open("ye_model.db"), file);
                } catch (IOException e) {
                    EngineLog.warnWithException("KeywordModelLoader", "no keyword model", e);
                    file.delete();
                }
            }
            model = new KeywordModel(file);
        }
        return model;
    }
}
