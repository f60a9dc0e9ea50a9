package garvorio;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's white lists (process, system, boot): a text file in the files dir, one package a
 * line, seeded from the asset of the same name.
 */
public class WhiteListFile {
    /** Copies the default list from the assets into the files dir. */
    public static void prepareFile(Context context, String name) {
        try {
            FileSizes.copyStream(context.getAssets().open(name), context.getFileStreamPath(name));
        } catch (IOException e) {
            EngineLog.warnWithException("WhiteListFile", "no default list " + name, e);
        }
    }

    /** The non-empty lines of the list, none if the file is missing. */
    public static String[] readLines(Context context, String name) {
        List<String> lines = new ArrayList<String>();
        File file = context.getFileStreamPath(name);
        if (file.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.length() > 0 && !line.startsWith("#")) {
                            lines.add(line);
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                EngineLog.warnWithException("WhiteListFile", "failed to read " + name, e);
            }
        }
        return lines.toArray(new String[lines.size()]);
    }
}
