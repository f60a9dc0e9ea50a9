/*
 * Callback activity built on WXCallbackActivity. It finishes itself on the back key and still
 * passes that key to the superclass.
 */
package com.renralia.elauncher.wxapi;

import android.view.KeyEvent;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
