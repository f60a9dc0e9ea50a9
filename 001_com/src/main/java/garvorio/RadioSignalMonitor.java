/*
 * Wraps the shared RadioMonitor as a process-wide listener registry and maps raw signal strength
 * to levels 1 to 4, where 1 is the strongest reading and 4 the weakest or unknown.
 * addCountListener must run before start has any effect, since start does nothing until a monitor
 * is set.
 */
package garvorio;

import android.content.Context;
import android.telephony.SignalStrength;

import com.daldato.optimizer.engine.antispam.CountListener;
import com.daldato.optimizer.engine.antispam.ListenerRegistry;

public class RadioSignalMonitor implements ListenerRegistry {

    private static ListenerRegistry instance;
    private RadioMonitor monitor;
    private Context context;

    public static synchronized ListenerRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new RadioSignalMonitor(context);
        }
        return instance;
    }

    private RadioSignalMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void addCountListener(CountListener listener) {
        if (listener == null) {
            // A null listener fails here, before the monitor is fetched.
            throw new NullPointerException("RadioMonitorChangedCallback should not be null");
        }

        monitor = RadioMonitor.getInstance(context);
        monitor.addCountListener(listener);
        monitor.start();
    }

    @Override
    public void start() {
        if (monitor != null) {
            monitor.start();
        }
    }

    public static int gsmSignalLevel(int asu) {
        int level;
        // 99 is the GSM value for an unknown strength and falls in the weakest level along with 0
        // to 2. Example: asu 10 fails the 12 test and passes 8, giving level 2.
        if (asu <= 2 || asu == 99) {
            level = 4;
        } else if (asu >= 12) {
            level = 1;
        } else if (asu >= 8) {
            level = 2;
        } else if (asu >= 3) {
            level = 3;
        } else {
            level = 3;
        }

        return level;
    }

    private static int cdmaSignalLevel(SignalStrength ss) {
        int levelDbm;
        int levelEcio;

        int cdmaDbm = ss.getCdmaDbm();
        int cdmaEcio = ss.getCdmaEcio();
        if (cdmaDbm >= -75) {
            levelDbm = 1;
        } else if (cdmaDbm >= -85) {
            levelDbm = 2;
        } else if (cdmaDbm >= -95) {
            levelDbm = 3;
        } else {
            levelDbm = 4;
        }

        // Ec/Io are in dB*10
        if (cdmaEcio >= -90) {
            levelEcio = 1;
        } else if (cdmaEcio >= -110) {
            levelEcio = 2;
        } else if (cdmaEcio >= -130) {
            levelEcio = 3;
        } else {
            levelEcio = 4;
        }

        // Takes the better of the two levels, the smaller number; dBm -80 gives 2 and Ec/Io -120
        // gives 3, so the result is 2.
        return levelDbm < levelEcio ? levelDbm : levelEcio;
    }

    public static int signalLevel(SignalStrength ss) {
        int level;
        if (ss == null) {
            level = 4;
        } else if (ss.isGsm()) {
            level = gsmSignalLevel(ss.getGsmSignalStrength());
        } else {
            level = cdmaSignalLevel(ss);
        }

        return level;
    }

}
