/*
 * Settings screen for a switch tied to traffic counters, with a number-location row and a
 * DataUsageView panel, all kept in PrefsUtils under Constants keys. init runs once from onCreate:
 * it clears the stored location and counters if the SIM serial changed, then draws the switch and
 * location from the stored values. onResume redraws the switch and starts the service by action
 * name while it is ON. Picking a location goes through NumberLocationActivity, with request code
 * 11 from the switch or 12 from the row, and onActivityResult then turns the switch ON and starts
 * the service.
 */
package com.renralia.elauncher.salf_liuliang;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renralia.elauncher.phone.TelephonyUtils;
import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.elauncher.salf_liuliang.view.DataUsageView;
import com.renralia.elauncher.salf_liuliang.store.MobileDataUtils;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.salf_liuliang.store.SimUtils;
import com.renralia.elauncher.salf_liuliang.store.SmsSender;
import com.umeng.analytics.MobclickAgent;
import com.renralia.haolauncher.R;

public class MainActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener {

    public static final String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";
    public static final String smsReceivedActionCopy = "android.provider.Telephony.SMS_RECEIVED";
    public static final String sentSmsAction = "SENT_SMS_ACTION";
    /**
     * Static, so it lasts as long as the process, not this activity. Once set, later switch-ons
     * and code-11 results in the same process skip SmsSender.
     */
    public static boolean firstSmsSent = false;
    ImageView switchView;
    TextView locationView, titleView;
    RelativeLayout locationLayout;
    /**
     * Copy of the stored ON_OFF_CLICK flag, read again from prefs in init and onClick before each
     * use.
     */
    boolean switchOn = false;
    /**
     * The R.string.iPhone placeholder. When the location view shows exactly this text, no location
     * is chosen, and onClick and onActivityResult test for it.
     */
    String defaultLocationText;
    OperatorDialog helper;


    /**
     * Handed to the NoDataDialog built in onClick; its messages go to MainHandler.
     */
    Handler handler = new MainHandler(this);
    DataUsageView trafficController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liuliang_activitymain);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        boolean clickOnOff;// 判断关闭、开启

        clickOnOff = PrefsUtils.getBoolean(getApplicationContext(), Constants.ON_OFF_CLICK);
        // While ON, the service is started on every resume. Calling startService on a running
        // service only delivers one more start command.
        if (clickOnOff) {
            switchView.setBackgroundResource(R.drawable.common_checkbox_enable);

            trafficController.setPanelVisible(true);
            Intent intent = new Intent("com.renralia.elauncher.salf_liuliang.service.MyService");
            // Setting the package makes the action intent explicit, which newer Android versions
            // require before they will start a service.
            intent.setPackage(getPackageName());
            startService(intent);

        } else {
            // Unlike setSwitchState, this branch leaves the stored flag as it is and only greys
            // out the row and hides the panel.
            switchView.setBackgroundResource(R.drawable.common_checkbox_disable);
            trafficController.setPanelVisible(false);
            locationView.setTextColor(getResources().getColor(android.R.color.darker_gray));
            // A disabled row ignores clicks, so the code-12 picker cannot be opened from it until
            // something enables it again.
            locationLayout.setEnabled(false);
            locationLayout.invalidate();
        }
        switchView.invalidate();
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Balances the registration made in init, so a destroyed activity gets no more change
        // callbacks.
        PrefsUtils.getPrefs(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    private void init() {
        // Created before the branches below, which switch its visibility on and off.
        trafficController = new DataUsageView(this);
        trafficController.refresh();


        defaultLocationText = getResources().getString(R.string.iPhone);
        // From here on, every preference change, including the ones this activity writes, calls
        // onSharedPreferenceChanged.
        PrefsUtils.getPrefs(this).registerOnSharedPreferenceChangeListener(this);
        locationView = (TextView) findViewById(R.id.loc_allow);
        switchView = (ImageView) findViewById(R.id.iv_switch);
        titleView = (TextView) findViewById(R.id.mTitle);

        findViewById(R.id.slect_loc).setOnClickListener(this);//定位搜索
        locationLayout = (RelativeLayout) findViewById(R.id.slect_loc);

        // Must run after locationView, switchView and locationLayout are bound, because on a SIM
        // change it calls setSwitchState and sets the text. It must also run before the next line,
        // which reads the NUMBER_LOCATION it may have just emptied.
        checkSimChange();//判断sim 更改
        String location = PrefsUtils.getString(getApplicationContext(), Constants.NUMBER_LOCATION);
        // A null or empty location shows the placeholder and hides the panel. The switch branch
        // below may show the panel again.
        if (location != null && !location.equals("")) {
            locationLayout.setEnabled(true);
            String locString = getResources().getString(R.string.iPhone1);
            String phoneloc = locString + "(" + location + ")";
            locationView.setText(phoneloc);
            locationView.setTextColor(Color.BLACK);
        } else {
            trafficController.setPanelVisible(false);
            locationView.setText(defaultLocationText);
            locationView.setTextColor(getResources().getColor(android.R.color.darker_gray));
        }

        switchOn = PrefsUtils.getBoolean(getApplicationContext(), Constants.ON_OFF_CLICK);


        // This overrides the colour and panel visibility set above. For example, a stored location
        // with the switch OFF ends up grey with the panel hidden.
        if (switchOn) {
            trafficController.setPanelVisible(true);
            locationLayout.setEnabled(true);
            locationView.setTextColor(Color.BLACK);
            switchView.setBackgroundResource(R.drawable.common_checkbox_enable);
        } else {
            trafficController.setPanelVisible(false);
            locationView.setTextColor(getResources().getColor(android.R.color.darker_gray));
            switchView.setBackgroundResource(R.drawable.common_checkbox_disable);
        }

        switchView.setOnClickListener(this);
        //判断是否插入sim
        boolean simReady = TelephonyUtils.isSimReady(getApplicationContext());
        Log.d("devtwo", "isSimReady:" + simReady);
        // Without a ready SIM the switch takes no clicks, so none of the switch paths in onClick
        // can run.
        if (!simReady) {
            switchView.setEnabled(false);
        } else {
            switchView.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("devone", "resultCode:" + resultCode + " requestCode:" + requestCode);

        // Both location requests are handled the same way whatever the resultCode;
        // NumberLocationActivity sets 123 in onStop. The location is read from prefs, not from the
        // returned Intent.
        if (requestCode == 11 || requestCode == 12) {
            String location = PrefsUtils.getString(getApplicationContext(), Constants.NUMBER_LOCATION);
            if (location != null && !location.equals("")) {
                String locString = getResources().getString(R.string.iPhone1);
                String phoneloc = locString + "(" + location + ")";
                locationView.setText(phoneloc);
                Log.i("devone_02", "onActivityResult_1");
            } else {
                Log.i("devone_02", "onActivityResult_2");
                String locString = getResources().getString(R.string.iPhone);
                locationView.setText(locString);// 运营商地
            }

            Log.i("devone", "resultCode:" + resultCode);
            locationView.invalidate();

            // A chosen location turns the switch ON. ON_OFF_CLICK is forced to false first, so
            // setSwitchState(false), which inverts its argument, stores true. NO_TRAFFIC is
            // cleared as well.
            if (!locationView.getText().toString().equals(defaultLocationText)) {

                PrefsUtils.setBoolean(getApplicationContext(), Constants.ON_OFF_CLICK, false);
                locationLayout.setEnabled(true);
                locationView.setTextColor(Color.BLACK);
                setSwitchState(false);
                switchView.invalidate();
                locationLayout.invalidate();
                PrefsUtils.setBoolean(getApplicationContext(), Constants.NO_TRAFFIC, false);

                Log.i("devone_02", "onActivityResult_3:");

                // Only the request started from the switch (11) clears FIRST_DIALOG, sends the
                // carrier SMS once per process and records the SIM serial. checkSimChange later
                // compares against that serial.
                if (requestCode == 11) {

                    PrefsUtils.setBoolean(getApplicationContext(), Constants.FIRST_DIALOG, false);
                    if (!firstSmsSent) {
                        SmsSender.sendSmsForCarrier(getApplicationContext());// 发短信
                        // A null or empty serial is not stored, and checkSimChange treats such a
                        // serial as no change.
                        if (SimUtils.getTelephonyManager(getApplicationContext()).getSimSerialNumber() != null
                                && !SimUtils.getTelephonyManager(getApplicationContext()).getSimSerialNumber().equals("")) {
                            PrefsUtils.setString(getApplicationContext(), Constants.SIM_CARD,
                                    SimUtils.getTelephonyManager(getApplicationContext()).getSimSerialNumber());
                        }
                        firstSmsSent = true;
                    }
                }
                // Started for every chosen location, whichever request code brought it.
                Intent intent = new Intent("com.renralia.elauncher.salf_liuliang.service.MyService");
                intent.setPackage(getPackageName());
                startService(intent);
            }
        }

    }


    @Override
    public void onClick(View v) {


        // The location row opens the picker with code 12 whether the switch is ON or OFF.
        if (v.getId() == R.id.slect_loc) {
            Intent intent = new Intent(this, NumberLocationActivity.class);
            startActivityForResult(intent, 12);
        } else if (v == switchView) {
            //点击动作
            Log.i("devone_02", "onClick1");
            String locString = getResources().getString(R.string.iPhone);

            // With a location chosen, the click toggles the switch. With the placeholder showing,
            // it opens the picker with code 11 instead.
            if (locationView != null && !locationView.getText().toString().equals(locString)) {
                Log.i("devone_02", "onClick:phoneTView" + locationView.getText() + " locString:" + locString);
                switchOn = PrefsUtils.getBoolean(getApplicationContext(), Constants.ON_OFF_CLICK);
                // Switch ON: if NO_TRAFFIC is set, the click does not turn it OFF. A NoDataDialog
                // appears only when TOTAL_TRAFFIC > 0; for example, NO_TRAFFIC true with a total
                // of 0 changes nothing and shows nothing.
                if (switchOn) {//开启
                    Log.i("devone_02", "onClick:switch1 " + switchOn);
                    boolean noDataLeft = PrefsUtils.getBoolean(getApplicationContext(), Constants.NO_TRAFFIC);
                    if (noDataLeft) {
                        int total = PrefsUtils.getInt(getApplicationContext(), Constants.TOTAL_TRAFFIC);
                        Log.i("devone_02", "onClick:total " + total + "noHAVE:" + PrefsUtils.getBoolean(getApplicationContext(), Constants.NO_TRAFFIC));
                        if (total > 0) {
                            NoDataDialog dialog = new NoDataDialog(this, handler);
                            dialog.show();
                        }
                    } else {
                        Log.i("devone_02", "onClick:change ");
                        locationLayout.setEnabled(true);
                        locationView.setTextColor(Color.BLACK);
                        // switchOn is true here, so setSwitchState(true) stores false and turns
                        // the switch OFF.
                        setSwitchState(switchOn);
                    }
                } else {
                    Log.i("devone_02", "onClick:switch2 " + switchOn);
                    // Switch OFF: setSwitchState(false) stores true and shows the panel. Then the
                    // first SMS of the process is sent and the service is started.
                    setSwitchState(switchOn);

                    Log.d("devtwo", "isFirstSendSms" + firstSmsSent);
                    if (!firstSmsSent) {
                        SmsSender.sendSmsForCarrier(getApplicationContext());// 发短信
                        firstSmsSent = true;
                    }

                    boolean noDataLeft = PrefsUtils.getBoolean(getApplicationContext(), Constants.NO_TRAFFIC);
                    // If NO_TRAFFIC is already set when turning ON, CONTINUE_TRAFFIC is cleared
                    // and setMobileDataByMethod is called with false right away.
                    if (noDataLeft) {

                        PrefsUtils.setBoolean(getApplicationContext(), Constants.CONTINUE_TRAFFIC, false);
                        MobileDataUtils.setMobileDataByMethod(this, false);// 断网
                    }

                    Intent intent = new Intent("com.renralia.elauncher.salf_liuliang.service.MyService");
                    intent.setPackage(getPackageName());
                    startService(intent);
                }

            } else if (locationView.getText().toString().equals(locString)) {// 未选择定位时
                Log.i("devone_02", "text" + locationView.getText());
                Intent intent = new Intent(this, NumberLocationActivity.class);
                startActivityForResult(intent, 11);
            } else {
                locationView.setTextColor(getResources().getColor(android.R.color.darker_gray));
                locationLayout.setEnabled(false);
                locationLayout.invalidate();
            }
        }
    }

    /**
     * Stores and draws the inverse of its argument: false turns the switch ON and true turns it
     * OFF. Callers pass the current state to toggle it.
     */
    private void setSwitchState(boolean oldSwitchState) {
        boolean newSwitch = !oldSwitchState;
        PrefsUtils.setBoolean(getApplicationContext(), Constants.ON_OFF_CLICK, newSwitch);
        if (newSwitch == true) {
            locationLayout.setEnabled(true);
            locationView.setTextColor(Color.BLACK);
            switchView.setBackgroundResource(R.drawable.common_checkbox_enable);
            trafficController.setPanelVisible(true);
        } else {
            locationView.setTextColor(getResources().getColor(android.R.color.darker_gray));
            locationLayout.setEnabled(false);
            switchView.setBackgroundResource(R.drawable.common_checkbox_disable);
            trafficController.setPanelVisible(false);
        }
    }

    /**
     * Every key change refreshes the panel, not only changes to traffic keys.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        trafficController.refresh();
    }

    /**
     * simChanged is true only when a non-empty serial differs from "sim_cd". A missing or empty serial
     * counts as no change.
     */
    private void checkSimChange() {//sim改变
        String locString = getResources().getString(R.string.iPhone);
        boolean simChanged = false;
        simChanged = (SimUtils.getTelephonyManager(getApplicationContext()).getSimSerialNumber() != null
                && !SimUtils.getTelephonyManager(getApplicationContext()).getSimSerialNumber().equals("")) ?
                !SimUtils.getTelephonyManager(getApplicationContext()).getSimSerialNumber()
                        .equals(PrefsUtils.getString(getApplicationContext(), Constants.SIM_CARD))
                : false;

        // On a SIM change, setSwitchState(true) turns the switch OFF, and the stored location and
        // the three traffic counters are set to zero. The new serial is saved only by the code-11
        // result path, so until that runs, each init sees a change again.
        if (simChanged) {
            setSwitchState(true);
            PrefsUtils.setString(getApplicationContext(), Constants.NUMBER_LOCATION, "");
            PrefsUtils.setInt(getApplicationContext(), Constants.NOW_USED_TRAFFIC, 0);
            PrefsUtils.setInt(getApplicationContext(), Constants.TOTAL_TRAFFIC, 0);
            PrefsUtils.setFloat(getApplicationContext(), Constants.USED_TRAFFIC, 0);
            locationView.setText(locString);
            switchView.invalidate();
        }
    }
}
