/*
 * Activity that only runs the base onCreate, setting no layout or behavior of its own.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.os.Bundle;

public class CallConnectedDisplay  extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
