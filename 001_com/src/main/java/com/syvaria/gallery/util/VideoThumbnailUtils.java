/*
 * Builds a Bitmap of a video frame with MediaMetadataRetriever, returning null below API level 10
 * or when anything thrown while reading the file is caught.
 */
package com.syvaria.gallery.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.syvaria.common.log.FileLogger;

public class VideoThumbnailUtils {
	private final static FileLogger logger = FileLogger.create(VideoThumbnailUtils.class.getSimpleName());
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public static Bitmap createVideoThumbnail(String videoPath){
		Bitmap bitmap = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				if (videoPath != null) {
					retriever.setDataSource(videoPath);
				}
				// A negative time lets the retriever return any frame it considers representative.
				bitmap = retriever.getFrameAtTime(-1);
			} catch (IllegalArgumentException ex) {
			} catch (RuntimeException ex) {
			} catch (Exception e) {
				logger.debug("===createVideoThumbnail exception===");
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Error e) {
				logger.debug("===createVideoThumbnail error===");
			}finally {
				try {
					// Released in finally so the retriever is freed whether or not a frame was
					// read.
					retriever.release();
				} catch (Exception ex) {
				}
			}
		}
		return bitmap;
	}

}
