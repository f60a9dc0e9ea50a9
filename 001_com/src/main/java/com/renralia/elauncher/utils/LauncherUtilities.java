/*
 * Static helpers for a launcher: icon bitmap sizing, masking, shadow and grayscale drawing, icon
 * lookup from resources or cached PNG files, package and version queries, ROM and asset flags, and
 * finding and installing a TTS plug-in APK. The drawing helpers share one Canvas, a scratch Rect
 * and several Paints, and they use them only while synchronized on sharedCanvas. The icon sizes
 * stay -1 until initIconMetrics reads them from resources. fitToIconSize, createIconBitmap,
 * ensureIconSize and createGrayscaleBitmap trigger that lazily, while drawBitmapShadow requires it
 * to have happened already. The TTS dialogs pass the user's choice to the listener classes, which
 * try a local APK first and otherwise open a web download.
 */
package com.renralia.elauncher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.PopupWindow;

import com.renralia.elauncher.sms.ChoiceDialog;
import com.renralia.haolauncher.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Various utilities shared amongst the Launcher's classes.
 */
public final class LauncherUtilities {
	
	/**
	 * Center-crops a bitmap that is larger than the texture in both dimensions, returns an
	 * exact-size bitmap unchanged, and otherwise redraws it through createIconBitmap. With a 72 px
	 * texture, a 100×90 input is cropped at x = 14, y = 9 to 72×72. A 100×50 input is not cropped
	 * and goes through createIconBitmap instead. The lock is held only for lazy initialization.
	 */
	public static Bitmap fitToIconSize(Bitmap b, Context context) {
        synchronized (sharedCanvas) {
            if (iconWidth == -1) {
                initIconMetrics(context);
            }
        }
        int width = bitmapWidth;
        int height = bitmapHeight;
        int bWidth = b.getWidth();
        int bHeight = b.getHeight();
        if (bWidth > width && bHeight > height) {
        	int x = (bWidth - width) / 2;
        	int y = (bHeight - height) / 2;
        	return Bitmap.createBitmap(b, x, y, width, height);
        } else if (bWidth == width && bHeight == height){
            return b;
        } else {
        	return createIconBitmap(new BitmapDrawable(b), context);
        }
    }
	
	/**
	 * Reads a boolean from this application's own manifest meta-data. It returns defaultValue when
	 * the package lookup fails, when there is no meta-data bundle, or when the key is missing.
	 */
	public static boolean getMetaDataBoolean(Context context, String key, boolean defaultValue) {
		Boolean b = defaultValue;
		try {
			PackageManager mg = context.getPackageManager();
			ApplicationInfo info = mg.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null) {
				b = info.metaData.getBoolean(key, defaultValue);
				Log.d("elauncher", "getMetaBoolean :" + key + " meta-data :" + b);
			}
		} catch (PackageManager.NameNotFoundException e) {
			return b;
		}
		return b;
	}
	
    /**
     * Returns a bitmap with the icon, accurately sized.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        // Every user of sharedCanvas, tempBounds and the shared Paints holds this monitor;
        // otherwise two threads could point the one Canvas at different bitmaps in the middle of a
        // draw.
        synchronized (sharedCanvas) { // we share the statics :-(
            if (iconWidth == -1) {
                initIconMetrics(context);
            }

            int width = iconWidth;
            int height = iconHeight;

            // A PaintDrawable is given the icon size as its intrinsic size, so the check below
            // finds nothing too big and the drawable fills the icon.
            if (icon instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) icon;
                painter.setIntrinsicWidth(width);
                painter.setIntrinsicHeight(height);
            } else if (icon instanceof BitmapDrawable) {
                // Ensure the bitmap has a density.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // Targeting the display metrics makes the intrinsic width and height report
                // display-scaled values for a bitmap that has no density of its own.
                if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }
            int sourceWidth = icon.getIntrinsicWidth();
            int sourceHeight = icon.getIntrinsicHeight();
            // Drawables with no positive intrinsic size are drawn at the full icon size. Smaller
            // sources are not kept at their own size either: width and height stay at the icon
            // size, so the source is enlarged to fill it.
            if (sourceWidth > 0 && sourceHeight > 0) {
                // There are intrinsic sizes.
                if (width < sourceWidth || height < sourceHeight) {
                    // It's too big, scale it down.
                    final float ratio = (float) sourceWidth / sourceHeight;
                    if (sourceWidth > sourceHeight) {
                        height = (int) (width / ratio);
                    } else if (sourceHeight > sourceWidth) {
                        width = (int) (height * ratio);
                    }
                }
            }

            int textureWidth = bitmapWidth;
            int textureHeight = bitmapHeight;
            
            // The output is bitmapWidth×bitmapHeight, which initIconMetrics sets equal to the icon
            // size.
            final Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
            final Canvas canvas = sharedCanvas;
            canvas.setBitmap(bitmap);

            // Centers the drawn area. In the 72×36 example, left is 0 and top is (72 - 36) / 2 =
            // 18.
            final int left = (textureWidth-width) / 2;
            final int top = (textureHeight-height) / 2;
            
            // The caller's bounds are saved and restored, so drawing leaves the drawable's bounds
            // as they were.
            tempBounds.set(icon.getBounds());
            icon.setBounds(left, top, left+width, top+height);
            icon.draw(canvas);
            icon.setBounds(tempBounds);
            // Detaching the bitmap from the shared Canvas keeps the next user from drawing into an
            // icon that has already been returned.
            canvas.setBitmap(null);

            return bitmap;
        }
    }

    /**
     * Clears dest and draws a blurred alpha silhouette of icon, centered in the texture. It uses
     * the highlight color when pressed and the dim color otherwise. It has no Context and cannot
     * initialize the metrics, so it throws if it is called before any initializing helper.
     */
    static void drawBitmapShadow(Canvas dest, int textureWidth, int textureHeight,
                                 boolean pressed, Bitmap icon) {
        synchronized (sharedCanvas) {
            if (iconWidth == -1) {
                throw new RuntimeException("Assertion failed: Utilities not initialized");
            }
            int[] offset = new int[2];

            // Draw a shadow for the bitmap onto the canvas.
            dest.drawColor(0, PorterDuff.Mode.CLEAR);
            // extractPaint carries the blur filter, so the mask is larger than the icon. offset
            // receives where the mask's origin lies relative to the icon's, and adding it to the
            // centered position lines the shadow up with the icon. The temporary mask is recycled
            // after drawing.
            Bitmap mask = icon.extractAlpha(extractPaint, offset);
            dest.drawBitmap(mask, (textureWidth-icon.getWidth())/2+offset[0], (textureHeight-icon.getHeight())/2+offset[1],
                               pressed ? highlightPaint : dimPaint);
            mask.recycle();
        }
    }

    /*
     * Ensure the bitmap matches the icon size.
     */
    static Bitmap ensureIconSize(Bitmap source, Context context) {
    	// Returns source unchanged only when it is exactly iconWidth×iconHeight. Any other size is
    	// redrawn through createIconBitmap, which shrinks large images and enlarges small ones.
    	synchronized (sharedCanvas) {
            if (iconWidth == -1) {
                initIconMetrics(context);
            }
            
			if (source.getWidth() == iconWidth && source.getHeight() == iconHeight) {
				return source;
			} else {
				return createIconBitmap(new BitmapDrawable(source), context);
			}
    	}
    }
    
    /*
     * generate a bitmap whose color is gray 
     */
    static Bitmap createGrayscaleBitmap(Bitmap bitmap, Context context) {
    	// Initialization is needed here because grayPaint is configured only by initIconMetrics;
    	// before that, drawing with it would just copy the bitmap.
    	synchronized(sharedCanvas) {
            if (iconWidth == -1) {
                initIconMetrics(context);
            }
            
            Bitmap grayscale = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = sharedCanvas;
            canvas.setBitmap(grayscale);
            // grayPaint lowers the saturation to 0.2 and draws at alpha 0x88 (136 of 255), so the
            // result is a faded, partly transparent copy rather than pure gray.
            canvas.drawBitmap(bitmap, 0, 0, grayPaint);
            canvas.setBitmap(null);
            return grayscale;
    	}
    }
    
    /**
     * Sets the icon and texture sizes and configures the shared Paints. Callers check iconWidth ==
     * -1 under the sharedCanvas lock, so this runs once.
     */
    private static void initIconMetrics(Context context) {
        final Resources resources = context.getResources();
        final float density = resources.getDisplayMetrics().density;
        // getDimension returns pixels for the current display, and the cast drops the fraction.
        iconWidth = iconHeight = (int) resources.getDimension(R.dimen.app_icon_size);;
        bitmapWidth = bitmapHeight = iconWidth;

        // The shadow blur radius is 5 dp converted to pixels, for example 10 px at density 2.0.
        extractPaint.setMaskFilter(new BlurMaskFilter(5 * density, BlurMaskFilter.Blur.NORMAL));

        highlightPaint.setColor(0xffffc300);
        dimPaint.setColor(0xffff8e00);
        
        final ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.2f);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        grayPaint.setAlpha(0x88);
    }

    /**
     * Rounds n up to a power of two. It halves n, fills every bit below the highest set bit that
     * the mask scan finds, then adds one. For n = 8: x goes 4, 7, 8, which equals n, so 8 is
     * returned. For n = 5: x goes 2, 3, 4, which differs from n, so 8 is returned. n = 1 gives 1,
     * and n = 0 gives 2.
     */
    static int nextPowerOfTwo(int n) {
        int x = n >> 1;
        int mask = 0x8000000;
        while (mask != 0 && (x & mask) == 0) {
            mask >>= 1;
        }
        while (mask != 0) {
            x |= mask;
            mask >>= 1;
        }
        x += 1;
        // already a power of two: keep it, otherwise take the next one
        return x != n ? x << 1 : x;
    }

    /**
     * Returns a value in 0..16777215. Each call creates a new Random seeded with the current
     * milliseconds, so two calls in the same millisecond return the same number.
     */
    static int randomInt() {
        final Random random = new Random(System.currentTimeMillis());
        return random.nextInt(1 << 24);
    }

    /*
     * Get device theme type
     * 
     * @see SettingsPrefs
     *  
     * @return 1 if the theme type is 1, else 0
     */
    public static int getDeviceVariant(Context context) {
    	// Returns 1 only when the theme type is 1; 0 and every other value map to 0.
    	return SettingsPrefs.getThemeType(context) == 0 ? 0 : SettingsPrefs.getThemeType(context) == 1 ? 1 : 0;
    }
    
    /*
     * Choose normal or Dianxin rom value
     * 
     * @param normalValue
     * Normal rom value 
     * @param dianxinValue
     * Dianxin rom value
     * 
     * @return normal value for not Dianxin rom, dianxin value for Dianxin rom. 
     */
    public static int chooseByDianxinRom(int normalValue, int dianxinValue) {
    	return isDianxinRom() == false ? normalValue : dianxinValue;
    }
    
    /*
     * Check if current rom is Dianxin rom
     * 
     * @return  
     * True if it's Dianxin rom, false for not 
     */
    public static boolean isDianxinRom() {
    	// read flag from system xml
    	if (dianxinRomFlag == null) {
	    	// The result is cached in dianxinRomFlag only after a successful parse. If the file is
	    	// missing or cannot be parsed, false is returned and the next call reads the file
	    	// again.
	    	boolean isDianxin = false;
	    	try {
	    		File file = new File(DIANXIN_CHECK_XML);
	    		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
	    		DocumentBuilder builder = fact.newDocumentBuilder();
	    		Document doc = builder.parse(file);
	    		Element dxElement = doc.getDocumentElement();
	    		
	    		// Only the first version element found anywhere under the root is checked.
	    		isDianxin = readDianxinFlag(dxElement, "version", isDianxin);

	    	} catch (Exception e) {
	    		return isDianxin;
	    	}
	    	dianxinRomFlag = isDianxin;
    	}
    	return dianxinRomFlag;
    }
    
    /*
     * Read Dianxin rom flag value
     * 
     * @param rootEle
     * The root node object of the specific xml file
     * @param name
     * Tag name
     * @param defaultValue
     * Default value returned when no element found
     * 
     * @return 
     * True for Dianxin rom, false for not, default for no such element.
     */
    private static boolean readDianxinFlag(Element rootEle, String name, boolean defaultValue) {
    	// read the first element with the given tag name
    	String versionStr = "";
    	boolean result = defaultValue;
		// getElementsByTagName searches all descendants in document order, so item(0) is the first
		// match at any depth. A missing value attribute reads as an empty string, which fails both
		// prefix tests. An element that is found but matches neither prefix also leaves
		// defaultValue, not false.
		NodeList nodeList = rootEle.getElementsByTagName(name);
		if (nodeList != null && nodeList.getLength() > 0) {
			Element element = (Element) nodeList.item(0);
			// get the value of the value attribute
			versionStr = element.getAttribute("value");
			// if value starts with DXROM or DXSimple then it's a dianxin ROM
			if (versionStr != null &&
					(versionStr.startsWith("DXROM")
							|| versionStr.startsWith("DXSimple"))) {
				result = true;
			}
		}
		return result;
    }
    
    /*
     * Read the first line of an asset
     * 
     * @param context
     * Context of the application which asset is read from
     * 
     * @return 
     * Trimmed first line of the asset file, else "" (empty string)
     */
    public static String readAssetLine(Context context) {
    	// Returns the trimmed first line of LC_ASSET_FILE from this app's assets. An empty asset,
    	// a missing file or a read error gives the empty string.
    	String lcStr = "";
    	BufferedReader reader = null;
    	try {
	    	InputStreamReader fin = new InputStreamReader(context
					.getResources().getAssets().open(LC_ASSET_FILE));
	    	reader = new BufferedReader(fin);
	    	String line = reader.readLine();
	    	if (line != null) {
	    		lcStr = line.trim();
	    	}
    	} catch (Exception e) {
    		return lcStr;
    	} finally {
    		if (reader != null) {
    			try {
    				reader.close();
    			} catch (Exception e) {
    			}
    		}
    	}

    	return lcStr;
    }

    public static Bitmap getPlaceholderBitmap(int width, int height) {
    	// The first call fixes the size, and later calls return the same cached bitmap whatever
    	// width and height they pass. The bitmap is filled with black at alpha 125 of 255.
    	if (placeholderBitmap == null) {
    		placeholderBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    		placeholderBitmap.eraseColor(Color.argb(125, 0, 0, 0));
    	}
    	return placeholderBitmap;
    }
    
    /*
     * Return if resource replacing is disabled
     */
    public static boolean isDisabled() {
    	return false;
    }
    
    /*
     * Load a drawable from resource, return default if resource not existed
     * 
     * @param pckage
     * Package name used to build the resource name
     * @param deflt
     * Default returned when resource not found
     * @param context
     */
    public static Drawable getDrawableOrDefault(String pckage, Drawable deflt, Context context) {
    	// Dots in the package name become underscores to form a drawable name in this app's
    	// package. For example, com.example.app looks up drawable com_example_app. If no such
    	// drawable exists, deflt is returned.
    	if (isDisabled() == false) {
	    	String appName = pckage.replace(".", "_");
	    	Drawable icon = null;
	    	
			if (false) {
				return null;
			} else {
                icon = getDrawableByName(context, appName);
			}
	    	// from resource folder
			if (icon != null) {
				return icon;
			}
    	}
		// default
		return deflt;
    }
    
    /*
     * Load a bitmap from resource, return null if resource not existed
     */
    public static Bitmap loadResourceBitmap(String packageName, Context context) {
    	// Uses the same name mapping as getDrawableOrDefault but decodes to a Bitmap, and returns
    	// null when no drawable matches.
    	if (isDisabled() == false) {
	    	String appName = packageName.replace(".", "_");
	    	Bitmap icon = null;
	    	
            icon = getBitmapByName(context, appName);
	    	
			if (icon != null) {
				return icon;
			}
    	}

    	return null;
    }
    
    /*
     * Load a bitmap from cache, return null if resource not exist
     */
    public static Bitmap loadCachedBitmap(String packageName, Context context) {
    	if (isDisabled() == false) {
	    	// Unlike the resource lookups, dots are removed rather than replaced: com.example.app
	    	// becomes comexampleapp, read as pngCacheDirectory + comexampleapp.png.
	    	String appName = packageName.replace(".", "");
	    	Bitmap icon = null;
	
			icon = decodePngFromDir(context, appName);
			
			if (icon != null) {
				return icon;
			}
    	}
    	
		return null;
    }
    
	/* 
     * Get drawable resource by name
     */
    public static Drawable getDrawableByName(Context context, String name) {
        Drawable drawable = null;
        
        try {
            // getIdentifier returns 0 when no drawable has that name, so a missing resource gives
            // null without an exception.
            int id = context.getResources().getIdentifier(
            				name, "drawable",context.getPackageName());
            if (id != 0)
            	drawable = context.getResources().getDrawable(id);
        } catch (Resources.NotFoundException e) {
        }
        
        return drawable;
    }
    
    /* 
     * Decode a drawable resource by name into a bitmap
     */
    public static Bitmap getBitmapByName(Context context, String name) {
    	Bitmap bitmap = null;
        try {
            // A zero id, or a resource that BitmapFactory cannot decode, leaves the result null.
            int id = context.getResources().getIdentifier(
            				name, "drawable",context.getPackageName());
            if (id != 0) 
            	bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        } catch (Resources.NotFoundException e) {
        }
        return bitmap;
    }
    
    public static Bitmap decodePngFromDir(Context context, String appName) {
    	// decodeFile returns null for a missing or undecodable file, so callers see null rather
    	// than an exception.
    	Bitmap bitmap = BitmapFactory.decodeFile(pngCacheDirectory + appName + ".png");
    	if (bitmap == null) {
    		return null;
    	}
    	return bitmap;
    }
    
    
    public static int getStatusBarHeight(Context context){
    	int statusHeight = 0;
		try {
			// Reads the platform's internal status_bar_height dimension id by reflection. If the
			// class, field or resource is missing, the error is printed and the height stays 0.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object obj = clazz.newInstance();
			Field field = clazz.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(obj).toString());
			statusHeight = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
    }
    /*
     * Compose a bitmap cliped by the given drawable
     * 
     * @param context
     * @param original
     * Original image
     * @param mask
     * Shape 
     * 
     * @return new bitmap
     */
    public static Bitmap composeMaskedIcon(
    		Context context, 
    		Drawable original,
    		Bitmap mask,
    		int width,
    		int height
    		) {
    	
        // original is first redrawn at width×height when its intrinsic size differs, so drawing it
        // below fills the clip exactly.
        original = scaleDrawable(original, width, height);
        
    	Paint paint = new Paint();
    	Bitmap clip = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        synchronized (sharedCanvas) {
            Canvas canvas = sharedCanvas;
            canvas.setBitmap(clip);
            
            // scaleBitmap recycles the caller's mask whenever it makes a new bitmap, and the
            // result is recycled after drawing. Either way, the mask passed in can no longer be
            // used once this returns.
            mask = scaleBitmap(mask, width, height);
            
            tempBounds.set(original.getBounds());
            original.setBounds(0, 0, width, height);
            original.draw(canvas);
            original.setBounds(tempBounds);
            
            Rect dst = new Rect(0, 0, mask.getWidth(), mask.getHeight());
            // SRC_IN keeps the mask's pixels only where the icon drawn just before has alpha,
            // scaled by that alpha. It replaces the icon's own colors, and areas the icon left
            // transparent stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(mask, dst, dst, paint);
            canvas.setBitmap(null);
        }
        
        mask.recycle();
        
        return clip;
    }
    
    /**
     * Draws an opaque rounded rectangle with a fixed 14 px corner radius, then draws the source
     * with SRC_IN, so only source pixels inside the rectangle remain. On any exception the input
     * bitmap is returned unchanged.
     */
    public static Bitmap toRoundedCorners(Bitmap map) {
    	try {
    		Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
    		Canvas canvas = new Canvas(bitmap);
    		Paint paint = new Paint();
    		Rect src = new Rect(0, 0, map.getWidth(), map.getHeight());
    		Rect dst = new Rect(0, 0, map.getWidth(), map.getHeight());		
    		RectF rectF = new RectF(new Rect(0, 0, map.getWidth(), map.getHeight()));
    		int roundPx = 14;    		
    		paint.setAntiAlias(true);
    		canvas.drawARGB(0, 0, 0, 0);
    		
    		paint.setColor(Color.BLACK);
    		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);		
    		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    		canvas.drawBitmap(map, src, dst, paint);
    		return bitmap;
    	} catch (Exception e) {
    		return map;
    	}
    }
    
    /*
     * Scale bitmap to the specific size
     */
    public static Bitmap scaleBitmap(Bitmap b, int width, int height) {
    	// Scales each axis separately, so the aspect ratio is not kept. For example, 96×48 to
    	// 48×48 uses factors 0.5 and 1.0.
    	int originW = b.getWidth();
    	int originH = b.getHeight();
    	
    	Matrix scale = new Matrix();
    	scale.postScale((width + 0.0f) / originW, (height + 0.0f) / originH);
    	
    	Bitmap scaled = Bitmap.createBitmap(b, 0, 0, originW, originH, scale, true);
    	
    	// createBitmap can return the input itself. The input is recycled only when a separate
    	// copy was made, so callers must use just the returned bitmap.
    	if (scaled != b) {
    		b.recycle();
    	}
    	
    	return scaled;
    }
    
    /*
     * Scale drawable to the specific size
     */
    static Drawable scaleDrawable(Drawable d, int width, int height) {
    	// A drawable already at the requested intrinsic size is returned as is. Otherwise it is
    	// rasterized at its intrinsic size, scaled per axis, and wrapped in a new BitmapDrawable.
    	int originW = d.getIntrinsicWidth();
    	int originH = d.getIntrinsicHeight();
    	if (originW != width || originH != height) {
	    	Bitmap b = drawableToBitmap(d);
	    	
	    	Matrix scale = new Matrix();
	    	scale.postScale((width + 0.0f) / originW, (height + 0.0f) / originH);
	    	
	    	Bitmap scaled = Bitmap.createBitmap(b, 0, 0, originW, originH, scale, true);
	    	
	    	b.recycle();
	    	
	    	d = new BitmapDrawable(scaled);
    	}
    	
    	return d;
    }
    
    /**
     * Uses RGB_565 only when the drawable reports itself opaque. Afterwards the drawable's bounds
     * remain set to 0, 0, width, height.
     */
    static Bitmap drawableToBitmap(Drawable drawable) {  
    	   int width = drawable.getIntrinsicWidth();   // 取drawable的长宽  
    	   int height = drawable.getIntrinsicHeight();  
    	   Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565;   // 建立对应bitmap  
    	   Bitmap bitmap = Bitmap.createBitmap(width, height, config);  
    	   Canvas canvas = new Canvas(bitmap);         // 建立对应bitmap的画布  
    	   drawable.setBounds(0, 0, width, height);  
    	   drawable.draw(canvas);      // 把drawable内容画到画布中  
    	   return bitmap;  
    	 }  
    
    /*
     * If a certain app already installed
     * 
     * @param packageName package name to check
     * 
     * @return true if installed, false else
     */
	public static boolean isPackageInstalled(Context context, String packageName) {
		// Null or empty names return false without a lookup. Otherwise a NameNotFoundException
		// from the package manager means the package is not installed.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packageName, 0);
			if (info == null) {
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
	
	/*
	 * If TTS plug in installed
	 * 
	 * @param context
	 * A context in current app
	 * 
	 * @return true if installed, false else
	 */
	public static boolean isTtsInstalled(Context context) {
		boolean installed = false;
		// Scans the installed packages for one fixed package name and stops at the first match.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for(int i=0; i<packages.size(); i++) {
        	PackageInfo packageInfo = packages.get(i);
        	if(packageInfo.packageName.equals("com.iflytek.tts")) {
            	installed = true;
            	break;
            }
        }
        return installed;
	}
	
	/**
	 * Returns true only after starting the installer for a tts.apk already in downloadDirectory.
	 * It returns false when storage is not mounted, when the file is absent, or when the file does
	 * not parse as a package; in that last case the file is deleted. Exceptions are printed and
	 * also give false. The TTS listeners fall back to a web download when this returns false.
	 */
	public static boolean installTtsApk(Activity activity) {
		boolean success = false;
		try {
			String apkPath = null;
			if (LauncherUtilities.isExternalStorageMounted()) {

				File apkDirFile = new File(LauncherUtilities.downloadDirectory);
				if (!apkDirFile.exists()) {
					apkDirFile.mkdirs();
				}

				apkPath = LauncherUtilities.downloadDirectory + "/tts.apk";
				File apkFile = new File(apkPath);

				if (apkFile.exists()) {
					PackageManager pm = activity.getPackageManager();
					PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
					if (info == null) {
						apkFile.delete();
					}
					else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
						// Request code 1 lets the activity recognize the installer's result in
						// onActivityResult.
						activity.startActivityForResult(intent, 1);
						success = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return success;
	}
	
	/*
	 * Check if external storage mounted 
	 */
	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Computed once when the class initializes, from the external storage root at that time.
	 */
	public static final String downloadDirectory = Environment.getExternalStorageDirectory().getPath() + "/Download";
	static int[] markerColors = { Color.RED, Color.GREEN, Color.BLUE };
	static int colorIndex = 0;
	private static final String TAG = "Launcher.Utilities";
	/**
	 * The Paints, tempBounds and sharedCanvas below are shared by the drawing helpers and are used
	 * only while holding the sharedCanvas monitor.
	 */
	private final static Paint extractPaint = new Paint();
	private final static Paint highlightPaint = new Paint();
    private static final Paint dimPaint = new Paint();
    private static final Paint grayPaint = new Paint();
    private final static Rect tempBounds = new Rect();
    /**
     * Serves both as the drawing surface reused across calls and as the lock object.
     */
    private final static Canvas sharedCanvas = new Canvas();
	/**
	 * -1 means the metrics are not yet initialized; initIconMetrics sets all four sizes to the
	 * icon size from resources.
	 */
	private static int iconWidth = -1;
	private static int iconHeight = -1;
	private static int bitmapWidth = -1;
	private static int bitmapHeight = -1;
	/**
	 * Created by the first getPlaceholderBitmap call and kept for the life of the process.
	 */
	private static Bitmap placeholderBitmap = null;
	private static final String DIANXIN_CHECK_XML = "/system/etc/dianxin_config.xml";
	private static final String LC_ASSET_FILE = "lc.txt";
    /**
     * Stays null until isDianxinRom parses the file successfully, then holds the cached answer.
     */
    private static Boolean dianxinRomFlag = null;
    /**
     * Set outside this class and prefixed to file names with no separator added, so it should end
     * with a slash before loadCachedBitmap or decodePngFromDir is used.
     */
    public static String pngCacheDirectory;
    static final String APK_DIRECTORY = "/hll/apk/";
    static {
        // The filter clears DITHER_FLAG and sets FILTER_BITMAP_FLAG on every paint drawn through
        // sharedCanvas, so scaled icons are filtered whatever Paint the caller passes.
        sharedCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
    }
    
	public static String getAppVersionName(Context context) {
		// A failed package lookup returns this fixed fallback; a package with no versionName
		// returns null instead.
		String versionName = "1.0.010101";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		return versionName;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}
	
	public static int getVersionCode(Context context) {
		// -1 means the version code could not be read; any exception is swallowed.
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES).versionCode;
		} catch (Exception e) {
			
		}
		return versionCode;
	}
	
	/**
	 * Returns the text after the last slash, so /sdcard/a/b.apk gives b.apk. A path with no slash
	 * gives null rather than the path itself, and so does a null path.
	 */
	public static String getFileNameFromPath(String path) {
		String fileName = null;
		if(path != null) {
			if(path.contains("/")) {
				fileName = path.substring(path.lastIndexOf("/") + 1);
			}
			Log.i("xx", "" + fileName);
		}
		return fileName;
	}
	
	/**
	 * fileName is appended to getApkDirectory, which already ends in a slash, so it should be a
	 * bare file name. FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity. A
	 * null name does nothing.
	 */
	public static void installApkFromDir(Context context, String fileName) {
		if(fileName != null) {
			String apkDirectory = getApkDirectory();
			String apkDir = apkDirectory + fileName;
			Log.i("xx","" + apkDir);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(apkDir)), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
	
	
	
	public static String getApkDirectory() {
		// The public downloads directory followed by APK_DIRECTORY, so the result ends with a
		// slash.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + APK_DIRECTORY;
		
	}
	
	/**
	 * True when a regular file directly inside the APK directory has exactly the path
	 * getApkDirectory() + name. Files in subdirectories are never compared.
	 */
	public static boolean hasApkFile(String name) {
		boolean result = false;
		File[] files = new File(getApkDirectory()).listFiles();
		if(files != null) {
			for(File file : files) {
				if(file.isDirectory()) {
					listApkFiles();
				}
				else {
					if (file.toString().equals(getApkDirectory() + name)) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	private static List<String> listApkFiles() {
		return listApkFiles(new File(getApkDirectory()));
	}
	
	/**
	 * Recursively collects every file path under dir that contains .apk anywhere, so x.apk.tmp
	 * also matches. A directory that cannot be listed adds nothing.
	 */
	private static List<String> listApkFiles(File dir) {
		List<String> result = new ArrayList<String>();
		File[] files = dir.listFiles();
		if(files != null) {
			for(File file : files) {
				if(file.isDirectory()) {
					result.addAll(listApkFiles(file));
				}
				else {
					String fileName = file.toString();
					int i = fileName.indexOf(".apk");
					if(i >= 0) {
						result.add(fileName);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * The dialog's choice goes to TtsDownloadClickListener, which installs a local APK or opens
	 * the download page.
	 */
	public static void showTtsDownloadDialog(Activity activity) {
		ChoiceDialog confirmDialog = new ChoiceDialog(activity);
		confirmDialog.setTitle(activity.getString(R.string.download_confirm_title));
		confirmDialog.setContent(activity.getString(R.string.download_confirm_msg));
		confirmDialog.setResultListener(new TtsDownloadClickListener(activity));
		confirmDialog.show();
	}
	
	/**
	 * Same dialog as showTtsDownloadDialog, but it also reports dismissal to listener and hands
	 * the choice to TtsDownloadConfirmListener, which treats the positive button the same way.
	 */
	public static void showTtsDownloadDialogOnDismiss(Activity activity, PopupWindow.OnDismissListener listener) {
		ChoiceDialog confirmDialog = new ChoiceDialog(activity);
		confirmDialog.setDismissListener(listener);
		confirmDialog.setTitle(activity.getString(R.string.download_confirm_title));
		confirmDialog.setContent(activity.getString(R.string.download_confirm_msg));
		confirmDialog.setResultListener(new TtsDownloadConfirmListener(activity));
		confirmDialog.show();
	}
	
	private ChoiceDialog confirmDialog;
	

}
