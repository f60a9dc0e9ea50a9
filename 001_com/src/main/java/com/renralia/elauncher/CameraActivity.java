/*
 * Launches a still-image camera app and finishes at once, so the activity itself never shows a
 * screen. onCreate sends an implicit camera intent and then calls finish. Resume and pause are
 * reported to the analytics agent. A second helper tries a fixed series of explicit camera
 * components, each one inside the catch of the one before it.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 启动系统拍照后立即关闭的 Activity，不显示界面
 */
public class CameraActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchStillCamera();
        // finish runs right after the camera request, so no result is awaited and this activity
        // closes straight away.
        finish();
    }

    // 依次尝试各厂商的相机应用
    @SuppressWarnings("unused")
    private void openCameraApp() {
        // One Intent is reused. The flags stay set while each setClassName replaces the target
        // component before the next attempt.
        Intent i = new Intent();
        i.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // The first startActivity that does not throw ends the chain. Ten package/class pairs are
        // tried in order, and if the last one also throws, the exception is dropped and no camera
        // opens.
        try {
            i.setClassName("com.android.gallery3d", "com.android.camera.CameraLauncher");// 普通系统的相机
            startActivity(i);
        } catch (Exception e1) {
            try {
                i.setClassName("com.android.camera", "com.android.camera.Camera");
                startActivity(i);
            } catch (Exception e2) {
                try {
                    i.setClassName("com.sec.android.app.camera",
                            "com.sec.android.app.camera.Camera");
                    startActivity(i);
                } catch (Exception e3) {
                    try {
                        i.setClassName("com.sonyericsson.android.camera",
                                "com.sonyericsson.android.camera.CameraActivity");
                        startActivity(i);
                    } catch (Exception e4) {

                        try {
                            i.setClassName("com.asus.camera",
                                    "com.asus.camera.CameraApp");
                            startActivity(i);

                        }
                        catch (Exception e5) {
                            try {
                                i.setClassName("com.android.gallery3d",
                                        "com.android.camera.Camera");
                                startActivity(i);

                            }
                            catch (Exception e6) {

                                try {
                                    i.setClassName("com.android.gallery3d",
                                            "com.android.hwcamera");
                                    startActivity(i);
                                } catch (Exception e7) {
                                    try {
                                        i.setClassName("com.lenovo.scgqc",
                                                "com.android.camera.Camera");
                                        startActivity(i);
                                    } catch (Exception e8) {
                                        try {
                                            i.setClassName("com.lenovo.scg",
                                                    "com.android.camera.Camera");
                                            startActivity(i);
                                        } catch (Exception e9) {
                                            try {
                                                i.setClassName("com.lewa.gallery3d",
                                                        "com.android.camera.CameraLauncher");
                                                startActivity(i);
                                            }
                                            catch (Exception e) {
                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

    }

    private void launchStillCamera() {
        Intent intent = new Intent();
        // The action is implicit, so the system chooses the camera app. If nothing handles it,
        // startActivity throws; the exception is caught so onCreate still reaches finish.
        intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the call in onPause so the analytics session brackets each visible period.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
