/*
 * A RelativeLayout that, after its normal size handling, forwards each size change to one optional
 * listener as onSizeChanged2, passing itself with the new and old width and height.
 * setOnSizeChangedListener replaces any earlier listener, and passing null stops forwarding.
 */
package com.renralia.elauncher.sms.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeRelativeLayout extends RelativeLayout {

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnSizeChangedListener {
		void onSizeChanged2(RelativeLayout rl, int w, int h, int oldw, int oldh);
	}
	
	private OnSizeChangedListener sizeChangedListener = null;
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged2(this, w, h, oldw, oldh);
		}
	}
	
	
	public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
		sizeChangedListener = onSizeChangedListener;
	}
	
	private Handler handler = new Handler();
	

	
	
}
