package com.renralia.elauncher.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renralia.elauncher.phone.widget.PopupDialog;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.haolauncher.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * Handles its own write and rubbish-folder clicks and its list's item clicks; the top-bar menu,
 * delete and restore clicks go to separate listener objects.
 */
public class SMSMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    Context context;
    RecentSmsAdapter adapter;
    private final int pageSize = 100;
    private SmsChangeObserver smsObserver;
    /**
     * While true, item clicks toggle selection instead of opening a conversation, and the back key
     * leaves this mode instead of closing the screen.
     */
    boolean editMode = false;
    /**
     * Tracks whether newMessageReceiver is registered, so it is never registered twice or
     * unregistered when it is not registered.
     */
    private boolean receiverRegistered = false;
    /**
     * 0 for the normal list, 0x3e8 for the rubbish folder; taken from the "rubish_sms" extra in
     * onCreate.
     */
    int folderType = 0x0;
    private DeleteButtonHolder editBar;
    private View.OnClickListener topbarMenuListener = new MainMenuClickListener(this);
    private View.OnClickListener deleteListener = new ConfirmDeleteClickListener(this);
    private View.OnClickListener backListener = new RestoreSelectedMessagesListener(this);


    @Override
    protected void onStart() {
        super.onStart();
        // onCreate already registers and sets the flag, so the first onStart skips this; later
        // ones re-register after onStop has removed the receiver.
        if (!receiverRegistered) {
            registerReceiver(newMessageReceiver, new IntentFilter("com.renralia.elauncher.new_message"));
            receiverRegistered = true;
        }
    }

    @Override
    protected void onStop() {
        if (receiverRegistered) {
            unregisterReceiver(newMessageReceiver);
            receiverRegistered = false;
        }
        super.onStop();
    }


    public void updateTopbarMenu() {
        // The menu icon is hidden while there is no adapter or list, in edit mode, and when the
        // list is empty, so it shows only for a non-empty list in normal mode.
        if (null == adapter || adapter.getSmsList() == null || editMode) {
            findViewById(R.id.image_topbar_menu).setVisibility(View.GONE);
            return;
        }
        if (adapter.getSmsList().size() == 0) {
            findViewById(R.id.image_topbar_menu).setVisibility(View.GONE);
        } else {
            findViewById(R.id.image_topbar_menu).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_smsmain);
        this.editBar = new DeleteButtonHolder(this);
        // A missing extra gives 0, the normal list.
        this.folderType = getIntent().getIntExtra("rubish_sms", 0);
        adapter = new RecentSmsAdapter(this, this.folderType);
        setTitle(R.string.sms_main_title);
        findViewById(R.id.write_sms).setOnClickListener(this);
        ListView recentList = (ListView) findViewById(R.id.recent_listview);
        recentList.setAdapter(adapter);
        recentList.setOnItemClickListener(this);
        smsObserver = new SmsChangeObserver();
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
        registerReceiver(newMessageReceiver, new IntentFilter("com.renralia.elauncher.new_message"));
        receiverRegistered = true;
        findViewById(R.id.image_topbar_menu).setOnClickListener(this.topbarMenuListener);
        findViewById(R.id.layout_delete_conv).setOnClickListener(this.deleteListener);
        findViewById(R.id.layout_back_rubish).setOnClickListener(this.backListener);
        updateRubishEntry();
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                String defaultSmsApp = SmsManager2.getDefaultSmsApp(this);
                // Any exception in this block, such as a reflection lookup failing, goes to the
                // catch, which opens the default SMS app and finishes this activity.
                if (!defaultSmsApp.equals(getPackageName())) {
                    // The change-default action and package-name extra are read by reflection from
                    // Telephony.Sms.Intents rather than referenced directly.
                    Class intentsClass = Class.forName("android.provider.Telephony$Sms$Intents");
                    Field changeDefault = intentsClass.getDeclaredField("ACTION_CHANGE_DEFAULT");
                    Field extraPackName = intentsClass.getDeclaredField("EXTRA_PACKAGE_NAME");
                    String changeDefaultAction = (String) changeDefault.get(intentsClass);
                    String packageNameExtra = (String) extraPackName.get(intentsClass);
                    Intent intent = new Intent(changeDefaultAction);
                    intent.putExtra(packageNameExtra, getPackageName());
                    startActivity(intent);
                }
            } catch (final Exception e) {
                Log.i("sms", e.getMessage());
                openDefaultSmsApp();
            }
        }
    }

    /**
     * Removes the first three characters whenever "+86" occurs anywhere, e.g. "+8613800000000"
     * becomes "13800000000"; other numbers are returned unchanged.
     */
    String stripCountryCode(String number) {
        if (number.contains("+86")) {
            return number.substring(3);
        }
        return number;


    }

    /**
     * Sets the bars for the normal list. In edit mode the delete bar shows with delete disabled
     * until something is selected.
     */
    final void refreshNormalBar() {
        adapter.setSelectMode(this.editMode);
        if (this.editMode) {
            editBar.setDeleteEnabled(false);
            findViewById(R.id.write_sms).setVisibility(View.GONE);
            findViewById(R.id.layout_delete_conv).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_back_rubish).setVisibility(View.GONE);
            // In edit mode the INVISIBLE set here is then replaced by GONE in updateTopbarMenu. In
            // normal mode, VISIBLE may likewise become GONE for an empty list.
            findViewById(R.id.image_topbar_menu).setVisibility(View.INVISIBLE);

        } else {
            findViewById(R.id.write_sms).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_delete_conv).setVisibility(View.GONE);
            findViewById(R.id.layout_back_rubish).setVisibility(View.GONE);
            findViewById(R.id.image_topbar_menu).setVisibility(View.VISIBLE);
        }
        this.updateTopbarMenu();
    }

    /**
     * Rubbish-folder version: in edit mode it shows the restore bar instead of the delete bar.
     */
    final void refreshRubishBar() {
        adapter.setSelectMode(this.editMode);
        if (this.editMode) {
            findViewById(R.id.write_sms).setVisibility(View.GONE);
            findViewById(R.id.layout_delete_conv).setVisibility(View.GONE);
            findViewById(R.id.layout_back_rubish).setVisibility(View.VISIBLE);
            findViewById(R.id.image_topbar_menu).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.write_sms).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_back_rubish).setVisibility(View.GONE);
            findViewById(R.id.layout_delete_conv).setVisibility(View.GONE);
            findViewById(R.id.image_topbar_menu).setVisibility(View.VISIBLE);
        }
        this.updateTopbarMenu();
    }


    @Override
    public void onBackPressed() {
        if (editMode) {
            this.editMode = false;
            // The non-edit settings of refreshNormalBar and refreshRubishBar are the same, so this
            // call also restores the rubbish folder correctly.
            this.refreshNormalBar();
            this.updateTopbarMenu();
        } else {
            super.onBackPressed();
        }

    }


    private boolean isTaiwan() {
        String country = Locale.getDefault().getCountry();
        if (country.equals("TW")) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onClick(View view) {
        // Write opens the compose screen. The rubbish entry opens a new instance of this activity
        // with the extra set to 0x3e8, which shows the rubbish folder.
        if (view.getId() == R.id.write_sms) {
            startActivity(new Intent(this, SMSWriteActivity2.class));
        } else if (view.getId() == R.id.rubish_sms) {
            Intent intent = new Intent(this, SMSMainActivity.class);
            intent.putExtra("rubish_sms", 0x3e8);
            startActivity(intent);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        // Reloads on every resume so changes made on other screens show up, including changes made
        // while the observer was not firing.
        adapter.reload();
        updateTopbarMenu();
        Intent intent = new Intent();
        intent.setAction("com.android.mms.NOTIFICATION_DELETED_ACTION"); //准备一个Action
        // Sent with only the action set, no extras or target, to every receiver registered for it.
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Unregistering happens after super.onDestroy(); the observer is always unregistered,
            // while the receiver is unregistered only if onStop has not already done it.
            adapter.release();
        }
        getContentResolver().unregisterContentObserver(smsObserver);
        if (receiverRegistered) {
            unregisterReceiver(newMessageReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SmsMessage2 msg = (SmsMessage2) adapter.getItem(i);
        Log.i("nbins", "Mess(" + i + "):" + msg.status);
        if (!editMode) {
            // With editMode off, any message opens its thread in the rubbish folder. In the normal
            // list, only messages with status "normal" open; others do nothing.
            if (this.folderType == 0x3e8) {
                Intent intent = new Intent(this, SMSPersonActivity.class);
                intent.putExtra("threadid", msg.threadId);
                intent.putExtra("title", msg.getDisplayName());
                startActivity(intent);
            } else if (msg.status.equals("normal")) {
                Intent intent = new Intent(this, SMSPersonActivity.class);
                intent.putExtra("threadid", msg.threadId);
                intent.putExtra("title", msg.getDisplayName());
                startActivity(intent);
                Log.i("nbins", "normal");
            }
        } else {
            adapter.toggleSelection(i);
            adapter.notifyDataSetChanged();
            // Delete is enabled only while at least one row is selected.
            boolean deleteEnabled = adapter.hasSelection();
            this.editBar.setDeleteEnabled(deleteEnabled);
        }
        // Runs in both modes: the contact name is spoken, or the address when the name is null or
        // "0". A Taiwan locale wraps it in a different tag pair.
        String contactsName = msg.contactName;
        if (contactsName == null || contactsName.equals("0")) {
            contactsName = msg.address;
        }
        if (isTaiwan()) {
            TtsManager.getInstance(getBaseContext()).speak("[y1][n1]" + contactsName + "[n1][y1]");
        } else {
            TtsManager.getInstance(getBaseContext()).speak("[n1]" + contactsName + "[n1]");
        }
        this.updateTopbarMenu();
    }

    /**
     * The Handler is created on the thread that constructs the observer, the main thread in
     * onCreate, so onChange runs on that thread and can touch views.
     */
    class SmsChangeObserver extends ContentObserver {
        public SmsChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            adapter.reload();
            SMSMainActivity.this.updateTopbarMenu();
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return  true;
    }

    /**
     * Two-button confirmation whose result goes to ConfirmDeleteSelectedDialogListener; only the
     * message text is set on the dialog.
     */
    public void showConfirmDialog(int titleId, int messageId) {
        ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.setTitle(getString(titleId));
        dialog.setContent(getString(messageId));
        dialog.setResultListener(new ConfirmDeleteSelectedDialogListener(this));
        dialog.show();
        this.updateTopbarMenu();
    }

    /**
     * Message-only popup whose click goes to ConfirmDeleteAllDialogListener; titleId does not
     * reach the dialog.
     */
    public void showSimpleDialog(int titleId, int messageId) {
        PopupDialog dialog = new PopupDialog(this);
        dialog.setMessage(getString(messageId));
        dialog.setClickListener(new ConfirmDeleteAllDialogListener(this));
        dialog.show();
        this.updateTopbarMenu();
    }

    /**
     * Finds the default SMS package by reflection on Telephony.Sms, then takes the first launcher
     * activity in that package. Any exception, including a package with no launcher activity
     * (apps.get(0) throws), returns null. FLAG_ACTIVITY_NEW_TASK lets callers start it from a
     * non-activity Context.
     */
    public static Intent getDefaultSmsIntent(Context ctx) {
        Intent intent = null;
        try {
            Class smsClass = Class.forName("android.provider.Telephony$Sms");
            Method getDefaultSmsPackage = smsClass.getMethod("getDefaultSmsPackage", Context.class);
            String packageName = (String) getDefaultSmsPackage.invoke(smsClass, ctx);
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launcherIntent.setPackage(packageName);
            List<ResolveInfo> apps = ctx.getPackageManager().queryIntentActivities(
                    launcherIntent, 0);
            intent = new Intent();
            intent.setClassName(apps.get(0).activityInfo.applicationInfo.packageName,
                    apps.get(0).activityInfo.name);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            e.printStackTrace();
            intent = null;
        }
        return intent;
    }

    /**
     * Same lookup as getDefaultSmsIntent, but it starts the activity itself.
     */
    private void openDefaultSmsApp() {
        try {
            Class smsClass = Class.forName("android.provider.Telephony$Sms");
            Method getDefaultSmsPackage = smsClass.getMethod("getDefaultSmsPackage", Context.class);
            String packageName = (String) getDefaultSmsPackage.invoke(smsClass, this);
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launcherIntent.setPackage(packageName);
            List<ResolveInfo> apps = getPackageManager().queryIntentActivities(
                    launcherIntent, 0);
            Intent intent = new Intent();
            intent.setClassName(apps.get(0).activityInfo.applicationInfo.packageName,
                    apps.get(0).activityInfo.name);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish() runs whether or not the launch succeeded, so this screen always closes after
        // the attempt.
        finish();
    }


    private void updateRubishEntry() {
        // The rubbish entry is hidden inside the rubbish folder, so only the normal list can open
        // it.
        if (this.folderType == 0x3e8) {
            findViewById(R.id.rubish_sms_scro).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rubish_sms_scro).setVisibility(View.VISIBLE);
            findViewById(R.id.rubish_sms).setOnClickListener(this);
        }
    }

    private BroadcastReceiver notificationReceiver = new ReloadReceiver(this);

    Handler handler = new Handler();

    /**
     * Registered in onCreate and again in onStart after each onStop, under the
     * "com.renralia.elauncher.new_message" action.
     */
    private BroadcastReceiver newMessageReceiver = new DelayedReloadReceiver(this);

    /*回收站中该号码的未读短信数清零*/
    final void clearUnreadRubish(String phonenum) {
        // Counts are stored in preferences under "un_REad_smsRubish" for the total, plus that key
        // followed by the number without "+86" for each number. For example, a total of 5 with 2
        // for this number becomes a total of 3 and 0 for the number. A per-number count of 0 or
        // less leaves both untouched.
        String strippedNumber = stripCountryCode(phonenum);
        int unreadTotal = PrefsUtils.getInt(context, "un_REad_smsRubish");
        int unreadForNumber = PrefsUtils.getInt(context, "un_REad_smsRubish" + strippedNumber);
        if (unreadForNumber > 0) {
            Log.i("nbin1127", "uread_rubish1:" + unreadForNumber);
            PrefsUtils.setInt(this.context, "un_REad_smsRubish", unreadTotal - unreadForNumber);
            PrefsUtils.setInt(this.context, "un_REad_smsRubish" + strippedNumber, 0);
        }
    }


}
