/*
 * Holds the lock screen's settings logic, but on creation it only restarts LockScreenService and
 * finishes at once. Static helpers read and write the default shared preferences: the background
 * type, the vibrator flag and the chosen background file path. Any Context can call them. For a
 * custom background, a crop intent writes into a temp file on external storage, with a plain image
 * picker as the fallback. onActivityResult then stores the resulting path or calls
 * recoverToLastBackgroundSettings. That method puts the remembered type back into the preferences
 * and into the list preference.
 */
package com.fenvetor.lockscreen_threepoint;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.daldato.lockscreen_sdk.DXListPreference;
import com.daldato.lockscreen_sdk.LockScreenUtils;
import com.renralia.haolauncher.R;

import java.io.File;
import java.io.IOException;

public class ThemePreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
    private static final String TAG = "ThemePreferenceActivity";

    /** background setting type: using lock screen background */
    public static final String BACKGROUND_TYPE_LOCKSCREEN = "0";
    /** background setting type: using desktop background */
    public static final String BACKGROUND_TYPE_DESKTOP = "1";
    /** background setting type: using custom background */
    public static final String BACKGROUND_TYPE_CUSTOM = "2";

    /** background setting key */
    private static final String KEY_BKG_TYPE = "pref_key_background";
    /**
     * Boolean key read by getCloseVibrator.
     */
    private static final String KEY_CLOSE_VIBRATOR = "pref_close_vibrator";
    private static final String KEY_OPEN_THIS_LOCK = "pref_open_this_lock";
    private static final String KEY_USE_DEFAULT_BKG = "pref_use_default_background";

    /**
     * Key for the chosen background image path; getBackgroundFilePath returns null while it is
     * unset.
     */
    private static final String PREF_SELECT_BKG_PATH = "pref_select_background";

    /**
     * Request codes that onActivityResult switches on: 1 for the plain picker fallback, 2 for the
     * crop intent.
     */
    private static final int REQ_CODE_PICK_IMAGE = 1;
    private static final int REQ_CODE_CROP_IMAGE = 2;

    private static final int DIALOG_NO_DXHOME = 0;
    private static final int DIALOG_USE_DEFAULT_BKG = 1;
    private static final int DIALOG_OLD_DXHOME = 2;

    /**
     * Type written back by recoverToLastBackgroundSettings; it is set to custom after a successful
     * pick, or after a crop on models other than MB525.
     */
    private String mLastBackgroundSettings;
    private DXListPreference mBackgroundPref;
    /**
     * Uri of the temp file the crop activity writes to; it is set on the first custom selection
     * and reused after that.
     */
    private Uri mImageCaptureUri = null;
    /**
     * Temp file's modification time, taken just before the crop starts; a crop result counts only
     * if the file is newer than this.
     */
    private long mTempFileModified = 0;
    /**
     * Checked for null in onDestroy, so unregistering is skipped when nothing was stored here.
     */
    private SharedPreferences sharedPreferences;
    private static final String TEMP_PHOTO_FILE = "lockscreen.jpg";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Stops LockScreenService, then starts it again with an intent that has no extras, so its
		// font sizes fall back to 28 and 70. Then the activity finishes without building a
		// preference screen.
		Intent stopIntent = new Intent();
    	stopIntent.setClass(ThemePreferenceActivity.this, LockScreenService.class);
    	stopService(stopIntent);
    	Intent startIntent = new Intent();
    	startIntent.setClass(ThemePreferenceActivity.this, LockScreenService.class);
    	startService(startIntent);
    	finish();
    }
    


    @Override
    protected void onDestroy() {
        if (sharedPreferences != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
    }

    /**
     * Parallel to getBackgroundNames: the value at index i matches the name at index i.
     */
    private CharSequence[] getBackgroundValues() {
        return new CharSequence[] { BACKGROUND_TYPE_LOCKSCREEN, BACKGROUND_TYPE_DESKTOP, BACKGROUND_TYPE_CUSTOM };
    }

    private CharSequence[] getBackgroundNames() {
        return new CharSequence[] { getResources().getString(R.string.backgound_type_lockscreen),
                getResources().getString(R.string.backgound_type_desktop),
                getResources().getString(R.string.backgound_type_custom) };
    }
    
    /**
     * Starts choosing a custom background. A missing temp file, or unmounted storage, shows a
     * toast and restores the previous type instead of launching anything.
     */
    protected void selectbackgroundByCustom() {
        File temporaryFile = getTempFile();
        if ((temporaryFile == null) || (!temporaryFile.exists())) {
            Toast.makeText(this, R.string.sdcard_not_available, Toast.LENGTH_LONG).show();
            recoverToLastBackgroundSettings();
            return;
        }
        if (mImageCaptureUri == null) {
            mImageCaptureUri = Uri.fromFile(temporaryFile);
        }
        // Recorded before launching, so onActivityResult can tell whether the crop rewrote the
        // file.
        mTempFileModified = temporaryFile.lastModified();
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int statusBarHeight = (int) getResources().getDimension(R.dimen.lockscreen_status_bar_height);
        
        // Usable lock screen height is the screen height minus the status bar height
        int screenHeight = dm.heightPixels - statusBarHeight;
        int screenWidth = dm.widthPixels;
        
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            // Output size and aspect both use the usable screen size. For example, a 1080x1845
            // area asks for a 1080x1845 crop with the same ratio.
            intent.putExtra("outputX", screenWidth);
            intent.putExtra("outputY", screenHeight);
            intent.putExtra("aspectX", screenWidth);
            intent.putExtra("aspectY", screenHeight);
            intent.putExtra("scale", true);
            // The image is not returned inside the result intent; the crop output goes to
            // EXTRA_OUTPUT.
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // MB525 gets no EXTRA_OUTPUT; for that model onActivityResult reads the path from the
            // returned data Uri or from the action string instead.
            if (!MODEL_MB525.equals(Build.MODEL)) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            }
            startActivityForResult(intent, REQ_CODE_CROP_IMAGE);
        } catch (ActivityNotFoundException e) {
            // Try image picker instead
            try {
                // Its result arrives under REQ_CODE_PICK_IMAGE; if no picker exists either,
                // nothing is launched and the setting stays as it was.
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_CODE_PICK_IMAGE);
            } catch (ActivityNotFoundException e2) {
                // ignored
            }
        }
    }

    /**
     * A null value is replaced by the default and stored in the list preference: desktop when the
     * desktop background is the default, otherwise lock screen. The summary is the prefix text
     * plus the type's name, and any value other than 0 or 1 shows the custom name.
     */
    private void refreshBackgroundType() {
        String backgroundType = mBackgroundPref.getValue();
        if (backgroundType == null) {
            if (LockScreenUtils.isDesktopBackgroundDefault()) {
                backgroundType = BACKGROUND_TYPE_DESKTOP; 
            }else {
                backgroundType = BACKGROUND_TYPE_LOCKSCREEN;
            }
            mBackgroundPref.setValue(backgroundType);
        }
        if (BACKGROUND_TYPE_LOCKSCREEN.equals(backgroundType)) {
            mBackgroundPref.setSummary(""+getText(R.string.settings_now_background)+getText(R.string.backgound_type_lockscreen));
        } else if (BACKGROUND_TYPE_DESKTOP.equals(backgroundType)) {
            mBackgroundPref.setSummary(""+getText(R.string.settings_now_background)+getText(R.string.backgound_type_desktop));
        } else {
            mBackgroundPref.setSummary(""+getText(R.string.settings_now_background)+getText(R.string.backgound_type_custom));
        }
    }

    /**
     * Writes under the same key that getBackgroundType reads; commit writes synchronously before
     * returning.
     */
    private void saveBackgroundType(String backgroundType) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_BKG_TYPE, backgroundType);
        editor.commit();
    }

    public static String getBackgroundType(Context context) {
        // The default type depends on whether the desktop background is the default
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_BKG_TYPE,
                                                                               LockScreenUtils.isDesktopBackgroundDefault()
                                                                                   ? BACKGROUND_TYPE_DESKTOP
                                                                                   : BACKGROUND_TYPE_LOCKSCREEN);
    }

    /**
     * Returns false when the flag was never saved.
     */
    public static boolean getCloseVibrator(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_CLOSE_VIBRATOR, false);
    }

    /**
     * Compared with Build.MODEL to choose between two crop flows: that model gets no output Uri
     * and returns its result through the intent.
     */
    protected static final String MODEL_MB525 = "MB525";

    /**
     * The broadcast is limited to the dxhome package by setPackage. It carries the on/off flag and
     * this app's package name.
     */
    protected void changeDxhomeLockScreenPkgName(boolean isOpenThisLockScreen) {
        if (LockScreenUtils.DEBUG) {
            Log.e(TAG, "changeDxhomeLockScreenPkgName,isOpenThisLockScreen=" + isOpenThisLockScreen);
        }
        Intent intent = new Intent("daldato.intent.action.ACTION_OPEN_CLOSE_LOCKSCREEN");
        intent.setPackage("com.daldato.dxhome");
        intent.putExtra("is_open_this_lockscreen", isOpenThisLockScreen);
        intent.putExtra("packageName", getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Returns a file named after the package plus "_lockscreen.jpg" in a DX-LockScreen folder at
     * the storage root, creating the folder and the file if needed. It returns null when storage
     * is not mounted or when creating the file throws IOException.
     */
    private File getTempFile() {
        File file = null;
        boolean sdCardExist = isSDCARDMounted(); // 判断sd卡是否存在
        try {
            if (sdCardExist) {
                String dxLockscreenPath = Environment.getExternalStorageDirectory() + "/DX-LockScreen";
                File dxFolder = new File(dxLockscreenPath);
                if (!dxFolder.exists()) {
                    dxFolder.mkdir();
                }
                file = new File(dxLockscreenPath, getPackageName() + "_" + TEMP_PHOTO_FILE);
                // The file must exist, because selectbackgroundByCustom treats a missing file as
                // unavailable storage.
                if (!file.exists()) {
                    file.createNewFile();
                }
            } else {
                file = null;
            }
        } catch (IOException e) {
            file = null;
        }
        return file;
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so storage mounted read-only is treated as absent.
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    public static String getBackgroundFilePath(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SELECT_BKG_PATH, null);
    }

    /**
     * Stores the path that getBackgroundFilePath later returns; a null path is passed straight to
     * putString.
     */
    public static void setBackgroundFilePath(Context context, String path) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREF_SELECT_BKG_PATH, path);
        editor.commit();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // Changes to any other key are ignored.
        if (KEY_BKG_TYPE.equals(key)) {
            refreshBackgroundType();
        }
    }

    /**
     * Download URL of the home app, test or release build.
     */
    protected String genUrl() {
        return LockScreenUtils.TEST_BUILD ? "http://cdn.launcher-downloads.example/apks/test/Launcher2_2.3.3.505.apk" : "http://cdn.launcher-downloads.example/apks/own/home_lockscreen.apk";
    }

    /**
     * Queries the DATA column for the Uri. It falls back to the Uri's own path when the query
     * gives no cursor or no row, or when it throws a RuntimeException, such as
     * getColumnIndexOrThrow finding no DATA column. A null Uri gives null.
     */
    public String getRealPathFromURI(Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        String result = null;
        Cursor cursor = null;
        try {
            String[] projection = { MediaStore.Images.Media.DATA };
            cursor = getContentResolver().query(contentUri, projection, null, null, null);
            if (cursor == null) {
                return contentUri.getPath();
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            } else {
                result = contentUri.getPath();
            }
        } catch (RuntimeException e) {
            result = contentUri.getPath();
        } finally {
            if (cursor != null) {
                // Runs on every path, including the early return, where the cursor is null and is
                // skipped.
                cursor.close();
            }
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case REQ_CODE_PICK_IMAGE:
            // A pick counts only when the media row gives a non-null DATA path; a cancel, no data,
            // or no path restores the previous type.
            if (resultCode == RESULT_OK && data != null) {
                Uri returnUri = data.getData();

                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor imagecursor = null;
                String filePath = null;
                try {
                    imagecursor = getContentResolver().query(returnUri, proj, null, null, null);
                    if (imagecursor != null && imagecursor.moveToFirst()) {
                        int idx = imagecursor.getColumnIndex(proj[0]);
                        filePath = imagecursor.getString(idx);
                        if (filePath != null) {
                            setBackgroundFilePath(this, filePath);
                            Toast.makeText(this, R.string.pref_select_background_success, Toast.LENGTH_SHORT).show();
                            mLastBackgroundSettings = BACKGROUND_TYPE_CUSTOM;
                        }
                    }
                } finally {
                    if (imagecursor != null) {
                        imagecursor.close();
                    }
                }
                if (filePath == null) {
                    recoverToLastBackgroundSettings();
                }
            } else {
                recoverToLastBackgroundSettings();
            }
            break;
        case REQ_CODE_CROP_IMAGE:
            if (resultCode == RESULT_OK) {
                // A successful result with no data means nothing was picked, so the previous type
                // comes back.
                if (data == null) {
                    Toast.makeText(this, R.string.no_photo_picked, Toast.LENGTH_SHORT).show();
                    recoverToLastBackgroundSettings();
                } else {
                    if (MODEL_MB525.equals(Build.MODEL)) {
                        String filePath = null;
                        Uri returnUri = data.getData();
                        String action = data.getAction();
                        // When data has no Uri, the action string is parsed as one.
                        if (returnUri == null && action != null) {
                            returnUri = Uri.parse(action);
                        }
                        if (returnUri != null) {
                            filePath = getRealPathFromURI(returnUri);
                        }
                        if (filePath != null) {
                            setBackgroundFilePath(this, filePath);
                            Toast.makeText(this, R.string.pref_select_background_success, Toast.LENGTH_SHORT).show();
                        } else {
                            recoverToLastBackgroundSettings();
                        }
                    } else {
                        if (mImageCaptureUri != null) {
                            // Otherwise the crop was written to mImageCaptureUri. It is accepted
                            // only when extras are present and the file was written by the crop.
                            if (data.getExtras() != null) {
                                String filePath = mImageCaptureUri.getPath();
                                File imgFile = new File(filePath);
                                // Accepted only if the file is non-empty and newer than
                                // mTempFileModified. For example, a file last modified at T before
                                // the crop and rewritten at T+5000 passes, while an unchanged or
                                // empty file fails.
                                if (imgFile.exists() && imgFile.length() > 0
                                        && imgFile.lastModified() > mTempFileModified) {
                                    setBackgroundFilePath(this, filePath);
                                    Toast.makeText(this, R.string.pref_select_background_success, Toast.LENGTH_SHORT)
                                         .show();
                                    mLastBackgroundSettings = BACKGROUND_TYPE_CUSTOM;
                                } else {
                                    recoverToLastBackgroundSettings();
                                }
                            } else {
                                recoverToLastBackgroundSettings();
                            }
                        } else {
                            recoverToLastBackgroundSettings();
                        }
                    }
                }
            } else {
                recoverToLastBackgroundSettings();
            }
            break;
        }
    }

    /**
     * Writes the remembered type to the preferences, then to the list preference, then refreshes
     * the summary; mBackgroundPref must be set before this runs.
     */
    private void recoverToLastBackgroundSettings() {
        saveBackgroundType(mLastBackgroundSettings);
        mBackgroundPref.setValue(mLastBackgroundSettings);
        refreshBackgroundType();
    }
}
