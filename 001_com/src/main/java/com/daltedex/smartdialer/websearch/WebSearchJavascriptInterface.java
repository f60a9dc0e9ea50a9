/*
 * Connects a WebView page to the native yellow-page engine. It answers with JSON strings, either
 * returned directly or, for searches, built on a new thread and handed to a page-named callback
 * through a javascript: URL. A keyword search queries once, then hands out results page by page
 * through shared paging fields. A category listing pages a static shop list grouped by initial.
 * Both store each emitted shop's JSON and distance in WebSearchLocalManager, and the detail
 * methods read that cache back, so a listing must come before any detail call.
 * clearNativeSearchResult resets the paging and both caches.
 */
package com.daltedex.smartdialer.websearch;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.daltedex.smartdialer.model.provider.ISearchResult;
import com.daltedex.smartdialer.model.provider.YellowPageResult;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.UmengDataCollect;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer.yellowpage.ShopDetail;
import com.daltedex.smartdialer.yellowpage.ShopSortResultItem;
import com.daltedex.smartdialer.yellowpage.YellowPageManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSearchJavascriptInterface {

    /**
     * Top-level keys of a keyword-search reply: the page of shops under "res" and the normalised
     * query under "ref".
     */
    public static final String NATIVE_PARAM_RES = "res";
    public static final String NATIVE_PARAM_REF = "ref";

    public static final String NATIVE_PARAM_METRICS_WIDTH = "native_param_metrics_width";
    public static final String NATIVE_PARAM_METRICS_HEIGHT = "native_param_metrics_height";
    public static final String NATIVE_PARAM_LOCATION = "native_param_location";
    public static final String NATIVE_PARAM_CITY = "native_param_city";

    public static final String NATIVE_PARAM_CATEGORY_SHOP_CITY = "city";
    public static final String NATIVE_PARAM_INFO = "info";

    public static final String NATIVE_PARAM_LATITUDE = "native_param_latitude";
    public static final String NATIVE_PARAM_LONGITUDE = "native_param_longitude";

    public static final String NATIVE_PARAM_LOCATE_CACHE_TIME = "native_param_locate_cache_time";

    public static final String NATIVE_PARAM_SKIN_PACK = "native_param_skin_pack";
    public static final String NATIVE_PARAM_SHOP_LOGO_ID = "logo_id";
    public static final String NATIVE_PARAM_SHOP_NAME = "name";
    public static final String NATIVE_PARAM_SHOP_PARENT_ID = "parent_id";
    public static final String NATIVE_PARAM_SHOP_SHORT = "short";
    public static final String NATIVE_PARAM_SHOP_HIT_INFO = "hit_info";
    public static final String NATIVE_PARAM_SHOP_PHONES = "phones";
    public static final String NATIVE_PARAM_SHOP_ADDRESS = "address";
    public static final String NATIVE_PARAM_SHOP_ID = "id";
    public static final String NATIVE_PARAM_CATEGORY_SHOP_PHONE = "phone";
    public static final String NATIVE_PARAM_SHOP_DISTANCE = "distance";

    public static final String HIT_INFO_FIELD = "field";
    public static final String HIT_INFO_BEGIN = "begin";
    public static final String HIT_INFO_END = "end";
    public static final String HIT_INFO_INDEX = "index";

    public static final String JS_HANDLER_NAME = "CTKJavaScriptHandler";

    public static final String HIT_INFO_FIELD_TYPE_NAME = "name";
    public static final String HIT_INFO_FIELD_TYPE_ADDRESS = "addr";
    public static final String HIT_INFO_FIELD_TYPE_SHORT = "short";
    public static final String HIT_INFO_FIELD_TYPE_LABEL = "label";
    public static final String HIT_INFO_FIELD_TYPE_ALIAS = "alias";

    /**
     * Positions of latitude and longitude inside the JSON array stored as the GPS preference.
     */
    public static final int LATITUDE_INDEX = 0;
    public static final int LONGITUDE_INDEX = 1;

    final Activity mActivity;
    WebView mWebView;
    /**
     * Paging state for keyword search. The first call runs the engine query and stores both the
     * raw and the distance-arranged lists; later calls walk fullSearchResult from fetchStartIndex.
     */
    private List<ISearchResult> searchResult;
    private List<ISearchResult> fullSearchResult;
    private int fetchStartIndex = 0;

    /**
     * Scratch objects filled by createNativeHitInfo; they are reset at the start of each call.
     */
    private JSONObject hitInfoMain;
    private JSONObject hitInfoAlt;
    private JSONObject hitInfoAlias;

    /**
     * Maps child ids back to their results, because sortShops returns only ids and distances. It
     * is cleared for each parent, so it only ever holds one parent's children.
     */
    private HashMap<Long, ISearchResult> mChildMap = new HashMap<Long, ISearchResult>();

    public static final String QUERY_TYPE_CATEGORY = "type_category";
    public static final String QUERY_TYPE_WORD = "type_word";

    public WebSearchJavascriptInterface(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    public void showToast(String toast) {
        Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Restarts the activity with the same intent. finish and startActivity are posted to the UI
     * thread.
     */
    public void restart() {
        mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Intent i = mActivity.getIntent();
                mActivity.finish();
                mActivity.startActivity(i);
            }
        });
    }

    public String getCurrentCityName() {
        return YellowPageManager.getInstance().getCurrentCityName();
    }

    /**
     * Gates every callback name before it is spliced into a javascript: URL. Each dot-separated
     * part must be a Java identifier. The -1 split limit keeps empty trailing parts, so "app."
     * fails as well as "a(b)". Only "app.onResult"-style names pass. A rejected name means the
     * reply is silently dropped.
     */
    private static boolean isCallbackName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Renders the id as an unsigned 64-bit decimal. A negative value has its sign bit masked off
     * and 2^63 added back: -1 gives Long.MAX_VALUE + Long.MAX_VALUE + 1 = 18446744073709551615.
     */
    private String getUnsignedShopId(long shopId){
    	String shopIdStr = "";
    	if(shopId >= 0){
    		shopIdStr = Long.toString(shopId);
    	}else{
    		shopIdStr = BigDecimal.valueOf(shopId & 0x7FFFFFFFFFFFFFFFL).add(BigDecimal.valueOf(Long.MAX_VALUE)).add(BigDecimal.valueOf(1)).toPlainString();
    	}
    	return shopIdStr;
    }
    
	/**
	 * Puts a logo id on the detail object only when a logo file exists. The shop's own file is
	 * tried first, then the parent's; if neither exists, no logo key is written.
	 */
	private void addLogoIdForDetail(long shopId, long shopParentId, JSONObject jsShopInfo)
			throws JSONException {
		String shopIdStr = "YELLOWPAGE_" + getUnsignedShopId(shopId);
		if (isLogoExistByFileName(shopIdStr)) {
			jsShopInfo.put(NATIVE_PARAM_SHOP_LOGO_ID, shopIdStr);
		} else {
			String shopParentIdStr = "YELLOWPAGE_" + getUnsignedShopId(shopParentId);
			if (isLogoExistByFileName(shopParentIdStr)) {
				jsShopInfo.put(NATIVE_PARAM_SHOP_LOGO_ID, shopParentIdStr);
			}
		}
	}
    
    /**
     * Matches the label exactly against eleven fixed category names, giving 1 to 11. Any other
     * label yields -1, which is passed to the engine unchanged.
     */
    private int getCategoryidFromString(String cate)
    {
    	int categoryId = -1;
    	if(cate.equals("打车代驾")){
    		categoryId = 1;
    	}
    	else if(cate.equals("电商客服")){
    		categoryId = 2;
    	}
    	else if(cate.equals("电信")){
    		categoryId = 3;
    	}
    	else if(cate.equals("公共服务")){
    		categoryId = 4;
    	}
    	else if(cate.equals("机票")){
    		categoryId = 5;
    	}
    	else if(cate.equals("酒店")){
    		categoryId = 6;
    	}
    	else if(cate.equals("快递")){
    		categoryId = 7;
    	}
    	else if(cate.equals("票务")){
    		categoryId = 8;
    	}
    	else if(cate.equals("保险")){
    		categoryId = 9;
    	}
    	else if(cate.equals("售后服务")){
    		categoryId = 10;
    	}
    	else if(cate.equals("银行")){
    		categoryId = 11;
    	}	    	
    	return categoryId;
    }

	/**
	 * Copies the list with null entries removed; the order is kept.
	 */
	public List<ISearchResult> getFullCategoryResult(List<ISearchResult> searchResult)
	{
		List<ISearchResult> fullSearchResult = new ArrayList<ISearchResult>();
		
		for (ISearchResult result : searchResult) {

			if (result != null) {
				fullSearchResult.add(result);
			}
		}

		return fullSearchResult;
	}
	
    /**
     * Arranges keyword results by distance from the last stored GPS fix. If the preference is
     * missing or unreadable, latitude and longitude stay -1 and are still passed to the sort.
     */
    public List<ISearchResult> getFullNativeResult(List<ISearchResult> searchResult) {

        double latitude = -1;
        double longitude = -1;

        String location = PrefUtil.getKeyGPS();

        try {
			JSONArray latlong = new JSONArray(location);
			
			if (latlong != null) {
				String latitudeString = null;
        		String longitudeString = null;
        		
				try {
					latitudeString = latlong.getString(LATITUDE_INDEX);
					longitudeString = latlong.getString(LONGITUDE_INDEX);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
	        		if (!TextUtils.isEmpty(latitudeString)) {
	        			latitude = Double.parseDouble(latitudeString);
	        		}
	        		
	        		if (!TextUtils.isEmpty(longitudeString)) {
	        			longitude = Double.parseDouble(longitudeString);
	        		}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

        List<ISearchResult> fullSearchResult = new ArrayList<ISearchResult>();

        // Sorts the top-level results once so their distances can be cached by id; the loop below
        // tests those distances.
        ShopSortResultItem[] items = getSortShopResults(searchResult, latitude, longitude);

        for (ShopSortResultItem item : items) {
        	WebSearchLocalManager.getInst().saveShopDistance(item.id, item.distance);
        }

        for (ISearchResult result : searchResult) {

            if (result != null) {

                List<ISearchResult> subShopList = getSubShops(result);

                // A distance of -1 marks a shop the sort could not place. Such shops keep their
                // engine order and are kept only when they have a phone (alt).
                if (WebSearchLocalManager.getInst().getShopDistance(result.getId()) == -1) {

                	if (!TextUtils.isEmpty(result.getAlt())) {
                		fullSearchResult.add(result);
                	}
                } else {
                    // getSubShops returns a non-null list for any non-null result. So a placed
                    // result with a phone joins its own children and is ordered among them by
                    // distance.
                    if (subShopList != null) {
                    	if (!TextUtils.isEmpty(result.getAlt())) {
                    		subShopList.add(result);
                    	}
                    } else {
                    	if (!TextUtils.isEmpty(result.getAlt())) {
                    		fullSearchResult.add(result);
                    	}
                    }
                }

                if (subShopList != null && subShopList.size() > 0) {

                    // Children are resolved through mChildMap after sorting. Each sorted item is
                    // appended in distance order, and its distance replaces any earlier cached
                    // value.
                    mChildMap.clear();

                    for (ISearchResult iSearchResult : subShopList) {
                        mChildMap.put(iSearchResult.getId(), iSearchResult);
                    }

                    ShopSortResultItem[] ypitems = getSortShopResults(subShopList, latitude, longitude);

                    for (ShopSortResultItem item : ypitems) {
                    	WebSearchLocalManager.getInst().saveShopDistance(item.id, item.distance);
                        fullSearchResult.add(mChildMap.get(item.id));
                    }
                }
            }
        }

        return fullSearchResult;
    }

    /**
     * Collects the child shops of a result, either queried for a parent or looked up by its child IDs.
     *
     * @return A list with the child shops, or null if the result is null
     */
    public List<ISearchResult> getSubShops(ISearchResult result) {

        if (result == null) {
            return null;
        }

        // The cast requires a YellowPageResult; any other ISearchResult type throws
        // ClassCastException.
        YellowPageResult typedResult = (YellowPageResult) result;

        List<ISearchResult> subShops = new ArrayList<ISearchResult>();

        // Parents ask the engine for their children by parent id. Other shops resolve each stored
        // child id one by one. Entries that are null or of another type are skipped in both paths.
        if (typedResult.isParent()) {

            List<ISearchResult> subids = YellowPageManager.getInstance().getYPEngine().queryChild(typedResult.getId());

            if (subids != null) {

                for (ISearchResult item : subids) {

                    if (item == null || !(item instanceof YellowPageResult)) {
                        continue;
                    }

                    YellowPageResult yr = (YellowPageResult) item;

                    // A child whose main name equals the parent's takes the parent's hit info, so
                    // the page highlights it the same way.
                    if (yr.getMain() != null && yr.getMain().equals(typedResult.getMain())) {
                        yr.setYPHitInfo(typedResult.getYPHitInfo());
                    }

                    subShops.add(yr);
                }
            }
        } else {

            ArrayList<Long> childIds = typedResult.getChildIds();

            if (childIds != null) {

                for (long longItem : childIds) {

                    ISearchResult item = YellowPageManager.getInstance().getYPEngine().queryShopId(longItem);

                    if (item == null || !(item instanceof YellowPageResult)) {
                        continue;
                    }

                    YellowPageResult yr = (YellowPageResult) item;

                    if (yr.getMain() != null && yr.getMain().equals(typedResult.getMain())) {
                        yr.setYPHitInfo(typedResult.getYPHitInfo());
                    }

                    subShops.add(yr);
                }
            }
        }

        return subShops;
    }

    /**
     * Collects ids in list order and lets the engine sort them by distance from (lat, longi).
     * Every element must be non-null, since getId is called on each.
     */
    public ShopSortResultItem[] getSortShopResults(List<ISearchResult> result, double lat,
                                                   double longi) {
        long[] shopIds = new long[result.size()];

        int i = 0;
        for (ISearchResult shop : result) {
            shopIds[i++] = shop.getId();
        }
        return YellowPageManager.getInstance().getYPEngine().sortShops(shopIds, lat, longi);
    }

    /**
     * A fetch count of -1 makes getNativeResultInThread return all remaining results in one reply.
     */
    public void getNativeResult(String filterString, String callbackMethod) {
        getNativeResult(filterString, String.valueOf(-1), callbackMethod);
    }

	/**
	 * Starts at index 0 with count -1, so the whole category comes back in one reply.
	 */
	public void getNativeCategoryResult(String category, String callbackMethod)
	{
        getNativeCategoryResult(category, String.valueOf(0), String.valueOf(-1), callbackMethod);
	}

    /**
     * Counts arrive as strings from the page and are parsed on the worker thread. The query runs
     * there. Only the loadUrl call is posted back, because WebView methods must run on the UI
     * thread. The JSON reply becomes the literal argument of the callback.
     */
    public void getNativeResult(String filterString, String fetchCount,
                                String callbackMethod) {

    	final String filterStr = filterString;
        final String callbackFunc = callbackMethod;
        final String countText = fetchCount;

        TLog.e("Web Console", "callbackMethod=" + callbackMethod);

        new Thread(new Runnable() {
            @Override
            public void run() {
				try {
					int fetchCount = Integer.parseInt(countText);
					final String nativeResultStr = getNativeResultInThread(filterStr, fetchCount);
					mActivity.runOnUiThread(new Runnable() {
					    @Override
					    public void run() {
					        if (isCallbackName(callbackFunc)) {
					            mWebView.loadUrl("javascript:" + callbackFunc + "(" + nativeResultStr + ")");
					        }
					    }
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }).start();
    }

    /**
     * Builds {"info":{id, name, phones:[phone], address}} from the entry that
     * getNativeCategoryResultInThread cached under this id. If nothing is cached, name and phone
     * are empty strings. A missing engine detail or empty address falls back to a fixed
     * placeholder text.
     */
    public String getNativeCategoryDetail(String shopId) throws JSONException
    {
    	long shopIdInt = Long.parseLong(shopId);
    	ShopDetail shopDetail = YellowPageManager.getInstance().getYPEngine().getShopDetails(shopIdInt);
    	JSONObject shopInfo = WebSearchLocalManager.getInst().getShopInfo(shopIdInt);
    	 
        String shopName = "";
        String shopPhone = "";
        
        if (shopInfo != null && shopInfo.has(NATIVE_PARAM_SHOP_NAME)) {
        	shopName = shopInfo.getString(NATIVE_PARAM_SHOP_NAME);
        }
        
        if (shopInfo != null && shopInfo.has(NATIVE_PARAM_CATEGORY_SHOP_PHONE)) {
        	shopPhone = shopInfo.getString(NATIVE_PARAM_CATEGORY_SHOP_PHONE);
        }
        JSONObject category_detailInfo = new JSONObject();
        JSONObject invidualDetailInfo = new JSONObject();
        
		invidualDetailInfo.put(NATIVE_PARAM_SHOP_ID, shopId);
	 
	    invidualDetailInfo.put(NATIVE_PARAM_SHOP_NAME,
	            shopName);
	 
	    JSONArray phones = new JSONArray();
	    phones.put(shopPhone);
	    invidualDetailInfo.put(NATIVE_PARAM_SHOP_PHONES, phones);
	    String address = shopDetail == null ? null : shopDetail.getAddress();
	    if (!TextUtils.isEmpty(address)) {
	        invidualDetailInfo.put(NATIVE_PARAM_SHOP_ADDRESS, address);
	    } else {
	    	invidualDetailInfo.put(NATIVE_PARAM_SHOP_ADDRESS, "地址未知");
	    }
		category_detailInfo.put(NATIVE_PARAM_INFO, invidualDetailInfo);
	    TLog.d("getNativeDetail", "name=" + shopName + ";phone=" + shopPhone + ";id=" + shopIdInt + ";address=" + address);
		return category_detailInfo.toString();
    }

    /**
     * Reads the entry cached by getNativeResultInThread, which stores a "phones" array and
     * "parent_id". An entry cached by the category listing has neither, and getJSONArray then
     * throws JSONException. The name is name plus a space plus short, so "A" with no short becomes
     * "A ". Only the first phone is kept.
     */
    public String getNativeDetail(String shopId) throws JSONException {
        long shopIdLong = Long.parseLong(shopId);
        ShopDetail shopDetail = YellowPageManager.getInstance().getYPEngine().getShopDetails(shopIdLong);
        JSONObject shopInfo = WebSearchLocalManager.getInst().getShopInfo(shopIdLong);

        String shopName = (shopInfo != null && shopInfo.has(NATIVE_PARAM_SHOP_NAME) ? shopInfo.getString(NATIVE_PARAM_SHOP_NAME) : "")
                + " " + (shopInfo != null && shopInfo.has(NATIVE_PARAM_SHOP_SHORT) ? shopInfo.getString(NATIVE_PARAM_SHOP_SHORT) : "");

        JSONArray shopPhones = shopInfo == null ? null : shopInfo.getJSONArray(NATIVE_PARAM_SHOP_PHONES);
        String shopPhone = shopPhones != null && shopPhones.length() > 0 ? shopPhones.getString(0) : "";

        JSONObject detailInfo = new JSONObject();
        JSONObject invidualDetailInfo = new JSONObject();

        invidualDetailInfo.put(NATIVE_PARAM_SHOP_ID, shopId);
        // The parent id is stored as a decimal string in the cache and parsed back here for the
        // logo fallback.
        if (shopInfo != null) {
            addLogoIdForDetail(shopIdLong, Long.parseLong(shopInfo.getString(NATIVE_PARAM_SHOP_PARENT_ID)), invidualDetailInfo);
        }
        invidualDetailInfo.put(NATIVE_PARAM_SHOP_NAME, shopName);

        JSONArray phones = new JSONArray();
        phones.put(shopPhone);
        invidualDetailInfo.put(NATIVE_PARAM_SHOP_PHONES, phones);
        String address = shopDetail == null ? null : shopDetail.getAddress();
        if (!TextUtils.isEmpty(address)) {
            invidualDetailInfo.put(NATIVE_PARAM_SHOP_ADDRESS, address);
        } else {
            invidualDetailInfo.put(NATIVE_PARAM_SHOP_ADDRESS, "地址未知");
        }
        detailInfo.put(NATIVE_PARAM_INFO, invidualDetailInfo);
        TLog.d("getNativeDetail", "name=" + shopName + ";phone=" + shopPhone + ";id=" + shopIdLong + ";address=" + address);
        return detailInfo.toString();
    }
    
    /**
     * Resolves the label to an id on the calling thread. It then queries on a new thread and posts
     * the JSON to the checked callback on the UI thread. Start and count stay strings until the
     * worker parses them.
     */
    public void getNativeCategoryResult(String category, final String fetchStart, final String fetchCount,
            String callbackMethod)
	{

    	final String cate = category;
    	final String callbackFunc = callbackMethod;

        TLog.e("Web Console", "category=" + category);
        
        final int categoryId = getCategoryidFromString(cate);

        new Thread(new Runnable() {
            @Override
            public void run() {
				try {
					final String nativeCategoryResultStr = getNativeCategoryResultInThread(categoryId, fetchStart, fetchCount);
					mActivity.runOnUiThread(new Runnable() {
					    @Override
					    public void run() {
					        if (isCallbackName(callbackFunc)) {
					            mWebView.loadUrl("javascript:" + callbackFunc + "(" + nativeCategoryResultStr + ")");
					        }
					    }
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }).start();
	}
  
    /**
     * Returns the slice [start, start + count) of the category's static shops, clipped to the list
     * size; count -1 means up to the end. The local fetchStartIndex shadows the field, so keyword
     * paging is untouched.
     */
    public String getNativeCategoryResultInThread(int categoryId, final String fetchStart, final String fetchCount) throws JSONException {
        
        List<ISearchResult> staticShops = YellowPageManager.getInstance().getYPEngine().queryStaticShops(categoryId);
        final int shopNumber = staticShops.size();
        
        JSONObject category_pages = new JSONObject();
        
        JSONArray shopInitJsArray = null;
        
        int shopInit = -1;
        int fetchStartIndex = Integer.parseInt(fetchStart);
        int fetchCountIndex = Integer.parseInt(fetchCount);
        if(fetchCountIndex == -1)
        {
        	fetchCountIndex = shopNumber;
        }
        
        for(int shopIndex = fetchStartIndex;shopIndex < fetchStartIndex + fetchCountIndex && shopIndex < shopNumber;shopIndex++)
        {
        	ISearchResult shop = staticShops.get(shopIndex);
        	if(shop != null)
        	{
        		int shopInitCur = shop.getInitialLetter();
        		// Consecutive shops with the same initial share one array, keyed by the initial's
        		// decimal code. Initials 65, 65, 66 give {"65":[a,b],"66":[c]}. The list must be
        		// ordered by initial: a key that recurs later gets a fresh array, and put replaces
        		// the earlier one.
        		if(shopInit != shopInitCur)
        		{
        			TLog.e("getNativeCategoryResultInThread","shopInitname = " + shopInitCur);
        			shopInitJsArray = new JSONArray();
        			category_pages.put(String.valueOf(shopInitCur), shopInitJsArray);
        			shopInit = shopInitCur;
        		}
        		
                JSONObject shopInitJs = new JSONObject();
                final YellowPageResult ypResult = (YellowPageResult) shop;
                shopInitJs.put(NATIVE_PARAM_CATEGORY_SHOP_PHONE, ypResult.getAlt());

                String shopInitName = (ypResult.getMain() + " " + ypResult.getExtraName());
                shopInitJs.put(NATIVE_PARAM_SHOP_NAME, shopInitName);
                // The logo id here always comes from the parent id, and the city is always a fixed
                // label.
                shopInitJs.put(NATIVE_PARAM_SHOP_LOGO_ID, "YELLOWPAGE_" + getUnsignedShopId(ypResult.getParentId()));
                shopInitJs.put(NATIVE_PARAM_CATEGORY_SHOP_CITY, "全国");
                shopInitJsArray.put(shopInitJs);
                TLog.e("getNativeCategoryResultInThread","shopInit = " + shopInit + ";itemName=" + shopInitName);
                // Cached so getNativeCategoryDetail can later answer for this shop id.
                WebSearchLocalManager.getInst().saveShopInfo(shop.getId(), shopInitJs);
           }
        }

        TLog.d("getNativeResult", "resultJs=" + category_pages.toString());

        return category_pages.toString();
    }
    
    /**
     * Synchronized because each call runs on its own thread and reads and advances the shared
     * paging fields. With 25 results and count 10, calls return [0,10), [10,20) and [20,25). Later
     * calls return an empty "res" until clearNativeSearchResult sets the index back to 0. The
     * filter is only queried when the index is 0. Later pages reuse the stored list and only echo
     * keyWords in "ref".
     */
    public synchronized String getNativeResultInThread(String filterString, int fetchCount) throws JSONException {

        // The query is lowercased with every space removed, so "Pizza Hut" and "pizzahut" search
        // alike.
        String keyWords = filterString != null ? filterString.toLowerCase().replace(" ", "") : "";

        int end = 0;

        if (fetchStartIndex == 0) {
            searchResult = YellowPageManager.getInstance().getYPEngine().query(keyWords, true, true, 7);
            fullSearchResult = getFullNativeResult(searchResult);
        }

        JSONObject searchResultStr = new JSONObject();
        JSONArray shopIdJsArray = new JSONArray();

        // Count -1, or a page that would run past the end, is cut to the list size.
        if (fetchCount == -1 || (fetchStartIndex + fetchCount > fullSearchResult.size())) {
            end = fullSearchResult.size();
        } else {
            end = fetchStartIndex + fetchCount;
        }

        for (int i = fetchStartIndex; i < end; i++) {

            ISearchResult iSearchResult = fullSearchResult.get(i);

            if (iSearchResult != null) {
                JSONObject shopIdJs = new JSONObject();
                JSONArray shopIdJsPhone = new JSONArray();

                final YellowPageResult ypResult = (YellowPageResult) iSearchResult;
                shopIdJsPhone.put(ypResult.getAlt());

                String name = ypResult.getMain();
                String short_name = ypResult.getExtraName();

                shopIdJs.put(NATIVE_PARAM_SHOP_NAME, name);

                if (!TextUtils.isEmpty(short_name)) {
                    shopIdJs.put(NATIVE_PARAM_SHOP_SHORT, short_name);
                }

                shopIdJs.put(NATIVE_PARAM_SHOP_PHONES, shopIdJsPhone);

                shopIdJs.put(NATIVE_PARAM_SHOP_ID, String.valueOf(ypResult.getId()));
                shopIdJs.put(NATIVE_PARAM_SHOP_PARENT_ID, String.valueOf(ypResult.getParentId()));

                // Hit info is included only when the engine supplied it and at least one range
                // survived conversion.
                int[] hitInfo = ypResult.getYPHitInfo();

                if (hitInfo != null) {
                    JSONArray createNativeHitInfo = createNativeHitInfo(hitInfo);

                    if (createNativeHitInfo.length() > 0) {
                        shopIdJs.put(NATIVE_PARAM_SHOP_HIT_INFO, createNativeHitInfo);
                    }
                }

                // Distance is written as a string and only for shops the sort placed.
                int distance = WebSearchLocalManager.getInst().getShopDistance(ypResult.getId());
                if (distance != -1) {
                	shopIdJs.put(NATIVE_PARAM_SHOP_DISTANCE, String.valueOf(distance));
                }
                
                shopIdJsArray.put(shopIdJs);
                WebSearchLocalManager.getInst().saveShopInfo(iSearchResult.getId(), shopIdJs);
            }
        }

        // Stores the next start, never past the list size.
        fetchStartIndex = end >= fullSearchResult.size() ? fullSearchResult.size() : end;

        searchResultStr.put(NATIVE_PARAM_RES, shopIdJsArray);
        searchResultStr.put(NATIVE_PARAM_REF, keyWords);

        TLog.d("getNativeResult", "shopIdJsArray=" + shopIdJsArray.toString());

        return searchResultStr.toString();
    }

    /**
     * Reads hit indices in fixed slots, where -1 means no hit. Slots 0 and 1 are the name begin
     * and end. Slots 2 and 3 are the short name's begin and end. Slot 4 is the alias index, and
     * slots 5 and 6 are the alias begin and end. A -1 end discards its range, and slots past 6 are
     * ignored. For [2,5,-1,-1,-1,-1,-1] the result is one entry {field:"name", begin:"2", end:"5",
     * index:"0"}.
     */
    private synchronized JSONArray createNativeHitInfo(int[] hitIndexArray) throws JSONException {

        JSONArray array = new JSONArray();

        hitInfoMain = null;
        hitInfoAlt = null;
        hitInfoAlias = null;

        for (int i = 0; i < hitIndexArray.length; i++) {

            final int index = hitIndexArray[i];

            String value = String.valueOf(index);

            if (i == 0 && index != -1) {
                hitInfoMain = new JSONObject();
                hitInfoMain.put(HIT_INFO_FIELD, HIT_INFO_FIELD_TYPE_NAME);
                hitInfoMain.put(HIT_INFO_BEGIN, value);
            } else if (i == 1 && hitInfoMain != null) {
                if (index != -1) {
                    hitInfoMain.put(HIT_INFO_END, value);
                    hitInfoMain.put(HIT_INFO_INDEX, "0");
                } else {
                    hitInfoMain = null;
                }
            } else if (i == 2 && index != -1) {
                hitInfoAlt = new JSONObject();
                hitInfoAlt.put(HIT_INFO_FIELD, HIT_INFO_FIELD_TYPE_SHORT);
                hitInfoAlt.put(HIT_INFO_BEGIN, value);
            } else if (i == 3 && hitInfoAlt != null) {
                if (index != -1) {
                    hitInfoAlt.put(HIT_INFO_END, value);
                    hitInfoAlt.put(HIT_INFO_INDEX, "0");
                } else {
                    hitInfoAlt = null;
                }
            } else if (i == 4 && index != -1) {
                hitInfoAlias = new JSONObject();
                hitInfoAlias.put(HIT_INFO_FIELD, HIT_INFO_FIELD_TYPE_ALIAS);
                hitInfoAlias.put(HIT_INFO_INDEX, value);
            } else if (i == 5 && hitInfoAlias != null) {
                if (index != -1) {
                    hitInfoAlias.put(HIT_INFO_BEGIN, value);
                } else {
                    hitInfoAlias = null;
                }
            } else if (i == 6 && hitInfoAlias != null) {
                if (index != -1) {
                    hitInfoAlias.put(HIT_INFO_END, value);
                } else {
                    hitInfoAlias = null;
                }
            }
        }

        if (hitInfoMain != null) {
            array.put(hitInfoMain);
        }

        if (hitInfoAlt != null) {
            array.put(hitInfoAlt);
        }

        if (hitInfoAlias != null) {
            array.put(hitInfoAlias);
        }

        return array;
    }

    /**
     * Holds the same monitor as getNativeResultInThread, so a reset cannot land in the middle of a
     * page. With the index at 0, the next keyword call queries afresh.
     */
    public synchronized void clearNativeSearchResult() {
        fetchStartIndex = 0;
        if (searchResult != null) {
            searchResult.clear();
        }

        if (fullSearchResult != null) {
            fullSearchResult.clear();
        }

        // Both caches are emptied too, so detail calls fail to find shops until a new listing
        // runs.
        WebSearchLocalManager.getInst().clearShopInfos();
        WebSearchLocalManager.getInst().clearShopDistances();
    }

    /**
     * Parses the argument as a JSON object into a string map. Parse errors are printed and leave
     * the map null, and an empty or unparseable node returns early.
     */
    public void appendScenarioNode(String scenarioNode) {
        if (TLog.DBG) {
            TLog.i(this.getClass(), "scenarioNode: %s\n", scenarioNode);
        }

        Map<String, String> paramsMap = null;
        try {
            JSONObject scenarioJson = new JSONObject(scenarioNode);

            paramsMap = new HashMap<>();

            Iterator keys = scenarioJson.keys();

            while (keys.hasNext()) {
                String key = keys.next().toString();
                String value = scenarioJson.getString(key);
                paramsMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (paramsMap == null || paramsMap.isEmpty()) {
            return;
        }

    }

    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable();
    }

    public void onUMengEvent(String id) {
        UmengDataCollect.onEvent(WebSearchLocalManager.getContext(), id);
    }

    public void startExternalLinkWebView(String id, String other) {

    }

    /**
     * A tag of 0 yields a fixed label. Any other value is read as a character code, the same
     * number category listings use as their keys, so "65" gives "A". A non-numeric argument throws
     * NumberFormatException.
     */
    public String getClassifyTag(String classify) {
        int tag = Integer.parseInt(classify);

        if (tag == 0) {
            return "热门商户";
        }

        return String.valueOf((char) tag);
    }

    public String getContentProviderDomain() {
        return "local.file.provider_offline";
    }

    /**
     * Swaps every occurrence of the offline base URL for the app's files/webpages_offline/ folder,
     * then checks whether that file exists. A URL without the prefix is checked as given.
     */
    public boolean isLogoExist(String logoUrl) {

        String localHeadPath = WebSearchLocalManager.getContext().getFilesDir().getPath() + File.separator + "webpages_offline" + File.separator;

        String filePath = logoUrl.replace(WebSearchUrlString.getBaseOfflineUrl(), localHeadPath);

        File file = new File(filePath);

        return file.exists();
    }
    
    /**
     * Checks files/webpages_offline/logo/<name>.jpg, where callers pass names such as
     * "YELLOWPAGE_" plus an unsigned id.
     */
    public boolean isLogoExistByFileName(String shopId) {

        String localHeadPath = WebSearchLocalManager.getContext().getFilesDir().getPath() + File.separator + "webpages_offline/logo/" + shopId + ".jpg";

        File file = new File(localHeadPath);

        return file.exists();
    }

    public boolean showNavigateLogo() {
        return true;
    }

    public boolean showDetailLogo() {
        return true;
    }

    /**
     * The three storage methods below pass straight through to the shared WebSearchStorage,
     * logging each key; the setter also logs the value.
     */
    public String storageGetItem(String key) {
        TLog.d("storage", "get key=" + key);
        return WebSearchLocalManager.getInst().getWebSearchStorage().getItem(key);
    }

    public void storageSetItem(String key, String value) {
        TLog.d("storage", "set key=" + key + ";set value=" + value);
        WebSearchLocalManager.getInst().getWebSearchStorage().setItem(key, value);
    }

    public void storageRemoveItem(String key) {
        TLog.d("storage", "remove key=" + key);
        WebSearchLocalManager.getInst().getWebSearchStorage().removeItem(key);
    }

    public void recordUsage(String category, String action, String label) {
    }
}
