/*
 * Draws the scanner overlay above the camera preview: a shaded mask around the framing rectangle
 * from CameraManager, corner marks and a border, a scan line that slides down and speeds up, a
 * hint text, and the candidate points collected through addPossibleResultPoint. While scanning,
 * onDraw schedules its own repaint of the frame area every 10 ms, so the animation keeps running
 * until drawResultBitmap switches to a still result image. drawViewfinder clears that image and
 * lets the loop start again. Points are double-buffered: each frame shows new points at full size
 * and the previous frame's points at half size and alpha.
 */
package com.daltedex.smartdialer.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.ResUtil;
import com.daltedex.smartdialer.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 10L;
	private static final int OPAQUE = 0xFF;

	/**
	 * The height of the moving scan line drawn in the viewfinder.
	 */
	private static final int MIDDLE_LINE_WIDTH = 7;
	/**
	 * The horizontal padding of the moving scan line.
	 */
	private static final int MIDDLE_LINE_PADDING = 5;

	/**
	 * The thickness of the corner marks drawn on the viewfinder.
	 */
	private static final int CORNER_WIDTH = 6;

	private final int maskColor;
	private final int resultColor;
	private final int scanLineLRColor;
	private final int scanLineMidColor;
	private final int resultPointColor;

	private final int rectColor;
	private final int textColor;
	private final float scanShadeRadius;
	private final float scanSpeedAdd;

	private Collection<ResultPoint> possibleResultPoints;

	private Collection<ResultPoint> lastPossibleResultPoints;

	/**
	 * Set on the first frame that has a framing rectangle, so the scan line's start position below
	 * the frame's top edge is computed only once.
	 */
	boolean isFirst;
	private int slideBottom;
	private Bitmap resultBitmap;
	private Paint paint;
	private Paint paintScan;
	private int cornerLength;

	// 扫描线每帧移动的距离
	private int defaultSpeedDistance;
	/**
	 * Pixels the scan line moves per frame. It starts at defaultSpeedDistance, grows by
	 * scanSpeedAdd each frame once speed reaches 7, and is restored when the line passes the
	 * bottom.
	 */
	private float speedDistance;
	/**
	 * Static, so the most recently constructed instance sets it for every instance.
	 */
	private static float density;// 屏幕密度
	private static final int TEXT_PADDING_TOP = 40;

	private float slideTop;

	/**
	 * Frame counter for the slow phase: it rises 0.1 per frame, so about 70 frames pass before the
	 * line starts to accelerate.
	 */
	private float speed = 0;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		density = context.getResources().getDisplayMetrics().density;

		//20dp 转为像素
		cornerLength = (int) (20 * density);

		paint = new Paint();// 画笔
		Resources resources = getResources();
		maskColor = resources.getColor(ResUtil.getResouceId(context, "daltedex_viewfinder_mask", "color"));
		resultColor = resources.getColor(ResUtil.getResouceId(context, "daltedex_result_view", "color"));
		rectColor = resources.getColor(ResUtil.getResouceId(context, "daltedex_scan_rect", "color"));
		textColor = resources.getColor(ResUtil.getResouceId(context, "daltedex_scan_text_color", "color"));
		scanLineLRColor = resources.getColor(ResUtil.getResouceId(context, "daltedex_scan_line_left_right", "color"));
		scanLineMidColor = resources.getColor(ResUtil.getResouceId(context, "daltedex_scan_line_mid", "color"));
		resultPointColor = resources.getColor(ResUtil.getResouceId(context,
				"daltedex_possible_result_points", "color"));
		possibleResultPoints = new HashSet<ResultPoint>(5);
		// With density 2 the line starts at 4 px per frame and, in the fast phase, gains 0.6 px
		// each frame (4.6, 5.2, ...).
		defaultSpeedDistance =  (int) (density * 2);
		speedDistance = defaultSpeedDistance;
		scanShadeRadius = 5 * density;
		scanSpeedAdd = 0.3f * density;

		paintScan = new Paint();
		// The shadow in the left/right color around a fill in the middle color gives the line its
		// glow, with a 5 dp radius.
		paintScan.setShadowLayer(scanShadeRadius, 0, 0, scanLineLRColor);
		paintScan.setColor(scanLineMidColor);
		paintScan.setAntiAlias(true);

	}

	/**
	 * Called through ViewfinderResultPointCallback. Points are relative to the frame, and onDraw
	 * offsets them by the frame's top-left corner.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}

	/**
	 * Sets the image shown in place of the scan animation. The next onDraw uses the result mask
	 * color and does not post another animation repaint.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	/**
	 * Clearing the image puts onDraw back into the scanning branch, which restarts the repaint
	 * loop.
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		Rect frame;

		// Null before the camera has a framing area. Nothing is drawn then and no repaint is
		// posted, so something else must invalidate the view later.
		frame = CameraManager.get().getFramingRect();

		if (frame == null) {
			return;
		}
		if (!isFirst) {
			isFirst = true;
			slideTop = frame.top + scanShadeRadius;
			slideBottom = frame.bottom;

		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		int viewWidth = getWidth();

		// Four rectangles cover everything outside the frame. The +1 offsets treat frame.right and
		// frame.bottom as inside the frame, so the mask does not cover the border.
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// 上
		canvas.drawRect(0, 0, width, frame.top, paint);
		// 左
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		// 右
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		// 下
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {

			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(OPAQUE);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);

		} else {

			paint.setColor(rectColor);
			// Each corner is two bars: one cornerLength long and CORNER_WIDTH thick along the top
			// or bottom edge, and one along the side. With density 3 each arm is 60 px by 6 px.
			int startX = frame.left;
			int startY = frame.top;
			int endX = frame.right;
			int endY = frame.bottom;
			// 画扫描框边上的角，总共8个部分
			canvas.drawRect(startX, startY, startX + cornerLength,
					startY + CORNER_WIDTH, paint);
			canvas.drawRect(startX, startY, startX + CORNER_WIDTH, startY
					+ cornerLength, paint);
			canvas.drawRect(endX - cornerLength + 1, startY, endX + 1, startY
					+ CORNER_WIDTH, paint);
			canvas.drawRect(endX - CORNER_WIDTH + 1, startY, endX + 1,
					startY + cornerLength, paint);
			canvas.drawRect(startX, endY - CORNER_WIDTH + 1, startX
					+ cornerLength, endY + 1, paint);
			canvas.drawRect(startX, endY - cornerLength + 1, startX
					+ CORNER_WIDTH, endY + 1, paint);
			canvas.drawRect(endX - cornerLength + 1, endY - CORNER_WIDTH + 1,
					endX + 1, endY + 1, paint);
			canvas.drawRect(endX - CORNER_WIDTH + 1, endY - cornerLength, endX
					+ 1, endY, paint);

			// 边框
			canvas.drawLine(startX, startY, endX, startY, paint);
			canvas.drawLine(startX, startY, startX, endY, paint);
			canvas.drawLine(endX + 1, startY, endX + 1, endY, paint);
			canvas.drawLine(startX, endY, endX + 1, endY, paint);
			// 绘制移动的扫描线
			slideTop += speedDistance;
			if (speed < 7) {
				speed += 0.1;
			} else {
				speedDistance += scanSpeedAdd;
			}
			
			// Reaching the bottom wraps the line to frame.top and restores the initial step and
			// counter, which restarts the slow phase.
			if (slideTop >= frame.bottom) {
				slideTop = frame.top;
				speedDistance = defaultSpeedDistance;
				speed = 0;
			}

			// MIDDLE_LINE_WIDTH / 2 is integer division giving 3, so the oval spans slideTop - 3
			// to slideTop + 3 and is inset 5 px on each side.
			canvas.drawOval(new RectF(frame.left + MIDDLE_LINE_PADDING,
					slideTop - MIDDLE_LINE_WIDTH / 2,
					frame.right - MIDDLE_LINE_PADDING, slideTop
							+ MIDDLE_LINE_WIDTH / 2), paintScan);

			paint.setColor(textColor);
			paint.setTextSize(DimentionUtil.getTextSize(getContext(), ResUtil
					.getDimenId(getContext(), "daltedex_scan_text_size")));
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setShadowLayer(2.5f, 2, 2, Color.GRAY);
			int middle = viewWidth / 2;
			// Multiplying before dividing keeps the integer offset from truncating. For example, a
			// 1080 px wide view puts the text baseline 40 * 1080 / 360 = 120 px below the frame.
			int end = frame.bottom + TEXT_PADDING_TOP * viewWidth / 360;
			canvas.drawText(getResources()
					.getString(
							ResUtil.getStringId(getContext(),
									"daltedex_scan_text")), middle, end, paint);
			paint.clearShadowLayer();
			// reset also clears color and alpha, so the point loops below set both again.
			paint.reset();

			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossibleResultPoints;
			// A fresh set is swapped in each frame, so points added after this line show up in the
			// next frame. The drawn set becomes the previous frame's set, and an empty frame drops
			// the old points.
			if (currentPossible.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(OPAQUE);
				paint.setColor(resultPointColor);
				for (ResultPoint point : currentPossible) {
					canvas.drawCircle(frame.left + point.getX(), frame.top
							+ point.getY(), 6.0f, paint);
				}
			}
			if (currentLast != null) {
				paint.setColor(resultPointColor);
				// Older points get half opacity (127) and a 3 px radius, against 6 px for current
				// ones.
				paint.setAlpha(OPAQUE / 2);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX(), frame.top
							+ point.getY(), 3.0f, paint);
				}
			}

			// Request another update at the animation interval, but only
			// repaint the framing rectangle,
			// not the entire viewfinder mask.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top,
					frame.right, frame.bottom);
		}
	}

}
