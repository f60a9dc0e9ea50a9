/*
 * Runs one speech recognition session on a small screen. Each resume starts listening and a halo
 * pulse, and volume updates scale the microphone image. OK asks the recognizer to stop, while
 * Cancel aborts and closes the screen. Recognizer callbacks go to helper objects built with this
 * activity, and returnResult sends the result field back as the "data" extra with RESULT_OK.
 * onStop cancels the session and onDestroy releases the recognizer.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.haolauncher.R;
import com.renralia.elauncher.speech.InitCallback;
import com.renralia.elauncher.speech.RecognizerCallback;
import com.renralia.elauncher.speech.SpeechService;

/**
 * 语音识别窗口
 * 
 */
public class SpeechActivity extends Activity implements OnClickListener{

	/**
	 * Text sent back by returnResult in the "data" extra; it stays null until something assigns
	 * it.
	 */
	String result = null;

	TextView hintText = null;
	private ImageView volumeImage = null;
	private ImageView haloImage = null;

	private int currentVolume = -1;

	private SpeechService recognizer = null;

	boolean stopped = false;
	Handler handler = new SpeechHandler(this);

	/**
	 * Posted through handler and removed again by stopAnimations.
	 */
	Runnable timeoutTask = new SpeechTimeoutTask(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_speech);
		createRecognizer();
		bindViews();
	}

	private void bindViews() {
		hintText = (TextView) findViewById(R.id.text_hint);
		volumeImage = (ImageView) findViewById(R.id.image_volume);
		haloImage = (ImageView) findViewById(R.id.image_volume_halo);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			if(v.getId() == R.id.btn_ok){
				// OK only stops listening and leaves the screen open; Cancel both cancels and
				// finishes.
				recognizer.stopListening();
			}else if (v.getId() == R.id.btn_cancel) {
				cancelListening();
				finish();
			}
		}
	}

	/**
	 * Creates the recognizer only once; onCreate calls this before bindViews.
	 */
	private void createRecognizer() {
		if (recognizer == null) {
			recognizer = new SpeechService(this, recognizerCallback);
		}
	}

	private RecognizerCallback recognizerListener = new SpeechResultListener(this);

	final void startListening() {
		recognizer.startListening(recognizerListener);
		playPulseAnimation();
	}

	private void stopListening() {
		recognizer.stopListening();
		stopAnimations();
	}
	
	private void cancelListening(){
		recognizer.cancel();
		stopAnimations();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		recognizer.destroy();
	}

	/**
	 * The halo grows from nothing to twice its size around its centre while fading from opaque to
	 * clear over one second. Fill-after keeps the faded end state, and AnimationEndListener is
	 * told when the set ends.
	 */
	final void playPulseAnimation() {
		ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 2f, 0f, 2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(1000);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(1000);
		AnimationSet as = new AnimationSet(true);
		as.addAnimation(scaleAnimation);
		as.addAnimation(alphaAnimation);
		as.setFillAfter(true);
		as.setAnimationListener(new AnimationEndListener(this));
		haloImage.startAnimation(as);
	}

	/**
	 * 更新音量大小
	 */
	final void updateVolume(int volume) {
		// An unchanged level is skipped, so the current scale animation is not restarted.
		if (volume != currentVolume) {
			// The scale goes from 1 at volume 0 to 1.4 at volume 30; volume 15 gives 1 + 0.4 * 15
			// / 30 = 1.2.
			float scale = 1f + 0.4f * volume / 30f;
			ScaleAnimation animation = new ScaleAnimation(1f, scale, 1f, scale,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			animation.setDuration(300);
			volumeImage.clearAnimation();
			volumeImage.startAnimation(animation);
			currentVolume = volume;
		}
	}
	
	final void returnResult(){
		Intent data = new Intent();
		data.putExtra("data", result);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Also removes any pending timeoutTask so it cannot fire after listening has ended.
	 */
	final void stopAnimations() {
		stopped = true;
		handler.removeCallbacks(timeoutTask);
		volumeImage.clearAnimation();
		haloImage.clearAnimation();
	}

	private InitCallback recognizerCallback = new SpeechCallbackImpl(
			this);

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen discards the session; onResume starts a fresh one when the user
		// returns.
		cancelListening();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		startListening();
	}
}
