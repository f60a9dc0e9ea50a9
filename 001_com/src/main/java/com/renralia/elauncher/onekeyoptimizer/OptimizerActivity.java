/*
 * Dialog-style screen that shows the one-key optimizer's progress and closes itself when the run
 * ends. onCreate gets the OptimizerManager for this activity and registers as its listener.
 * Progress text goes into the toast view, and the final text is shown as a toast before finish.
 */
package com.renralia.elauncher.onekeyoptimizer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.elauncher.onekeyoptimizer.OptimizerManager.ManagerListener;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;
import com.umeng.analytics.MobclickAgent;

public class OptimizerActivity extends Activity implements ManagerListener {
	private View toastView;
	private TextView toastText;
	private OptimizerManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.optimizer_dialog);

		toastView = findViewById(R.id.toastview);
		toastText = ((TextView) toastView.findViewById(R.id.toast));

		manager = OptimizerManager.getInstance(this);
		manager.setListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// The manager keeps its listener in a static field, so it is cleared here to stop later
		// step callbacks from reaching this finished activity.
		manager.setListener(null);
		super.finish();
	}

	@Override
	public void showProgress(String text) {
		toastText.setText(text);
	}

	@Override
	public void onFinished(String resultText) {
		ToastUtil.makeText(this, resultText, Toast.LENGTH_SHORT).show();
		finish();
	}
}
