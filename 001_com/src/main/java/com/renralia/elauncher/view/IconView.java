/*
 * Draws an icon with a blurred drop shadow when SettingsPrefs reports theme type 1, and otherwise
 * uses plain ImageView drawing. On the first themed draw, onDraw calls prepareShadow, which sets
 * up the shadow paint and caches the drawable (it must be an IconDrawable) and its clipped size
 * for both bitmap draws.
 */
package com.renralia.elauncher.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;

/**
 * 图标ImageView，透明主题下绘制阴影
 *
 */
public class IconView extends ImageView {

	IconDrawable iconDrawable;
	Paint shadowPaint = new Paint();
	Rect drawRect = new Rect();
	int drawWidth;
	int drawHeight;

	private int maxWidth;
	private int maxHeight;

	public IconView(Context context) {
		super(context);
	}

	public IconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 预处理
	 */
	public void prepareShadow(){
		shadowPaint.setFilterBitmap(true);
		shadowPaint.setAntiAlias(true);

		BlurMaskFilter bf = new BlurMaskFilter(1f, BlurMaskFilter.Blur.NORMAL);
		shadowPaint.setColor(getContext().getResources().getColor(R.color.icon_translate));
		shadowPaint.setMaskFilter(bf);

		iconDrawable = (IconDrawable)getDrawable();
		// Each side is the smaller of the icon's intrinsic size and the view's size, e.g. a
		// 96-pixel-wide icon in a 72-pixel-wide view gives drawWidth 72.
		drawWidth = iconDrawable.getIntrinsicWidth() < getWidth() ? iconDrawable.getIntrinsicWidth() : getWidth();
		drawHeight = iconDrawable.getIntrinsicHeight() < getHeight() ? iconDrawable.getIntrinsicHeight() : getHeight();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// translate theme
		if (SettingsPrefs.getThemeType(getContext()) == 1) {
			// iconDrawable stays set after the first call, so the drawable and sizes from the
			// first themed draw are reused until prepareShadow is called again.
			if(iconDrawable == null){
				prepareShadow();
			}

			canvas.translate(getPaddingLeft(), getPaddingTop());

			int[] offset = new int[2];  
			// The alpha mask, tinted and blurred by shadowPaint, is drawn first and shifted
			// down-right, so the icon drawn next sits over it.
			canvas.drawBitmap(iconDrawable.getBitmap().extractAlpha(shadowPaint,offset),  
					null,
					new Rect(10, 10, drawWidth + 5, drawHeight + 5), 
					shadowPaint); 

			canvas.drawBitmap(iconDrawable.getBitmap(),  
					null,
					new Rect(-1, -1, drawWidth, drawHeight),  
					null);  
		} else {
			super.onDraw(canvas);
		}
	}
}
