package garvorio;

import android.content.Context;
import android.os.Process;

import java.util.Locale;

/**
 * The engine's run-time state: set up by {@link EngineStarter#startEngine} (setFlagM), read by the
 * managers that refuse to work before it. The static switches are assigned by the engine's API.
 */
public class EngineConfig {
    public static boolean DEBUG = false;
    public static boolean debugLog = false;
    public static boolean useOnlineServer = false;
    public static boolean hookEnabled = false;

    private static EngineConfig instance;
    private volatile boolean initialized;
    private boolean enabled = true;
    private Locale locale;

    private EngineConfig() {
    }

    public static synchronized EngineConfig getInstance(Context context) {
        if (instance == null) {
            instance = new EngineConfig();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setFlagM(boolean value) {
        initialized = value;
    }

    /** Started from an SDK host: the engine's own extras (ring once, stranger reports) stay off. */
    public void disable() {
        enabled = false;
    }

    public boolean isFlagK() {
        return enabled;
    }

    public boolean isSystemUid() {
        return Process.myUid() == Process.SYSTEM_UID;
    }

    public boolean isHookActive() {
        return hookEnabled && isSystemUid();
    }

    public Locale getLocale() {
        return locale != null ? locale : Locale.getDefault();
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
