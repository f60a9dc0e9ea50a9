/*
 * Full-screen flashlight screen with one on/off button. Turning on first asks the system
 * "hardware" service to light the flash and, if that service then reports it off, opens the camera
 * with flash mode "torch"; if that also fails, the off image and state come back. Blink modes
 * chosen in a dialog post MSG_TOGGLE to BlinkHandler, which flips the torch through setTorch. The
 * light goes off and the camera is released on the button, on stop, on back and on destroy, and a
 * CLOSE_ACTION broadcast finishes the screen through CloseReceiver.
 */
package com.renralia.elauncher.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.renralia.haolauncher.R;

import java.lang.reflect.Method;

public class FlashLightAcitivity extends Activity implements View.OnClickListener {

    static final int MSG_TOGGLE = 0;
    static final int MSG_FINISH = 1;

    private static final int INTERVAL_FAST = 100;
    private static final int INTERVAL_MEDIUM = 400;
    private static final int INTERVAL_SLOW = 700;

    /**
     * Broadcast action shared by the notification's pending intent and the receiver registered in
     * onCreate; both must use the same string for the notification to close the screen.
     */
    private static final String CLOSE_ACTION = "com.renralia.flashlight.close";

    private static int NOTIFICATION_ID = 100053;

    private Camera camera;// 显示灯光的Camera
    /**
     * Button state shown to the user; torchOn below is the camera flash state that BlinkHandler
     * flips while blinking.
     */
    private boolean flashOn = false;
    private Camera.Parameters cameraParams = null;

    boolean torchOn = false;
    /**
     * Package-visible so BlinkHandler can read them; a blinkInterval of 0 means a steady light and
     * ends the toggle chain.
     */
    int blinkInterval = 0;

    private ImageView bgView = null;

    /**
     * Dialog index of the current blink mode, used as the preselected item; stopTorch resets it to
     * 0.
     */
    private int selectedMode = 0;

    private NotificationManager notificationManager = null;

    Handler blinkHandler = new BlinkHandler(this);

    private BroadcastReceiver closeReceiver = new CloseReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // 屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        bgView = (ImageView) findViewById(R.id.flash_bg);
        View buttontorch = findViewById(R.id.offon);
        buttontorch.setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CLOSE_ACTION);
        registerReceiver(closeReceiver, filter);
    }

    // 打开手电筒
    private boolean startTorch() {
        boolean ok = true;
        try {
            camera = Camera.open();
            cameraParams = camera.getParameters(); // 获取Parameters
            cameraParams.setFlashMode("torch"); // 硬件相关
            camera.startPreview(); // 开始使用相机
            setTorch(true);
        } catch (Exception e) {
            // Release a camera that opened before the failure so it is not held; the toast and the
            // false result let onClick put the button back to off.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            Toast.makeText(this, R.string.openfail, Toast.LENGTH_LONG).show();
            ok = false;
        }
        return ok;
    }

    // 停止闪光
    private void stopTorch() {
        if (camera != null) {
            // Queued toggles are dropped before release, so blinking stops, and any later toggle
            // finds camera null and does nothing in setTorch.
            blinkHandler.removeMessages(MSG_TOGGLE);
            camera.stopPreview(); // 停止使用相机
            camera.release(); // 将相机资源释放
            camera = null;
            selectedMode = 0;
        }
    }

    // 控制灯光的亮灭
    void setTorch(boolean on) {
        // Does nothing without an open camera; torchOn is recorded so the next MSG_TOGGLE flips
        // from the state just applied.
        if (camera != null && cameraParams != null) {
            torchOn = on;
            if (on) {
                cameraParams.setFlashMode("torch");
            } else {
                cameraParams.setFlashMode("off");
            }
            camera.setParameters(cameraParams); // 设置Parameters
        }
    }

    @Override
    public void onDestroy() {
        // 关闭手电筒
        stopTorch();
        notificationManager.cancel(NOTIFICATION_ID);
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    // 通过系统 hardware 服务控制闪光灯
    private void setHardwareTorch(boolean on) {
        try {
            // Looks up the service registered as "hardware" through reflection on
            // android.os.ServiceManager; any failure is printed and ignored, leaving onClick to
            // check the result and use the camera instead.
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
            IBinder service = (IBinder) getServiceMethod.invoke(null, "hardware");
            android.a.a_2.a_3 hwManager = android.a.a_2.a_3.a(service);
            hwManager.a(on);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 通过系统 hardware 服务查询闪光灯状态
    private boolean isHardwareTorchOn() {
        boolean on = false;
        try {
            // Same lookup as setHardwareTorch; any failure yields false, which makes onClick fall
            // back to the camera.
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
            IBinder service = (IBinder) getServiceMethod.invoke(null, "hardware");
            android.a.a_2.a_3 hwManager = android.a.a_2.a_3.a(service);
            on = hwManager.a();
        } catch (Exception e) {
        }
        return on;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
        case R.id.menu_bfre:
            showModeDialog();
            break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 切换带闪光灯的照片显示与不带的照片显示
        case R.id.offon:
            // Turning on: show the lit image first, try the hardware service, and open the camera
            // torch only if the service then reports off; if that also fails, revert image and
            // flag.
            if (!flashOn) {
                bgView.setImageResource(R.drawable.on);
                flashOn = true;
                // 打开手电筒
                setHardwareTorch(true);
                if (!isHardwareTorchOn()) {
                    // 打开手电筒
                    if (!startTorch()) {
                        bgView.setImageResource(R.drawable.close);
                        flashOn = false;
                    }
                }
            } else {
                // Turning off covers both paths: the hardware service is told off and any camera
                // torch is stopped.
                bgView.setImageResource(R.drawable.close);
                flashOn = false;
                setHardwareTorch(false);
                // 关闭手电筒
                stopTorch();
            }
            break;
        }
    }

    private void scheduleBlink(int interval) {
        // Ignored until the camera torch is open. Existing toggles are removed first so switching
        // modes never leaves two chains running; interval 0 turns the light steadily on, otherwise
        // the first toggle comes after interval ms and BlinkHandler repeats it.
        if (camera != null && cameraParams != null) {
            blinkInterval = interval;
            blinkHandler.removeMessages(MSG_TOGGLE);
            if (interval == 0) {
                setTorch(true);
            } else {
                blinkHandler.sendEmptyMessageDelayed(MSG_TOGGLE, interval);
            }
        }
    }

    private void showModeDialog() {
        if (!flashOn) {
            Toast.makeText(getApplicationContext(), R.string.openclew, Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.bfre)
                    .setSingleChoiceItems(R.array.fre_array, selectedMode, new ModeChoiceListener(this))
                    .show();
        }
    }

    /**
     * which is the dialog index: 0 steady, 1 fast (100 ms, so one on/off cycle takes 200 ms), 2
     * medium (400 ms), 3 slow (700 ms); any other index is stored but schedules nothing.
     */
    void setBlinkMode(int which) {
        selectedMode = which;
        if (which == 0) {
            // 平光
            scheduleBlink(0);
        } else if (which == 1) {
            // 快光
            scheduleBlink(INTERVAL_FAST);
        } else if (which == 2) {
            // 中光
            scheduleBlink(INTERVAL_MEDIUM);
        } else if (which == 3) {
            // 慢光
            scheduleBlink(INTERVAL_SLOW);
        }
    }

    @Override
    public void onStop() {
        // Leaving the screen turns the light off and frees the camera, the same steps as the off
        // branch of onClick.
        if (flashOn) {
            setHardwareTorch(false);
            stopTorch();
            bgView.setImageResource(R.drawable.close);
            flashOn = false;
        }
        super.onStop();
    }

    private void showNotification() {
        Notification n = new Notification();
        n.icon = R.drawable.ic_launcher;
        n.tickerText = getText(R.string.clickclose);
        n.flags = Notification.FLAG_ONGOING_EVENT;
        Intent intent = new Intent(CLOSE_ACTION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        n.setLatestEventInfo(this, getText(R.string.app_name), getText(R.string.clickclose), pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, n);
    }

    @Override
    public void onBackPressed() {
        // With the light on, back first switches everything off, then finishes 150 ms later
        // through MSG_FINISH on blinkHandler; with the light off, back behaves normally.
        if (flashOn) {
            setHardwareTorch(false);
            stopTorch();
            bgView.setImageResource(R.drawable.close);
            flashOn = false;
            blinkHandler.sendEmptyMessageDelayed(MSG_FINISH, 150);
        } else {
            super.onBackPressed();
        }
    }
}
