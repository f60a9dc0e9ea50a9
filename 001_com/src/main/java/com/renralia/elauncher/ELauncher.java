/*
 * Hosts the home screen. onCreate binds this activity to the application's model, inflates a drag
 * layer that holds a horizontal paged workspace, a vertical workspace and a hotseat, and starts
 * the loader; the loader's callbacks (bindItems, onAllAppsBound, bindUnreadCounts, bindAppsCached
 * and others) then fill those views. Only one workspace is shown at a time: getCurrentWorkspace
 * picks by visibility, the saved layout direction decides which one shows at start, and
 * toggleWorkspace swaps them and rebinds every item. Clicks on shortcut views open contact
 * screens, a chat entry screen or the item's own intent, and hardware keys go first to an optional
 * key handler loaded by reflection, then to the dial screens. For the activity's lifetime it also
 * keeps headset, unlock and battery receivers registered, runs update checks at creation and on
 * each resume, and stores locale and launch flags in private storage.
 */
package com.renralia.elauncher;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.model.AppWidgetItem;
import com.renralia.elauncher.model.ItemInfo;
import com.renralia.elauncher.model.LabelInfo;
import com.renralia.elauncher.model.ShortcutInfo;
import com.renralia.elauncher.contacts.ContactsActionActivity;
import com.renralia.elauncher.contacts.ContactsListActivity;
import com.renralia.elauncher.phone.DialActivity;
import com.renralia.elauncher.phone.PhoneListActivity;
import com.renralia.elauncher.remotelocation.weixin.jpush.FlagResolverHelper;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.salf_liuliang.store.SimUtils;
import com.renralia.elauncher.sms.BaseActivity;
import com.renralia.elauncher.sms.ChoiceDialog;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.upgrade.UpdateManager;
import com.renralia.elauncher.upgrade.UpgradeReceiver;
import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.elauncher.utils.UserModeManager;
import com.renralia.elauncher.utils.WorkspaceExporter;
import com.renralia.elauncher.view.AbsWorkspace;
import com.renralia.elauncher.view.CellLayout;
import com.renralia.elauncher.view.DragLayer;
import com.renralia.elauncher.view.Hotseat;
import com.renralia.elauncher.view.LauncherLoadView;
import com.renralia.elauncher.view.ScreenIndicator;
import com.renralia.elauncher.view.Shortcut;
import com.renralia.elauncher.view.VerticalWorkspace;
import com.renralia.elauncher.view.Workspace;
import com.renralia.haolauncher.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/* 
 * The single Launcher's Activity
 */
public class ELauncher extends BaseActivity implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, ELauncherModel.Callbacks, UpdateManager.UpdateListener {
    public static final String HAO_LAUNCHER_PACKAGE = "com.renralia.haolauncher";

    public static final int SIZE_1K = 1024;

    /**
     * Passed to setSoftwareCode by both update managers, so the startup check and the weekly
     * resume check ask for the same package.
     */
    public static final String UPDATE_KEY = "2222";

    /**
     * Passed to setSoftwareId by both update managers, next to UPDATE_KEY.
     */
    public static final int UPDATE_TYPE = 2;

    /**
     * Private file used by readLocaleConfig and writeLocaleConfig; it holds one UTF string and
     * then two ints, in that order.
     */
    private static final String PREFERENCES_FILE = "launcher.preferences";

    /**
     * Menu ids run from Menu.FIRST to Menu.FIRST + 5 so that each branch of onOptionsItemSelected
     * has its own id.
     */
    private static final int MENU_SHOW_DESKTOP = Menu.FIRST;

    private static final int MENU_SETTINGS = Menu.FIRST + 1;

    private static final int MENU_SAVE_WORKSPACE = Menu.FIRST + 2;

    private static final int MENU_TOGGLE_WORKSPACE = Menu.FIRST + 3;

    private static final int MENU_CLASSIC_DESKTOP = Menu.FIRST + 4;

    private static final int MENU_EXIT = Menu.FIRST + 5;

    private static String TAG = "elauncher";

    /**
     * Set in onCreate from the boolean meta-data "grape_dialer_pad"; it is static, so it keeps its
     * value between activity instances.
     */
    public static Boolean grapeDialerPad = false;

    /** Set while the incoming-call announcement is to stay silent. */
    public static boolean muteIncomingCallVoice = false;

    /** When set, StartActivity shows its intro even after the first run. */
    public static boolean skipIntro = false;

    /**
     * SharedPreferences file written by setFlag; the keys used here are "started", "auto_start",
     * "exit" and "restore".
     */
    private static final String FLAGS_FILE = "launcher_flags";

    private IconCache iconCache;

    private LayoutInflater inflater;

    private Workspace workspace;

    private VerticalWorkspace verticalWorkspace = null;

    private ScreenIndicator screenIndicator = null;

    private LauncherLoadView loadView = null;

    private DragLayer dragLayer = null;

    Hotseat hotseat;

    /**
     * Set back to true when onResume restarts the loader, and cleared in onAllAppsBound once
     * binding has finished.
     */
    private boolean firstResume = true;

    /**
     * Starts as true so that isBindable and isTransitioning report a paused state until the first
     * onResume runs.
     */
    private boolean paused = true;

    /**
     * When set, onCreate leaves the loader alone and onResume starts it instead, then clears this
     * flag.
     */
    private boolean pendingLoad;

    private boolean pendingRefresh;

    /**
     * Set by isBindable while the activity is paused; onResume sees it, shows the loading view
     * again, restarts the loader and clears it.
     */
    public boolean loadOnResume;

    /**
     * Static, so it outlives a recreated activity; it stays null until syncLocale first runs,
     * which is how syncLocale tells a first load apart.
     */
    static LoadResult loadResult = null;
    
    public static boolean debugFlag = false;


    private ELauncherModel model;

    /*********************** 自定义按键回调函数声明**************************/
    private Class keyDownOptionClass = null;

    private Method keyDownMethod = null;

    /*
     * 相关的Handler回调函数
     */
    private final Handler handler = new LauncherHandler(this);

    /*********************** 自定义按键回调函数声明**************************/

    /*
     * 监听headset插拔
     */
    private BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);
    /*
     * update support
     */
    private UpdateManager startupUpdater;

    /**
     * Built again on every onResume by checkWeeklyUpdate, while startupUpdater is built once in
     * onCreate.
     */
    private UpdateManager resumeUpdater;

    private boolean resumed = false;

	/*
	 *	true while the launcher activity is destroyed
	 */
	public static boolean destroyed = true;

    /*
     * unlock / user present broadcast receiver 
     */
    private BroadcastReceiver unlockReceiver = new RefreshReceiver(this);

    public final static int MAX_SCREEN_COUNT = 9;

    /**
     * Registered together with unlockReceiver in registerScreenReceivers and unregistered in
     * unregisterScreenReceivers from onDestroy.
     */
    BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the model is bound and the views are found before the loader
        // starts, because the loader's bind callbacks write straight into workspace,
        // verticalWorkspace and hotseat.
        super.onCreate(savedInstanceState);

        ELauncherApplication app = ELauncherApplication.eLauncherApp;

        // When voice is enabled, requestSent is raised and the TTS singleton is created here, so
        // later speak calls find it ready.
        if (SettingsPrefs.isVoiceEnabled(this))
        {
        	VoiceCommonActivity.requestSent = true;
            //initialize ttsManager
        	TtsManager.getInstance(this);  
        }        

        // Publishes this instance through the application before bindLauncher, so code reached
        // from the model can already see it.
        ELauncherApplication.launcher = this;

        // bindLauncher hands this activity to the model as its Callbacks and returns the model
        // that startLoader, getUnreadItems and getItemsSorted are called on.
        model = app.bindLauncher(this);

        // Whatever getLauncherCallbacks returns is kept as the icon cache; it is passed to every
        // Shortcut.bind and cleared in syncLocale when the locale changes.
        iconCache = app.getLauncherCallbacks();
        inflater = getLayoutInflater();

        setContentView(R.layout.elauncher); // the unique relayout file

        /*
         * init subviews 
         */
        initViews();

        if (LauncherUtilities.getMetaDataBoolean(this, "updateEnable", false)) {
	        UpgradeReceiver.scheduleUpdateCheck(this);
        }

        // With pendingLoad set, loading is left to onResume, which also adds the loading view back
        // first.
        if (!pendingLoad) {
            model.startLoader(this, true);
        }

        // Disables the secondary component described by SettingsPrefs at each start;
        // setSecondaryEnabled does nothing unless its conditions hold.
        setSecondaryEnabled(this, false);

        /*
         * Enable user mode.
         */
        UserModeManager.enableUserMode(this);

        /*********************** 自定义按键load example *******************begin*******/
        try {
            // The key handler class is optional. If it or its onKeyDown(Context, int, KeyEvent)
            // method is missing, the exception is only logged and onKeyDown falls back to the
            // built-in handling.
            keyDownOptionClass = Class.forName("com.renralia.elauncher.custom.KeyDownOption");
            keyDownMethod = keyDownOptionClass.getMethod("onKeyDown", new Class[]
            {
                    Context.class, int.class, KeyEvent.class
            });

            Log.d(TAG, "keyDownOption load sucess");
        } catch (Exception e) {
            Log.d(TAG, "keyDownOption load error ");
        }
        /*********************** 自定义按键load example*******************end********/


            try {
                // Reads the "grape_dialer_pad" meta-data of this package; if the package has no
                // meta-data at all, grapeDialerPad keeps whatever value it had before.
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) 
                {
                    Boolean gpDialPad = appInfo.metaData.getBoolean("grape_dialer_pad", false);
                    Log.d("chiplua", "grape_dialer_pad :" + gpDialPad);
                    if(gpDialPad)
                    	grapeDialerPad = true;
                    else
                    	grapeDialerPad = false;                    
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        
            
            
        /*
         * register headset plug/out broadcastRecver
         */
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // The headset receiver is unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks with the activity.
        this.registerReceiver(headsetReceiver, intentfilter);
        reportDeviceInfo();

		// Cleared here and set again in onDestroy, so other code can check through this static
		// whether a launcher instance is alive.
		destroyed = false;
        checkStartupUpdate();

        // Registers the unlock and battery receivers; onDestroy undoes this through
        // unregisterScreenReceivers.
        registerScreenReceivers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this); //友盟
        // From here on isBindable returns false and isTransitioning reports the launcher as shown.
        paused = false;
        // A load that was deferred while paused is run now. The loading view is added back to the
        // drag layer and onAllAppsBound removes it again, so each addView here is matched by one
        // removal there.
        if (pendingLoad || loadOnResume) {
        	updateBackground();
            firstResume = true;
            dragLayer.addView(loadView);
            model.startLoader(this, true);
            pendingLoad = false;
            loadOnResume = false;
        }

        // Unread counts are rebound in full (replace is true) on each resume, so badges catch up
        // with changes made while the launcher was in the background.
        if(hotseat != null &&  model != null )
        {
        	bindUnreadCounts(model.getUnreadItems(),true);
        }
        // Runs on every resume; checkWeeklyUpdate itself decides whether a week has passed.
        checkWeeklyUpdate();
        Log.d(TAG,"******************************************************ELauncher onResume  "+this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this); //友盟
        paused = true;
    }

    /**
     * Bindable as long as we haven't been paused, If we are paused, we will defer loading desktop icons by setting
     * loadOnResume to be true.
     */
    @Override
    public boolean isBindable() {
        // While paused, this records loadOnResume so onResume will run the loader again, and
        // returns true; while resumed it returns false.
        boolean result = true;
        if (paused) {
            Log.i(TAG, "setLoadOnResume");
            loadOnResume = true;
            result = true;
        } else {
            result = false;
        }
        return result;
    };

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("jia", "onNewIntent.........");
        if (intent != null) {
            ComponentName componentName = intent.getComponent();
            // Intents with no explicit component skip the screen change and go straight to the
            // default handling.
            if (componentName == null) {
                super.onNewIntent(intent);
                return;
            }

            // Re-launching the launcher's own component moves the horizontal workspace to screen
            // 1; the vertical workspace is not moved.
            if (componentName.getClassName().equals("com.renralia.elauncher.ELauncher") && workspace != null) {
                workspace.moveToScreen(1);
            }
        }

        super.onNewIntent(intent);
    }

    /**
     * check if the launcher activity is the top activity
     */
    public boolean isTopActivity() {
        boolean mIsTopActivity = false;
        ActivityManager mActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        // getRunningTasks(1) yields only the front task, so the check compares the class name of
        // that task's top activity.
        List<ActivityManager.RunningTaskInfo> mtasks = mActivityManager.getRunningTasks(1);
        if (mtasks.get(0).topActivity.getClassName() != null
                && mtasks.get(0).topActivity.getClassName().equals("com.renralia.elauncher.ELauncher")) {
            mIsTopActivity = true;
        }
        return mIsTopActivity;
    }

    private void initViews() {
        // Read first because the branch below hides whichever workspace the saved direction does
        // not use.
        int direction = SettingsPrefs.getLayoutDirection(this);
        dragLayer = (DragLayer)findViewById(R.id.drag_layer);
        loadView = (LauncherLoadView)findViewById(R.id.launcher_loading);
        loadView.initLoading();
        hotseat = (Hotseat)findViewById(R.id.hotseat);
        if (hotseat != null) {
            hotseat.setLauncher(this);
        }

        workspace = (Workspace)findViewById(R.id.workspace);
        verticalWorkspace = (VerticalWorkspace)findViewById(R.id.verticalworkspace);

        screenIndicator = (ScreenIndicator)findViewById(R.id.indicator_home);
        // The indicator needs the launcher and its paged view before rebuildIndicators can build
        // one mark per workspace screen; the workspace then gets the indicator back so page
        // changes can update it.
        screenIndicator.setLauncher(this);
        screenIndicator.setPagedView(workspace);
        screenIndicator.rebuildIndicators();
        workspace.setScreenIndicator(screenIndicator);
        workspace.requestFocus();

        if (hotseat != null) {
            hotseat.reset();
        }

        // 0: horizontal workspace, otherwise vertical workspace
        if (direction == 0) {
            // Only the visible workspace gets an item click listener; toggleWorkspace sets it on
            // the other one when it swaps them.
            workspace.setItemClickListener(workspace);
            verticalWorkspace.setVisibility(View.GONE);
        } else {
            verticalWorkspace.setItemClickListener(verticalWorkspace);
            workspace.setVisibility(View.GONE);
            screenIndicator.setVisibility(View.GONE);
        }

        // Runs last because it shows or hides screenIndicator and sets the drag layer background,
        // both found above.
        updateBackground();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean result = true;

        // The two static settings flags decide the menu: the debug-info build offers the
        // classic-desktop switch and system settings, the debug-log build offers only exit, and
        // any other build falls back to the default menu.
        if (SettingsPrefs.SHOW_DEBUG_INFO) {
            menu.add(0, MENU_CLASSIC_DESKTOP, 0, R.string.classis_desktop).setAlphabeticShortcut('A');
            menu.add(0, MENU_SETTINGS, 0, R.string.menu_settings).setAlphabeticShortcut('P');
        } else if (SettingsPrefs.ENABLE_DEBUG_LOG) {
            menu.add(0, MENU_EXIT, 0, R.string.exit_launcher).setAlphabeticShortcut('A');
        } else {
            result = super.onCreateOptionsMenu(menu);
        }

        return result;
    }
    

    private void updateBackground() {
        // themeType chooses between a picture and a plain background; theme chooses which picture
        // file is loaded.
        int themeType = SettingsPrefs.getThemeType(this);
        int theme = SettingsPrefs.getTheme(this);
        
        // theme type 1: picture background, 0: solid background
    	if (themeType == 1) {
    		screenIndicator.setVisibility(View.VISIBLE);
    		// Theme 2 loads its own file; theme 0 and every other value load the file of theme 0.
    		// In each case the bundled background resource is used when the file cannot be
    		// decoded.
    		if (theme == 0)
        	{
        		Drawable drawable = getBackgroundDrawable(theme);
        		if(drawable != null)
        			dragLayer.setBackgroundDrawable(drawable);
        		else
        			dragLayer.setBackgroundResource(R.drawable.elauncher_background);
        	}
        	else if(theme==2)
        	{
        		Drawable drawable = getBackgroundDrawable(theme);
        		if(drawable != null)
        			dragLayer.setBackgroundDrawable(drawable);
        		else
        			dragLayer.setBackgroundResource(R.drawable.elauncher_background);
        	}
        	else
        	{       		
        		Drawable drawable = getBackgroundDrawable(0);
        		if(drawable != null)
        			dragLayer.setBackgroundDrawable(drawable);
        		else
        			dragLayer.setBackgroundResource(R.drawable.elauncher_background);
        	}
    	} else if (themeType == 0) {
    		dragLayer.setBackgroundResource(R.drawable.elauncher_background);
    		screenIndicator.setVisibility(View.GONE);
    	}else {
    		dragLayer.setBackgroundResource(R.drawable.elauncher_background);
    	}
    }
    
    public Drawable getBackgroundDrawable(int theme) {

    	String filename="";
    	// Pictures are read from a fixed folder on external storage. Example: theme 2 gives
    	// ".../elauncher/theme/drawable-xhdpi/launcher_bg_3.jpg" under the external storage root.
    	String path = Environment.getExternalStorageDirectory().getPath() + "/elauncher/theme/drawable-xhdpi/";
    	switch (theme) {
    	case 0:
    		filename = "launcher_bg_1.jpg";
    		break;
    	case 2:
    		filename = "launcher_bg_3.jpg";
    		break;
    	default:
    		filename = "launcher_bg_1.jpg";
    		break;
    	}
    	Log.d("jia", "fileName:" + path + filename);
    	// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded;
    	// null is passed on so updateBackground falls back to the bundled resource.
    	Bitmap bitmap = BitmapFactory.decodeFile(path + filename);

    	if(bitmap != null)
    		return new BitmapDrawable(bitmap);
    	else
    		return null;


    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Disable menu when workspace edit mode enabled.
        if (getCurrentWorkspace().isEditMode()) {
            return false;
        } else {
            return super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids handled here that onCreateOptionsMenu does not add (show desktop, save, toggle) are
        // only reached if they get into the menu some other way.
        switch (item.getItemId()) {
            case MENU_SHOW_DESKTOP: {
                showDesktop();
                break;
            }
            case MENU_SETTINGS: {
            	TtsManager.getInstance(this.getBaseContext()).speak(getString(R.string.menu_settings)); 
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
                break;
            }
            case MENU_SAVE_WORKSPACE: {
                saveWorkspace();
                break;
            }
            case MENU_TOGGLE_WORKSPACE: {
                toggleWorkspace();
                break;
            }

            // Starts a settings activity by explicit class name and finishes the launcher only if
            // the start succeeds; any exception, such as the activity not existing, is swallowed
            // and the launcher stays open.
            case MENU_CLASSIC_DESKTOP:
                Intent switcherIntent = new Intent();
                switcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                try {
                    switcherIntent.setClassName("com.android.settings", "com.android.settings.OldmanSwitcherActivity");
                    startActivity(switcherIntent);
                    this.finish();
                } catch (Exception e) {
                }
                break;

            // Speaks the item title first, then asks for confirmation; ExitDialogListener receives
            // the user's choice.
            case MENU_EXIT:
                TtsManager.getInstance(this.getBaseContext()).speak(getString(R.string.exit_launcher));
                ChoiceDialog dialog = new ChoiceDialog(this);
                dialog.setContent(getString(R.string.exit_launcher_content));
                dialog.setResultListener(new ExitDialogListener(this));
                dialog.show();
                break;
        }
        // Returns true for every id, including unknown ones, so the selection is always reported
        // as handled.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Never consumes touches, so views keep their normal touch handling.
        return false;
    }

    @Override
    public int getCurrentScreen() {
        // Reports screen 0 to the model whatever page is showing.
        return 0;
    }

    @Override
    public void finishBindingItems() {
        // Empties every container the loader fills; toggleWorkspace calls this before rebinding so
        // items are not added twice.
        workspace.clearScreens();
        verticalWorkspace.removeAllItems();
        hotseat.clearCells();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Indicates whether the specified view is the Hotseat's cell layout.
     * 
     * @param container
     *            the view to check
     * @return True if the container is Hotseat, false otherwise
     */
    boolean isHotseatView(View container) {
        // True only when the view is the hotseat's own CellLayout instance; a null view or a
        // missing hotseat gives false.
        if (hotseat != null && container != null && container instanceof CellLayout &&
                container == hotseat.getCellLayout()) {
            return true;
        }
        return false;
    }

    public Hotseat getHotseat() {
        return hotseat;
    }

    /**
     * Returns the CellLayout of the specified container at the specified screen.
     */
    CellLayout getScreen(long container, int screen) {
        // -101: hotseat container
        if (container == -101L) {
            return hotseat != null ? hotseat.getCellLayout() : null;
        } else {
            // Any container other than the hotseat is looked up in the horizontal workspace by
            // screen index, even while the vertical one is shown; an index outside the child range
            // makes getChildAt return null.
            return (CellLayout)workspace.getChildAt(screen);
        }
    }

    @Override
    public void bindItems(ArrayList<ItemInfo> shortcuts, int start, int end) {
        Log.d(TAG, "Elauncher bindItems start size :" + shortcuts.size());
        // Binds the half-open range [start, end) of the list; start equal to end binds nothing.
        for (int i = start; i < end; i++) {
            final ItemInfo item = shortcuts.get(i);

            // Types 0, 1, 7, 8 and 1004 become 1x1 shortcut views and type 6 becomes a widget
            // view; any other type is skipped but still logged below.
            switch (item.itemType) {
                case 0:
                case 1:
                case 7:
                case 8:
                case 1004: {
                    final ShortcutInfo info = (ShortcutInfo)item;
                    View shortcut = createAppView(info);
                    // Which workspace is visible decides where the item goes, so toggleWorkspace
                    // must change visibility before it calls this method.
                    if (verticalWorkspace.getVisibility() == View.VISIBLE) {

                        verticalWorkspace.setItemPosition(item, item.appSort);
                        verticalWorkspace.addItem(shortcut, item.container, item.screen, item.cellX, item.cellY, 1, 1,
                                false);
                    } else {

                        // computePosition derives the item's screen and cell from appSort,
                        // overwriting the stored values read on the next line.
                        ELauncherModel.computePosition(item, item.appSort);

                        workspace.addItem(shortcut, item.container, item.screen, item.cellX, item.cellY, 1, 1, false);
                    }
                    break;
                }
                case 6: {
                    final AppWidgetItem widget = (AppWidgetItem)item;
                    // The widget view is built from the stored appWidgetId and tagged with its
                    // item, and it keeps the item's own spanX by spanY instead of 1x1.
                    final View view = WidgetViewFactory.createView(this, null, inflater, widget.appWidgetId);
                    view.setTag(widget);

                    if (verticalWorkspace.getVisibility() == View.VISIBLE) {
                        verticalWorkspace.setItemPosition(item, item.appSort);
                        verticalWorkspace.addItem(view, item.container, item.screen, item.cellX, item.cellY,
                                widget.spanX, widget.spanY, false);
                        Log.d(TAG, "mVerticalWorkspace addInScreen ");

                    } else {

                        ELauncherModel.computePosition(item, item.appSort);

                        workspace.addItem(view, item.container, item.screen, item.cellX, item.cellY, widget.spanX,
                                widget.spanY, false);
                        Log.d(TAG, "mWorkspace addInScreen ");
                    }
                    break;
                }

            }
        	Log.d(TAG, "Elauncher bindItems : " +i+"type:" +item.itemType+"  span :"+item.spanX+" , "+item.spanY);
        	Log.d(TAG, "Elauncher bindItems : " +i+" name :" + item.appName + "position:"+item.screen+ " , "+item.cellX+" , "+item.cellY+" ," + item.spanX +" ," + item.spanY);
        }
        
        Log.d(TAG, "Elauncher bindItems end size :" + shortcuts.size());

    }

    @Override
    public void onAllAppsBound() {
        // Binding is done: the loading view is removed only if it is still a child of the drag
        // layer, so a second call does no harm.
        firstResume = false;
        if (loadView != null && dragLayer.indexOfChild(loadView) != -1) {
            dragLayer.removeView(loadView);
        }
        // Switches the horizontal workspace to cell mode 1 once all items are placed, then
        // refreshScreens resets focus and animates the hotseat.
        workspace.applyCellMode(1);
        refreshScreens();
    }

    @Override
    public void bindAppsAdded(ArrayList<AppInfo> apps) {
    }

    @Override
    public void bindItem(final ItemInfo item) {
    }

    @Override
    public void bindAppsRemoved(ArrayList<AppInfo> apps) {
    }

    @Override
    public void bindAppsCached(ArrayList<AppInfo> apps) {
        // Both workspaces get the cached apps whether or not they are visible, so either one is
        // current after a toggle.
        if (workspace != null) {
            workspace.updateCachedApps(apps);
        }
        if (verticalWorkspace != null) {
            verticalWorkspace.updateCachedApps(apps);
        }
    }

    @Override
    public void bindAppsUpdated(ArrayList<AppInfo> apps, boolean permanent) {
        // Every listed app is removed from the model, whatever the value of permanent.
        for (AppInfo info : apps) {
            model.removeAppItem(info);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long clicks are never consumed here.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        // Ignore clicks on views that are no longer attached to a window.
        if (v.getWindowToken() != null) {

            // In edit mode the workspace gets the click; normal launching below happens only
            // outside edit mode.
            if (getCurrentWorkspace().isEditMode()) {
                getCurrentWorkspace().handleEditModeClick(v);
            } else {
                Object tag = v.getTag();
                if (tag instanceof ShortcutInfo) {
                    // Open shortcut
                    final ShortcutInfo info = (ShortcutInfo)tag;
                    // item type 8: contact
                    if (info.itemType == 8) {
                    	// The item id is narrowed to int for the analytics event; only ids 2 to 7
                    	// produce an event.
                    	umengContactEvent((int) info.itemId);
                        // A contact with a uri opens the action screen with the uri and the id as
                        // a string; a contact without a uri opens the contact list with the id as
                        // a long under "contacts_id".
                        if (info.uri != null) {
                            Intent intent = new Intent(getApplicationContext(), ContactsActionActivity.class);
                            String uri = info.uri;
                            String ids = String.valueOf(info.itemId);
                            intent.putExtra("iconame_id", uri);
                            intent.putExtra("contact_id", ids);
                            startActivity(intent);
                            overridePendingTransition(R.anim.grow_fade_in, R.anim.fast_fade_out);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), ContactsListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong("contacts_id", info.itemId);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.grow_fade_in, R.anim.fast_fade_out);
                        }
                    } else {
                    	// Items other than contacts first report an analytics event picked by
                    	// label text.
                    	umengPhoneEvent(info.label.toString() );
                        // The label is compared with the localized chat label string, so the match
                        // depends on the current language.
                        if (info.label.toString().equals(getString(R.string.wechat))) {
                            startWeChat(tag);
                        } else {
                            Intent intent = info.intent;
                            // The view's on-screen rectangle is set as the intent's source bounds.
                            // Example: a 120x150 view at (40, 300) gives Rect(40, 300, 160, 450).
                            int[] pos = new int[2];
                            v.getLocationOnScreen(pos);
                            intent.setSourceBounds(new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight()));
                            boolean success = launchIntent(intent, tag);
                            // After the gallery item launches, matching flags are deleted through
                            // the flag resolver with -1 as the first argument.
                            if (success && info.label.toString().equals(getString(R.string.menu_gallery))) {
                                FlagResolverHelper.deleteMatchingFlags(-1,
                                        FlagResolverHelper.getResolver(getApplicationContext()));
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * On API 19 and later, activities of this package are started with FLAG_ACTIVITY_CLEAR_TASK.
     * */
    @Override
    public void startActivity(Intent intent) {
        // Only intents with an explicit component in this package are changed; implicit intents
        // and other packages pass through untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && intent.getComponent() != null) {
            ComponentName component = intent.getComponent();
            Log.d("chiplua","Build.VERSION.SDK_INT>= 19, The SMS name = "+component.getClassName());         
            if (component.getPackageName().equals(this.getPackageName())) { // Check if it is a local activity
                Log.d(TAG, " start local activity");
                // setFlags replaces every flag already on the intent, including the
                // FLAG_ACTIVITY_NEW_TASK that launchIntent adds, leaving only
                // FLAG_ACTIVITY_CLEAR_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        super.startActivity(intent);
    }

    /**
     * Launches the given intent.
     * 
     * @param intent
     *            The intent to launch.
     * @param tag
     *            The tag of the clicked view, used for logging.
     * @return true if the activity was started
     */

    public boolean launchIntent(Intent intent, Object tag) {
        boolean success = false;

        // Added before the overridden startActivity runs, which may replace it for activities of
        // this package.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(intent);
            overridePendingTransition(R.anim.grow_fade_in, R.anim.fast_fade_out);
            // Set only when startActivity returns without throwing; the two caught failures show
            // the same toast and return false.
            success = true;
        } catch (ActivityNotFoundException e) {
            ToastUtil.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to launch. tag=" + tag + " intent=" + intent, e);
        } catch (SecurityException e) {
            ToastUtil.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(
                    TAG,
                    "Launcher does not have the permission to launch "
                            + intent
                            + ". Make sure to create a MAIN intent-filter for the corresponding activity "
                            + "or use the exported attribute for this activity. "
                            + "tag="
                            + tag
                            + " intent="
                            + intent, e);
        }

        return success;
    }

    private void startWeChat(Object tag) {
        // Open dialog
        if (LauncherSubSettings.getAppDownloadState(this) == 0
                && !LauncherSubSettings.isPackageInstalled(this, "com.tencent.mm")) {
            ChoiceDialog dialog = new ChoiceDialog(this);
            dialog.setTitle(getString(R.string.wechat_dialog_title));
            dialog.setContent(getString(R.string.wechat_dialog_content));
            dialog.setResultListener(new DownloadDialogListener(this));
            dialog.show();
        } else {
            // Start WeChat
            Intent intent = new Intent();
            intent.setClass(this, WeChatActivity.class);
            launchIntent(intent, tag);
        }
    }

    View createAppView(ShortcutInfo info) {
        return inflateShortcut(R.layout.application, null, info);
    }

    View inflateShortcut(int layoutResId, ViewGroup group, ShortcutInfo info) {
        // Inflated without attaching to a parent, since the caller adds the view to a workspace or
        // hotseat cell itself.
        Shortcut favorite = (Shortcut)inflater.inflate(layoutResId, group, false);
        // Bound to the workspace visible now, so views created by toggleWorkspace belong to the
        // newly shown workspace.
        favorite.bind(getCurrentWorkspace(), info, iconCache);
        favorite.setOnClickListener(this);
        return favorite;
    }

    @Override
    public void onDestroy() {
        // Undoes the onCreate setup: user mode, the headset receiver, the destroyed flag, then the
        // unlock and battery receivers after super.onDestroy.
        UserModeManager.disableUserMode(this);

        /** De-register headset plug receiver */
        if (headsetReceiver != null) {
            this.unregisterReceiver(headsetReceiver);
        }

        this.destroyed = true;
        super.onDestroy();
        unregisterScreenReceivers();
    }

    @Override
    public void onBackPressed() {
        // Back only leaves edit mode; otherwise it is ignored.
        if (getCurrentWorkspace().isEditMode()) {
            getCurrentWorkspace().setMode(AbsWorkspace.MODE_NORMAL);
        }
    }

    /**
     * Bind unread counts to workspace
     */
    @Override
    public void bindUnreadCounts(ArrayList<LabelInfo> labels,boolean replace) {
        // Counts go to both workspaces and the hotseat whatever is visible; replace is passed on
        // unchanged to each.
        workspace.bindUnreadCounts(labels,replace);
        verticalWorkspace.bindUnreadCounts(labels,replace);
        hotseat.updateBadges(labels,replace);
    }

    public AbsWorkspace getCurrentWorkspace() {
        // Visibility is the single source of truth for which workspace is current; toggleWorkspace
        // and initViews keep exactly one of the two visible.
        if (workspace.getVisibility() == View.VISIBLE) {
            return workspace;
        } else {
            return verticalWorkspace;
        }
    }

    public void toggleWorkspace() {
        // Swaps visibility, moves the item click listener to the newly shown workspace and saves
        // the direction (0 horizontal, 1 vertical) so initViews picks the same one next start.
        if (workspace.getVisibility() == View.VISIBLE) {
            workspace.setVisibility(View.GONE);
            verticalWorkspace.setVisibility(View.VISIBLE);
            verticalWorkspace.setItemClickListener(verticalWorkspace);
            SettingsPrefs.setLayoutDirection(this, 1);
        } else {
            workspace.setVisibility(View.VISIBLE);
            verticalWorkspace.setVisibility(View.GONE);
            workspace.setItemClickListener(workspace);
            SettingsPrefs.setLayoutDirection(this, 0);
        }
        // Clears all containers, then rebinds every sorted item from the model into the now
        // visible workspace and restores unread badges.
        this.finishBindingItems();
        ArrayList<ItemInfo> items = model.getItemsSorted();
        bindItems(items, 0, items.size());
        bindUnreadCounts(model.getUnreadItems(),true);
    }

    public void showDesktop() {
        // Enters edit mode on the visible workspace; onBackPressed leaves it again.
        getCurrentWorkspace().setMode(AbsWorkspace.MODE_EDIT);
    }

    public boolean isWorkspaceEditing() {
        return getCurrentWorkspace().isEditMode();
    }

    public void saveWorkspace() {
        // Exports the horizontal workspace even when the vertical one is shown, and reports
        // success without checking the result.
        WorkspaceExporter.saveDefaultWorkspace(this, workspace);
        ToastUtil.makeText(getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
    }

    /** Records that the launcher was started from its launcher icon. */
    public static void markStarted(Context context, boolean started) {
        setFlag(context, "started", started);
    }

    /** Records whether the launcher is to come back by itself after an exit. */
    public static void setAutoStart(Context context, boolean autoStart) {
        setFlag(context, "auto_start", autoStart);
    }

    /** Records that the user chose to exit the launcher. */
    public static void setExitFlag(Context context, boolean exit) {
        setFlag(context, "exit", exit);
    }

    /** Records whether the previous home screen is to be restored. */
    public static void setRestoreFlag(Context context, boolean restore) {
        setFlag(context, "restore", restore);
    }

    private static void setFlag(Context context, String key, boolean value) {
        // commit writes the preference synchronously on the calling thread.
        context.getSharedPreferences(FLAGS_FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /** True while the launcher is not in front, so its widgets hold their updates. */
    public boolean isTransitioning() {
        // Follows paused exactly: true from onPause until the next onResume, and also before the
        // first onResume.
        return paused;
    }

    public static void setLauncherEnabled(Context context, boolean enabled) {
        // Only acts when SHOW_CLOCK_WIDGET is set; DONT_KILL_APP changes the component state
        // without stopping the app's process.
        if (SettingsPrefs.SHOW_CLOCK_WIDGET) {
            ComponentName component = new ComponentName(context.getPackageName(), "com.renralia.elauncher.ELauncher");
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(component, (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED), PackageManager.DONT_KILL_APP);
        }
    }

    public static void setSecondaryEnabled(Context context, boolean enabled) {
        // The component is built from the theme-name and wallpaper-path settings and is changed
        // only when both are set, that package is installed and SHOW_CLOCK_WIDGET is on.
        if (SettingsPrefs.CURRENT_THEME_NAME != null && SettingsPrefs.CURRENT_WALLPAPER_PATH != null
                && (LauncherSubSettings.isPackageInstalled(context, SettingsPrefs.CURRENT_THEME_NAME) && SettingsPrefs.SHOW_CLOCK_WIDGET)) {
            ComponentName component = new ComponentName(SettingsPrefs.CURRENT_THEME_NAME, SettingsPrefs.CURRENT_WALLPAPER_PATH);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(component, (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED), PackageManager.DONT_KILL_APP);
        }
    }
    

    @Override
    public void bindItemRemoved(ItemInfo info) {
        // Each workspace updates its own views for the removed item: the horizontal one refreshes
        // folder items, the vertical one updates its shortcuts.
        if (workspace != null) {
            workspace.refreshFolderItems(info);
        }
        if (verticalWorkspace != null) {
            verticalWorkspace.updateShortcutsFor(info);
        }
    }
    
    
    /**********************************用自定义按键***********************************/
    /**
     * 重新实现onKeyDown
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The optional handler gets the key first; if it returns true the key is consumed. A null
        // result fails on unboxing and, like any other exception here, is swallowed so built-in
        // handling continues.
        if (keyDownOptionClass != null && keyDownMethod != null) {
            Boolean retValue;
            try {
                retValue = (Boolean)keyDownMethod.invoke(keyDownOptionClass, this, keyCode, event);
                if (retValue) {
                    Log.d(TAG, "onKeyDown  keyDownOption  processed ");
                    return true;
                }
            } catch (Exception e) {

            }
        }
        // Direction keys are always consumed and passed to the visible workspace as one direction
        // event.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                getCurrentWorkspace().handleDirectionKey(true);
                return true;
            }
            // The call key is consumed on key down; onKeyUp opens the phone list for it.
            case KeyEvent.KEYCODE_CALL:
                return true;
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_POUND: {

                // A digit, star or pound key opens the dial screen with the key code as
                // "dial_keycode"; after the switch the key still reaches super.onKeyDown.
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dial_keycode", keyCode);
                intent.setClass(this,DialActivity.class);
                startActivity(intent);
                break;

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Opening the phone list on key up, with key down already consumed, means one press
            // starts one activity.
            case KeyEvent.KEYCODE_CALL: {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(this,PhoneListActivity.class);
                startActivity(intent);
                result = true;
            }
                break;
            default:
                result = super.onKeyUp(keyCode, event);
        }
        return result;
    }
    
    final void syncLocale() {
        // The first call starts LoadTask; later calls compare the current locale, mcc and mnc with
        // the stored ones.
        if (loadResult == null) { // load first time
            LoadTask task = new LoadTask(this);
            task.execute();
        } else {
            Configuration configuration = getResources().getConfiguration();
            String locale = configuration.locale.toString();
            String oldLocale = loadResult.locale;
            int mcc = configuration.mcc;
            int oldmcc = loadResult.mcc;
            int mnc = configuration.mnc;
            int oldmnc = loadResult.mnc;
            // Any one difference is enough. Example: stored "en_US" with mcc 460 against current
            // "zh_CN" with mcc 460 still gives true because the locale differs.
            boolean needUpdate = !locale.equals(oldLocale) || (mcc != oldmcc) || (mnc != oldmnc);
            if (needUpdate) {
                loadResult.locale = locale;
                loadResult.mcc = mcc;
                loadResult.mnc = mnc;

                // Icons and labels cached for the old locale are dropped so they are loaded again.
                iconCache.clear();
                LoadResult loadResultClone = loadResult;
                // The new values are written to the preferences file on a separate thread, keeping
                // file I/O off the UI thread.
                LoadThread thread = new LoadThread(this, "WriteLocaleConfiguration", loadResultClone);
                thread.start();
            }
        }
    }

    static void readLocaleConfig(Context context, LoadResult loadResult) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(context.openFileInput(PREFERENCES_FILE));
            loadResult.locale = in.readUTF();
            loadResult.mcc = in.readInt();
            loadResult.mnc = in.readInt();

        } catch (FileNotFoundException e) {
            // Ignore
        } catch (IOException e) {
            // Ignore
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    static void writeLocaleConfig(Context context, LoadResult loadResult) {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(context.openFileOutput(PREFERENCES_FILE, Context.MODE_PRIVATE));
            // The write order must match readLocaleConfig; changing either side alone misreads the
            // file.
            out.writeUTF(loadResult.locale);
            out.writeInt(loadResult.mcc);
            out.writeInt(loadResult.mnc);
            out.flush();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            // Delete the file so we don't write a partial file.
            context.getFileStreamPath(PREFERENCES_FILE).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
    private void umengPhoneEvent(String tag){
    	// Compares the label with fixed strings and sends the matching event name; a label
    	// matching none sends nothing.
    	if(tag.equals("电话")){
    		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "phone"); //友盟
    	}else if(tag.equals("短信")){
    		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "sms"); //友盟
    	}else if(tag.equals("电话本")){
    		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "phonebook"); //友盟
    	}else if(tag.equals("一键加速")){
    		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "aKey2Accelerate"); //友盟
    	}else if(tag.equals("相机")){
    		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "camera"); //友盟
    	}else if(tag.equals("日历")){
    		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "calendar"); //友盟
    	}else if(tag.equals("音乐")){
    		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "music"); //友盟
    	}else if(tag.equals("设置")){
    		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "setting"); //友盟
    	}else if(tag.equals("应用列表")){
    		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "appList"); //友盟
        }
    }
    private void umengContactEvent(int itemId){
    	     // Ids 2 to 7 each map to one event; other ids send nothing.
    	     switch (itemId){
    		 case 2:
    	    		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "addcontact_lift_1"); //友盟
	            break;
    		case 3:
    	    		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "addcontact_right_1"); //友盟
    	    		break;
    		case 4:
    	    		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "addcontact_lift_2"); //友盟
    	    		break;
    		case 5:
    	    		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "addcontact_right_2"); //友盟
    	    		break;
    		case 6:
	        		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "addcontact_lift_3"); //友盟
    	    		break;
    		case 7:
    	    		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "addcontact_right_3"); //友盟
    	    		break;
    	}
    }
  
    //取设备信息/////////////////////////
	private void reportDeviceInfo() {
		// 获得屏幕高度/宽度
		DisplayMetrics info = new DisplayMetrics();
		Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
		defaultDisplay.getMetrics(info);
		int winWidth = info.widthPixels;
		int winHeight = info.heightPixels;
		// Screen width and height are stored only while the stored height is still 0, so they are
		// recorded once.
		if ((PrefsUtils
				.getInt(getApplicationContext(), "windows_height") == 0)
				| PrefsUtils.getInt(getApplicationContext(), "windows_height") == 0) {
			PrefsUtils.setInt(getApplicationContext(), "windows_width",
					winWidth);
			PrefsUtils.setInt(getApplicationContext(), "windows_height",
					winHeight);
		}
		// 获取运营商名字
		PrefsUtils.setString(ELauncher.this, "yunyingshang",
				SimUtils.getSimOperatorName(this));
		String simSerial = null;// 设初化值
		if (SimUtils.getTelephonyManager(getApplicationContext())
				.getSimSerialNumber() != null) {
			simSerial = SimUtils.getTelephonyManager(getApplicationContext())
					.getSimSerialNumber();
		}
		// simChanged ends false when there is no serial or when the serial equals the stored
		// "sim_cd"; only a serial that differs from the stored one keeps it true.
		boolean simChanged = true;// 默认不启动
		if (simSerial != null) { // 如果序列号不为空
			if (simSerial.equals(PrefsUtils.getString(getApplicationContext(),
					"sim_cd"))) { // 如果序列号一致
				simChanged = false;
			}
		} else {
			simChanged = false;
		}
		// The service is started by its action with the package set, so it is an explicit request
		// to this app.
		if (!simChanged) {
			// 启动 发流量启动服务
			Intent intent = new Intent(
					"com.renralia.elauncher.salf_liuliang.service.MyService");
			// Services are started by explicit intents only (API 21 and later).
			intent.setPackage(getPackageName());
			startService(intent);
		}
	}
	
	@Override
	public void onUpdateChecked(UpdateManager.VersionContent content) {
	}
	

	@Override
	public void onDownloadStateChanged(Boolean isSuccessed,
			CharSequence errorMsg) {
		// On success the file named by startupUpdater is installed; on failure the "download_ing"
		// preference is cleared so a later check can download again.
		if (isSuccessed) {
			startupUpdater.installApk(startupUpdater.getDownloadPath(),
					startupUpdater.getFileName());
		} else {
			PrefsUtils.setBoolean(ELauncher.this, "download_ing", false);

		}
	}

	@Override
	public boolean isBackground() {
		// Always reports foreground to the update manager.
		return false;
	}
	
	private void checkWeeklyUpdate() {
		// Uses the same code, id and file name as the startup check, but background mode.
		resumeUpdater = new UpdateManager(this);
		resumeUpdater.setUpdateListener(this);
		resumeUpdater.setSoftwareCode(UPDATE_KEY);
		resumeUpdater.setSoftwareId(UPDATE_TYPE);
		resumeUpdater.setFileName("ELauncher.apk");
		resumeUpdater.setMode(UpdateManager.MODE_BACKGROUND);

		// "timeweek" is the time of the last weekly check; it is read here and not written in this
		// class.
		long old = PrefsUtils.getLong(ELauncher.this, "timeweek");
		long current = System.currentTimeMillis();
		Log.i("nbin0415", "old:" + old + " new:" + current + " 减："
				+ (current - old));

		// A week is 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which fits in an int, so the product
		// does not overflow before the comparison.
		boolean weekPassed = current - old >= 7 * 24 * 60 * 60 * 1000;
		// A check starts only after a full week, when no download is running and the
		// "updateEnable" meta-data is true.
		if (weekPassed && resumeUpdater.isDownloadIdle()) {
			Log.i("nbin0415", "old:" + old + " new:" + current + " 减："
					+ (current - old));
			if (LauncherUtilities.getMetaDataBoolean(this,
					"updateEnable", false)) {
				resumeUpdater.checkForUpdate();
			}
		}
	}
	
	private void checkStartupUpdate() {
		startupUpdater = new UpdateManager(this);
		startupUpdater.setUpdateListener(this);
		startupUpdater.setSoftwareCode(UPDATE_KEY);
		startupUpdater.setSoftwareId(UPDATE_TYPE);
		startupUpdater.setFileName("ELauncher.apk");
		startupUpdater.setMode(UpdateManager.MODE_SILENT);

		boolean updateEnable = LauncherUtilities.getMetaDataBoolean(this,
				"updateEnable", false);

		long old = PrefsUtils.getLong(ELauncher.this, "timeweek_qidong");
		long current = System.currentTimeMillis();
		
		
		// Uses a strict greater-than, unlike the weekly check, so exactly 604,800,000 ms since
		// "timeweek_qidong" is not enough here.
		boolean weekPassed = current - old > 7 * 24 * 60 * 60 * 1000;
		if(updateEnable && weekPassed){
			startupUpdater.checkForUpdate();
		}
	}
	   
    /*
     * register receivers for unlock, user present and battery change events.
     */
    private void registerScreenReceivers() {
        // The unlock action of this app and ACTION_USER_PRESENT both go to unlockReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("haolauncher.intent.action.unlock");
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(unlockReceiver, filter);

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the battery receiver gets the current
        // level as soon as it is registered.
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);
        Log.i("batteryLevelReceiver", "registerReceiver:");
    }

    private void unregisterScreenReceivers() {
        // Both receivers must have been registered in onCreate; unregisterReceiver throws for a
        // receiver that is not registered.
        unregisterReceiver(unlockReceiver);
        unregisterReceiver(batteryReceiver);
        Log.i("batteryLevelReceiver", "batteryLevelReceiver:");
    }

    /**
     * Holds the locale, mcc and mnc last saved, shared through the static loadResult.
     */
    static class LoadResult {
        public String locale;

        public int mcc = -1; // make sure the first time load

        public int mnc = -1;
    }


	
	/**
	 * Clears focus on the current horizontal screen and animates the hotseat's children; each step
	 * is skipped if its view is null.
	 */
	public void refreshScreens(){
		if (workspace != null) {
			workspace.clearCurrentScreenFocus();
		}
		if(hotseat != null)
		{
			hotseat.animateChildren();
		}		
	}
	


}
