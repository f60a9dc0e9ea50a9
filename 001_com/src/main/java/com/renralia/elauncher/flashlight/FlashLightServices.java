/*
 * Service that lights the camera flash in torch mode and shows the layout_lockscreenflashlight
 * view as a keyguard dialog window. Each start command calls startTorch, which opens the camera,
 * applies the torch mode and adds the overlay; a repeated command returns early because the camera
 * is already open. onDestroy stops the preview, releases the camera and removes the overlay.
 * Binding is not supported.
 */
package com.renralia.elauncher.flashlight;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.renralia.haolauncher.R;

public class FlashLightServices extends Service {
    /**
     * Application context, set in onCreate and used to get the WindowManager and to inflate the
     * overlay.
     */
    public Context context = null;

    private WindowManager windowManager = null;
    private Camera camera;// 显示灯光的Camera
    private Camera.Parameters cameraParams = null;
    private boolean torchOn = false;
    private View overlayView = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Does nothing while the camera is already open, so a repeated start command keeps the current light and overlay.
     */
    private void startTorch() {
        if (camera != null) {
            return;
        }
        // 获取Camera
        camera = Camera.open();
        cameraParams = camera.getParameters(); // 获取Parameters
        cameraParams.setFlashMode("torch"); // 硬件相关
        camera.startPreview(); // 开始使用相机

        setTorch(true);

        showOverlay();
    }

    /**
     * Releases the camera only if one is open, then removes the overlay view from the window
     * manager.
     */
    private void stopTorch() {
        if (camera != null) {
            camera.stopPreview(); // 停止使用相机
            camera.release(); // 将相机资源释放
            camera = null;
        }
        hideOverlay();
    }

    // 控制灯光的亮灭
    private void setTorch(boolean on) {
        // No-op until startTorch has opened the camera and read its parameters.
        if (camera != null && cameraParams != null) {
            torchOn = on;
            if (on) {
                // 开启
                cameraParams.setFlashMode("torch");
            } else {
                // 关闭
                cameraParams.setFlashMode("off");
            }
            camera.setParameters(cameraParams); // 设置Parameters
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this.getApplicationContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);        
    }

    @Override
    public void onDestroy() {
        // 关闭手电筒
        stopTorch();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startTorch();
        // START_NOT_STICKY: if the system kills the service it is not recreated until another
        // start command arrives.
        return START_NOT_STICKY;
    }

    private void showOverlay() {
        // The overlay sits at the top as a full-screen keyguard dialog window with 32-bit RGBA
        // pixels; the view is inflated once and the same instance is added on each open.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.TOP;
        if (overlayView == null) {
            overlayView = LayoutInflater.from(context).inflate(R.layout.layout_lockscreenflashlight, null, true);
        }
        windowManager.addView(overlayView, layoutParams);
    }

    private void hideOverlay() {
        windowManager.removeView(overlayView);
    }
}
