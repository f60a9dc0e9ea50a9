/*
 * Stand-in for the QR-code camera scanner of the web pages: the camera device is not rebuilt, so
 * the screen answers "nothing scanned" (RESULT_CANCELED) at once.
 */
package com.daltedex.smartdialer.zixing;

import android.app.Activity;
import android.os.Bundle;

public class MipcaActivityCapture extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
