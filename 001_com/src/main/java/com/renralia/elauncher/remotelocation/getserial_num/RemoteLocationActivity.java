/*
 * Screen that starts a serial request for remote location binding, with a 60-second timer to close
 * it. A tap checks the bind_device_sucess preferences for hll_num. If it is present, the tap swaps
 * the button for a progress view, broadcasts the upload-location action, asks
 * UpLoadLocationService for get_serial and sets the static isRequesting flag. A serial comes back
 * through sendSerialResult, which broadcasts it to the receiver registered in onCreate. While
 * isRequesting, SerialCountDownTimer animates the button from buttonFrames. On finish it asks the
 * service to delete the serial, broadcasts whether location upload continues, and either downloads
 * the head image after a first successful bind or restores the button.
 */
package com.renralia.elauncher.remotelocation.getserial_num;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.elauncher.ELauncherApplication;
import com.renralia.elauncher.remotelocation.service.UpLoadLocationService;
import com.renralia.elauncher.remotelocation.support.network.entity.DownloadHeadImage;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

public class RemoteLocationActivity extends Activity implements View.OnClickListener {
	public static final int REQUEST_CODE = 1;
	/**
	 * Whether a serial request is in progress.
	 */
	public static Boolean isRequesting = false;
	Button actionButton;
	LinearLayout progressLayout;

	/**
	 * Sixty-second timer with one-second ticks. onDestroy and the non-bind branch of onFinish
	 * cancel and null it, so later uses need a null check.
	 */
	SerialCountDownTimer countDownTimer;

	private TextView instructionText;
	/**
	 * Sixty animation frames, indexed in onTick by elapsed seconds and capped at the last entry.
	 */
	int[] buttonFrames = {
			R.drawable.wx_btn_disable_0001, R.drawable.wx_btn_disable_0002,
			R.drawable.wx_btn_disable_0003, R.drawable.wx_btn_disable_0004,
			R.drawable.wx_btn_disable_0005, R.drawable.wx_btn_disable_0006,
			R.drawable.wx_btn_disable_0007, R.drawable.wx_btn_disable_0008,
			R.drawable.wx_btn_disable_0009, R.drawable.wx_btn_disable_0010,
			R.drawable.wx_btn_disable_0011, R.drawable.wx_btn_disable_0012,
			R.drawable.wx_btn_disable_0013, R.drawable.wx_btn_disable_0014,
			R.drawable.wx_btn_disable_0015, R.drawable.wx_btn_disable_0016,
			R.drawable.wx_btn_disable_0017, R.drawable.wx_btn_disable_0018,
			R.drawable.wx_btn_disable_0019, R.drawable.wx_btn_disable_0020,
			R.drawable.wx_btn_disable_0021, R.drawable.wx_btn_disable_0022,
			R.drawable.wx_btn_disable_0023, R.drawable.wx_btn_disable_0024,
			R.drawable.wx_btn_disable_0025, R.drawable.wx_btn_disable_0026,
			R.drawable.wx_btn_disable_0027, R.drawable.wx_btn_disable_0028,
			R.drawable.wx_btn_disable_0029, R.drawable.wx_btn_disable_0030,
			R.drawable.wx_btn_disable_0031, R.drawable.wx_btn_disable_0032,
			R.drawable.wx_btn_disable_0033, R.drawable.wx_btn_disable_0034,
			R.drawable.wx_btn_disable_0035, R.drawable.wx_btn_disable_0036,
			R.drawable.wx_btn_disable_0037, R.drawable.wx_btn_disable_0038,
			R.drawable.wx_btn_disable_0039, R.drawable.wx_btn_disable_0040,
			R.drawable.wx_btn_disable_0041, R.drawable.wx_btn_disable_0042,
			R.drawable.wx_btn_disable_0043, R.drawable.wx_btn_disable_0044,
			R.drawable.wx_btn_disable_0045, R.drawable.wx_btn_disable_0046,
			R.drawable.wx_btn_disable_0047, R.drawable.wx_btn_disable_0048,
			R.drawable.wx_btn_disable_0049, R.drawable.wx_btn_disable_0050,
			R.drawable.wx_btn_disable_0051, R.drawable.wx_btn_disable_0052,
			R.drawable.wx_btn_disable_0053, R.drawable.wx_btn_disable_0054,
			R.drawable.wx_btn_disable_0055, R.drawable.wx_btn_disable_0056,
			R.drawable.wx_btn_disable_0057, R.drawable.wx_btn_disable_0058,
			R.drawable.wx_btn_disable_0059, R.drawable.wx_btn_disable_0060 };
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two must stay paired, since
	 * unregistering a receiver that is not registered throws.
	 */
	private BroadcastReceiver serialReceiver = new SerialResultReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_location);

		String instruction_text = getString(R.string.structions_autho_text);
		SpannableString spanString = new SpannableString(instruction_text);
		// Colours characters 19 to 24 of the instruction text (end index 25 is exclusive); the
		// string must be at least 25 characters long or setSpan throws.
		spanString.setSpan(new ForegroundColorSpan(getResources().getColor(
				android.R.color.holo_red_dark)), 19, 25,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		instructionText = (TextView) findViewById(R.id.instrus);
		instructionText.setText(spanString);

		actionButton = (Button) findViewById(R.id.btn_action);
		actionButton.setOnClickListener(this);

		progressLayout = (LinearLayout) findViewById(R.id.progress);

		countDownTimer = new SerialCountDownTimer(60000, 1000);

		// Same action that sendSerialResult broadcasts, which is how a serial reaches this screen.
		IntentFilter serialFilter = new IntentFilter("com.renralia.receive_serial");
		registerReceiver(serialReceiver, serialFilter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent, paired with the call in onPause.
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"bind_device_sucess", Context.MODE_PRIVATE);
		String hll_num = sharedPreferences.getString("hll_num", null);
		Log.d("RemoteLocation", "hll_num== " + hll_num);
		// A stored hll_num is the only condition for starting the request; without it, just the
		// no_network toast appears.
		if (hll_num != null) {
			actionButton.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);

			Intent intent = new Intent();
			intent.putExtra("start_bind_weixin", true);
			// First a broadcast with start_bind_weixin true, then the service is started directly
			// with str=get_serial.
			intent.setAction("android.intent.upload_location_service");
			sendBroadcast(intent);
			
			Log.d("RemoteLocation", "onClick ");

			Intent getSerialIntent = new Intent();
			getSerialIntent.setClass(this, UpLoadLocationService.class);
			Bundle bundle = new Bundle();
			bundle.putString("str", "get_serial");
			Log.d("RemoteLocation", "hll_num== " + hll_num);
			getSerialIntent.putExtras(bundle);
			startService(getSerialIntent);

			// Static, so it is shared across instances; onTick reads it to decide whether to
			// animate.
			isRequesting = true;

		} else {
			ToastUtil.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("onActivityResult", "FocusActivity111.this.finish();");
		// Finishes on any request or result code.
		finish();
	}

	/**
	 * Static and based on the application context, so it needs no activity instance; setPackage
	 * limits the broadcast to this app's package.
	 */
	public static void sendSerialResult(String serial) {
		Log.i("RemoteLocation",
				"RemoteLocationAcitity--------sendImeiEventResult-----------");
		Context context = ELauncherApplication.getContext();
		Intent intent = new Intent("com.renralia.receive_serial");
		intent.setPackage(context.getPackageName());
		intent.putExtra("serial", serial);
		context.sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		Log.i("RemoteLocation", "onDestroy------RemoteLocationAcitity-------------------");
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(serialReceiver);
	}

	class SerialCountDownTimer extends CountDownTimer {

		public SerialCountDownTimer(long total, long interval) {
			super(total, interval);
		}

		@Override
		public void onFinish() {

			Log.d("TimeCount", " onfinish:--------onFinish-st-----deleteSerialNum-");
			// delete serialNum from local store
			Intent deleteSerialIntent = new Intent();
			deleteSerialIntent.setClass(getApplicationContext(),
					UpLoadLocationService.class);

			Bundle bundle = new Bundle();
			bundle.putString("str", "delete_serial");
			deleteSerialIntent.putExtras(bundle);
			getApplicationContext().startService(
					deleteSerialIntent);
			Log.d("TimeCount","onfinish:--------end------deleteSerialNum-");

			SharedPreferences sharedPreferences = getSharedPreferences(
					"bind_device_sucess", Context.MODE_PRIVATE);
			Boolean isBindSuccess = sharedPreferences.getBoolean("bind_sucess",
					false);
			Boolean isfirst = sharedPreferences.getBoolean("isfirst", false);
			String headimgurl = sharedPreferences.getString("headimgurl", null);

			
			// The upload action is broadcast when bind_sucess is true; otherwise the stop action
			// is sent.
			Intent permitUpLoadLocationIntent = new Intent();
			if (isBindSuccess) {
				permitUpLoadLocationIntent.setAction("android.intent.upload_location_service");
			} else {
				permitUpLoadLocationIntent.setAction("android.intent.stop_upload_location_service");
			}
			sendBroadcast(permitUpLoadLocationIntent);
			Log.d("TimeCount", "isfirst onfinish:-----isBindSuccess="
					+ isBindSuccess + ",isfirst==" + isfirst + ",headimgurl="
					+ headimgurl);

			// The head image is fetched only on a successful bind with isfirst set and a URL
			// stored.
			if (isBindSuccess && isfirst && (headimgurl != null)) {
				HeadImageSaveCallback savedImageCallBack = new HeadImageSaveCallback(
						this);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// isfirst is cleared and committed before the download, because onTick calls
				// onFinish whenever isfirst is true and would otherwise re-enter this path.
				editor.putBoolean("isfirst", false);
				editor.commit();
				
				DownloadHeadImage downloadHeadImage = new DownloadHeadImage();
				downloadHeadImage.download(headimgurl, savedImageCallBack);
				Log.d("TimeCount", "saveImage");
			} else {

				Log.d("TimeCount", "onfinish");

				// Any other outcome resets the screen: the flag is cleared, the button gets back
				// its clickable state, look and text, and the timer is dropped.
				isRequesting = false;
				actionButton.setClickable(true);
				actionButton.setBackgroundResource(R.drawable.remote_btn_selector);
				actionButton.setText(getString(R.string.button1));
				RemoteLocationActivity.this.countDownTimer.cancel();
				RemoteLocationActivity.this.countDownTimer = null;

			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (isRequesting) {
				// The cast binds before the division, so 45000 ms left gives 60 - 45 = 15 and
				// frame 15; 60000 ms gives frame 0; Math.min keeps the index at most 59.
				actionButton.setBackgroundResource(buttonFrames[Math.min(60 - (int) millisUntilFinished / 1000, buttonFrames.length - 1)]);
				SharedPreferences sharedPreferences = getSharedPreferences(
						"bind_device_sucess", Context.MODE_PRIVATE);
				Boolean isfirst = sharedPreferences.getBoolean("isfirst", false);

				Log.i("TimeCount", "onTick-millisUntilFinished/1000==="
						+ (millisUntilFinished / 1000) + ",isfirst=" + isfirst);

				// If isfirst becomes true while waiting, the wait ends early by running onFinish
				// directly.
				if (isfirst) {
					Log.d("TimeCount", "isfirst onTick:-----true-");
					countDownTimer.onFinish();
				}

			}

		}
	}

	public interface CompletionCallback {
		void onCompleted();
	}

}
