/*
 * Reads typed settings from a JSON object that is loaded lazily on the first lookup. It comes from
 * the local file named by name or, if that yields nothing, from the AppMetaData string stored
 * under key. getValue does all the work under one lock: it checks the cache map, then parses the
 * JSON field through the given Converter, and falls back to the caller's default whenever the
 * field is missing, unparsable or converts to null. The typed getters differ only in the converter
 * they pass.
 */
package com.syvaria.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.syvaria.gallery.config.AppMetaData;

public class Settings2 {
   public interface Converter<T> {
      T parse(String value);
   }

   /**
    * Marks a key whose value converted to null; a cached hit on it returns the caller's default.
    */
   private static final Object nullSentinel = new Object();

   private static final Converter<String> stringConverter = new StringConverter();

   private static final Converter<Integer> integerConverter = new IntegerConverter();

   private static final Converter<Float> floatConverter = new FloatConverter();

   private static final Converter<Long> longConverter = new LongConverter();

   private static final Converter<Boolean> booleanConverter = new BooleanConverter();

   private String name;

   private String key;

   private Object lock;

   private boolean loaded;

   private Context context;

   private Map<String, Object> cache;

   private JSONObject jsonCache;

   public Settings2(Context context, String name, String key) {
      this.cache = new HashMap<String, Object>();
      this.jsonCache = null;
      this.lock = new Object();
      this.loaded = false;
      this.context = context;
      this.name = name;
      this.key = key;
   }

   private JSONObject readPrefsJson() {
      String jsonString = AppMetaData.getString(this.context, this.key);
      JSONObject json = null;
      if (!TextUtils.isEmpty(jsonString)) {
         try {
            json = new JSONObject(jsonString);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      return json;
   }

   private JSONObject readLocalJson() {
      String jsonString = FileUtil.readFileString(this.name);
      JSONObject json = null;
      if (!TextUtils.isEmpty(jsonString)) {
         try {
            json = new JSONObject(jsonString);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      return json;
   }

   public float getFloat(String key, float defValue) {
      return getValue(key, floatConverter, defValue);
   }

   public int getInt(String key, int defValue) {
      return getValue(key, integerConverter, defValue);
   }

   public long getLong(String key, long defValue) {
      return getValue(key, longConverter, defValue);
   }

   @SuppressWarnings("unchecked")
   public <T> T getValue(String key, Converter<T> converter, T defValue) {
      synchronized (this.lock) {
         // The default's class is part of the key, so one setting read as different types is
         // cached apart; getInt("size", 5) uses "size@class java.lang.Integer", and a null default
         // uses Object's class.
         String cacheKey = key + "@" + (defValue == null ? Object.class : defValue.getClass());
         T ret = null;
         Object obj = this.cache.get(cacheKey);
         if (obj != null) {
            ret = (T) (obj == nullSentinel ? defValue : obj);
         } else {
            // Loading happens once: loaded is set even when both sources fail, so later calls go
            // straight to defaults without rereading.
            if (!this.loaded) {
               this.jsonCache = this.readLocalJson();
               if (this.jsonCache == null) {
                  this.jsonCache = this.readPrefsJson();
               }
               this.loaded = true;
            }
            if (this.jsonCache != null) {
               try {
                  // A missing key makes getString throw, which is swallowed, leaving obj null so
                  // the default is returned; a parsed value is written back into the JSON object
                  // under cacheKey.
                  obj = converter.parse(this.jsonCache.getString(key));
                  this.jsonCache.put(cacheKey, obj == null ? nullSentinel : obj);
               } catch (Exception e) {
               }
            }
            ret = (T) (obj == null ? defValue : obj);
         }
         return ret;

      }
   }

   public String getString(String key, String defVal) {
      return getValue(key, stringConverter, defVal);
   }

   public boolean getBoolean(String key, boolean defVal) {
      return getValue(key, booleanConverter, defVal);
   }
}
