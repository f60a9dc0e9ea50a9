package com.daltedex.smartdialer.zxing;

import android.content.Intent;
import android.os.Bundle;

import com.daltedex.smartdialer.utils.ResUtil;
import com.daltedex.smartdialer.zxing.camera.CameraManager;
import com.daltedex.smartdialer.zxing.view.ViewfinderResultPointCallback;
import com.daltedex.smartdialer.zxing.view.ViewfinderView;
import com.google.zxing.DecodeHintType;
import com.renralia.jiankang.zXing.CaptureActivity;

import java.util.Collections;

/**
 * The web pages' QR scan (JavascriptCallback.scanQRCode): the camera scan of CaptureActivity under
 * the viewfinder. The text of the first code found is the result
 * (RESULT_OK, extra "result"); leaving without one answers RESULT_CANCELED.
 */
public class MipcaActivityCapture extends CaptureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CameraManager.init(this);
        super.onCreate(savedInstanceState);
        ViewfinderView viewfinder = (ViewfinderView) findViewById(ResUtil.getTypeId(this, "daltedex_viewfinder"));
        // the points the reader finds are drawn on the viewfinder
        hints = Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                new ViewfinderResultPointCallback(viewfinder));
    }

    @Override
    protected int layout() {
        return ResUtil.getLayoutId(this, "daltedex_capture");
    }

    @Override
    protected void onDecoded(String text) {
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }
}
