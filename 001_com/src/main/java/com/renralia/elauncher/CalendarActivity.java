/*
 * Day view of a calendar. For the selected day it shows the day of month as two digit images, plus
 * the lunar date, a formatted date, the weekday, and suitable/avoid entries from a local SQLite
 * almanac. The selected day lives in currentDate; the today, previous and next buttons and the
 * D-pad keys change it through onClick, then call refreshDate to redraw every field. queryAlmanac
 * is static and opens and closes the database on each call, using DB_DIR, which onCreate resets to
 * this app's real databases folder. A finish_activity broadcast, registered in onCreate and
 * unregistered in onDestroy, closes the screen.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.elauncher.utils.LunarUtils;
import com.renralia.elauncher.view.WeatherClockView;
import com.renralia.haolauncher.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends Activity implements View.OnClickListener {
    Handler handler = new Handler();
    private TextView titleView = null;
    private TextView lunarView = null;
    private TextView ganzhiView = null;
    private TextView suitableView = null;
    private TextView avoidView = null;
    private ImageView day1View = null;
    private ImageView day2View = null;
    /**
     * Produces the 8-digit year, month and day key that is matched against almanac_date.
     */
    private SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyyMMdd");   
    private SimpleDateFormat displayFormat = null;
    /**
     * The day being shown; every navigation step mutates it in place.
     */
    private Calendar currentDate = null;
    boolean dirty=false;
    private BroadcastReceiver finishReceiver = new FinishReceiver(this);
    private View.OnLongClickListener prevLongClickListener = new PrevLongClickListener(this);
    private View.OnLongClickListener nextLongClickListener = new NextLongClickListener(this);
    Runnable prevRunnable = new PrevRunnable(this);
    Runnable nextRunnable = new NextDayRepeater(this);

    /** The app's databases folder (/data/data/<package>/databases on a device), where the model copies calendar.db. */
    private static String DB_DIR = "/data/data/com.renralia.haolauncher/databases";
    private static final String DB_NAME = "calendar.db";
    private static final String DATE_COLUMN = "almanac_date";
    private static final String APPROPRIATE_COLUMN = "appropriate";
    private static final String INAPPROPRIATE_COLUMN = "inappropriate";

    /**
     * openOrCreateDatabase creates an empty file when none exists, so a missing almanac shows up
     * later as a failing query rather than here. Open errors are printed and null is returned.
     */
    private static SQLiteDatabase openDatabase() {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DB_DIR + "/" + DB_NAME, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
      * 查询数据库中指定日期的宜忌
      * 
      * @param dayKey yyyyMMdd格式的日期
      * @return {appropriate栏位的内容, inappropriate栏位的内容}，数据库打不开或没有记录时返回null
      */
    public static String[] queryAlmanac(String dayKey) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String almanac[] = null;
        try {
            db = openDatabase();
            if (db != null) {
                // Table almanac_backup is queried by exact key. If the table is absent, rawQuery
                // throws and the catch below leaves the result null.
                cursor = db.rawQuery("select * from almanac_backup where " + DATE_COLUMN + "=?",
                        new String[] { dayKey });
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int appropriateIndex;
                    int inappropriateIndex;
                    try {
                        appropriateIndex = cursor.getColumnIndexOrThrow(APPROPRIATE_COLUMN);
                        inappropriateIndex = cursor.getColumnIndexOrThrow(INAPPROPRIATE_COLUMN);
                    } catch (IllegalArgumentException e) { //不存在对应栏位时采用固定索引
                        appropriateIndex = 2;
                        inappropriateIndex = 3;
                    }
                    // Each row replaces the previous pair, so when several rows match one day, the
                    // last one returned wins.
                    do {
                        almanac = new String[2];
                        almanac[0] = cursor.getString(appropriateIndex);
                        almanac[1] = cursor.getString(inappropriateIndex);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cursor and database are closed on every path, including after an exception, since
            // each call opens its own connection.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return almanac;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the first refreshDate: queryAlmanac reads this static path, and until it
        // is reset the hard-coded default is used.
        DB_DIR = getDatabasePath(DB_NAME).getParent();
        setContentView(R.layout.activity_calendar);

        bindViews();
        initDate();
        IntentFilter filter = new IntentFilter("finish_activity");
        registerReceiver(finishReceiver, filter);
    }
    
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        lunarView = (TextView) findViewById(R.id.lunartext);
        ganzhiView = (TextView) findViewById(R.id.yyddtext);
        suitableView = (TextView) findViewById(R.id.c_yi);
        avoidView = (TextView) findViewById(R.id.c_ji);
        day1View = (ImageView) findViewById(R.id.day1);
        day2View = (ImageView) findViewById(R.id.day2);
        
        findViewById(R.id.today).setOnClickListener(this);
        findViewById(R.id.lastday).setOnClickListener(this);
        findViewById(R.id.lastday).setOnTouchListener(new PrevTouchListener(this));   
        findViewById(R.id.nextday).setOnClickListener(this);
        findViewById(R.id.nextday).setOnTouchListener(new NextTouchListener(this));
        
        findViewById(R.id.lastday).setOnLongClickListener(prevLongClickListener);
        findViewById(R.id.nextday).setOnLongClickListener(nextLongClickListener);
        
    }

    @Override
    protected void onDestroy() {
        // Must match the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                this.onClick(findViewById(R.id.lastday));
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                this.onClick(findViewById(R.id.nextday));
                break;
            default:
                break;
        }
        // The arrow keys are not consumed: after the date moves, the event still goes to the
        // default handling and its result is returned.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化日期
     */
    private void initDate() {
        // The pattern comes from a string resource, so the text shown in ganzhiView follows
        // whatever format that resource holds.
        displayFormat = new SimpleDateFormat(getString(R.string.caledar_dataformat));
        
        currentDate = Calendar.getInstance();
        currentDate.setTime(new Date(System.currentTimeMillis()));
        refreshDate();
    }

    /**
     * 刷新页面显示的日期
     */
    private void refreshDate() {
        setDayImages(currentDate.get(Calendar.DAY_OF_MONTH));
        // 农历
        String solarStr = LunarUtils.getLunarString(currentDate);
        // 宜忌
        String dayKey = dateKeyFormat.format(currentDate.getTime());
        // A null result, from a missing database, table or row, clears both almanac lines.
        String[] almanac = queryAlmanac(dayKey);
        if (almanac != null) {
            setAlmanacText(suitableView, almanac[0]);
            setAlmanacText(avoidView, almanac[1]);
        } else {
            suitableView.setText(null);
            avoidView.setText(null);
        }
        ganzhiView.setText(displayFormat.format(currentDate.getTime()));
        String lunarformstring = String.format(getResources().getString(R.string.lanar_string),solarStr);
        lunarView.setText(lunarformstring);

        // 根据idx取出周的字符串
        int idx = currentDate.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK runs from 1 (SUNDAY) to 7, so idx is 0 to 6 into weekdayNames. The clamp
        // only guards against a value below 1.
        idx = idx >= 0 ? idx : 0;
        titleView.setText(getString(WeatherClockView.weekdayNames[idx]));

    }

    private void setAlmanacText(TextView alamanacView, String text) {
        // Text that is null, or at most one character after trimming, is shown unchanged.
        if (text != null && text.trim().length() > 1) {
            // Splits on dots and keeps at most five items. An item goes to the first line if its
            // trimmed length is 2 or 4 and that line holds fewer than three, or whenever there are
            // fewer than three items in all. Otherwise it goes to the second line, which takes at
            // most three, and anything beyond that is dropped. Items are joined by two spaces. For
            // example, "AB.CDEF.GHI" has lengths 2, 4 and 3, giving "AB  CDEF", a newline, then
            // "GHI".
            String[] strs = text.split("\\.");
            int length = strs.length > 5 ? 5 : strs.length;
            String secondLine = null;
            String firstLine = null;
            int secondLineCount = 0; //secondLine 计数
            int firstLineCount = 0; //firstLine计数
           
            for(int i = 0; i < length; i++) {
                if((strs[i].trim().length()==2 || strs[i].trim().length()==4) && firstLineCount < 3
                    || length < 3) {
                    if(firstLine == null) {
                        firstLine = strs[i].trim();
                    } else {
                        firstLine = firstLine + "  " + strs[i].trim();
                    }
                    firstLineCount ++;
                } else if (secondLineCount <= 2){
                    if(secondLine == null) {
                        secondLine = strs[i].trim();
                    } else {
                        secondLine = secondLine + "  "  + strs[i].trim();
                    }
                    secondLineCount ++;
                }
            }
            // The newline is added only when a second line exists, so a result with only a first
            // line has no trailing break.
            alamanacView.setText((firstLine == null ? "" : firstLine) + (secondLine == null? "" : "\n" + secondLine));
        } else {
            alamanacView.setText(text);
        }   
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.today:// 今天
                currentDate.setTime(new Date(System.currentTimeMillis()));
                refreshDate();
                break;
            case R.id.lastday:// 上一天
                // Calendar.add rolls over month and year boundaries, so stepping back from the 1st
                // lands on the last day of the previous month.
                currentDate.add(Calendar.DAY_OF_MONTH, -1);
                refreshDate();
                break;
            case R.id.nextday:// 下一天
                currentDate.add(Calendar.DAY_OF_MONTH, 1);
                refreshDate();
                break;
            default:
                break;
        }

    }

    /**
     * 设置日期的数字显示图标
     *
     * @param day
     * 
     */

    private void setDayImages(int day) {
        // Splits the day of month (1 to 31) into tens and units digits, each drawn from a drawable
        // named calendar_ plus the digit. Single-digit days get calendar_0 first, so 7 shows as 0
        // and 7, and 27 as 2 and 7.
        int day1 = 0;
        int day2 = 0;
        String daystr = String.valueOf(day);
        daystr = daystr.trim();
        if (daystr.length() == 1) {
            day1 = 0;
            day2 = day;
            day1View.setImageDrawable(getDayDrawable(this, day1));
            day2View.setImageDrawable(getDayDrawable(this, day2));
        } else {
            String day1str = daystr.substring(0, 1);
            String day2str = daystr.substring(1, 2);
            day1 = Integer.valueOf(day1str);
            day2 = Integer.valueOf(day2str);
            day1View.setImageDrawable(getDayDrawable(this, day1));
            day2View.setImageDrawable(getDayDrawable(this, day2));
        }

    }

    private static Drawable getDayDrawable(Context context, int dayNumber) {
        return getDrawable2(context, "calendar_" + dayNumber);
    }

    private static android.graphics.drawable.Drawable getDrawable2(Context ctx, String name) {
        return loadDrawableByName(ctx, name);
    }

    private static android.graphics.drawable.Drawable loadDrawableByName(Context ctx, String name) {
        // getIdentifier returns 0 when no drawable of that name exists, and getDrawable(0) then
        // throws Resources.NotFoundException. So every image from calendar_0 to calendar_9 must be
        // packaged.
        int id = ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
        return ctx.getResources().getDrawable(id);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired across onResume and onPause.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
