/*
 * Stand-in for the sign-in screen of the caller-ID web pages: sign-in is not rebuilt, so the
 * screen answers "not signed in" (RESULT_CANCELED) at once.
 */
package com.daltedex.smartdialer.login;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
