/*
 * Decodes images from app resources, files and GIF streams into Bitmaps, transforms them (rounded
 * corners, free scaling, rotation with mirroring, square-cropped or fitted thumbnails), and writes
 * them out as JPEG or PNG. Size-limited decoding works in two steps. First, a bounds-only pass
 * fills BitmapFactory.Options with the source dimensions, and computeSampleSize turns them into an
 * inSampleSize. For files, computeOptions then repeats bounds passes until the sampled size fits,
 * before the real decode. Many public decode methods are thin wrappers that differ only in which
 * limit they pass and whether they swallow errors and return null. saveBitmap compresses into
 * memory first, so the byte count can be checked against free space through StorageUtils before
 * the file is written.
 */
package com.syvaria.gallery.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.syvaria.common.log.FileLogger;
import com.syvaria.gallery.core.model.SaveResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Shared logger tagged with the class's simple name, used by saving, EXIF reading and GIF
     * decoding.
     */
    private static final FileLogger LOG = FileLogger.create(BitmapUtils.class.getSimpleName());

    // Compute sample size.
    private static int computeSampleSize(int targetWidth, int targetHeight, boolean fullSciren, BitmapFactory.Options options) {
        // Returns a divisor from the bounds already in options. Each ratio is the ceiling of
        // source size over target size: outWidth 4000 with targetWidth 1000 gives (1000+3999)/1000
        // = 4, while 4001 gives 5. A zero target ignores that side, and both zero means no
        // sampling.
        int ratio = 1;
        if (targetWidth == 0 && targetHeight == 0) {
            return ratio;
        }
        if (targetHeight == 0) {
            ratio = (targetWidth + options.outWidth - 1) / targetWidth;
        } else if (targetWidth == 0) {
            ratio = (targetHeight + options.outHeight - 1) / targetHeight;
        } else {
            int ratioW = (targetWidth + options.outWidth - 1) / targetWidth;
            int ratioH = (targetHeight + options.outHeight - 1) / targetHeight;
            // With both limits, fullSciren takes the larger ratio so the image shrinks more, and
            // otherwise takes the smaller. For example, a 4000x3000 source aimed at 1000x1000
            // gives ratios 4 and 3, so 4 or 3.
            ratio = fullSciren ? Math.max(ratioW, ratioH) : Math.min(ratioW, ratioH);
        }
        return ratio;
    }

    /**
     * 加载Drawable资源中的图片文件
     * 
     * @param context
     * @param resId
     * @param width
     * @param height
     * @return
     */
    public static Bitmap decodeResourceScaled(Context context, int resId, int width, int height) {
        Bitmap thumbnail = null;
        // Width and height both non-positive mean no limit, so the resource is decoded at full
        // size. Otherwise decodeResource samples with fullSciren true, and any Throwable,
        // OutOfMemoryError included, becomes a null result.
        if (width <= 0 && height <= 0) {
            thumbnail = BitmapUtils.decodeResourceSafely(context, resId);
        } else {
            try {
                thumbnail = decodeResource(context, resId, width, height, true);
            } catch (Throwable e) {
            }
        }
        return thumbnail;
    }

    /**
     * 加载Drawable资源中的图片文件
     * 
     * @param context
     * @param resId
     * @param width
     * @param height
     * @return
     */
    public static Bitmap decodeResource(Context context, int resId, int width, int height, boolean fullSciren) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads dimensions into outWidth/outHeight without allocating pixels.
        // The same Options object is then reused, with inSampleSize set, for the real decode.
        options.inJustDecodeBounds = true;
        Resources r = context.getResources();
        BitmapFactory.decodeResource(r, resId, options);

        Bitmap thumbnail = null;
        // If the resource cannot be decoded, its bounds are not positive, so the second pass is
        // skipped and null is returned. Errors from the second decode are not caught here.
        if (options.outWidth > 0 && options.outHeight > 0) {
            options.inSampleSize = computeSampleSize(width, height, fullSciren, options);
            options.inJustDecodeBounds = false;
            thumbnail = BitmapFactory.decodeResource(r, resId, options);
        }
        return thumbnail;
    }

    public static Bitmap roundCorners(Bitmap bitmap, float roundPx) {
        if (bitmap != null) {
            try {
                // The output is ARGB_8888 so the area outside the rounded rect can stay
                // transparent.
                Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                final Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                final RectF rectF = new RectF(rect);
                paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(Color.WHITE);
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                // The white rounded rect acts as a mask. SRC_IN keeps source pixels only where the
                // destination is already opaque, so the bitmap shows inside the rounded shape and
                // the corners stay clear.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);
                return output;
            } catch (Throwable e) {
            }
        }
        // A null input, or any failure while drawing, gives null. The input bitmap is not
        // recycled.
        return null;
    }

    public static Bitmap scaleBitmap(Bitmap b, int targetWidth, int targetHeight) {
        int width = b.getWidth();
        int height = b.getHeight();

        Bitmap scaledB = null;
        // The axes scale independently, so the aspect ratio can change: 200x100 to 50x50 gives sx
        // 0.25 and sy 0.5. b must be non-null, and a failed createBitmap leaves the result null.
        float sx = ((float) targetWidth / width);
        float sy = ((float) targetHeight / height);

        Matrix m = new Matrix();
        m.postScale(sx, sy);
        try {
            scaledB = Bitmap.createBitmap(b, 0, 0, width, height, m, true);

        } catch (Throwable e) {
        }
        return scaledB;
    }

    /**
     * Rotate a bitmap with the specified degree and the mirror effect.
     * 
     * @param bitmap Original bitmap.
     * @param degree The degree to rotate bitmap.
     * @param mirror Set as true if need mirror, else as false.
     * @return The final bitmap. The original bitmap will be recycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree, boolean mirror) {
        // Process bitmap
        if ((degree != 0 || mirror) && (bitmap != null)) {
            Matrix m = new Matrix();
            // The rotation pivots on the bitmap centre. With degree 0 and mirror false, or a null
            // bitmap, the input is returned unchanged.
            m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            if (mirror) {
                // Flip horizontally
                m.postScale(-1, 1);
                // Normalizes the angle for the switch: -90 becomes 270 and 450 becomes 90. Values
                // that are not multiples of 90, or are below -360, throw here, but only when
                // mirror is set.
                degree = (degree + 360) % 360;
                switch (degree) {
                    case 0:
                    case 180:
                        // The horizontal flip moves the image into negative x. Shifting by the
                        // rotated width (the width for 0/180, the height for 90/270) moves it
                        // back.
                        m.postTranslate(bitmap.getWidth(), 0);
                        break;
                    case 90:
                    case 270:
                        m.postTranslate(bitmap.getHeight(), 0);
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid degrees=" + degree);
                }
            }
            try {
                Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // createBitmap can return the same instance, so the source is recycled only when a
                // new bitmap was made. On OutOfMemoryError the original is returned, not recycled.
                if (bitmap != transformed) {
                    bitmap.recycle();
                    bitmap = transformed;
                }
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 生成缩率图
     * 
     * @param source
     * @param targetSize 缩率图大小
     * @param recycleSource 为 true 时按短边缩放并居中裁剪
     * @param forceCreate 是否强制生成,忽略原文大小
     * @return
     */
    public static Bitmap thumbnail(Bitmap source, int targetSize, boolean recycleSource, boolean forceCreate) {
        if (source == null) {
            return null;
        }

        int width = source.getWidth();
        int height = source.getHeight();

        // A source already within targetSize on both sides is returned as the same instance unless
        // forceCreate is set. With forceCreate, a small source is enlarged, because the scale
        // exceeds 1.
        if (width <= targetSize && height <= targetSize && !forceCreate) {
            return source;
        }

        float scale;
        int deltaX = 0;
        int deltaY = 0;
        float scaleX = (float) targetSize / width;
        float scaleY = (float) targetSize / height;
        // Crop mode scales by the larger factor so the short side reaches targetSize, then crops
        // the long side evenly around the centre. For 400x200 at 100: scaleY 0.5 wins, width*0.5 =
        // 200 exceeds 100, and deltaLength is (200-100)/1 = 100. So a 200x200 region starting at
        // x=100 is scaled to 100x100.
        if (recycleSource) {
            // scale with the shorter side
            if (scaleX > scaleY) {
                scale = scaleX;
                float moveLength = height * scale;
                if (moveLength > targetSize) {
                    // Dividing by scale converts the excess from output pixels back to source
                    // pixels, half of it cropped from each side.
                    float deltaLength = (moveLength - targetSize) / (2 * scale);
                    deltaY = Math.round(deltaLength);
                    height = Math.round(height - 2 * deltaLength);
                }
            } else {
                scale = scaleY;
                float moveLength = width * scale;
                if (moveLength > targetSize) {
                    float deltaLength = (moveLength - targetSize) / (2 * scale);
                    deltaX = Math.round(deltaLength);
                    width = Math.round(width - 2 * deltaLength);
                }
            }
        } else {
            // scale with the longer side
            scale = scaleX > scaleY ? scaleY : scaleX;
        }

        // Fit mode uses the smaller factor, so 400x200 at targetSize 100 becomes 100x50 with
        // nothing cropped.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Bitmap thumbnailImage = source;
        try {
            // Any failure returns null rather than the source, and this method does not recycle
            // source.
            thumbnailImage = Bitmap.createBitmap(source, deltaX, deltaY, width, height, matrix, true);
        } catch (Throwable e) {
            return null;
        }
        return thumbnailImage;
    }

    /**
     * 打开图片文件,宽或高不超过对应的最大值
     * 
     * @param pathName
     * @param contrainSize
     * @return
     */
    public static Bitmap decodeFileSafely(String pathName, int contrainSize) {
        Bitmap thumbnail = null;
        try {
            // Limits only the height (width 0) with fullSciren true, and returns null on any
            // Throwable.
            thumbnail = decodeFileWithSize(pathName, 0, contrainSize);
        } catch (Throwable e) {
        }
        return thumbnail;
    }

    public static Bitmap decodeFileSampled(String pathName, int width, int height, boolean fullSciren) {
        Bitmap thumbnail = null;
        // computeOptions returns null when the file's bounds cannot be read. Otherwise its Options
        // still has inJustDecodeBounds set from the sizing passes, so that flag must be cleared
        // for pixels to be decoded. Decode errors are not caught here.
        BitmapFactory.Options options = computeOptions(pathName, width, height, fullSciren);
        if (options == null) {
            return null;
        }
        options.inJustDecodeBounds = false;
        thumbnail = BitmapFactory.decodeFile(pathName, options);
        return thumbnail;
    }

    /**
     * 按指定选项打开图片文件
     * 
     * @param pathName
     * @param options
     * @return
     */
    public static Bitmap decodeFileWithOptions(String pathName, BitmapFactory.Options options) {
        Bitmap thumbnail = null;
        try {
            File f = new File(pathName);
            // Only regular files are decoded, so a missing path or a directory gives null. A null
            // options decodes with defaults, and only OutOfMemoryError is caught.
            if (f.isFile()) {
                thumbnail = BitmapFactory.decodeFile(pathName, options);
            }
        } catch (OutOfMemoryError ex) {
        }
        return thumbnail;
    }

    /**
     * 读取Drawable 资源中的图片尺寸
     * 
     * @param context
     * @param resId
     * @return
     */
    public static Rect getResourceSize(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the header. A resource that cannot be decoded yields a rect with no positive
        // size rather than null.
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    /**
     * 读取图片尺寸
     * 
     * @param filePath
     * @return
     */
    public static Rect getImageSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the file header. An unreadable file yields a rect with no positive size,
        // which decodeFileByOrientation treats as non-portrait.
        BitmapFactory.decodeFile(filePath, options);
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    /**
     * 获取采样后的尺寸
     * 
     * @param pathName
     * @param width
     * @param height
     * @return
     */
    public static Rect getSampledBounds(String pathName, int width, int height) {
        // Runs the same sizing passes as decodeFileSampled, but with fullSciren false, and returns
        // the sampled dimensions without decoding pixels.
        BitmapFactory.Options options = computeOptions(pathName, width, height, false);
        if (options == null) {
            return null;
        }
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    private static BitmapFactory.Options computeOptions(String pathName, int width, int height, boolean fullSciren) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // computeSampleSize gives a first guess. The decoder rounds inSampleSize down to a power
        // of two, so a guess of 3 reads the same bounds as 2. The loop therefore keeps raising the
        // value and rereading bounds until each non-zero limit is met. For example, 4000 wide with
        // width 1000 starts at 4 and stops at once with outWidth 1000.
        int inSampleSize = computeSampleSize(width, height, fullSciren, options);
        if (width > 0 || height > 0) {
            // Increase the sample size until the decoded bounds fit
            do {
                // Because of the post-increment, the value stored is the one just tested, so when
                // the loop exits, options.inSampleSize is the one whose bounds fit.
                options.inSampleSize = inSampleSize++;
                BitmapFactory.decodeFile(pathName, options);
            } while ((width > 0 && options.outWidth > width) || (height > 0 && options.outHeight > height));
        }
        // With no limits, inSampleSize keeps its default and outWidth/outHeight give the full
        // size.
        return options;
    }

    /**
     * 原图或缩率图,以保存结果为准
     * 
     * @param bitmap
     * @param path
     * @param formatType
     * @param requestedQuality
     * @return
     */
    public static SaveResult saveBitmap(Bitmap bitmap, String path, int formatType, int requestedQuality) {
        // Returns null for a null bitmap, a path with no parent, a parent that can't be created,
        // or a file that can't be opened. Otherwise it returns a SaveResult whose code is 1 with
        // the absolute path on success, 2 on a write error, or 4 when free space is short.
        if (bitmap == null) {
            return null;
        }
        SaveResult result = new SaveResult();
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent == null) {
            return null;
        }

        if (!parent.exists()) {
            LOG.debug("save, file not exits, create folder=" + parent.getAbsolutePath());
            if (!parent.mkdirs()) {
                LOG.debug("save, mkdirs failed");
                return null;
            }
        }
        File targetFile = new File(path);
        LOG.debug("save, file=" + targetFile.getAbsolutePath());
        try {
            // createNewFile leaves an existing file as it is. A failure here is only logged, and
            // opening the stream later decides whether the save continues.
            targetFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any formatType other than FORMAT_JPEG is saved as PNG. Quality is clamped to 1..100, so
        // 0 becomes 1 and 150 becomes 100.
        Bitmap.CompressFormat format = (formatType == BitmapUtils.FORMAT_JPEG) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        int quality = requestedQuality <= 0 ? 1 : requestedQuality;
        quality = quality <= 100 ? quality : 100;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Compressing into memory first gives the exact byte count for the space check, and the
        // target is never opened for writing when space is short.
        bitmap.compress(format, quality, outputStream);
        // 检查存储空间
        if (!StorageUtils.hasEnoughSpace(outputStream.size(), path)) {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.code = 4;
            return result;
        }

        FileOutputStream out = null;
        // 保存文件
        try {
            // Opening the stream truncates any existing content, so this step must come after the
            // space check.
            out = new FileOutputStream(targetFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (null == out) {
            LOG.debug("save, FileOutputStream is null");
            return null;
        }
        try {
            outputStream.writeTo(out);
            out.flush();
            result.code = 1;
            result.path = targetFile.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
            result.code = 2;
        } finally {
            try {
                out.close();
                outputStream.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        return result;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect. Only a null bitmap gives null.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Format codes for saveBitmap. Only FORMAT_JPEG is tested, so FORMAT_PNG and any other value
     * mean PNG.
     */
    public static final int FORMAT_JPEG = 1;
    public static final int FORMAT_PNG = 2;

    public static Bitmap decodeResourceSafely(Context context, int resId) {
        Bitmap thumbnail = null;
        try {
            // Full-size decode in which only OutOfMemoryError turns into null.
            thumbnail = BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (OutOfMemoryError e) {
        }
        return thumbnail;
    }

    public static Bitmap decodeFile(String pathName) {
        // Passing null options makes decodeFileWithOptions decode at full size with decoder
        // defaults.
        return decodeFileWithOptions(pathName, null);
    }

    public static Bitmap decodeFileLimited(String pathName, int contrainSize) {
        // Same height-only limit as decodeFileSafely, but errors, OutOfMemoryError included, reach
        // the caller.
        return decodeFileWithSize(pathName, 0, contrainSize);
    }

    public static Bitmap decodeFileBounded(String pathName, int width, int height) {
        Bitmap thumbnail = null;
        try {
            // Both limits, with fullSciren true, keep the result inside width x height. Any
            // Throwable yields null.
            thumbnail = decodeFileWithSize(pathName, width, height);
        } catch (Throwable e) {
        }
        return thumbnail;

    }

    /**
     * Reads the rotation in degrees from the exif orientation of the image.
     * @param path
     * @return
     */
    public static int readExifRotation(String path) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            LOG.warn("cannot read exif", e);
        }
        int rotatedDegrees = 0;
        if(exifInterface != null) {
            // A missing orientation tag reads as -1 and gives 0, as does a file that can't be
            // read. Only the three pure-rotation values are mapped, so mirrored or transposed
            // orientations also give 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch(orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedDegrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedDegrees = 270;
                    break;
                }
            }
        }
        return rotatedDegrees;
    }

    public static Bitmap decodeFileByOrientation(String pathName,
            int contrainSize) {
        Rect imageRect = BitmapUtils.getImageSize(pathName);
        Bitmap bitmap = null;
        // Portrait images are limited by width and all others by height, so contrainSize bounds
        // the shorter side. A 3000x4000 photo with 1000 ends up at most 1000 wide.
        if (imageRect.width() < imageRect.height()) {
            bitmap = BitmapUtils.decodeFileWithWidthSafely(pathName,
                    contrainSize);
        } else {
            bitmap = BitmapUtils.decodeFileSafely(pathName, contrainSize);
        }
        return bitmap;
    }

    public static Bitmap decodeFileWithSize(String pathName, int width, int height) {
        // With fullSciren true and both limits given, the larger ratio is used, so both sides end
        // within their limits.
        return decodeFileSampled(pathName, width, height, true);
    }

    public static Bitmap getGifFirstFrame(String filePath) {
        LOG.debug("getGifFirstFrame path=" + filePath);
        Bitmap bitmap = null;
        InputStream is = null;
        // Returns null if the file can't be opened or the decoder throws an Exception. Errors such
        // as OutOfMemoryError are not caught. The decoder's frames are released in the inner
        // finally, after the first frame is taken, and the stream is closed in the outer one.
        try {
            is = new FileInputStream(filePath);
            
            GifDecoder decoder = new GifDecoder();
            try {
                decoder.read(is, true, false);
                bitmap = decoder.getFirstFrame();
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                // Release the decoder in any case
                if (decoder != null) {
                    try {
                        decoder.recycleFrames();
                        decoder.release();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
    
    public static Bitmap decodeFileWithWidthSafely(String pathName,
            int contrainSize) {
        Bitmap thumbnail = null;
        try {
            // Width-only limit, where any Throwable gives null.
            thumbnail = decodeFileWithSize(pathName, contrainSize, 0);
        } catch (Throwable e) {
        }
        return thumbnail;
    }

    public static Bitmap decodeFileWithWidth(String pathName,
            int contrainSize) {
        // Width-only limit, with errors reaching the caller.
        return decodeFileWithSize(pathName, contrainSize, 0);
    }

}
