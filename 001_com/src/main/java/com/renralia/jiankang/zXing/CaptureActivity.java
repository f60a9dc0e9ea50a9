package com.renralia.jiankang.zXing;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.renralia.haolauncher.R;
import com.renralia.jiankang.HouseholdRemedyActivity;

import java.util.Map;

/**
 * Barcode scan for the drug search: shows the camera preview and decodes its frames with zxing.
 * The first code found becomes the text of the drug search field, and the screen closes.
 * Without a camera it closes at once. The caller-ID pages' QR screen is this screen with its own
 * layout, reader hints and answer.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera = null;
    /** The reader's hints, none by default. */
    protected Map<DecodeHintType, Object> hints = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        ((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
    }

    /** The layout: a SurfaceView "preview" and what is shown over it. */
    protected int layout() {
        return R.layout.activity_capture;
    }

    /** The first code found: it becomes the text of the drug search field, and the screen closes. */
    protected void onDecoded(String text) {
        if (HouseholdRemedyActivity.searchInput != null) {
            HouseholdRemedyActivity.searchInput.setText(text);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            finish();
            return;
        }
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** data is a preview frame in the camera's default NV21 format; its Y plane is decoded. */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
                size.height, 0, 0, size.width, size.height, false);
        try {
            onDecoded(reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText());
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
    }
}
