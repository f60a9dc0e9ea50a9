package com.renralia.elauncher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;

import com.renralia.elauncher.phone.MissCallService;
import com.renralia.elauncher.provider.LauncherProvider;
import com.renralia.elauncher.provider.LauncherSettings;
import com.renralia.weather.utils.Actions;

/**
 * The launcher process: owns the icon cache and the model, and routes package and configuration
 * broadcasts to the model.
 */
public class ELauncherApplication extends Application {
    /** Desktop grid: two columns of three rows, the six contact slots of the first screen. */
    static final int CELL_COUNT_X = 2;
    static final int CELL_COUNT_Y = 3;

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

    /** Starts the background watcher that reports missed calls. */
    public void startTouchBadyService() {
        Intent intent = new Intent(this, MissCallService.class);
        intent.putExtra("showpop", true);
        startService(intent);
    }
}
