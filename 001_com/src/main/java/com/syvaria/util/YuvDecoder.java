/*
 * Provides a scale chooser and an NV21-to-ARGB converter that uses fixed-point BT.601 video-range
 * coefficients scaled by 1024.
 */
package com.syvaria.util;

public class YuvDecoder {

	public static float computeScale(int outW, int outH, int defWidth,
			int defHeight, boolean keepRatio) {

		// For an output of 100x50 and a target of 200x200, the ratios are 2 and 4. Without
		// keepRatio the smaller one, 2, is returned, and with keepRatio the larger one, 4.
		float scaleX = defWidth / (float) outW;
		float scaleY = defHeight / (float) outH;
		return !keepRatio ? (scaleX < scaleY) ? scaleX : scaleY
				: (scaleX > scaleY) ? scaleX : scaleY;
	}

	/** Converts an NV21 frame (Y plane followed by interleaved V/U) to ARGB pixels. */
	public static int[] yuvToArgb(byte[] yuv, int width, int height) {
		final int frameSize = width * height;
		final int[] argb = new int[width * height];

		for (int j = 0, yp = 0; j < height; j++) {
			// Each pair of rows shares one chroma row, and each pair of pixels shares one V,U
			// pair.
			int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
			for (int i = 0; i < width; i++, yp++) {
				int y = (0xff & ((int) yuv[yp])) - 16;
				if (y < 0) {
					y = 0;
				}
				if ((i & 1) == 0) {
					v = (0xff & yuv[uvp++]) - 128;
					u = (0xff & yuv[uvp++]) - 128;
				}

				int y1192 = 1192 * y;
				int r = (y1192 + 1634 * v);
				int g = (y1192 - 833 * v - 400 * u);
				int b = (y1192 + 2066 * u);

				// The clamp is 2^18-1, an 8-bit value shifted left by 10. Y=235 with neutral
				// chroma gives 261048, which becomes 254 per channel.
				r = r < 0 ? 0 : (r > 262143 ? 262143 : r);
				g = g < 0 ? 0 : (g > 262143 ? 262143 : g);
				b = b < 0 ? 0 : (b > 262143 ? 262143 : b);

				argb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}

		return argb;
	}
}
