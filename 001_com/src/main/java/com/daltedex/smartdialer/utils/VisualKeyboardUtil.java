package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.smartdialer.communication.ICoreLoader;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer_oem_module.sdk.element.CallerCacheUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The visual keyboards (the key menus of service numbers) read from FILE_NAME in the core's data
 * folder. The file is plain UTF-8 text; '#' starts a comment line. A number's block starts with
 *   @number TAB city ("*": every city) TAB operator ("*": every operator) TAB name TAB intro flag (1/0)
 * and goes on with one line per key:
 *   key path ("1", or "1-2" for key 2 of key 1's sub-menu) TAB label [TAB action]
 * where the action is "back" (to the menu above), "main" (to the main menu) or a number that the key
 * calls instead of the service number.
 */
public class VisualKeyboardUtil {
    private static final String TAG = "VisualKeyboardUtil";
    public static final String FILE_NAME = "visual_keyboard.txt";
    public static final int BOTTOM_DISMISS_STATUS_MAKE_CALL = 1;

    /** Set when a key placed a call, with the service number it was made for. */
    public static boolean callOut;
    public static String callOutNumber;

    private static Context sContext;
    private static final List<VisualKeyboardData> sData = new ArrayList<VisualKeyboardData>();

    public static class VisualKeyboardDataKey {
        final String callerId;
        final String city;
        final String operator;

        public VisualKeyboardDataKey(String callerId, String city, String operator) {
            this.callerId = callerId;
            this.city = city;
            this.operator = operator;
        }
    }

    /** One number's keyboard: who it is for, its name, intro flag and key lines (path, label, action). */
    public static class VisualKeyboardData {
        String number;
        String city;
        String operator;
        String name;
        boolean intro;
        final List<String[]> keys = new ArrayList<String[]>();
    }

    /** Walks a keyboard's menus: the current menu is the key path entered so far ("" = main menu). */
    public static class VisualKeyboardConfigCursor {
        private final VisualKeyboardData mData;
        private String mPath = "";

        public VisualKeyboardConfigCursor(VisualKeyboardData data) {
            mData = data;
        }

        private String path(String key) {
            return mPath.isEmpty() ? key : mPath + "-" + key;
        }

        private String[] line(String key) {
            if (mData == null) return null;
            for (String[] k : mData.keys) {
                if (k[0].equals(path(key))) return k;
            }
            return null;
        }

        public String getCity() {
            return mData == null ? null : mData.city;
        }

        public String getOperator() {
            return mData == null ? null : mData.operator;
        }

        /** The keys of the current menu: {key, label}. */
        public List<String[]> getKeys() {
            List<String[]> keys = new ArrayList<String[]>();
            if (mData == null) return keys;
            String prefix = mPath.isEmpty() ? "" : mPath + "-";
            for (String[] k : mData.keys) {
                String rest = k[0].startsWith(prefix) ? k[0].substring(prefix.length()) : null;
                if (rest != null && !rest.isEmpty() && !rest.contains("-")) keys.add(new String[]{rest, k[1]});
            }
            return keys;
        }

        public boolean hasSubMenu(String key) {
            if (mData == null) return false;
            for (String[] k : mData.keys) {
                if (k[0].startsWith(path(key) + "-")) return true;
            }
            return false;
        }

        public String getAction(String key) {
            String[] k = line(key);
            return k == null || k.length < 3 ? null : k[2];
        }

        public void enter(String key) {
            mPath = path(key);
        }

        public void back() {
            int end = mPath.lastIndexOf('-');
            mPath = end < 0 ? "" : mPath.substring(0, end);
        }

        public void toMain() {
            mPath = "";
        }

        /** The keys entered to reach the current menu, as they are sent after the call connects. */
        public String getInstruction() {
            return mPath.replace("-", "");
        }
    }

    public static synchronized void loadFile(Context context, String dataPath) {
        sContext = context;
        sData.clear();
        File file = new File(dataPath, FILE_NAME);
        if (!file.exists()) return;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            VisualKeyboardData data = null;
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] fields = line.split("\t");
                if (line.startsWith("@") && fields.length >= 5) {
                    data = new VisualKeyboardData();
                    data.number = fields[0].substring(1);
                    data.city = fields[1];
                    data.operator = fields[2];
                    data.name = fields[3];
                    data.intro = "1".equals(fields[4].trim());
                    sData.add(data);
                } else if (data != null && fields.length >= 2) {
                    data.keys.add(fields);
                }
            }
        } catch (IOException e) {
            TLog.e(TAG, "can't read " + file + ": " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** The city the core located (as the pages store it, e.g. "北京市"), "" when it has none. */
    public static String locate() {
        ICoreLoader loader = CallerCacheUtil.getDexLoader();
        String city = loader == null ? null : loader.storageGetItem("native_param_city");
        return city == null ? "" : city;
    }

    private static String normalize(String number) {
        String normalized = number == null ? null : new PhoneNumber(number, true).getNormalized();
        return TextUtils.isEmpty(normalized) ? number : normalized;
    }

    private static synchronized VisualKeyboardData find(VisualKeyboardDataKey key) {
        String number = normalize(key.callerId);
        for (VisualKeyboardData data : sData) {
            if (normalize(data.number).equals(number)
                    && (data.city.equals("*") || data.city.equals(key.city))
                    && (data.operator.equals("*") || data.operator.equals(key.operator))) {
                return data;
            }
        }
        return null;
    }

    public static boolean shouldShowVisualKeyboard(VisualKeyboardDataKey key) {
        VisualKeyboardData data = find(key);
        return data != null && !data.keys.isEmpty();
    }

    public static VisualKeyboardData getKeyboardLayout(VisualKeyboardDataKey key) {
        return find(key);
    }

    public static String getName(VisualKeyboardDataKey key) {
        VisualKeyboardData data = find(key);
        return data == null ? null : data.name;
    }

    public static boolean getIntroFlag(VisualKeyboardDataKey key) {
        VisualKeyboardData data = find(key);
        return data != null && data.intro;
    }

    /** The status line the keyboard shows after an action (a call placed or not). */
    public static String updateStatus(int status, boolean isOK) {
        if (sContext == null || status != BOTTOM_DISMISS_STATUS_MAKE_CALL) return "";
        return sContext.getString(ResUtil.getStringId(sContext,
                isOK ? "daltedex_visual_keyboard_calling" : "daltedex_visual_keyboard_call_failed"));
    }
}
