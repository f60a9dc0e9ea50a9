/*
 * Serves three SQLite tables through a ContentProvider. The first path segment of a URI names the
 * table, and an optional second segment is a row id. UriParams turns the URI and the caller's
 * selection into a table name and a where clause. Delete, insert and update notify observers only
 * when rows changed and the URI's notify parameter allows it. DatabaseHelper creates the tables,
 * seeds virtualapps from an XML resource when the database is first created, and on a version
 * change drops everything and builds it again.
 */
package com.renralia.appdownload.provider;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.android.internal.util.XmlUtils;
import com.renralia.config.FavoritesStyleable;
import com.renralia.haolauncher.R;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VirtualProvider extends ContentProvider {
	private static final String TAG = "VirtualProvider";
	private static final String DATABASE_NAME = "virtualapps.db";
	private static final int DATABASE_VERSION = 2;
	public static final String AUTHORITY = "com.renralia.apkdownload.virtual";
	public static final String APPS_TABLE = "virtualapps";
	public static final String DATA_TABLE = "virtual_data";
	public static final String IMAGE_TABLE = "virtual_image";
	public static final String NOTIFY_PARAM = "notify";
	private static final boolean DEBUG = true;

	@Override
	public boolean onCreate() {
		// Only the helper is built here; the database file is opened or created on the first
		// getWritableDatabase call.
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// With a null selection, a one-segment URI keeps selection null and gets the dir type,
		// while a two-segment URI gets "_id=N" and the item type. For example, .../virtualapps/5
		// gives vnd.android.cursor.item/virtualapps.
		UriParams params = new UriParams(uri, null, null);
		if (TextUtils.isEmpty(params.selection)) {
			return "vnd.android.cursor.dir/" + params.table;
		} else {
			return "vnd.android.cursor.item/" + params.table;
		}
	}


	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		UriParams params = new UriParams(uri, selection, selectionArgs);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int changed = db.delete(params.table, params.selection,
				params.selectionArgs);
		// Observers are notified on the URI the caller passed, and only when at least one row was
		// removed.
		if (changed > 0) {
			sendNotify(uri);
		}
		return changed;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		// This constructor accepts only a one-segment URI, so inserting through an item URI throws
		// IllegalArgumentException.
		UriParams params = new UriParams(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowid = db.insert(params.table, null, values);
		// db.insert returns -1 on failure, so only a real row id yields a result URI. The appended
		// URI keeps the caller's query, so the notify flag carries over to sendNotify.
		if (rowid > 0) {
			result = ContentUris.withAppendedId(uri, rowid);
			sendNotify(result);
		}
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		UriParams params = new UriParams(uri, selection, selectionArgs);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(params.table);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor ret = qb.query(db, projection, params.selection,
				params.selectionArgs, null, null, sortOrder);
		// The cursor watches the URI as given, which is the same form the write methods pass to
		// notifyChange.
		ret.setNotificationUri(getContext().getContentResolver(), uri);
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		UriParams params = new UriParams(uri, selection, selectionArgs);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int n = db.update(params.table, values, params.selection,
				params.selectionArgs);
		if (n > 0) {
			sendNotify(uri);
		}
		return n;
	}

	/**
	 * @see android.content.ContentProvider#delete(Uri, String, String[])
	 * @see android.content.ContentProvider#insert(Uri, ContentValues)
	 * @see android.content.ContentProvider#update(Uri, ContentValues, String,
	 *      String[])
	 */
	private void sendNotify(Uri uri) {
		String notify = uri.getQueryParameter(NOTIFY_PARAM);
		// A missing parameter or "true" notifies; any other value, such as "false", stays silent.
		if (notify == null || "true".equals(notify)) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	/**
	 * Each constructor sets all three final fields or throws, so every instance has a table name.
	 */
	static class UriParams {
		public final String table;
		public final String selection;
		public final String[] selectionArgs;

		UriParams(Uri uri, String selection, String[] selectionArgs) {
			List<String> sizelist = uri.getPathSegments();
			// A single segment such as .../virtualapps passes the caller's selection and args
			// through unchanged.
			if (sizelist.size() == 1) {
				this.table = uri.getPathSegments().get(0);
				this.selection = selection;
				this.selectionArgs = selectionArgs;
			} else if (uri.getPathSegments().size() == 2) {
				if(!TextUtils.isEmpty(selection)){
					this.table = uri.getPathSegments().get(0);
					// For example, .../virtualapps/5 with "title=?" becomes "_id=5 and (title=?)",
					// and the caller's args still bind to the caller's placeholders.
					this.selection = "_id=" + ContentUris.parseId(uri) + " and (" + selection + ")";
					this.selectionArgs = selectionArgs;
				} else {
					this.table = uri.getPathSegments().get(0);
					// With no caller selection, the row id is the whole where clause, and any
					// caller args are dropped because it has no placeholders.
					this.selection = "_id=" + ContentUris.parseId(uri);
					this.selectionArgs = null;
				}
			} else {
				// A URI with no path segments, or with three or more, is rejected.
				throw new IllegalArgumentException("Invalid URI: " + uri);
			}
		}

		UriParams(Uri uri) {
			if (uri.getPathSegments().size() != 1) {
				throw new IllegalArgumentException("Invalid URI: " + uri);
			}
			this.table = uri.getPathSegments().get(0);
			this.selection = null;
			this.selectionArgs = null;
		}
	}

	public class DatabaseHelper extends SQLiteOpenHelper {
		private static final String APP_ELEMENT = "virtualapp";
		private static final String APPS_TABLE_NAME = "virtualapps";
		private final Context context;

		DatabaseHelper(Context context) {
			// SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version
			// differs from 2, wrapping each in a transaction.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}
		/**
		 * 当初始化name database 的table
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG, "creating new launcher database");
			// These column names match the constants in AppDownloadContract, which callers use to
			// build their ContentValues and projections.
			db
					.execSQL("CREATE TABLE  virtualapps (_id INTEGER PRIMARY KEY,"
							+ "title TEXT,"
							+ "intent TEXT,"
							+ "appid TEXT,"
							+ "packagename TEXT,"
							+ "sort INTEGER," 
							+ "iconType INTEGER,"
							+ "iconResource TEXT,"
							+ "size LONG,"
							+ "description TEXT,"
							+ "icon BLOB,"
							+ "isShowProgress INTEGER," 
							+ "isDownloadPause INTEGER," 
							+ "progress LONG,"
							+ "version TEXT,"
							+ "downloadTime LONG,"
							+ "uri TEXT);");
			
			db
			.execSQL("CREATE TABLE virtual_data (_id INTEGER PRIMARY KEY,"
					+ "content TEXT,"
					+ "url TEXT,"
					+ "time INTEGER);");
			db
			.execSQL("CREATE TABLE virtual_image (_id INTEGER PRIMARY KEY,"
					+ "url TEXT,"
					+ "path TEXT,"
					+ "time INTEGER);");
			
			// Seeding happens inside the creation transaction, so it runs only when the database
			// file is new, or again after onUpgrade drops the tables.
			loadFromXml(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db,
				int oldVersion, int newVersion) {
			// Every row of all three tables is discarded, and virtualapps is refilled only with
			// the XML defaults.
			if(oldVersion != DATABASE_VERSION) {
				String sql = "DROP TABLE IF EXISTS " + "virtualapps";
				db.execSQL(sql);
				db.execSQL("DROP TABLE IF EXISTS " + DATA_TABLE);
				db.execSQL("DROP TABLE IF EXISTS " + IMAGE_TABLE);
				onCreate(db);
			}
		}
		
		/**
		 * 从 XML 资源加载默认的虚拟应用，返回插入成功的数量
		 */
		private int loadFromXml(SQLiteDatabase db) {
			int n = 0;
			XmlResourceParser parser = null;
			try {
				Resources resources = this.context.getResources();
				parser = resources
						.getXml(R.xml.app_download_virtualapps);
				AttributeSet attrs = Xml
						.asAttributeSet(parser);
				// XmlUtils.beginDocument moves to the first start tag and throws
				// XmlPullParserException if that tag is not named virtualapps.
				XmlUtils.beginDocument(parser,
						 APPS_TABLE_NAME);

				int depth = parser.getDepth();
				while (true) {
					int type = parser.next();
					// The loop stops at the root's own end tag or at the end of the document.
					// Every start tag below the root is visited, but only those named virtualapp
					// are inserted.
					if ((type == XmlPullParser.END_TAG && parser
							.getDepth() <= depth) || type == XmlPullParser.END_DOCUMENT) {
						break;
					}

					if (type != XmlPullParser.START_TAG) {
						continue;
					}
					boolean result = false;
					String name = parser.getName();
					// The attribute set follows the parser, so this reads the attributes of the
					// element the parser is on now; the array is recycled on every pass.
					TypedArray typedArray = this.context
							.obtainStyledAttributes(attrs,
									FavoritesStyleable.styleable.Favorites);
					if (APP_ELEMENT.equals(name)) {
						result = insertItem(db, typedArray);
					} 
					if (result) {
						n++;
					}
					
					typedArray.recycle();
				}
			} catch (XmlPullParserException e) {
				// A parse error ends loading early, but rows already inserted remain, and n counts
				// only those.
				Log.w(TAG, "Got exception parsing favorites.",
						e);
			} catch (IOException e) {
				Log.w(TAG, "Got exception parsing favorites.", e);
			} finally {
				if (parser != null) {
					parser.close();
				}
			}

			return n;
		}
		
		/**
		 * 所有的等待下载应用插入属于此方法
		 */
		private boolean insertItem(SQLiteDatabase db, TypedArray a) {
			try {
				String packageName = a.getString(1);
				String className = a.getString(0);
				// ComponentName throws on a null package or class name, and the catch below then
				// skips the element by returning false.
				ComponentName cn = new ComponentName(packageName, className);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				ContentValues values = new ContentValues();
				intent.setComponent(cn);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

				int resourceId = a.getResourceId(2, 0);
				int titleId = a.getResourceId(3, 0);
				String version = a.getString(4);

				String title = ""; // 有的应用名称为空
				// A titleId of 0 means no title attribute was given, and the empty string is kept
				// instead of a lookup that would throw.
				if (titleId > 0) {
					title = this.context.getResources().getString(titleId);
				}
				
				int descriptID = a.getResourceId(6, 0);
				values.put("title", title);
				values.put("sort", a.getString(5));
				values.put("size", a.getString(7));
				values.put("packagename", packageName);
				values.put("appid", a.getString(8));
				values.put("intent", intent.toUri(0));
				values.put("iconType", a.getString(9));
				// getResourceName, like getString for the description below, throws for id 0, so
				// an element without an icon or description is not inserted.
				values.put("iconResource",
						this.context.getResources().getResourceName(resourceId));
				// The uri column is filled from index 4 and the version column from index 10, so
				// the two come from different attributes.
				values.put("uri", version);
				values.put("description", this.context.getResources().getString(descriptID));
				Log.i("VirtualAppDebug", "a.getString(R.styleable.Favorites_app_version):" + a.getString(10)); 
				values.put("version", a.getString(10));

				// SQLiteDatabase.insert returns -1 on failure, which becomes false here.
				return db.insert(APPS_TABLE_NAME, null, values) != -1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}
	
	/**
	 * Assigned in onCreate; every query, insert, update and delete reaches the database through
	 * it.
	 */
	private DatabaseHelper dbHelper;
}
