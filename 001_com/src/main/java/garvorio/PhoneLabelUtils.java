/*
 * Maps numeric label indices to the fixed label texts used when marking numbers, and resolves a
 * number's label by trying the mapping store, then optionally a server query, then an LRU cache
 * and the local database, with rule-store text layered on top. Results, including empty
 * placeholders for misses, sit in a 500-entry cache shared by all callers, and labels fetched from
 * the server are written to the database on a background thread. The region value is set only by
 * initRegion.
 */
package garvorio;

import android.content.Context;
import android.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.daldato.optimizer.engine.antispam.model.PhoneLabelRecords.PhoneLabel;
import com.daldato.optimizer.engine.antispam.model.PhoneLabelRecords.PublicLabel;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLabelUtils {
	private static boolean DEBUG = EngineConfig.DEBUG;

	/**
	 * Label index to label text; keys run from 0 to 10 with no gaps, and 9 and 10 share the same
	 * text.
	 */
	private final static SparseArray<String> labelNames = new SparseArray<String>();
	
	static {
		labelNames.put(0, "响铃一声");
		labelNames.put(1, "诈骗电话");
		labelNames.put(2, "保险推销");
		labelNames.put(3, "金融理财");
		labelNames.put(4, "房屋中介");
		labelNames.put(5, "猎头");
		labelNames.put(6, "广告推销");
		labelNames.put(7, "外卖");
		labelNames.put(8, "快递");
		labelNames.put(9, "骚扰电话");
		labelNames.put(10, "骚扰电话");
	}

	/**
	 * 号码标签分类的索引，类别B为外卖和快递
	 */
	private final static int[] categoryAIndexes = { 1, 2, 3, 4, 5, 6, 9 };

	private final static int[] categoryBIndexes = { 7, 8 };
	/**
	 * Both category getters build a new list in array order each call; indices 0 and 10 belong to
	 * neither category.
	 */
	public static ArrayList<String> getCategoryALabels() {
		int size = categoryAIndexes.length;
		ArrayList<String> result = new ArrayList<String>();
		for(int i = 0; i < size; i++) {
			result.add(labelNames.get(categoryAIndexes[i]));
		}
		return result;
	}

	public static ArrayList<String> getCategoryBLabels() {
		int size = categoryBIndexes.length;
		ArrayList<String> result = new ArrayList<String>();
		for(int i = 0; i < size; i++) {
			result.add(labelNames.get(categoryBIndexes[i]));
		}
		return result;
	}

	public static String getDefaultLabel() {
		return labelNames.get(0);
	}

	public static String getLabel(int index) {
		// Unknown indices, including the -1 from getLabelIndex, give an empty string.
		return labelNames.get(index, "");
	}

	/**
	 * 获取号码标签的id
	 */
	public static int getLabelIndex(String label) {
		int result = -1;
		final int size = labelNames.size();

		// get(i) looks up by key while keyAt(i) reads by position, so this relies on the keys
		// being 0 to size-1; with duplicate texts the lower index wins, so the text shared by 9
		// and 10 maps to 9. A null label matches nothing and yields -1.
		for (int i = 0; i < size; i++) {
			if (labelNames.get(i).equals(label)) {
				result = labelNames.keyAt(i);
				break;
			}
		}
		if (DEBUG) {
			EngineLog.debug("PhoneLabelUtils", "index: " + result + " label: " + label);
		}
		return result;
	}

	private static String region = null;

	/**
	 * Holds up to 500 numbers, dropping the least recently used first.
	 */
	private static LruCache<String, PhoneLabel> labelInfoCache = new LruCache<String, PhoneLabel>(500);
	
	/**
	 * 从映射中获取号码的标签
	 * 
	 * @param phone
	 *            电话号码
	 */
	public static PhoneLabel lookupLabelInfo(String phone) {
		PhoneLabel info = null;
		// A mapping-store hit becomes a new label with its type from getLabelIndex and the final
		// flag true, and is not cached.
		String label = MappingStore.lookup(phone);
		if (!TextUtils.isEmpty(label)) {
			int labelType = getLabelIndex(label);
			info = new PhoneLabel(phone, label, 0, labelType, true);
		}
		return info;
	}

	public static PhoneLabel queryLabel(Context context, String phone) {
		return queryLabelInternal(context, phone, false);
	}

	public static PhoneLabel queryLabelAllowingNetwork(Context context,
			String phone) {
		return queryLabelInternal(context, phone, true);
	}

	public static String queryLabelText(Context context, String phoneNumber) {
		PhoneLabel labelInfo = queryLabelInternal(context, phoneNumber, false);
		return labelInfo != null ? labelInfo.getLabel() : null;
	}

	private static PhoneLabel queryLabelInternal(Context context, String phone, boolean networkQuery) {
		PhoneLabel labelInfo = null;
		if (!TextUtils.isEmpty(phone)) {
			labelInfo = lookupLabelInfo(phone);
			if (labelInfo != null) {
				return labelInfo;
			}
			AntispamPrefs prefs = AntispamPrefs.getInstance(context);
			boolean usePhoneMapping = prefs.isReportPhoneLabelMerge();
			// With the merge preference on, only the mapping store is consulted; a miss returns
			// null without touching server, cache or database.
			if (usePhoneMapping) return null;
			// 在特定条件下进行查询
			if (networkQuery) {
				// Server hits skip the rule overlay below, go straight into the cache, and are
				// written to the database on a LabelQueryThread so the caller does not wait for
				// the insert.
				labelInfo = queryLabelFromServer(context, phone);
				if (labelInfo != null) {
					// save query label to labelInfoCache
					labelInfoCache.put(phone, labelInfo);
					new LabelQueryThread(context, labelInfo).start();
					return labelInfo;
				}
			}
			// 查询
			labelInfo = getCachedLabel(phone);
			if (labelInfo == null) {
				labelInfo = AntispamDatabase.getInstance(context).getPhoneLabel(phone);
			}

			// Rule text is added to an existing label, or wrapped in a new label with empty text
			// when nothing else was found.
			String ruleLabel = RuleStore.lookupValue(phone);
			if (!TextUtils.isEmpty(ruleLabel)) {
				if (labelInfo != null) {
					labelInfo.setRuleLabel(ruleLabel);
				} else {
					labelInfo = new PhoneLabel(phone, "", 0, 0, ruleLabel);
				}
			}
			// cacheLabel keeps whatever is already cached, so only the first result for a number
			// is stored.
			cacheLabel(phone, labelInfo);
		}
		return labelInfo;
	}
	
	public static PhoneLabel queryLabelFromServer(Context context, String phone) {
		PhoneLabel labelInfo = null;
		// Runs only when connected and the network type is 3 or 1; otherwise, and on any non-200
		// reply or exception, null is returned.
		if (NetworkUtils.isNetworkConnected(context)) {
			int networkType = NetworkUtils.getNetworkType(context);
			if (3 == networkType
					|| 1 == networkType) {
				if (DEBUG) {
					Log.i("PhoneLabelUtils", "query phonelabel from server");
				}
				DefaultHttpClient client = new DefaultHttpClient(
						createHttpParams());

				// 获取query url
				String queryPrefix = "p=" + phone;
				// The URL comes from ConfigReader.buildUrl, given the target package and "p="
				// followed by the raw number.
				String queryUrl = ConfigReader.buildUrl(context, AntispamConstants.targetPackage,
						queryPrefix);
				HttpGet httpGet = new HttpGet(queryUrl);
				try {
					HttpResponse response = client.execute(httpGet);
					int responseCode = response.getStatusLine().getStatusCode();
					if (DEBUG) {
						Log.i("PhoneLabelUtils", "responseCode:" + responseCode);
					}
					if (responseCode == HttpStatus.SC_OK) {
						String result = EntityUtils.toString(
								response.getEntity(), "UTF-8");

						if (DEBUG) {
							Log.i("PhoneLabelUtils", "result:" + result);
						}
						return PhoneLabel.fromJson(parseLabelResponse(result));
					}
				} catch (Exception e) {
					if (DEBUG) {
						e.printStackTrace();
						if (e instanceof SocketTimeoutException
								|| e instanceof ConnectTimeoutException) {
							Log.i("PhoneLabelUtils", "connection timeout");
						}
					}
				} finally {
					// The client is built per call, and its connection manager is shut down on
					// every path, including the return of a parsed label.
					client.getConnectionManager().shutdown();
				}
			}
		}
		return labelInfo;
	}

	private static final HttpParams createHttpParams() {
		HttpParams basicHttpParams = new BasicHttpParams();
		// Two-second connect and read timeouts bound how long a lookup can block the calling
		// thread.
		HttpConnectionParams.setConnectionTimeout(basicHttpParams, 2000);
		HttpConnectionParams.setSoTimeout(basicHttpParams, 2000);
		HttpConnectionParams.setSocketBufferSize(basicHttpParams, 8192);
		return basicHttpParams;
	}

	private static JSONObject parseLabelResponse(String response) {
		JSONObject labels = null;
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject obj = new JSONObject(response);
				// Only a body whose responseHeader.status is 200 and whose response field is
				// non-empty yields the response object; anything else, including malformed JSON,
				// gives null.
				if (obj.has("responseHeader")) {
					if (obj.optJSONObject(
							"responseHeader").getInt(
							"status") == 200
							&& !TextUtils.isEmpty(obj
									.optString("response"))) {
						labels = obj.optJSONObject("response");
					}
				}
			} catch (JSONException e) {
				if (DEBUG) {
					e.printStackTrace();
				}
			}
		}
		return labels;
	}

	static class LabelQueryThread extends Thread {
		private Context context;
		private PhoneLabel info;

		public LabelQueryThread(Context context, PhoneLabel info) {
			this.context = context;
			this.info = info;
		}

		@Override
		public void run() {
			// A label with a name is stored as a public tag and name pair; one without is stored
			// as a per-number label.
			String name = info.getName();
			if (!TextUtils.isEmpty(name)) {
				String tag = info.getTag();
				AntispamDatabase.getInstance(context).insertPublicLabel(
						PublicLabel.create(tag, name));
			} else {
				AntispamDatabase.getInstance(context).insertPhoneLabel(info);
			}
		}
	}

	public static void cacheLabel(String phone, PhoneLabel info) {
		// Stores only when the number is absent; a null info becomes an empty placeholder with
		// type 0 and flag false.
		if (labelInfoCache.get(phone) == null) {
			if (info != null) {
				labelInfoCache.put(phone, info);
			} else {
				labelInfoCache.put(phone, new PhoneLabel(phone, "", 0, 0, false));
			}
		}
	}

	public static PhoneLabel getCachedLabel(String phone) {
		return labelInfoCache.get(phone);
	}

	/**
	 * 清除标签缓存
	 */
	public static void clearLabelCache() {
		labelInfoCache.evictAll();
	}

	public static void initRegion(Context context) {
		AntispamPrefs prefs = AntispamPrefs.getInstance(context);
		// region stays null until this runs; getRegion just returns it.
		region = prefs.getReportPhoneLabelMapping();
	}

	public static String getRegion() {
		return region;
	}
}
