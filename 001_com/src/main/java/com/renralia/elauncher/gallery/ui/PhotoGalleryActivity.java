/*
 * Full-screen pager over the image and video files collected from the album groups, with
 * toggleable top and bottom bars, a page counter, and actions to delete, share over Bluetooth,
 * share to the family gallery and set a lock-screen wallpaper through a crop activity. onCreate
 * calls initView, which reads the intent extras, builds the adapter, registers a ReloadListener
 * with AlbumManager and loads the files. loadImages flattens each group's files into imageFiles
 * under imagesLock, feeds them to the adapter, selects the intent's file and clamps the selection.
 * The flags deleting, wallpaperPending and loading make repeated requests return early while one
 * is pending. onDestroy closes the dialogs and removes the listener.
 */
package com.renralia.elauncher.gallery.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.elauncher.gallery.component.widget.CommonAlertDialog;
import com.renralia.elauncher.gallery.component.widget.ListMenuDialog;
import com.renralia.elauncher.gallery.component.widget.ProgressMessageDialog;
import com.renralia.elauncher.gallery.ui.adapter.GalleryImageAdapter;
import com.renralia.elauncher.gallery.util.DialogUtils;
import com.renralia.elauncher.gallery.util.GroupFilter;
import com.renralia.elauncher.gallery.util.ShareUtils;
import com.renralia.haolauncher.R;
import com.syvaria.gallery.core.PickState;
import com.syvaria.gallery.album.AlbumManager;
import com.syvaria.gallery.callback.Action;
import com.syvaria.gallery.media.MediaStoreHelper;
import com.syvaria.gallery.core.model.DirInfo;
import com.syvaria.gallery.core.model.ThumbnailKey;
import com.syvaria.gallery.util.DisplayUtils;
import com.syvaria.gallery.util.MediaTypes;
import com.syvaria.gallery.util.StorageUtils;
import com.syvaria.gallery.util2.IntentResolver;
import com.syvaria.gallery.util2.ToastUtil;
import com.syvaria.gallery.widget.MyImageView;
import com.syvaria.gallery.widget.PicGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryActivity extends Activity {
	/**
	 * Index to select after a load. It starts from the "Index" extra and is replaced when
	 * locateImage finds the intent's file in the list.
	 */
	int currentIndex;

	private View topBar;
	private View bottomBar;

	private TextView pageNumberView;

	private CommonAlertDialog confirmDialog;
	private ProgressMessageDialog progressDialog;
	private ListMenuDialog actionDialog;
	
	/**
	 * Multiplier from the display width to the width requested for full-image loads.
	 */
	public static final float SCALE_FACTOR = 2.0f;
	private int screenWidth;
	private int screenHeight;

    private Button leftButton;//最左边按钮
    private View dividerView;//分割线
    
	private final double minScale = 2;
	private final double maxScale = 4;
	/**
	 * Both are set in initView from the rotated height: displayWidth goes to the adapter and
	 * loadWidth to thumbnail requests.
	 */
	private int displayWidth = 0;
	private int loadWidth = 0;

	/**
	 * Zero-length arrays that serve only as monitors for their flags or lists.
	 */
	final byte[] deleteLock = new byte[0];
	private final byte[] wallpaperLock = new byte[0];

	private PicGallery gallery;
	GalleryImageAdapter adapter;

	/**
	 * loading blocks a second full-image load, deleting blocks a second delete, and
	 * wallpaperPending blocks the lock-wallpaper dialog.
	 */
	boolean loading;	
	boolean deleting;
	boolean wallpaperPending;
	/**
	 * Folder on external storage where the crop activity writes the lock-screen image; the path is
	 * built once, when the class loads.
	 */
	public static String SAVE_DIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/elauncher/";
	public static String LOCK_IMAGE_NAME = "lock_wallpaper";
	private int imageViewId;

	private final byte[] imagesLock = new byte[] {};
	/**
	 * Rebuilt on every load; read and replaced only while imagesLock is held.
	 */
	private List<File> imageFiles;
	private DirInfo selectedItem;
	/**
	 * Taken from the "extra_type" extra, with 3 as the default.
	 */
	private int galleryType = 3;

	private Action dataListener;

	/**
	 * The listener is kept in a field so onDestroy removes the same instance that was added.
	 */
	private void registerDataListener() {
		dataListener = new ReloadListener(this);
		AlbumManager.getInstance().addListener(dataListener);
	}
	private void showNotFoundAndFinish() {
		Toast.makeText(this, R.string.syvaria_file_not_found, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Returns a new ArrayList holding the same element references, so later additions to the
	 * result leave the source list untouched. A null input returns null.
	 */
	public static List copyList(List list) {
		if (list == null) {
			return null;
		}

		return new ArrayList(list);
	}

	/**
	 * Returns without showing anything while a delete is running or when nothing is selected.
	 * Video paths get the video wording, and the OK button hands the confirmation to
	 * DialogConfirmListener.
	 */
	final void showDeleteDialog() {
		synchronized (deleteLock) {
			if (deleting) {
				return;
			}

			File file = getCurrentFile();
			if (file == null) {
				return;
			}

			String msg = getString(R.string.syvaria_txt_del);
			if (MediaTypes.isVideo(file.getAbsolutePath())) {
				msg = getString(R.string.syvaria_txt_del_video);
			}
			CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
			builder.setMessage(msg);
			builder.setOkButton(getString(R.string.syvaria_butt_del), new DialogConfirmListener(this));
			builder.setCancelButton(getString(R.string.syvaria_text_cancel), null);

			confirmDialog = builder.build();
			
			showConfirmDialog();
		}
	}
	/**
	 * Starts the lock-screen service, restricted to this app's package, with font sizes 22 and 70
	 * as extras.
	 */
	public void startLockScreen() {
		Intent lockScreenIntent =new Intent("daldato.intent.action.LOCKSCREEN_START");
		lockScreenIntent.setPackage(getPackageName());
		lockScreenIntent.putExtra("FontSize", 22);
		lockScreenIntent.putExtra("TimeFontSize", 70);
	    startService(lockScreenIntent); 
	}

	/**
	 * Same guard pattern as the delete dialog, but on wallpaperLock: nothing is shown while
	 * wallpaperPending is set, and the OK listener receives the image URI.
	 */
	private void showLockWallpaperDialog(Uri uri) {
		synchronized (wallpaperLock) {
			if (wallpaperPending) {
				return;
			}

			String msg = getString(R.string.syvaria_txt_tip_lockscreen);

			CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
					this);
			builder.setMessage(msg);
			builder.setOkButton(
					getString(R.string.syvaria_butt_lockscreen),
					new LockScreenDialogListener(this, uri));
			builder.setCancelButton(getString(R.string.syvaria_text_cancel), null);

			confirmDialog = builder.build();

			showConfirmDialog();
		}
	}
	/**
	 * Shows a toast and returns when nothing is selected, and returns silently when a delete is
	 * already running. Otherwise it shows a non-cancelable progress dialog and runs ImageGroupTask
	 * on the file.
	 */
	final void deleteCurrentPhoto() {
		File file = getCurrentFile();
		if (file == null) {
			ToastUtil.showShortToast(R.string.syvaria_file_not_found);
			return;
		}

		synchronized (deleteLock) {
			if (deleting) {
				return;
			}
		}

		deleting = true;

		showProgressDialog(getString(R.string.processing));
		new ImageGroupTask(this, file).execute();
	}
	/**
	 * Each dismiss method clears its field after closing the dialog, so the next show builds a new
	 * dialog.
	 */
	final void dismissConfirmDialog() {
		DialogUtils.dismissDialog(confirmDialog);
		confirmDialog = null;
	}
	final void dismissProgressDialog() {
		DialogUtils.dismissDialog(progressDialog);
		progressDialog = null;
	}
	final void dismissActionDialog() {
		DialogUtils.dismissDialog(actionDialog);
		actionDialog = null;
	}

	/**
	 * Uses the gallery's raw selected position; getCurrentPosition passes that same position
	 * through adapter.wrapPosition instead.
	 */
	private File getCurrentFile() {
		return adapter.getFileAt(gallery.getSelectedItemPosition());
	}

	final int getCurrentPosition() {
		return adapter.wrapPosition(gallery.getSelectedItemPosition());
	}
	
	private void initView() {
		Intent intent = getIntent();
		Uri uri = intent.getData();
		galleryType = intent.getIntExtra("extra_type", 3);
		currentIndex = intent.getIntExtra("Index", 0);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		imageViewId = R.id.iv_photo;
		Log.i("jianyigallery", "init uri=" + uri);

		// View lookup, adapter creation, listener registration and the first load all run only
		// when the rotated height exceeds the rotated width. In that case displayWidth is that
		// height and loadWidth is twice it, so a height of 1920 gives 3840.
		if (DisplayUtils.getRotatedHeight(this) > DisplayUtils
				.getRotatedWidth(this)) {
			displayWidth = DisplayUtils.getRotatedHeight(this);
			loadWidth = (int) (SCALE_FACTOR * DisplayUtils.getRotatedHeight(this));
			topBar = findViewById(R.id.layout_top_bar);
			pageNumberView = (TextView) findViewById(R.id.tv_page_number);
			gallery = (PicGallery) findViewById(R.id.mygallery);
			gallery.setVerticalFadingEdgeEnabled(false);// 取消垂直的阴影
			gallery.setHorizontalFadingEdgeEnabled(false);// 取消水平的阴影

			GestureDetector gestureDetector = new GestureDetector(this,
					new GestureListener());
			gallery.setGestureDetector(gestureDetector);

			gallery.setSoundEffectsEnabled(false);

			gallery.setImageViewId(imageViewId);

			adapter = new GalleryImageAdapter(this, displayWidth,
	                gallery);
			adapter.setImages(imageFiles);
			gallery.setAdapter(adapter);
			initBottomBar();
			registerDataListener();
			loadImages(uri);
		}
		// The gallery's listeners and orientation are set after that branch, based on the current
		// display rotation.
		gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
		gallery.setOnPageChangeListener(new PicGalleryItemListener(this));
		
		if (DisplayUtils.isLandscape(getWindowManager().getDefaultDisplay().getRotation())) {
			setGalleryOrientation(Configuration.ORIENTATION_LANDSCAPE);
		} else {
			setGalleryOrientation(Configuration.ORIENTATION_PORTRAIT);
		}
	}
	
	/**
	 * True when some component handles the family gallery launch action. This check controls
	 * whether the share items appear in the action menu.
	 */
	private boolean isFamilyGalleryInstalled() {
		return IntentResolver.isIntentHandled(this, "com.syvaria.familygallery.ec.ALBUM_LAUNCH");
	}

	/**
	 * Passes no URI, so currentIndex keeps its last value and refreshGallery clamps it to the new
	 * count.
	 */
	final void reloadImages() {
		loadImages((Uri) null);
	}

	/**
	 * The whole rebuild holds imagesLock. Each group's files (type 3) are copied and appended in
	 * group order, and null file lists are skipped.
	 */
	private void loadImages(Uri uri) {
		synchronized (imagesLock) {
			imageFiles = null;
			imageFiles = new ArrayList<File>();
			List<DirInfo> groups = GroupFilter.getGroups(this);

			if (groups != null) {
				for (int i = 0; i < groups.size(); i++) {
					Log.i("jianyigallery", "mImgs.addAll-i:" + i);
					List<File> files = copyList(AlbumManager.getInstance()
							.getFilesInDir(groups.get(i), 3));
					if (files != null)
						imageFiles.addAll(files);
				}
			}
			if (imageFiles != null) {
				adapter.setImages(imageFiles);
				// The file is located before refreshGallery so the selection lands on the intent's
				// file.
				if (uri != null) {
					locateImage(uri);
				}

				refreshGallery();
			}
		}
	}

	/**
	 * 单击屏幕，显示或隐藏工具条
	 */
	private void toggleBarsOnSingleTap() {
		toggleBars();
	}

	/**
	 * The loading flag prevents a second request from starting. A ThumbnailKey at loadWidth is
	 * built for the file at the given position and passed, with the view, to ThumbnailLoadTask.
	 */
	final void loadFullImage(int position, View v) {
		if (!loading) {
			loading = true;
			ThumbnailKey request = loadThumbnail(adapter
					.getFileAt(position).getAbsolutePath());
			new ThumbnailLoadTask(this, request, v).execute();
		}
	}

	private void loadImagesAndLocate(Uri uri) {
		loadImages(uri);
	}

	/**
	 * Resolves the URI to a path and requires an existing regular file. It then scans imageFiles,
	 * skipping null or missing entries, for a case-insensitive path match. The first match sets
	 * currentIndex; with no match, currentIndex is left unchanged.
	 */
	private void locateImage(Uri uri) {
		if (uri != null) {
			Log.i("jianyigallery", "refreshIndex");
			String path = MediaStoreHelper.resolvePath(uri);
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (file == null || !file.exists() || !file.isFile()) {
					return;
				}
				synchronized (imagesLock) {
					if (imageFiles != null) {
						Log.i("jianyigallery", "refreshIndex--mImgs != null");
						for (int i = 0; i < imageFiles.size(); ++i) {
							File candidate = imageFiles.get(i);
							if ((candidate == null)
									|| (!candidate.exists()))
								continue;

							Log.i("jianyigallery", "str:" + path);
							Log.i("jianyigallery", "localFile2.getAbsolutePath():"
									+ candidate.getAbsolutePath());

							if (!StorageUtils.isSameIgnoreCase(
									candidate.getAbsolutePath(), path))
								continue;

							currentIndex = i;
							Log.i("jianyigallery", "mIndex:" + currentIndex);

							break;
						}
					}

				}

			}
		}

	}

	private void unregisterDataListener() {
		AlbumManager.getInstance().removeListener(dataListener);
	}
	final void shareByBluetooth() {
		ShareUtils.shareToBluetooth(this, getCurrentFile());
	}
	final void doNothing() {
		// nothing at present
	}

	/**
	 * Rebuilds the menu each time it opens. A delete entry appears only for media files, an extra
	 * entry only in pick mode 3, the Bluetooth entry always, and the family-share pair only when
	 * the family gallery handles its intent and the file is neither a video nor of media type 32.
	 */
	private void showActionDialog() {
		dismissActionDialog();
		actionDialog = new ListMenuDialog(this);

		File file = getCurrentFile();
		if(file != null && MediaTypes.isMediaFile(file.getAbsolutePath())) {
			String msg = getString(R.string.del_this_photo);
			if (MediaTypes.isVideo(file.getAbsolutePath())) {
				msg = getString(R.string.del_this_photo);
			}
			actionDialog.addItem(msg, new ShowAllClickListener(this));
		}


		if (PickState.getMode() == 3) {
			actionDialog.addItem(getString(R.string.syvaria_butt_msg), new ResetClickListener(this));
		}

		actionDialog.addItem(getString(R.string.send_by_bluetooth), new BackClickListener(this)); // 蓝牙


		boolean showFamilyShare = false;
		if(isFamilyGalleryInstalled()){
			File f = getCurrentFile();
			if (f != null) {
				String path = f.getAbsolutePath();

				if(!MediaTypes.isVideo(path) && MediaTypes.getMediaType(path) != 32){
					showFamilyShare = true;
				}
			}
		}
		if(showFamilyShare){
			actionDialog.addItem(getString(R.string.share_to_family_cloud_gallery), new ActionClickListener(this));
			actionDialog.addItem(getString(R.string.syvaria_butt_cancel), new ShareClickListener(this));
		}

		showBuiltDialogs();
	}
	
	private void setGalleryOrientation(int orientation) {
		gallery.setOrientation(orientation);
	}
	/**
	 * Clamps the position to 0..count-1 and shows it 1-based. With 5 items, position 7 becomes 4
	 * and shows "5/5", and position -2 shows "1/5". An empty adapter shows "0/0". The slash and
	 * the total are colored gray.
	 */
	void updatePageNumber(int position) {
		int count = adapter.getCount();
		int num = 0;
		if (count > 0) {
			num = position < 0 ? 0 : position;
			num = num >= count ? (count - 1) : num;
			num = num % count + 1;
		} else {
			count = 0;
		}

		String pageNum = String.valueOf(num) + "/" + String.valueOf(count);
		
		int start = pageNum.indexOf('/');
		int end = pageNum.length();
		SpannableString builder = new SpannableString(pageNum);
		builder.setSpan(new ForegroundColorSpan(Color.GRAY), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		pageNumberView.setText(builder);
	}

	/**
	 * Builds the request at loadWidth, passing 100 and false to the adapter's createRequest.
	 */
	public ThumbnailKey loadThumbnail(String path) {
		return adapter.createRequest(path, loadWidth, 100, false);
	}
	/**
	 * When the stored lock-screen setting is 1, the crop starts at once; any other value asks
	 * first through the confirmation dialog.
	 */
	final void setAsLockWallpaper() {
		File file = getCurrentFile();
		if (file == null)
			return;
		
		SharedPreferences pref = getSharedPreferences("com.renralia.elauncher" + "_preferences", Context.MODE_PRIVATE);
		int lockscreenWallpaperSetting = pref.getInt("pref_key_lockscreen_settings", 0);
		if (1 == lockscreenWallpaperSetting) {
			cropForWallpaper(Uri.fromFile(file));
		} else {
			showLockWallpaperDialog(Uri.fromFile(file));
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {

		// Only a successful result for request 3, the crop, is handled: it clears wallpaperPending
		// and shows a success toast when extras came back. Every other result is ignored.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 3: // request code used by cropForWallpaper
				Bundle bundle = data.getExtras();
				wallpaperPending = false;
				if (bundle != null) {
					com.renralia.elauncher.utils.ToastUtil.makeText(this, R.string.set_wallpaper_sucess, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	}
	
	
	
	/**
	 * The crop ratio is screen width : screen height minus status bar, sent as ints, e.g. 1080 :
	 * 1848 for (1920 - 72). Output is written to SAVE_DIR as lock_wallpaper.png.
	 */
	final void cropForWallpaper(Uri uri) {
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
		Resources resources = getResources();
		 float aspectRatio = ((float)screenHeight - resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", 
             "android")))/screenWidth;
		 Log.i("jia","sx:"+aspectRatio+" screenwidth:"+screenWidth+" screenHeight:"+screenHeight);
         intent.putExtra("aspectX", screenWidth);
         // The Y ratio is the computed ratio multiplied by the width and rounded, which recovers
         // the height minus the status bar to within one pixel.
         intent.putExtra("aspectY", Math.round(aspectRatio * screenWidth));
         intent.putExtra("scale", false);
         // 创建文件夹
 		File filePngDir = new File(SAVE_DIR);

 		// The output folder is created before the crop activity is told to write into it.
 		if (!filePngDir.exists()) {
 			filePngDir.mkdirs();
 		}
         intent.putExtra("output", Uri.fromFile(new File(SAVE_DIR+File.separator+LOCK_IMAGE_NAME+".png")));
         startActivityForResult(intent, 3);
	}
	/**
	 * Shows a toast and returns when nothing is selected. Otherwise it sends the file path to a
	 * chooser over the family gallery action, in a new task.
	 */
	final void shareFile() {
		File file = getCurrentFile();
		if (file == null) {
			ToastUtil.showToast(R.string.syvaria_file_not_found);
			return;
		}
			
		Intent intent = new Intent("com.syvaria.familygallery.ec.ALBUM_LAUNCH");
		String path = file.getAbsolutePath();
		intent.putExtra("SharePhotoPath", path);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getString(R.string.syvaria_select_app)));
	}
	
	/**
	 * Closes the activity when no files remain. Otherwise it clamps currentIndex to the gallery's
	 * range before selecting; for example, index 10 with 4 items selects item 3. It then refreshes
	 * the buttons and the page number.
	 */
	private void refreshGallery() {
		adapter.notifyDataSetChanged();

		if (adapter.getCount() <= 0) {
			finish();
		} else {
			if (currentIndex < 0) {
				gallery.setSelection(0);
			} else if (currentIndex >= gallery.getCount()) {
				gallery.setSelection(gallery.getCount() - 1);
			} else {
				gallery.setSelection(currentIndex);
			}
			updateBottomButtons(getCurrentPosition());
		}

	}
	
	/**
	 * The left button and its divider are hidden in pick mode 2, for videos and for media type 32,
	 * and shown otherwise. With no file selected their visibility stays as it was, but the page
	 * number is still updated.
	 */
	private void updateBottomButtons(int position) {
		//调整左按钮和分割线的可见性
        File file = getCurrentFile();
        if (file != null) {
            String path = file.getAbsolutePath();
            if (PickState.getMode() == 2
                    || MediaTypes.isVideo(path)
                    || MediaTypes.getMediaType(path) == 32) {
                leftButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            }

        }

	    updatePageNumber(position);
	}

	private void showConfirmDialog() {
		DialogUtils.showDialog(confirmDialog);
	}

	/**
	 * Any existing progress dialog is dismissed first, so only one is shown at a time.
	 */
	private void showProgressDialog(String msg) {
		dismissProgressDialog();

		progressDialog = new ProgressMessageDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(msg);
		DialogUtils.showDialog(progressDialog);
	}
	private void showBuiltDialogs() {
		DialogUtils.showDialog(actionDialog);
	}

	/**
	 * The bottom bar follows the top bar's state, so both bars always appear or hide together.
	 */
	private void toggleBars() {
		if (topBar.getVisibility() == View.VISIBLE) {
			topBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		} else {
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The left button opens SettingsClickListener and the middle button DeleteClickListener; the
	 * divider is found on the whole layout, not inside the bottom bar.
	 */
	public void initBottomBar() {
		bottomBar = findViewById(R.id.layout_bottom_bar);
		leftButton = (Button) bottomBar.findViewById(R.id.btn_bottom_left);
        dividerView = findViewById(R.id.iv_btn_divider_1);
        Button middleButton = (Button) bottomBar
                .findViewById(R.id.btn_bottom_middle);


		leftButton.setOnClickListener(new SettingsClickListener(this));
		middleButton.setOnClickListener(new DeleteClickListener(this));

	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// The gallery is given the new orientation directly, without rebuilding the activity's
		// views.
		setGalleryOrientation(config.orientation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syvaria_act_grallery);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Dialogs are closed and the album listener removed before the superclass tears the
		// activity down.
		dismissProgressDialog();
		dismissActionDialog();
		dismissConfirmDialog();
		unregisterDataListener();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the activity returns to the foreground, the album manager is asked to check
		// for media changes.
		AlbumManager.getInstance().checkMediaChange();
	}

	/**
	 * A double tap switches the zoom between the image's minimum and maximum scale and then
	 * requests the full image. A long press and a confirmed single tap both toggle the bars.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			MyImageView imageView = null;
			View view = gallery.getSelectedView();
			if(view instanceof MyImageView){
				imageView = (MyImageView)view; 
			} else {
				// When the selected view is a container rather than the image itself, the image is
				// looked up inside it by imageViewId.
				imageView = (MyImageView)view.findViewById(imageViewId);
			}
			
			if (imageView != null) {
				if (imageView.getScale() > imageView.getMinScale()) {
					imageView.zoomToCenter(imageView.getMinScale());
				} else {
					imageView.zoomToCenter(imageView.getMaxScale());
				}
				loadFullImage(gallery.getSelectedItemPosition(), imageView);
			}
			
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			toggleBars();
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			toggleBarsOnSingleTap();
			return true;
		}
	}


}
