/*
 * Settings screen for the desktop that shows lock-screen and incoming-call-page status and the
 * layout orientation. Its entries open other settings activities, enter launcher edit mode, or
 * change the lock wallpaper. A wallpaper change goes from the photo-source menu through takePhoto
 * or pickImage, and onActivityResult routes each request code to a crop step. The cropped picture
 * ends up as lock_wallpaper.png in wallpaperDir, either written by the crop app or saved by
 * saveWallpaper from returned data. imageUri carries the chosen picture between a launch and its
 * result, and a theme-change receiver is registered in onCreate and removed in onDestroy.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.elauncher.contacts.ContactsEditActivity;
import com.renralia.elauncher.onekeyoptimizer.util.StorageUtils;
import com.renralia.elauncher.sms.ChoiceDialog;
import com.renralia.elauncher.sms.MenuDialog;
import com.renralia.elauncher.theme.ThemeSettingActivity;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.elauncher.view.ActionMenu;
import com.renralia.haolauncher.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DesktopSubSettings extends Activity implements View.OnClickListener {
	/**
	 * onActivityResult uses these request codes to tell which step has just returned.
	 */
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_PICK_IMAGE = 2;
	private static final int REQUEST_CROP = 3;
	private static final int REQUEST_PICK_IMAGE_KITKAT = 4;
	/**
	 * Static so the static saveWallpaper can use it; onCreate replaces this external-storage
	 * default with the writable storage path.
	 */
	public static String wallpaperDir = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/elauncher/";
	public static String wallpaperFileName = "lock_wallpaper";

	ELauncher launcher = null;

	private TextView orientationText = null;
	private TextView orientationTitle = null;
	private TextView lockStatusText = null;
	private TextView incomingCallLockText = null;

	private ImageView wallpaperPreview = null;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Set by takePhoto before the camera starts, or from a pick result, and then read by the crop
	 * methods.
	 */
	private Uri imageUri = null;
	private Bitmap wallpaperBitmap = null;
	private BroadcastReceiver themeReceiver = new ThemeChangeReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.desktop_settings);

		// Every later save and crop target uses this directory, so files land at <writable
		// path>/elauncher/lock_wallpaper.png.
		wallpaperDir = StorageUtils.getWritableStoragePath(this)
				+ "/elauncher/";

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		launcher = ELauncherApplication.launcher;

		orientationText = (TextView) findViewById(R.id.flip_orientation_text);
		orientationTitle = (TextView) findViewById(R.id.flip_text_title);
		lockStatusText = (TextView) findViewById(R.id.on_lock);

		// Only the title shows the orientation. Layout direction 0 selects the land string and any
		// other value selects the port string.
		orientationText.setVisibility(View.GONE);
		if (SettingsPrefs.getLayoutDirection(this) == 0) {
			orientationTitle.setText(R.string.flip_orientation_land);
		} else {
			orientationTitle.setText(R.string.flip_orientation_port);
		}

		incomingCallLockText = (TextView) findViewById(R.id.incoming_call_page_lock);
		refreshIncomingCallLock();

		findViewById(R.id.lock_screen).setOnClickListener(this);
		findViewById(R.id.launcher_edit).setOnClickListener(this);
		findViewById(R.id.launcher_flip_orientation).setOnClickListener(this);
		findViewById(R.id.change_wallpaper).setOnClickListener(this);
		findViewById(R.id.theme_settings).setOnClickListener(this);
		findViewById(R.id.incoming_call_page).setOnClickListener(this);

		refreshOrientationText();

		// Listens for the "launcher_change_theme" broadcast for as long as this activity exists;
		// onDestroy unregisters it.
		IntentFilter filter = new IntentFilter("launcher_change_theme");
		registerReceiver(themeReceiver, filter);
	}

	final void refreshOrientationText() {
		if (SettingsPrefs.getLayoutDirection(this) == 0) {
			orientationText.setText(R.string.flip_orientation_land);
			orientationTitle.setText(R.string.flip_orientation_land);
		} else {
			orientationText.setText(R.string.flip_orientation_port);
			orientationTitle.setText(R.string.flip_orientation_port);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(themeReceiver);
	}

	private void showOrientationDialog() {
		// The current layout direction is passed as the preselected index into the orientation
		// array, and SettingsChangeListener handles the new choice.
		int layoutDirection = SettingsPrefs.getLayoutDirection(this);
		final ChoiceDialog dlg = new ChoiceDialog(this);
		dlg.setTitle(getString(R.string.menu_changelayout));
		dlg.setChoices(R.array.flip_orientation_array, layoutDirection,
				new SettingsChangeListener(this));
		dlg.show();
	}

	/**
	 * Check if a given Uri is a document URI.
	 *
	 * @param context
	 *            The application context.
	 * @param uri
	 *            The Uri to check.
	 * @return If the given Uri is a document URI.
	 */
	private static boolean isDocumentUri(Context context, Uri uri) {
		// Reflection lets this run where DocumentsContract does not exist, because a missing class
		// or method lands in the catch and yields false. The method is static, so the receiver
		// passed to invoke is ignored.
		try {
			Class<?> cls = Class.forName("android.provider.DocumentsContract");
			Method isDocUri = cls.getMethod("isDocumentUri", Context.class,
					Uri.class);
			return (Boolean) isDocUri.invoke(cls, context, uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void cropImage() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");

		Resources resources = this.getResources();
		// Looks up the platform's status bar height by resource name so the crop height can leave
		// it out.
		int id = resources.getIdentifier("status_bar_height", "dimen",
				"android");
		int barHeight = resources.getDimensionPixelSize(id);

		// sx is only logged; for example 1080x1920 with a 63-pixel bar gives sx = 1857 / 1080 ≈
		// 1.72.
		float sx = (float) (screenHeight - barHeight) / screenWidth; // 去除状态栏高度
		Log.i("jia", "sx:" + sx + " screenwidth:" + screenWidth + " screenHeight:" + screenHeight);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", screenWidth);
		// aspectX and aspectY are both passed as ints. Together they describe width:height
		// = 1:sx.
		intent.putExtra("aspectY", screenHeight - barHeight);

		intent.putExtra("scale", false);

		// 保存图片
		File file = new File(wallpaperDir);
		// The crop result is written to lock_wallpaper.png through EXTRA_OUTPUT, so its directory
		// is created first.
		if (!file.exists()) {
			file.mkdirs();
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(wallpaperDir + File.separator
						+ wallpaperFileName + ".png")));

		startActivityForResult(intent, REQUEST_CROP);
	}

	/** 4.4 or later */
	private void cropImageReturnData() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Turns the picked content Uri into a file path and hands the crop app a file Uri. No
		// output file is named, so the result has to come back as the "data" bitmap.
		String imgPath = ContactsEditActivity.getPathFromUri(this, imageUri);
		intent.setDataAndType(Uri.fromFile(new File(imgPath)), "image/*");
		intent.putExtra("crop", "true");

		// 在 data 中返回图片
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Cancelled or failed results are ignored for all four request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TAKE_PHOTO:
				// imageUri already points at the file that takePhoto asked the camera to write.
				cropImage();
				break;

			case REQUEST_PICK_IMAGE:
				imageUri = intent.getData();
				cropImage();
				break;

			case REQUEST_CROP:
				// The success toast appears whenever the result carries extras, even when no
				// bitmap came back because the crop app wrote the file itself.
				if (intent.getExtras() != null) {
					// The 4.4 crop returns the picture in "data"; the other crop wrote the file.
					Bitmap data = intent.getParcelableExtra("data");
					if (data != null) {
						saveWallpaper(data);
					}
					ToastUtil.makeText(this, R.string.set_wallpaper_sucess,
							Toast.LENGTH_SHORT).show();

				}
				break;
			case REQUEST_PICK_IMAGE_KITKAT: // Version.Kitkat
				imageUri = intent.getData();
				cropImageReturnData();
				break;
			}
		}
	}

	/**
	 * Deletes the saved wallpaper file if it exists. The toast appears only when the directory
	 * exists, whether or not a file was deleted.
	 */
	final void restoreWallpaper() {
		File catchDir = new File(wallpaperDir);
		if (catchDir.exists()) {
			String wallpaperPath = catchDir.getAbsolutePath() + "/"
					+ wallpaperFileName + ".png";
			File wallpaper = new File(wallpaperPath);
			if (wallpaper.exists()) {
				wallpaper.delete();
			}

			ToastUtil.makeText(this, R.string.restore_wallpaper_sucess,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 将图片缩放至适应屏幕大小
	 */
	private Bitmap scaleToScreen(Bitmap bitmap) {
		Log.d("jia", "screenWidth:" + screenWidth);
		Log.d("jia", "screenHeight:" + screenHeight);
		// Stretches the image to exactly the screen size without keeping its aspect ratio, with
		// filtering on.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth,
				screenHeight, true);
		return scaledBitmap;
	}

	private Bitmap loadWallpaper() {
		// Reads a fixed path under external storage rather than wallpaperDir. It returns null when
		// the file is missing, and decodeFile also gives null when the file cannot be decoded.
		String fileDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/elauncher/lock_wallpaper.png";
		Bitmap bitmap = null;
		if ((new File(fileDir)).exists()) {
			Log.d("jia", "fileDir exist!!!!!!!!1");
			bitmap = BitmapFactory.decodeFile(fileDir);
		} else {
			Log.d("jia", "fileDir not exist!!!!!!!!1");
		}

		return bitmap;
	}

	static void saveWallpaper(Bitmap bitmap) {
		File dest = new File(wallpaperDir);
		if (!dest.exists()) {
			dest.mkdirs();
		}

		String wallpaperPath = dest.getAbsolutePath() + "/" + wallpaperFileName
				+ ".png";
		File wallpaper = new File(wallpaperPath);
		try {
			// Any old file is removed and an empty one is created; an IOException here is only
			// logged, and the write below still runs.
			if (wallpaper.exists()) {
				wallpaper.delete();
			}

			wallpaper.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		FileOutputStream fos = null;
		try {
			// If the stream cannot be opened, the method returns without writing anything.
			fos = new FileOutputStream(wallpaper);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		try {
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Close is still attempted when flush failed, because each step has its own catch.
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	final void pickImage() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		if (Build.VERSION.SDK_INT >= 19) { // 4.4
			startActivityForResult(intent, REQUEST_PICK_IMAGE_KITKAT);
		} else {
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		}
	}

	final void takePhoto() {
		Intent takePhotoIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name carries the current time in milliseconds, as tmp_contact_<millis>.png, so
		// each capture gets a new file that the later crop reads through imageUri.
		imageUri = Uri.fromFile(new File(StorageUtils.getWritableStoragePath(this),
				"tmp_contact_" + String.valueOf(System.currentTimeMillis())
						+ ".png"));
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		takePhotoIntent.putExtra("return-data", false);
		DesktopSubSettings.this.startActivityForResult(takePhotoIntent,
				DesktopSubSettings.REQUEST_TAKE_PHOTO);
	}

	final void showPhotoSourceMenu() {
		final MenuDialog menuDialog = new MenuDialog(this);
		List<String> menuItemList = new ArrayList<String>();
		// Item order matters: index 0 is take photo, index 1 is gallery, and the listener gets the
		// same list.
		menuItemList.add(getString(R.string.menu_takephoto));
		menuItemList.add(getString(R.string.menu_gallery));
		menuDialog.setItemClickListener(new DesktopItemClickListener(this,
				menuItemList));
		menuDialog.setItems(menuItemList);
		menuDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lock_screen:
			Intent intent = new Intent();
			intent.setClass(this, LockScreenSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.incoming_call_page:
			Intent callIntent = new Intent();
			callIntent.setClass(this, IncomingCallPageActivity.class);
			startActivity(callIntent);
			break;
		case R.id.theme_settings:
			Intent themeIntent = new Intent();
			themeIntent.setClass(getApplicationContext(), ThemeSettingActivity.class);
			startActivity(themeIntent);
			break;
		case R.id.launcher_edit:
			// Brings the launcher desktop forward, broadcasts the "launcher_edit" action, and then
			// closes this screen.
			launcher.showDesktop();
			Intent launcherEditIntent = new Intent();
			launcherEditIntent.setAction("launcher_edit");
			this.sendBroadcast(launcherEditIntent);
			finish();
			break;
		case R.id.change_wallpaper:
			ActionMenu actionMenu = new ActionMenu(this);
			actionMenu.addItem(getString(R.string.change_wallpaper),
					new ChangeWallpaperListener(this, actionMenu));
			actionMenu.addItem(getString(R.string.restore_default),
					new RestoreDefaultListener(this, actionMenu));
			actionMenu.showDialog();
			break;
		case R.id.launcher_flip_orientation:
			showOrientationDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume so the status texts show changes made in the settings
		// activities opened from here.
		refreshIncomingCallLock();
		if (SettingsPrefs.isLockscreenEnabled(this)) {
			lockStatusText.setTextColor(getResources().getColor(
					R.color.setting_list_status_on));
			lockStatusText.setText(R.string.lock_on);
		} else {
			lockStatusText.setTextColor(getResources().getColor(
					R.color.setting_list_status_off));
			lockStatusText.setText(R.string.lock_off);
		}
	}

	private void refreshIncomingCallLock() {
		// When on, shows the switch_on text in one fixed colour; when off, shows switch_off in
		// another.
		if (SettingsPrefs.isIncomingCallPageEnabled(this)) {
			incomingCallLockText
					.setTextColor(Color.parseColor("#2083BC"));
			incomingCallLockText.setText(R.string.switch_on);
		} else {
			incomingCallLockText
					.setTextColor(Color.parseColor("#9F9F9F"));
			incomingCallLockText.setText(R.string.switch_off);
		}
	}
}
