package garvorio;

import android.content.Context;
import android.widget.Toast;

/** A toast that tells the engine runs in debug mode; nothing otherwise. */
public class DebugToast {
    public static void showDebugToast(Context context) {
        if (EngineConfig.DEBUG) {
            Toast.makeText(context, "optimizer engine: debug mode", Toast.LENGTH_SHORT).show();
        }
    }
}
