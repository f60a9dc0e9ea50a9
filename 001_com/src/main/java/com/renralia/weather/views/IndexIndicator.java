/*
 * Draws a row of page-indicator dots, one per count, and highlights the one at selectedIndex. Each
 * slot is the highlight bitmap's width plus 10 px, and bitmaps are drawn from the left edge at the
 * top.
 */
package com.renralia.weather.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renralia.haolauncher.R;

public class IndexIndicator extends View {
	private Paint paint = new Paint();
	private Bitmap highlightBitmap = BitmapFactory.decodeResource(
			getResources(), R.drawable.workspace_seekpoint_highlight);
	private Bitmap normalBitmap = BitmapFactory.decodeResource(getResources(),
			R.drawable.workspace_seekpoint_normal);

	private int bitmapHeight = highlightBitmap.getHeight();
	private int bitmapWidth = highlightBitmap.getWidth();
	private int selectedIndex;
	private int count;

	public IndexIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置选中号索引
	 * @param index
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		invalidate();
	}

	/**
	 * 设置控件聚焦的个数
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
		// The width depends on count, so a new layout pass is needed, not only a redraw.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The size ignores the specs: a 20 px bitmap with count 4 gives 120 px wide, one bitmap
		// high.
		setMeasuredDimension((10 + bitmapWidth) * count, bitmapHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < count; i++) {
			Bitmap bm = null;
			// An index outside 0..count-1 leaves every dot normal.
			if (i == selectedIndex) {
				bm = highlightBitmap;
			} else {
				bm = normalBitmap;
			}

			canvas.drawBitmap(bm, (10 + bitmapWidth) * i, 0, paint);

		}
	}
}
