/*
 * Lock-screen settings screen with two rows. One row toggles the lock-screen preference and starts
 * or stops the lock-screen service to match. The other, only while the lock screen is on, opens a
 * menu with change-wallpaper and restore-default items handled by listener classes.
 * deleteWallpaper, showImageSourceDialog, takePhoto and pickImage are package-private, so those
 * classes can call them. A pick or photo result reaches onActivityResult, which routes each
 * request code to a crop step. The crop ends either in a PNG under wallpaperDir or in a returned
 * bitmap passed to DesktopSubSettings.saveWallpaper. The imageUri field carries the chosen image
 * from the pick step to the crop step.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.renralia.elauncher.contacts.ContactsEditActivity;
import com.renralia.elauncher.onekeyoptimizer.util.StorageUtils;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.elauncher.view.ActionMenu;
import com.renralia.elauncher.sms.MenuDialog;
import com.renralia.haolauncher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LockScreenSettingActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "LockScreenSettingActivity";
    
    private ImageView previewImage = null;
    private Uri imageUri = null;
    private static final int REQUEST_CAMERA = 1;   //take photo request code
    private static final int REQUEST_GALLERY = 2;  //gallery request code
    private static final int REQUEST_CROP = 3;     //crop request code

    /**
     * Used instead of REQUEST_GALLERY on API 19 and later, and its result goes through
     * cropPickedImage.
     */
    private static final int REQUEST_GALLERY_KITKAT = 4; 
    /**
     * Display size in pixels, read in onCreate. cropCameraImage uses it for the crop aspect
     * values.
     */
    private int screenWidth;
    private int screenHeight;
    
    /**
     * Static and public, so every class that reads it shares one value. onCreate replaces this
     * default with the writable storage path from StorageUtils, and both the crop output and
     * deleteWallpaper use it.
     */
    public static String wallpaperDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/elauncher/";
    public static String wallpaperName = "lock_wallpaper";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_screen_setting);
        
        wallpaperDir = StorageUtils.getWritableStoragePath(this) + "/elauncher/";
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        previewImage = (ImageView) findViewById(R.id.image_lock_screen);
        findViewById(R.id.lock_screen_on).setOnClickListener(this);
        findViewById(R.id.lock_screen_wall_paper).setOnClickListener(this);
        refreshPreview();
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.lock_screen_on:
            // The preference is flipped first, because refreshPreview and updateLockScreenService
            // both read the new value.
            SettingsPrefs.setLockscreenEnabled(this, !SettingsPrefs.isLockscreenEnabled(this));
            refreshPreview();
            
            updateLockScreenService();
            break;
        

        case R.id.lock_screen_wall_paper:
            // The wallpaper menu opens only while the lock screen is enabled. Otherwise the tap is
            // only logged.
            if (SettingsPrefs.isLockscreenEnabled(this)) {
                ActionMenu menu = new ActionMenu(this);
                menu.addItem(this.getString(R.string.change_wallpaper),
                        new ChangeWallpaperClickListener(this, menu));
                menu.addItem(this.getString(R.string.restore_default),
                        new RestoreDefaultClickListener(this, menu));
                menu.showDialog();
            } else {
                Log.d(TAG, "The LockScreen swith is off.");
            }
            break;
        }
    }

    /**
     * refresh UI state
     */
    private void refreshPreview() {
        //refresh lock on off
        if (SettingsPrefs.isLockscreenEnabled(this)) {
            previewImage.setImageResource(R.drawable.common_checkbox_enable);
        } else {
            previewImage.setImageResource(R.drawable.common_checkbox_disable);
        }
    }

    /**
     * delete wallpaper
     */
    final void deleteWallpaper() {
        // Looks for lock_wallpaper.png in wallpaperDir; getAbsolutePath drops the trailing slash,
        // so the path has a single separator. The success toast shows whenever the folder exists,
        // even if there was no file to delete, and nothing shows when the folder is missing.
        File dir = new File(wallpaperDir);
        if (dir.exists()) {
             String fileName = dir.getAbsolutePath()+"/"+wallpaperName+".png";
             File f = new File(fileName);
             if(f.exists()) {
                 f.delete();
             }
            ToastUtil.makeText(this, R.string.restore_wallpaper_sucess,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * choose photo from gallery or take photo
     */
    final void showImageSourceDialog() {
        // Take photo is index 0 and gallery is index 1. The listener receives the same list object
        // that the dialog displays.
        MenuDialog dlg = new MenuDialog(this);
        List<String> items = new ArrayList<String>();
        items.add(getString(R.string.menu_takephoto));
        items.add(getString(R.string.menu_gallery));
        dlg.setItemClickListener(new LockScreenOptionClickListener(this, items));
        dlg.setItems(items);
        dlg.show();
    }

    /**
     * take new photo
     */
    final void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Kept in the field so the REQUEST_CAMERA result can crop the same file. The millisecond
        // timestamp gives each shot a new file name.
        imageUri = Uri.fromFile(new File(StorageUtils
                .getWritableStoragePath(this), "tmp_contact_"
                + String.valueOf(System.currentTimeMillis()) + ".png"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // With EXTRA_OUTPUT set, the camera writes the full image to imageUri instead of returning
        // a thumbnail in the result.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * pick photo from gallery
     */
    final void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // On API 19 and later the result goes through cropPickedImage, which resolves the content
        // URI to a file path first. Older results are cropped straight from the returned URI.
        if(android.os.Build.VERSION.SDK_INT >= 19){
            startActivityForResult(intent, REQUEST_GALLERY_KITKAT);
        } else {
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }


    /*
     * Activity Result callback
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so imageUri keeps whatever value it had before.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CAMERA://拍照返回
                cropCameraImage();
                break;
            case REQUEST_GALLERY://图库返回
                imageUri = data.getData();
                cropCameraImage();
                
                break;
            case REQUEST_CROP://截图返回
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The gallery crop returns the picture in "data"; the camera crop wrote the file.
                    Bitmap picture = extras.getParcelable("data");
                    if (picture != null) {
                        DesktopSubSettings.saveWallpaper(picture);
                    }
                    // This toast is shown for any crop result that has extras, whether or not a
                    // bitmap came back.
                    ToastUtil.makeText(this, R.string.set_wallpaper_sucess,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_GALLERY_KITKAT://图库返回
                imageUri = data.getData();
                cropPickedImage();
                break;
            }
        }
    }
    
    //裁剪拍照的图片
    private void cropCameraImage() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");//可裁剪
        //下面主要做了大小比例，保存路径的设置
        Resources resources = getResources();
        // The status bar height comes from the platform's status_bar_height dimen resource, looked
        // up by name.
        int sbHeghit = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        
        // Crop width-to-height ratio of the screen minus the status bar, passed as ints.
        // For example, 1280 high, 50 status bar and 720 wide gives 720:1230, about 1:1.71.
        float sx = (float) (screenHeight - sbHeghit) / screenWidth;
        // sx is only logged. The crop gets the raw pixel width and height as aspectX and aspectY.
        Log.i("rowan", "sx:"+  sx + " screenwidth:" + screenWidth +" screenHeight:" + screenHeight);
        intent.putExtra("aspectX", screenWidth);//设置了宽高比例
        intent.putExtra("aspectY", screenHeight - sbHeghit);
 
        intent.putExtra("scale", false);//设置了是否保留比例
         
        File dir = new File(wallpaperDir);           
        // The folder is created before the crop starts, so the crop app has a place to write its
        // output file.
        if (!dir.exists()) {
            dir.mkdirs();
        }         
        intent.putExtra("output", Uri.fromFile(new File(wallpaperDir+File.separator+wallpaperName+".png")));
        startActivityForResult(intent, REQUEST_CROP);
    }
    
    //裁剪图库选择的图片
    private void cropPickedImage() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The picked content URI is resolved to a file path and passed as a file URI. This crop
        // returns its data in the result, and onActivityResult saves it as the wallpaper file.
        String path = ContactsEditActivity.getPathFromUri(this, imageUri);
        File file = new File(path);
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        intent.putExtra("crop", "true");//可裁剪
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }
    
    /**
     * Starts the service when the preference is on and stops it otherwise, so calling this after
     * each toggle keeps the service matching the preference.
     */
    private void updateLockScreenService(){
        if (SettingsPrefs.isLockscreenEnabled(this)) {
            startLockScreen();
        } else {
            stopLockScreen();
        }
    }
    
    public void startLockScreen(){
        Intent intent = new Intent("daldato.intent.action.LOCKSCREEN_START");
        // setPackage limits the service intent to this app, which Android 5.0 and later require.
        // LauncherSubSettings uses the same action and extras.
        intent.setPackage(getPackageName());
        intent.putExtra("FontSize", 22);     //正常文字大小
        intent.putExtra("TimeFontSize", 70);  //时间文字大小
        startService(intent);
    }
    
    public void stopLockScreen(){
        Log.d("rowan", "stopLockScreen()");
        // Uses the same action and package as startLockScreen, so stopService matches the same
        // service.
        Intent intent = new Intent("daldato.intent.action.LOCKSCREEN_START");
        intent.setPackage(getPackageName());
        stopService(intent);
    }
}
