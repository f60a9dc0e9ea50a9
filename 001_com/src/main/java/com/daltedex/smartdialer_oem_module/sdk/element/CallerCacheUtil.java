package com.daltedex.smartdialer_oem_module.sdk.element;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.daltedex.phoneservice.AbsAdvertisement;
import com.daltedex.phoneservice.AbsCallerIdDetail;
import com.daltedex.phoneservice.AbsExtraService;
import com.daltedex.phoneservice.AbsGrade;
import com.daltedex.phoneservice.AbsPromotionInfo;
import com.daltedex.phoneservice.CTUrl;
import com.daltedex.smartdialer.communication.ICallerIdDetail;
import com.daltedex.smartdialer.communication.ICoreLoader;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer.yellowpage.callerid.YellowPageCallerIdResult;
import com.daltedex.smartdialer_oem_module.sdk.DalteDexPhoneService;
import com.daltedex.smartdialer_oem_module.sdk.IDownloadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caller ID for one number: the user's own mark first, then a fresh cached answer, then the
 * online core, then the native engine's offline yellow pages, then whatever the cache still holds.
 * A number nobody knows gets an EMPTY detail (no name, class "others"). Answers are cached in the
 * "callerid" table, keyed by the normalized number.
 */
public class CallerCacheUtil {
    private static final String TAG = "CallerCacheUtil";
    public static final String DB_NAME = "callerid_cache.db";
    public static final String TABLE = "callerid";

    /** Sender number to yellow-page shop id, for the shop logos of messages. */
    public static Map<String, String> smsCallerIdMap = new HashMap<String, String>();

    private static ICoreLoader sDexLoader;
    private static Context sContext;
    private static Helper sHelper;

    static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (number TEXT PRIMARY KEY, name TEXT, classify TEXT,"
                    + " logo_name TEXT, logo_path TEXT, vip INTEGER, verified INTEGER, marked_count INTEGER,"
                    + " source INTEGER, period INTEGER, timestamp INTEGER, marked INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static synchronized void initialize(Context context, String dataPath, ICoreLoader loader) {
        sDexLoader = loader;
        sContext = context;
        if (sHelper == null) sHelper = new Helper(context);
    }

    public static synchronized void deinitialize() {
        if (sHelper != null) sHelper.close();
        sHelper = null;
        sDexLoader = null;
    }

    public static ICoreLoader getDexLoader() {
        return sDexLoader;
    }

    /** The cache's database; null before initialize. */
    public static synchronized SQLiteDatabase getDatabase() {
        return sHelper == null ? null : sHelper.getWritableDatabase();
    }

    private static String normalize(String number) {
        String normalized = new PhoneNumber(number, true).getNormalized();
        return TextUtils.isEmpty(normalized) ? number : normalized;
    }

    private static CallerIdDetail empty(String number) {
        return new CallerIdDetail(number, null, null, null, null, false, false, 0,
                CallerIdDetail.Source.EMPTY.ordinal(), 0, System.currentTimeMillis());
    }

    private static List<CallerIdDetail> query(String selection, String[] args) {
        List<CallerIdDetail> details = new ArrayList<CallerIdDetail>();
        SQLiteDatabase db = getDatabase();
        if (db == null) return details;
        Cursor c = db.query(TABLE, null, selection, args, null, null, null);
        try {
            while (c.moveToNext()) {
                details.add(new CallerIdDetail(c.getString(c.getColumnIndex("number")),
                        c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("classify")),
                        c.getString(c.getColumnIndex("logo_name")), c.getString(c.getColumnIndex("logo_path")),
                        c.getInt(c.getColumnIndex("vip")) != 0, c.getInt(c.getColumnIndex("verified")) != 0,
                        c.getInt(c.getColumnIndex("marked_count")), c.getInt(c.getColumnIndex("source")),
                        c.getLong(c.getColumnIndex("period")), c.getLong(c.getColumnIndex("timestamp"))));
            }
        } finally {
            c.close();
        }
        return details;
    }

    public static List<CallerIdDetail> queryCachedCallerIdDetail(String number) {
        return query("number = ?", new String[]{normalize(number)});
    }

    public static List<CallerIdDetail> queryMarkedCallerIdDetail(String number) {
        return query("number = ? AND marked = 1", new String[]{normalize(number)});
    }

    public static void updateCallerIdDetailDB(String number, CallerIdDetail detail, boolean marked) {
        SQLiteDatabase db = getDatabase();
        if (db == null) return;
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("name", detail.getName());
        values.put("classify", detail.getClassify());
        values.put("logo_name", detail.getLogoName());
        values.put("logo_path", detail.getLogoPath());
        values.put("vip", detail.isVip() ? 1 : 0);
        values.put("verified", detail.isVerified() ? 1 : 0);
        values.put("marked_count", detail.getMarkedCount());
        values.put("source", detail.getSource());
        values.put("period", detail.getPeriod());
        values.put("timestamp", detail.getCreateTime());
        values.put("marked", marked ? 1 : 0);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static void mark(String number, String name, String classify) {
        String key = normalize(number);
        List<CallerIdDetail> cached = query("number = ?", new String[]{key});
        CallerIdDetail detail = cached.isEmpty()
                ? new CallerIdDetail(key, name, classify, null, null, false, false, 0,
                CallerIdDetail.Source.CUSTOMIZED.ordinal(), CallerIdDetail.PERIOD_FOREVER, System.currentTimeMillis())
                : cached.get(0);
        if (name != null) detail.setName(name);
        if (classify != null) detail.setClassify(classify);
        updateCallerIdDetailDB(key, detail, true);
    }

    public static void markCallerName2Db(String number, String name) {
        mark(number, name, null);
    }

    public static void markCallerClassify2Db(String number, String classify) {
        mark(number, null, classify);
    }

    public static void unmarkCaller(String number) {
        SQLiteDatabase db = getDatabase();
        if (db != null) db.delete(TABLE, "number = ? AND marked = 1", new String[]{normalize(number)});
    }

    /**
     * The native engine's yellow-page answer, or null. With forSms the shop id is kept for the
     * message's logo.
     */
    public static CallerIdDetail queryOfflineCallerIdDetail(String number, boolean forSms) {
        if (!TEngine.isInitialized()) return null;
        String key = normalize(number);
        YellowPageCallerIdResult result = TEngine.getInst().getCallerIdResult(key);
        if (result == null || TextUtils.isEmpty(result.getName())) return null;
        if (forSms) smsCallerIdMap.put(key, String.valueOf(result.getShopId()));
        return new CallerIdDetail(key, result.getName(), result.getClassify(), null, null, false, true, 0,
                CallerIdDetail.Source.OFFLINE.ordinal(), CallerIdDetail.PERIOD_FOREVER, System.currentTimeMillis());
    }

    /** The online core's answer (cached), or null when it has none or can't be reached. */
    private static CallerIdDetail queryOnline(String key) {
        if (sDexLoader == null || !PrefUtil.getKeyBoolean("ENABLE_NETWORK_ACCESS")) return null;
        ICallerIdDetail[] answers = sDexLoader.queryCallerId(new String[]{key}, true);
        ICallerIdDetail answer = answers == null || answers.length == 0 ? null : answers[0];
        if (answer == null || (TextUtils.isEmpty(answer.getName()) && TextUtils.isEmpty(answer.getClassify()))) {
            return null;
        }
        CallerIdDetail detail = new CallerIdDetail(answer.getVersion(), key, answer.getName(), answer.getClassify(),
                null, null, answer.getLogoUrl(), answer.getSlogn(), answer.getWarningMessage(),
                answer.getPopularInfo(), answer.isVip(), answer.isVerified(), answer.getMarkedCount(), null,
                answer.getTrackingId(), CallerIdDetail.Source.ONLINE.ordinal(),
                PrefUtil.getKeyLong("expired_time_calling"), System.currentTimeMillis());
        updateCallerIdDetailDB(key, detail, false);
        return detail;
    }

    /**
     * type is the query strategy (DalteDexPhoneService.CALLERID_QUERY_STRATEGY_*), scene the
     * CallerIdDetail.SceneType ordinal that decides when a cached answer is too old.
     */
    public static CallerIdDetail queryCallerIdDetail(String number, int type, int scene, IDownloadCallback callback) {
        String key = normalize(number);
        List<CallerIdDetail> marked = query("number = ? AND marked = 1", new String[]{key});
        if (!marked.isEmpty()) return marked.get(0);
        List<CallerIdDetail> cached = query("number = ?", new String[]{key});
        CallerIdDetail cache = cached.isEmpty() ? null : cached.get(0);
        if (cache != null && type != DalteDexPhoneService.CALLERID_QUERY_STRATEGY_ONLINE_ONLY
                && !cache.isExpired(scene)) {
            return cache;
        }
        CallerIdDetail detail = null;
        if (type != DalteDexPhoneService.CALLERID_QUERY_STRATEGY_OFFLINE_ONLY) {
            detail = queryOnline(key);
        }
        if (detail == null && type != DalteDexPhoneService.CALLERID_QUERY_STRATEGY_ONLINE_ONLY) {
            detail = queryOfflineCallerIdDetail(key, false);
        }
        if (detail == null) detail = cache;
        if (TLog.DBG) TLog.e(TAG, "queryCallerIdDetail %s: %s", key, detail == null ? "empty" : detail.getName());
        return detail == null ? empty(number) : detail;
    }

    /**
     * The extended details (services, grades, promotions, ads) of the online core's answer for the
     * number; empty when it has none, can't be reached or the strategy is offline only.
     */
    public static CallerIdDetailEx queryCallerIdDetailEx(String number, int type) {
        ICallerIdDetail[] answers = null;
        if (sDexLoader != null && PrefUtil.getKeyBoolean("ENABLE_NETWORK_ACCESS")
                && type != DalteDexPhoneService.CALLERID_QUERY_STRATEGY_OFFLINE_ONLY) {
            answers = sDexLoader.queryCallerId(new String[]{normalize(number)}, true);
        }
        if (answers == null || answers.length == 0 || !(answers[0] instanceof AbsCallerIdDetail)) {
            return new CallerIdDetailEx(new ExtraService[0], new Grade[0], new PromotionInfo[0], new Advertisement[0],
                    null, null, CallerIdDetail.Source.EMPTY.ordinal(), 0, System.currentTimeMillis());
        }
        AbsCallerIdDetail answer = (AbsCallerIdDetail) answers[0];
        AbsExtraService[] services = answer.getExtraServices();
        ExtraService[] extraServices = new ExtraService[services.length];
        for (int i = 0; i < services.length; i++) {
            CTUrl url = services[i].getNavigationUrl();
            extraServices[i] = new ExtraService(sContext, services[i].getType(), services[i].getTitle(),
                    url == null ? null : url.toString(), services[i].getTrackingId());
        }
        AbsGrade[] grades = answer.getGrade();
        Grade[] gradeList = new Grade[grades.length];
        for (int i = 0; i < grades.length; i++) {
            gradeList[i] = new Grade();
            gradeList[i].type = grades[i].getType();
            gradeList[i].rating = grades[i].getRating();
        }
        AbsPromotionInfo[] promotions = answer.getPromotionInfo();
        PromotionInfo[] promotionList = new PromotionInfo[promotions.length];
        for (int i = 0; i < promotions.length; i++) {
            promotionList[i] = new PromotionInfo();
            promotionList[i].shortTip = promotions[i].getShortTip();
            promotionList[i].longTip = promotions[i].getLongTip();
        }
        AbsAdvertisement[] ads = answer.getAdvertisements();
        Advertisement[] adList = new Advertisement[ads.length];
        for (int i = 0; i < ads.length; i++) {
            adList[i] = new Advertisement(sContext, ads[i]);
        }
        SurveyInfo survey = null;
        if (answer.getSurvey() != null) {
            survey = new SurveyInfo();
            survey.id = answer.getSurvey().getId();
            survey.question = answer.getSurvey().getQuestion();
        }
        return new CallerIdDetailEx(extraServices, gradeList, promotionList, adList, survey, answer.getTrackingId(),
                CallerIdDetail.Source.ONLINE.ordinal(), PrefUtil.getKeyLong("expired_time_calling"),
                System.currentTimeMillis());
    }
}
