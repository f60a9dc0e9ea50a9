/*
 * Looks up cities and provinces in a local SQLite table and turns each matching row into a CityKey
 * whose value is an ampersand-joined label. Each public method opens the database through
 * openDatabase, runs one or more rawQuery calls, and reads the fixed seven-column projection by
 * name, or by position if a name lookup fails. It then builds "cityId&cityName&provinceName" in
 * the language from Actions.getLanguageCode, and closes the cursor and database in finally. All
 * methods are static synchronized on the class, so calls never overlap, and each call opens and
 * closes its own database handle.
 */
package com.renralia.weather.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renralia.weather.data.CityKey;

import java.util.ArrayList;
import java.util.List;

public class CityDbUtils {

    /**
     * Tag used for the warnings logged when a query or the open fails.
     */
    private static String TAG = "CheckOutCityUtils";
    /**
     * Shared between calls and overwritten on every open with the parent directory of the app's
     * database file; it is only read inside openDatabase.
     */
    private static String databasePath;
    private static final String DB_FILE_NAME = "easyweather.db";
    public static final String TABLE_NAME = "weathercity";
    public static final String COLUMN_ID = "id";
    /**
     * Every select below lists these columns in the order city id, city cn/tw/en, province
     * cn/tw/en, which is what the positional fallback indices 0 to 6 rely on.
     */
    public static final String CITY_ID = "city_id";
    public static final String CITY_NAME_CN = "city_name_cn";
    public static final String CITY_NAME_TW = "city_name_tw";
    public static final String CITY_NAME_EN = "city_name_en";

    public static final String PROVINCE_NAME_CN = "province_name_cn";
    public static final String PROVINCE_NAME_TW = "province_name_tw";
    public static final String PROVINCE_NAME_EN = "province_name_en";

    /**
     * Chooses which columns findCitiesByQueryType compares, by exact equality, against its
     * keyword.
     */
    public enum QueryType{
        ID,NAME,PROVINCE
    }

    /**
     * Returns a fresh handle that the caller must close, or null if opening threw; every caller
     * checks for null and returns its empty result.
     */
    private static synchronized SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase db = null;
        try {
            // Builds the full file path from the directory Context reports for the database file,
            // then appends the file name again.
            databasePath = context.getDatabasePath(DB_FILE_NAME).getParent();
            String filepath = databasePath + "/" + DB_FILE_NAME;

            // openOrCreateDatabase creates an empty file if none exists there, in which case the
            // queries fail on the missing table and land in the callers' catch blocks.
            db = SQLiteDatabase.openOrCreateDatabase(filepath, null);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return db;
    }

    // 搜索城市名称
    public synchronized static List<CityKey> searchCities(String queryKey, Context context) {
        // Returns one CityKey per matching row. The list is empty for a null or empty key, when
        // the database cannot be opened, or when no query matches; rows added before an exception
        // are kept.
        List<CityKey> citylists = new ArrayList<CityKey>();
        if (null == queryKey || queryKey.equals("")) {
            return citylists;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase(context);
            if (db == null) {
                return citylists;
            }
            // Simplified query: substring match on the cn city and on both province columns, but a
            // prefix-only match on the English city name, sorted by city id.
            String sqlCn = "select " + CITY_ID + "," + CITY_NAME_CN + "," + CITY_NAME_TW + ","
                    + CITY_NAME_EN + "," + PROVINCE_NAME_CN + "," + PROVINCE_NAME_TW + "," + PROVINCE_NAME_EN +
                    " from " + TABLE_NAME + " where " +
                    CITY_NAME_CN + " like ? or " +
                    CITY_NAME_EN + " like ? or "
                    + PROVINCE_NAME_CN + " like ? or "
                    + PROVINCE_NAME_EN + " like ?"
                    + " order by " +
                    CITY_ID;  //搜索结果按cityId排序
            // Argument order must follow the four placeholders above; for queryKey "ab" this gives
            // {"%ab%", "ab%", "%ab%", "%ab%"}, so "Xab" matches as a cn city but not as an English
            // one.
            String[] argsCn = new String[]{"%" + queryKey + "%", queryKey + "%", "%" + queryKey + "%", "%" + queryKey + "%"};
            // English query: city name must start with the key, province name may contain it
            // anywhere.
            String sqlEn = "select " + CITY_ID + "," + CITY_NAME_CN + "," + CITY_NAME_TW + ","
                    + CITY_NAME_EN + "," + PROVINCE_NAME_CN + "," + PROVINCE_NAME_TW + "," + PROVINCE_NAME_EN +
                    " from " + TABLE_NAME + " where " + CITY_NAME_EN + " like ? or "
                    + PROVINCE_NAME_EN + " like ? order by " + CITY_ID;
            String[] argsEn = new String[]{queryKey + "%", "%" + queryKey + "%"};
            // Traditional query, same prefix/substring split as the English one but on the tw
            // columns.
            String sqlTw = "select " + CITY_ID + "," + CITY_NAME_CN + "," + CITY_NAME_TW + ","
                    + CITY_NAME_EN + "," + PROVINCE_NAME_CN + "," + PROVINCE_NAME_TW + "," + PROVINCE_NAME_EN +
                    " from " + TABLE_NAME + " where " + CITY_NAME_TW + " like ? or "
                    + PROVINCE_NAME_TW + " like ? order by " + CITY_ID;
            String[] argsTw = new String[]{queryKey + "%", "%" + queryKey + "%"};

            // The language picks which query runs first and which name columns go into every
            // label.
            String language = Actions.getLanguageCode(context);
            if (language.equals("zh-chs")) {
                cursor = db.rawQuery(sqlCn, argsCn);
            } else if (language.equals("zh-cht")) {
                cursor = db.rawQuery(sqlTw, argsTw);
                if (cursor == null || cursor.getCount() == 0) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = db.rawQuery(sqlCn, argsCn);
                }
            }
            // Last fallback for every language: a null or empty cursor is replaced by the English
            // query. Languages other than the two Chinese codes have no cursor yet and go straight
            // here. A "zh-chs" search with no cn hits also ends up here.
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.rawQuery(sqlEn, argsEn);
            }
            // moveToFirst is needed before the do/while because it reads the current row before
            // advancing.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Positional defaults that match the select order, used only if the name lookup
                // below throws.
                int indexCityId = 0;
                int indexCityNameCN = 1;
                int indexCityNameTW = 2;
                int indexCityNameEN = 3;
                int indexProvinceNameCN = 4;
                int indexProvinceNameTW = 5;
                int indexProvinceNameEN = 6;
                // getColumnIndexOrThrow throws IllegalArgumentException for an unknown column; the
                // catch restores all seven positions together, so indices are never half by name
                // and half by position.
                try {
                    indexCityId = cursor.getColumnIndexOrThrow(CITY_ID);
                    indexCityNameCN = cursor.getColumnIndexOrThrow(CITY_NAME_CN);
                    indexCityNameTW = cursor.getColumnIndexOrThrow(CITY_NAME_TW);
                    indexCityNameEN = cursor.getColumnIndexOrThrow(CITY_NAME_EN);

                    indexProvinceNameCN = cursor.getColumnIndexOrThrow(PROVINCE_NAME_CN);
                    indexProvinceNameTW = cursor.getColumnIndexOrThrow(PROVINCE_NAME_TW);
                    indexProvinceNameEN = cursor.getColumnIndexOrThrow(PROVINCE_NAME_EN);

                } catch (java.lang.IllegalArgumentException e) {
                    indexCityId = 0;
                    indexCityNameCN = 1;
                    indexCityNameTW = 2;
                    indexCityNameEN = 3;
                    indexProvinceNameCN = 4;
                    indexProvinceNameTW = 5;
                    indexProvinceNameEN = 6;
                }


                do {
                    String cityId = cursor.getString(indexCityId);
                    String cityNameCN = cursor.getString(indexCityNameCN);
                    String cityNameTW = cursor.getString(indexCityNameTW);
                    String cityNameEN = cursor.getString(indexCityNameEN);

                    String provinceNameCN = cursor.getString(indexProvinceNameCN);
                    String provinceNameTW = cursor.getString(indexProvinceNameTW);
                    String provinceNameEN = cursor.getString(indexProvinceNameEN);

                    // The label uses the current language's columns, not the query that matched. A
                    // "zh-cht" search answered by the English query still shows tw names: id
                    // "101", tw city "A", tw province "B" gives "101&A&B".
                    String cityAndQueryId = cityId + "&";
                    if (language.equals("zh-chs")) {
                        cityAndQueryId += cityNameCN + "&" + provinceNameCN;
                    } else if (language.equals("zh-cht")) {
                        cityAndQueryId += cityNameTW + "&" + provinceNameTW;
                    } else {
                        cityAndQueryId += cityNameEN + "&" + provinceNameEN;
                    }

                    CityKey key = new CityKey();
                    key.value = cityAndQueryId;
                    citylists.add(key);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Failures are only logged; the caller gets whatever was collected so far.
            Log.w(TAG, e.getMessage());
        } finally {
            // Cursor is closed before the database that produced it, on every return path
            // including the early ones.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return citylists;
    }

    // 根据cityId查询城市名称
    public synchronized static String getCityName(String cityId, Context context) {
        // Passes false, so the result has no id prefix: a city "A" in province "B" comes back as
        // "A&B", and an unknown id gives "".
        return queryCityInfo(cityId, context, false);
    }

    /**
     * 根据cityId查询城市信息，格式为 [cityId&]城市名&省份名
     * @param info cityId
     * @param context
     * @param isQueryCityId 是否在结果前加上cityId
     */
    public synchronized static String queryCityInfo(String info, Context context, boolean isQueryCityId) {
        // A null id becomes the text "null" through String.valueOf and is matched literally; only
        // an exact city_id match counts.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String cityInfo = "";
        try {
            db = openDatabase(context);
            if (db == null) {
                return cityInfo;
            }
            String sql = "select " + CITY_ID + "," + CITY_NAME_CN + "," + CITY_NAME_TW +
                    "," + CITY_NAME_EN + "," + PROVINCE_NAME_CN + "," + PROVINCE_NAME_TW + ","
                    + PROVINCE_NAME_EN + " from " + TABLE_NAME + " where " +
                    CITY_ID + " = ? order by " + CITY_ID;

            cursor = db.rawQuery(sql, new String[]{String.valueOf(info)});
            // Only the first row, the lowest city id, is used even if several rows share the id.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                int indexCityId = 0;
                int indexCityNameCN = 1;
                int indexCityNameTW = 2;
                int indexCityNameEN = 3;
                int indexProvinceNameCN = 4;
                int indexProvinceNameTW = 5;
                int indexProvinceNameEN = 6;
                try {
                    indexCityId = cursor.getColumnIndexOrThrow(CITY_ID);
                    indexCityNameCN = cursor.getColumnIndexOrThrow(CITY_NAME_CN);
                    indexCityNameTW = cursor.getColumnIndexOrThrow(CITY_NAME_TW);
                    indexCityNameEN = cursor.getColumnIndexOrThrow(CITY_NAME_EN);

                    indexProvinceNameCN = cursor.getColumnIndexOrThrow(PROVINCE_NAME_CN);
                    indexProvinceNameTW = cursor.getColumnIndexOrThrow(PROVINCE_NAME_TW);
                    indexProvinceNameEN = cursor.getColumnIndexOrThrow(PROVINCE_NAME_EN);

                } catch (java.lang.IllegalArgumentException e) {
                    indexCityId = 0;
                    indexCityNameCN = 1;
                    indexCityNameTW = 2;
                    indexCityNameEN = 3;
                    indexProvinceNameCN = 4;
                    indexProvinceNameTW = 5;
                    indexProvinceNameEN = 6;
                }

                String cityId = cursor.getString(indexCityId);
                String cityNameCN = cursor.getString(indexCityNameCN);
                String cityNameTW = cursor.getString(indexCityNameTW);
                String cityNameEN = cursor.getString(indexCityNameEN);

                String provinceNameCN = cursor.getString(indexProvinceNameCN);
                String provinceNameTW = cursor.getString(indexProvinceNameTW);
                String provinceNameEN = cursor.getString(indexProvinceNameEN);

                String cityAndQueryId = "";
                // With the flag set, the same city gives "101&A&B" instead of "A&B".
                if (isQueryCityId) {
                    cityAndQueryId = cityId + "&";
                }
                // The language is read only after a row is found; it picks the cn, tw or en pair,
                // with en for anything else.
                String language = Actions.getLanguageCode(context);
                if (language.equals("zh-chs")) {
                    cityAndQueryId += cityNameCN + "&" + provinceNameCN;
                } else if (language.equals("zh-cht")) {
                    cityAndQueryId += cityNameTW + "&" + provinceNameTW;
                } else {
                    cityAndQueryId += cityNameEN + "&" + provinceNameEN;
                }
                // cityInfo stays "" when no row matches, the open fails, or an exception is
                // caught.
                cityInfo = cityAndQueryId;
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return cityInfo;
    }


    /**
     * Exact-match lookup whose columns depend on type; the labels have the same "id&city&province"
     * form as searchCities. Returns an empty list for an empty keyword, no database, no rows, or a
     * failure.
     */
    public synchronized static List<CityKey> findCitiesByQueryType(Context context, String keyWord, QueryType type) {
        List<CityKey> citylists = new ArrayList<CityKey>();
        if (null == keyWord || keyWord.equals("")) {
            return citylists;
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase(context);

            if (db == null) {
                return citylists;
            }

            StringBuilder sql = new StringBuilder("");
            String[] args = null;
            // ID compares city_id only, so there is one placeholder and one argument.
            if(type == QueryType.ID) {
                sql.append("select ").append(CITY_ID).append(",").append(CITY_NAME_CN).append(",").append(CITY_NAME_TW).append(",")
                        .append(CITY_NAME_EN).append(",").append(PROVINCE_NAME_CN).append(",").append(PROVINCE_NAME_TW).append(",").append(PROVINCE_NAME_EN)
                        .append(" from ").append(TABLE_NAME).append(" where ")
                        .append(CITY_ID).append(" = ?");
                args = new String[]{keyWord};
            } else if(type == QueryType.NAME) {
                sql.append("select ").append(CITY_ID).append(",").append(CITY_NAME_CN).append(",").append(CITY_NAME_TW).append(",")
                        .append(CITY_NAME_EN).append(",").append(PROVINCE_NAME_CN).append(",").append(PROVINCE_NAME_TW).append(",").append(PROVINCE_NAME_EN)
                        .append(" from ").append(TABLE_NAME).append(" where ")
                        .append(CITY_NAME_CN).append(" = ? ")
                        .append(" or ").append(CITY_NAME_EN).append(" = ?")
                        .append(" or ").append(CITY_NAME_TW).append(" = ?");
                args = new String[]{keyWord, keyWord, keyWord};
            } else if(type == QueryType.PROVINCE) {
                sql.append("select ").append(CITY_ID).append(",").append(CITY_NAME_CN).append(",").append(CITY_NAME_TW).append(",")
                        .append(CITY_NAME_EN).append(",").append(PROVINCE_NAME_CN).append(",").append(PROVINCE_NAME_TW).append(",").append(PROVINCE_NAME_EN)
                        .append(" from ").append(TABLE_NAME).append(" where ")
                        .append(PROVINCE_NAME_CN).append(" = ? ")
                        .append(" or ").append(PROVINCE_NAME_EN).append(" = ?")
                        .append(" or ").append(PROVINCE_NAME_TW).append(" = ?");
                args = new String[]{keyWord, keyWord, keyWord};

            }

            // The language is read once, before the loop, and used for every row's label.
            String language = Actions.getLanguageCode(context);
            cursor = db.rawQuery(sql.toString(), args);
            // The early return still runs finally, so the cursor and database are closed.
            if (cursor == null || cursor.getCount() == 0) {
                return citylists;
            }
            // There is no order by here, so the SQL does not fix the row order, unlike
            // searchCities.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int indexCityId = 0;
                int indexCityNameCN = 1;
                int indexCityNameTW = 2;
                int indexCityNameEN = 3;
                int indexProvinceNameCN = 4;
                int indexProvinceNameTW = 5;
                int indexProvinceNameEN = 6;
                // The indices are resolved again on each row; they come out the same every time
                // because the projection does not change.
                try {
                    indexCityId = cursor.getColumnIndexOrThrow(CITY_ID);
                    indexCityNameCN = cursor.getColumnIndexOrThrow(CITY_NAME_CN);
                    indexCityNameTW = cursor.getColumnIndexOrThrow(CITY_NAME_TW);
                    indexCityNameEN = cursor.getColumnIndexOrThrow(CITY_NAME_EN);

                    indexProvinceNameCN = cursor.getColumnIndexOrThrow(PROVINCE_NAME_CN);
                    indexProvinceNameTW = cursor.getColumnIndexOrThrow(PROVINCE_NAME_TW);
                    indexProvinceNameEN = cursor.getColumnIndexOrThrow(PROVINCE_NAME_EN);

                } catch (java.lang.IllegalArgumentException e) {
                    indexCityId = 0;
                    indexCityNameCN = 1;
                    indexCityNameTW = 2;
                    indexCityNameEN = 3;
                    indexProvinceNameCN = 4;
                    indexProvinceNameTW = 5;
                    indexProvinceNameEN = 6;
                }

                String cityId = cursor.getString(indexCityId);
                String cityNameCN = cursor.getString(indexCityNameCN);
                String cityNameTW = cursor.getString(indexCityNameTW);
                String cityNameEN = cursor.getString(indexCityNameEN);

                String provinceNameCN = cursor.getString(indexProvinceNameCN);
                String provinceNameTW = cursor.getString(indexProvinceNameTW);
                String provinceNameEN = cursor.getString(indexProvinceNameEN);

                // Example: id "101", language "zh-chs", cn city "A", cn province "B" gives
                // "101&A&B".
                String cityAndQueryId = cityId + "&";
                if (language.equals("zh-chs")) {
                    cityAndQueryId += cityNameCN + "&" + provinceNameCN;
                } else if (language.equals("zh-cht")) {
                    cityAndQueryId += cityNameTW + "&" + provinceNameTW;
                } else {
                    cityAndQueryId += cityNameEN + "&" + provinceNameEN;
                }

                CityKey key = new CityKey();
                key.value = cityAndQueryId;
                citylists.add(key);
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return citylists;
    }

    /**
     * Returns one CityKey per distinct province-name row, using the same ampersand layout as the
     * city labels so callers can split them alike.
     */
    public synchronized static List<CityKey> listProvinces(Context context) {
        List<CityKey> citylists = new ArrayList<CityKey>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase(context);
            if (db == null) {
                return citylists;
            }
            String language = Actions.getLanguageCode(context);

            // DISTINCT applies to the whole triple of cn, tw and en names. Two rows that differ
            // only in the tw spelling both come back, even if their label language shows the same
            // text.
            StringBuilder sql = new StringBuilder("select  DISTINCT ");
            sql.append(CityDbUtils.PROVINCE_NAME_CN).append(",")
                    .append(CityDbUtils.PROVINCE_NAME_TW).append(",")
                    .append(CityDbUtils.PROVINCE_NAME_EN).append(" from ").append(CityDbUtils.TABLE_NAME);
            // No placeholders, so the argument array is null.
            cursor = db.rawQuery(sql.toString(), null);
            // Logs the number of distinct rows at info level.
            Log.i("marlow", "queryCitysBySelection count:" + cursor.getCount());
            if (cursor == null || cursor.getCount() == 0) {
                return citylists;
            }

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Only three columns are selected here, so the positional fallback is 0 to 2.
                int indexProvinceNameCN = 0;
                int indexProvinceNameTW = 1;
                int indexProvinceNameEN = 2;
                try {
                    indexProvinceNameCN = cursor.getColumnIndexOrThrow(CityDbUtils.PROVINCE_NAME_CN);
                    indexProvinceNameTW = cursor.getColumnIndexOrThrow(CityDbUtils.PROVINCE_NAME_TW);
                    indexProvinceNameEN = cursor.getColumnIndexOrThrow(CityDbUtils.PROVINCE_NAME_EN);
                } catch (java.lang.IllegalArgumentException e) {
                    indexProvinceNameCN = 0;
                    indexProvinceNameTW = 1;
                    indexProvinceNameEN = 2;
                }

                // The two leading ampersands leave the id and city fields empty: province "B"
                // gives "&&B", which splits on "&" into "", "" and "B".
                String cityAndQueryId = "&&";
                if (language.equals("zh-chs")) {
                    cityAndQueryId += cursor.getString(indexProvinceNameCN);
                } else if (language.equals("zh-cht")) {
                    cityAndQueryId += cursor.getString(indexProvinceNameTW);
                } else {
                    cityAndQueryId += cursor.getString(indexProvinceNameEN);
                }

                CityKey key = new CityKey();
                key.value = cityAndQueryId;
                citylists.add(key);
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return citylists;
    }

    /**
     * Matches the key only against the cn city name, exactly, and returns the row with the lowest
     * city id. Returns null when nothing matches, the database cannot be opened, or an exception
     * is caught.
     */
    public synchronized static CityKey findCityByName(String cityname, Context context) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        CityKey key = null;
        try {
            db = openDatabase(context);
            if (db == null) {
                return key;
            }
            String sql = "select " + CITY_ID + "," + CITY_NAME_CN + "," + CITY_NAME_TW + "," + CITY_NAME_EN +
                    "," + PROVINCE_NAME_CN + "," + PROVINCE_NAME_TW + "," + PROVINCE_NAME_EN + " from " + TABLE_NAME
                    + " where " + CITY_NAME_CN + " = ? order by " + CITY_ID;

            // As in queryCityInfo, a null name is searched for as the text "null".
            cursor = db.rawQuery(sql, new String[]{String.valueOf(cityname)});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                int indexCityId = 0;
                int indexCityNameCN = 1;
                int indexCityNameTW = 2;
                int indexCityNameEN = 3;
                int indexProvinceNameCN = 4;
                int indexProvinceNameTW = 5;
                int indexProvinceNameEN = 6;
                try {
                    indexCityId = cursor.getColumnIndexOrThrow(CITY_ID);
                    indexCityNameCN = cursor.getColumnIndexOrThrow(CITY_NAME_CN);
                    indexCityNameTW = cursor.getColumnIndexOrThrow(CITY_NAME_TW);
                    indexCityNameEN = cursor.getColumnIndexOrThrow(CITY_NAME_EN);

                    indexProvinceNameCN = cursor.getColumnIndexOrThrow(PROVINCE_NAME_CN);
                    indexProvinceNameTW = cursor.getColumnIndexOrThrow(PROVINCE_NAME_TW);
                    indexProvinceNameEN = cursor.getColumnIndexOrThrow(PROVINCE_NAME_EN);

                } catch (java.lang.IllegalArgumentException e) {
                    indexCityId = 0;
                    indexCityNameCN = 1;
                    indexCityNameTW = 2;
                    indexCityNameEN = 3;
                    indexProvinceNameCN = 4;
                    indexProvinceNameTW = 5;
                    indexProvinceNameEN = 6;
                }

                String cityId = cursor.getString(indexCityId);
                String cityNameCN = cursor.getString(indexCityNameCN);
                String cityNameTW = cursor.getString(indexCityNameTW);
                String cityNameEN = cursor.getString(indexCityNameEN);

                String provinceNameCN = cursor.getString(indexProvinceNameCN);
                String provinceNameTW = cursor.getString(indexProvinceNameTW);
                String provinceNameEN = cursor.getString(indexProvinceNameEN);

                // Unlike queryCityInfo, the id prefix is always included here.
                String cityAndQueryId = cityId + "&";

                String language = Actions.getLanguageCode(context);
                if (language.equals("zh-chs")) {
                    cityAndQueryId += cityNameCN + "&" + provinceNameCN;
                } else if (language.equals("zh-cht")) {
                    cityAndQueryId += cityNameTW + "&" + provinceNameTW;
                } else {
                    cityAndQueryId += cityNameEN + "&" + provinceNameEN;
                }

                // The key is created only once a row has been read, so the null return value means
                // no match.
                key = new CityKey();
                key.value = cityAndQueryId;
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return key;
    }
}
