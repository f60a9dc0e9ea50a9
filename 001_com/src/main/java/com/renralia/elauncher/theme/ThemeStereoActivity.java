/*
 * Lets the user preview stereo theme styles, download their image set, and apply one. The action
 * button reads "download" until the drawable-hdpi, -xhdpi and -xxhdpi folders exist under the
 * external theme path. Then it reads "apply", which saves theme type 1 with the selected style,
 * broadcasts "launcher_change_theme", finishes and recreates the launcher. Downloading is gated on
 * network and free space, then runs ThemeDownloadTask over the URLs from the theme_stereo_url
 * resource array while a spinner is shown. When the task ends, updateHandler relabels the button.
 */
package com.renralia.elauncher.theme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.elauncher.ELauncher;
import com.renralia.elauncher.ELauncherApplication;
import com.renralia.elauncher.upgrade.NetworkUtil2;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ThemeStereoActivity extends Activity implements View.OnClickListener{
    public static final int STYLE_ONE = 0;
    public static final int STYLE_TWO = 1;
    public static final int STYLE_THREE = 2;
    /**
     * Static, so it is shared by every instance; it is filled at the end of onCreate, before any
     * click can start a download.
     */
    public static String[] themeUrls = null;
    /**
     * Resolved once, when the class loads, and used for both the folder check and the download
     * targets.
     */
    private static String externalDir = Environment.getExternalStorageDirectory().getPath();
    private static String themeBasePath = "";

    private ProgressDialog progressDialog;
    public static final String ACTION_MEDIA_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";

    private Context context;
    private ELauncher launcher = null;
    private ImageView currentThemeImage = null;
    private TextView themeText = null;
    Button actionButton;
    private int selectedTheme = STYLE_ONE;
    /**
     * Threshold for checkStorage: a download starts only with at least this many whole megabytes
     * free.
     */
    private int minFreeSpaceMb = 5;
    /**
     * Set in onDestroy so that a download finishing after the activity is gone skips the dialog
     * and handler.
     */
    private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stereo_theme_settings);
        context = this;
        launcher = ELauncherApplication.launcher;
        currentThemeImage = (ImageView) findViewById(R.id.current_theme);
        themeText = (TextView) findViewById(R.id.theme_text);
        findViewById(R.id.button_one).setOnClickListener(this);
        findViewById(R.id.button_three).setOnClickListener(this);
        actionButton =  (Button)findViewById(R.id.btn_action_theme);
        // The initial label uses the same rule as updateButtonText.
        if(isThemeDownloaded()){
            actionButton.setText(getText(R.string.settings_default_theme));
        }else {
            actionButton.setText(getText(R.string.theme_download));
        }
        actionButton.setOnClickListener(this);
        refreshPreview();
        // Read after refreshPreview; the array supplies every file the download task fetches.
        themeUrls = getResources().getStringArray(R.array.theme_stereo_url);

	}

    /**
     * Type 0 means a colour theme is active, so the preview shows STYLE_ONE. Type 1 previews the
     * saved style. Any other value keeps the current selection.
     */
    private void refreshPreview() {

        if (SettingsPrefs.getThemeType(context) == 0) {
            selectedTheme = STYLE_ONE;
        } else if (SettingsPrefs.getThemeType(context) == 1) {
            selectedTheme = SettingsPrefs.getTheme(context);
        }

        if(selectedTheme == STYLE_ONE) {
            currentThemeImage.setImageResource(R.drawable.thumb_stereo_1);
            themeText.setText(R.string.text_theme_stereo_one);
        }else if(selectedTheme == STYLE_TWO){
            currentThemeImage.setImageResource(R.drawable.thumb_stereo_3);
            themeText.setText(R.string.text_theme_stereo_one);
        }else if(selectedTheme == STYLE_THREE){
            currentThemeImage.setImageResource(R.drawable.thumb_stereo_3);
            themeText.setText(R.string.text_theme_stereo_two);
        }
    }

    /**
     * Only STYLE_ONE and STYLE_THREE are reachable from the buttons in onClick; STYLE_TWO appears
     * only when it was saved earlier.
     */
    private void showPreview(int theme) {
        switch (theme) {

            case STYLE_ONE:
                currentThemeImage.setImageResource(R.drawable.thumb_stereo_1);
                themeText.setText(R.string.text_theme_stereo_one);
                break;
            case STYLE_TWO:
                currentThemeImage.setImageResource(R.drawable.thumb_stereo_3);
                themeText.setText(R.string.text_theme_stereo_one);
                break;
            case STYLE_THREE:
                currentThemeImage.setImageResource(R.drawable.thumb_stereo_3);
                themeText.setText(R.string.text_theme_stereo_two);
                break;

            default:
                break;
        }
    }

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
            // Selecting a style only changes the preview; applyTheme saves it later.
            case R.id.button_one:
                selectedTheme = STYLE_ONE;
                showPreview(selectedTheme);
                break;
            case R.id.button_three:
                selectedTheme = STYLE_THREE;
                showPreview(selectedTheme);
                break;
            // The folder check is repeated at click time, so a download that finished since
            // onCreate leads straight to applying.
            case R.id.btn_action_theme:
                if(isThemeDownloaded()){
                    applyTheme();
                }else{
                    startDownload();
                }
                break;
             default:
                break;
		}
	}

	
	/**
	 * Saving type 1 marks the stored theme id as a stereo style. The broadcast closes
	 * ThemeSettingActivity, then this screen finishes and the launcher is rebuilt.
	 */
	private void applyTheme() {
        SettingsPrefs.setThemeType(context, 1);
        SettingsPrefs.setTheme(context, selectedTheme);
        Intent intent = new Intent();
        intent.setAction("launcher_change_theme");
        this.sendBroadcast(intent);
        finish();
        launcher.recreate();
	}

    /**
     * A missing network shows a toast; too little storage shows checkStorage's toast. In both
     * cases no task starts.
     */
    private void startDownload(){
        if (NetworkUtil2.isNetworkConnected(this)) {
            if(checkStorage()){
                // The dialog is created after execute, yet it still exists before finishDownload
                // runs: onPostExecute is posted to the main thread, which is busy with this call
                // until it returns.
                new ThemeDownloadTask(this).execute(themeUrls);
                showProgressDialog();
            }
        }else {
            ToastUtil.makeText(this, R.string.download_network_failed, Toast.LENGTH_SHORT).show();
        }


    }
    private boolean checkStorage(){
        boolean ret = false;
        // Whole megabytes are compared, so 4.9 MB free counts as 4 and fails the check against 5.
        if (getAvailableSpaceMb() < minFreeSpaceMb) {
            ToastUtil.makeText(context,R.string.storage_is_not_enough,Toast.LENGTH_SHORT).show();
            Log.i("theme","NO space");
        }else{
            ret = true;
        }
        return ret;
    }

    /**
     * Only folder existence is checked, not file contents. All three density folders must be
     * present.
     */
    private boolean isThemeDownloaded(){
        boolean ret = false;
        String dpi_hdpi = externalDir + "/elauncher/theme/drawable-hdpi/";//最后要加”/“
        String dpi_xhdpi = externalDir + "/elauncher/theme/drawable-xhdpi/";
        String dpi_xxhdpi = externalDir + "/elauncher/theme/drawable-xxhdpi/";
        File dpi_h = new File(dpi_hdpi);
        File dpi_x = new File(dpi_xhdpi);
        File dpi_xx = new File(dpi_xxhdpi);
        if (dpi_h.exists() && dpi_x.exists() && dpi_xx.exists()){//所有目录都存在的情况下再处理。
            ret = true;
        }
        return ret;
    }

    /**
     * Non-static inner class, so it reads progressDialog, destroyed, externalDir and updateHandler
     * from the activity that started it.
     */
    private class ThemeDownloadTask extends AsyncTask<String,Integer,List<ThemeImage>>{

        int total;
        List<ThemeImage> results;
        /**
         * Set by downloadFile when any single file fails. It is read on the main thread in
         * onPostExecute, after doInBackground has returned.
         */
        boolean failed;

        private Activity activity;

        public ThemeDownloadTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected List<ThemeImage> doInBackground(String... params) {
            return downloadAll(params);
        }

        @Override
        protected void onPostExecute(List<ThemeImage> result) {
            finishDownload(result);
        }

        @Override
        protected void onProgressUpdate(Integer... params) {
            updateProgress(params);
        }

        /**
         * Fetches URLs one after another on the background thread. Per-file errors are caught
         * inside downloadFile, so one failure does not stop the remaining files.
         */
        protected List<ThemeImage> downloadAll(String... params) {
            total = params.length;
            results = new ArrayList<ThemeImage>();
            for(String param:params){
                try {
                    downloadFile(param);
                }catch(Exception e){
                    Log.d("theme",e.getMessage());
                }
            }
            return results;
        }

        /**
         * Shows the first value passed to onProgressUpdate as the dialog's progress.
         */
        protected void updateProgress(Integer... params) {
            Log.d("jia", "progress[0]:" + params[0]);
            Log.d("jia", "progress:" + params);
            progressDialog.setProgress(params[0]);
        }

        /**
         * Runs on the main thread. After a failed file the theme folder is removed, so the button
         * still offers the download. Message 0 makes ThemeRefreshHandler recheck the folders and
         * relabel the button, so after a complete download the button applies instead.
         */
        protected void finishDownload(List<ThemeImage> list) {
            if (failed) {
                garvorio.FileSizes.delete(new File(externalDir + "/elauncher/theme"));
            }
            if (destroyed) {
                return;
            }
            progressDialog.dismiss();
            updateHandler.sendEmptyMessage(0);
        }


        /**
         * The target path comes from the URL's two segments after "haolauncher/". A URL without
         * them throws inside the try and marks the download as failed.
         */
        private void downloadFile(String strUrl){

            System.out.println(strUrl);
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try{
                URL url = new URL(strUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setRequestMethod("GET");

                is = conn.getInputStream();
                // For ".../haolauncher/drawable-xhdpi/bg.png", spStr2 is {"drawable-xhdpi",
                // "bg.png"}, so the file is written to
                // <external>/elauncher/theme/drawable-xhdpi/bg.png.
                String [] spStr = strUrl.split("haolauncher/");
                Log.d("theme","FIleManager:spStr[1] ->" + spStr[1]);
                String [] spStr2 = spStr[1].split("/");
                Log.d("theme", "FIleManager:spStr2[0] ->" + spStr2[0]);
                Log.d("theme","FIleManager:spStr2[1] ->" + spStr2[1]);
                // Creating the density folder here is what later makes isThemeDownloaded report
                // true.
                String localFolder = externalDir + "/elauncher/theme/" + spStr2[0] + "/";
                File localFile = new File(localFolder);
                if (!localFile.exists()){
                    localFile.mkdirs();
                }
                String fileP3ath = localFolder + spStr2[1];
                Log.i("theme","fileP3ath:" + fileP3ath);

                BufferedInputStream bis = new BufferedInputStream(is);
                fos = new FileOutputStream(new File(fileP3ath));

                int len = 0;
                byte[] buf = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((len = bis.read(buf)) != -1){
                    fos.write(buf,0,len);
                    Log.i("theme","size:"+len);
                }
                fos.close();
                bis.close();
                conn.disconnect();
            }catch(Exception e){
                Log.i("theme","e",e);
                // A failed file triggers removal of the whole theme folder in finishDownload.
                failed = true;
            }finally{
                // Closing again after the normal path's close is harmless, and it releases the
                // streams and connection when an exception skipped those calls.
                try { if (fos != null) fos.close(); } catch (IOException ignored) {}
                try { if (is != null) is.close(); } catch (IOException ignored) {}
                if (conn != null) conn.disconnect();
            }
        }
    }

    /**
     * Indeterminate spinner with cancelable set, so the back key can dismiss it without stopping
     * the task.
     */
    private void showProgressDialog(){

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("主题下载");
        progressDialog.setMessage("正在下载...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setMax(100);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    /**
     * Called through ThemeRefreshHandler after a download, so the label follows whatever folders
     * remain on storage.
     */
    public void updateButtonText(){
        if(isThemeDownloaded()){
            actionButton.setText(getText(R.string.settings_default_theme));
        }else {
            actionButton.setText(getText(R.string.theme_download));
        }
    }

    /**
     * Free bytes are available blocks times block size, then divided by 1024 twice with
     * truncation. For example, 1280 blocks of 4096 bytes is 5,242,880 bytes, which gives 5.
     */
    public  long getAvailableSpaceMb() {
        final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        Log.d("theme","getAvailaleSize:" + (availableBlocks * blockSize / 1024L / 1024L));
        return (availableBlocks * blockSize / 1024L / 1024L);
    }


    /**
     * Asks the media scanner to index one file through a broadcast with the file's URI.
     */
    public void scanMediaFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File fileInDir = new File(path);
        Uri uri = Uri.fromFile(fileInDir);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Sends the same kind of broadcast for a directory, using this class's ACTION_MEDIA_SCAN_DIR
     * action string.
     */
    public void scanMediaDir(Context context, String path) {
        Intent intent = new Intent(ACTION_MEDIA_SCAN_DIR);
        File fileInDir = new File(path);
        Uri uri = Uri.fromFile(fileInDir);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
    /**
     * Passes every message to the default Handler behaviour.
     */
    class ThemeMessageHandler extends Handler {
        public ThemeMessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    }
    /**
     * Created along with the activity on the main thread, so it is bound to the main looper.
     */
    public ThemeMessageHandler defaultHandler = new ThemeMessageHandler();

    /**
     * finishDownload sends message 0 here; ThemeRefreshHandler then calls updateButtonText on the
     * main thread.
     */
    Handler updateHandler = new ThemeRefreshHandler(this);
}
