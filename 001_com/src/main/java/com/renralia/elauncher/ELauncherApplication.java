package com.renralia.elauncher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;

import com.renralia.elauncher.config.ConfigLoader;
import com.renralia.elauncher.provider.LauncherProvider;
import com.renralia.elauncher.provider.LauncherSettings;
import com.renralia.weather.utils.Actions;
import com.syvaria.gallery.core.AppContext;

/**
 * The launcher process: owns the icon cache and the model, and routes package and configuration
 * broadcasts to the model.
 */
public class ELauncherApplication extends Application {
    /** Desktop grid: two columns of three rows, the six contact slots of the first screen. */
    static final int CELL_COUNT_X = 2;
    static final int CELL_COUNT_Y = 3;

    static final String ACTION_TOUCH_BADY = "com.renralia.elauncher.action.TOUCH_BADY";

    public static ELauncherApplication eLauncherApp;

    /** The running home screen, or null before it starts. */
    public static ELauncher launcher;

    private static boolean largeScreen;

    public ELauncherModel launcherModel;

    private IconCache iconCache;

    private LauncherProvider launcherProvider;

    private final Handler handler = new AppHandler(this);

    private final ContentObserver unreadObserver = new ModelChangeObserver(this, handler);

    public static ELauncherApplication getInstance() {
        return eLauncherApp;
    }

    public static Context getContext() {
        return eLauncherApp.getApplicationContext();
    }

    public static boolean isLargeScreen() {
        return largeScreen;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        eLauncherApp = this;
        AppContext.init(this);
        ConfigLoader.loadLauncherConfig(this);
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        largeScreen = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        ELauncherModel.setCellCount(CELL_COUNT_X, CELL_COUNT_Y);

        iconCache = new IconCache(this);
        launcherModel = new ELauncherModel(this, iconCache);

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        registerReceiver(launcherModel, filter);
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction("launcher_change_theme");
        registerReceiver(launcherModel, filter);

        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        mediaFilter.addDataScheme("file");
        registerReceiver(new GalleryRefreshReceiver(this), mediaFilter);

        getContentResolver().registerContentObserver(LauncherSettings.UnreadCounts.CONTENT_URI, true,
                unreadObserver);

        ELauncherModel.initCalendarDB(this);
        ELauncherModel.initExtraDB(this);
        Actions.initExtraDB(this);
        handler.post(new AppInitRunnable(this));
    }

    /** Makes the launcher the model's callbacks and hands the model back. */
    public ELauncherModel bindLauncher(ELauncher launcher) {
        launcherModel.setCallbacks(launcher);
        return launcherModel;
    }

    public IconCache getLauncherCallbacks() {
        return iconCache;
    }

    public ELauncherModel getLauncherModel() {
        return launcherModel;
    }

    /** The launcher database, created on first use. */
    public LauncherProvider getLauncherProvider() {
        if (launcherProvider == null) {
            launcherProvider = (LauncherProvider) getContentResolver()
                    .acquireContentProviderClient(LauncherSettings.AUTHORITY).getLocalContentProvider();
        }
        return launcherProvider;
    }

    /**
     * Starts the touch helper service when a module of this package declares it (like the
     * optional custom.KeyDownOption hook); this build ships none, so nothing starts.
     */
    public void startTouchBadyService() {
        Intent intent = new Intent(ACTION_TOUCH_BADY).setPackage(getPackageName());
        if (getPackageManager().resolveService(intent, 0) != null) {
            startService(intent);
        }
    }
}
