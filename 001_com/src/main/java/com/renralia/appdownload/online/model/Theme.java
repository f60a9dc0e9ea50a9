/*
 * Holds one theme's data, filled either field by field by the JSON parser or rebuilt from a Parcel
 * by ThemeCreator. writeToParcel writes sortOrder, themeId, author, thumbnail, packageName,
 * publishedTime, file, name, previewImages, intro and size, in that order. state, bitmap, flags
 * and description are not written, so they come back at their defaults after a parcel round trip.
 */
package com.renralia.appdownload.online.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.renralia.appdownload.c.AppUtils;

/**
 * 主题实体对象
 */
public class Theme implements Parcelable{
	/**
	 * Each constant is the one before plus one, so the values run 0 to 5 in the order given in the
	 * sortOrder comment below.
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_LOCAL = TYPE_DEFAULT + 1;
	public static final int TYPE_FEATURED = TYPE_LOCAL + 1;
	public static final int TYPE_HIDDEN = TYPE_FEATURED + 1;
	public static final int TYPE_ONLINE = TYPE_HIDDEN + 1;
	public static final int TYPE_PREMIUM = TYPE_ONLINE + 1;
	
    /**
     * 显示类型: 0-内置主题；1-本地主题；2-精选主题；3-隐藏主题；4-在线主题；5-收费主题
     */
    public int sortOrder;
    /**
     * 主题id
     */
    public int themeId;
    
    /**
     * 预览图
     */
    public String thumbnail;
    
    /**
     * 主题名称
     */
    public String name;
    
    
    /**
     * 简介
     */
    public String intro;
    
    /**
     * 作者
     */
    public String author;
    
    /**
     * 包名
     */
    public String packageName;
    
    /**
     * 预览图
     */
    public String[] previewImages;
    
    /**
     * 文件下载地址
     */
    public String file;
    
    /**
     * 发布时间
     */
    public long publishedTime;
    
    /**
     * 文件大小
     */
    public long size;
    
    /**
     * 状态
     */
    public int state;
    
    public Bitmap bitmap;
    
    public int flags;

	public String description;

    public Theme(){}
 
    /**
     * 主题是否已经安装
     */
    public boolean isInstalled(Context context){
        // The answer comes from AppUtils.isPackageInstalled, looked up by this theme's
        // packageName.
        return AppUtils.isPackageInstalled(context, packageName);
    } 
    

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    // ThemeCreator.readTheme reads these values back in exactly this order, so reordering,
	    // adding or removing a write here without the same change there shifts every later read
	    // onto the wrong field.
	    dest.writeInt(sortOrder);
	    dest.writeInt(themeId);
		dest.writeString(author);
		dest.writeString(thumbnail);
		dest.writeString(packageName);
		dest.writeLong(publishedTime);
		dest.writeString(file);
		dest.writeString(name);
		dest.writeStringArray(previewImages);
		dest.writeString(intro);
		dest.writeLong(size);
	}

	 /**
	  * The Parcel framework finds this static CREATOR field by name to rebuild Theme objects.
	  */
	 public static final Creator<Theme> CREATOR = new ThemeCreator();
}
