/*
 * Runs one location request at a time and hands a single fix to a callback. setCallback starts a
 * request, which shows an optional progress dialog, starts the client and schedules two messages
 * on LocationHandler: a 60 s timeout and a 1 s stale window. LocationReceiver passes GPS and
 * network fixes to handleLocation, which finishes once a fix matches the previous one after the
 * stale window has closed. Otherwise onTimeout delivers the last fix seen. Cancelling the dialog
 * or calling release stops the client and drops the pending messages.
 */
package com.renralia.weather.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renralia.haolauncher.R;

public class LocationHelper {
	
	private static final String TAG = "WeatherDebug";
	
	private boolean showDialog = false;
	private Context context = null;
	ProgressDialog progressDialog = null;
	
	private int requestCount = 0;  
	boolean requesting = false;
	private BDLocation lastLocation = null;
	/**
	 * True until MSG_STALE_WINDOW arrives 1 s after startRequest; while true, matching fixes only
	 * replace lastLocation and never finish the request.
	 */
	boolean lastFixPending = true;
	
	private LocationClient locationClient = null;
	private LocationClientOption clientOption = null;
	public BDLocationListener locationListener = new LocationReceiver();
	
	private static final int MSG_TIMEOUT = 1;
    private static final int MSG_STALE_WINDOW = 2;	
	private static final int TIMEOUT_MS = 60*1000;
	private static final int STALE_WINDOW_MS = 1000;
	
	/**
	 * Asks for periodic fixes every 3 s, so several fixes can be compared before the 60 s timeout.
	 */
	private static final int SCAN_SPAN_MS = 3*1000;
	private static final double DISTANCE_EPSILON = 0.0001;
	
	Handler timeoutHandler = new LocationHandler(this);
	
	LocationCallback callback;
	
	
	public interface LocationCallback {
		void onLocation(BDLocation location);	
	}

	public LocationHelper(Context context, boolean showDialog) {
		this.context = context;
		
		// startClient registers the listener each time it starts the client; stopClient
		// unregisters it.
		locationClient = new LocationClient(this.context);
		
		clientOption = new LocationClientOption();
		clientOption.setOpenGps(true);//是否打开gps进行定位
		clientOption.setAddrType("all");//返回的定位结果包含地址信息
		clientOption.setIsNeedAddress(true);//返回的定位结果包含地址信息
		clientOption.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		clientOption.setScanSpan(SCAN_SPAN_MS);
		clientOption.setProdName("hllWeather");
		clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		
		locationClient.setLocOption(clientOption);
		
		
		this.showDialog = showDialog;
		if (showDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.getlocationing));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new LocationCancelListener(this));
		}
	}
	
	/**
	 * Replaces the callback even while a request runs; that request then reports to the new
	 * callback. Always returns true.
	 */
	public boolean setCallback(LocationCallback callback){
		this.callback = callback;
		if (!requesting) {
			startRequest();
		}
		return true;
	}
	
	private void startRequest() {	
		if (progressDialog != null) {
			progressDialog.show();
		}

		 // startClient does nothing when the client is already started, so the running session is
		 // reused.
		 startClient();
		
		requestCount++;
		requesting = true;
		// Reset so the first fix of this request is only stored, and a match needs two fixes from
		// this request.
		lastLocation = null;
		lastFixPending = true;
		
		// MSG_TIMEOUT ends the request with whatever was seen; MSG_STALE_WINDOW clears
		// lastFixPending.
		timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
		timeoutHandler.sendEmptyMessageDelayed(MSG_STALE_WINDOW, STALE_WINDOW_MS);
	}
	
	private void handleLocation(BDLocation location) {
		Actions.logDebug(TAG, "location="+location);
		// The first fix, or a null one, is only stored. Example: latitudes 39.90001 and 39.90008
		// differ by 0.00007, below 0.0001, so the second fix completes the request once the stale
		// window is over.
		if (lastLocation == null || location==null) { 
			lastLocation = location;
		} else if (isSameLocation(location) && !lastFixPending) {
			if (progressDialog != null) {
				// Cancelling the dialog also triggers LocationCancelListener, which repeats the
				// cleanup below.
				progressDialog.cancel();
			}
			timeoutHandler.removeMessages(MSG_TIMEOUT);
			timeoutHandler.removeMessages(MSG_STALE_WINDOW);

			stopClient();
			requesting = false;
			callback.onLocation(location);
		} else {
			lastLocation = location;
		}
	}
	
	/**
	 * Called by LocationHandler 60 s after startRequest unless a match came first; the callback
	 * then gets lastLocation, which is null when no usable fix arrived.
	 */
	final void onTimeout(){
		Actions.logDebug(TAG, "timeOut");
		stopClient();
		
		if(progressDialog!=null){
			progressDialog.cancel();
		}
	
		callback.onLocation(lastLocation);	
		requesting = false;
		timeoutHandler.removeMessages(MSG_STALE_WINDOW);
	}
	
	public void stopClient(){
		if (locationClient != null) {
			// Unregisters only while started, matching startClient, which registers only when not
			// started, so repeated start calls do not register the listener twice.
			if (locationClient.isStarted()) {
				locationClient.stop();
				locationClient.unRegisterLocationListener(locationListener);
			}
		}
	}
	
	public void startClient(){
		if (locationClient != null) {
			boolean started = locationClient.isStarted();
			if (!started) {
				Log.i(TAG, "location start");
				locationClient.registerLocationListener(locationListener);
				locationClient.start();
				locationClient.requestLocation();
			}
		}
	}
	
	public void release(){
		timeoutHandler.removeMessages(MSG_TIMEOUT);
		timeoutHandler.removeMessages(MSG_STALE_WINDOW);

		stopClient();
		// After release the helper cannot start again, because startClient and stopClient skip a
		// null client.
		locationClient = null;
		if(progressDialog!=null){
			progressDialog.cancel();
			progressDialog = null;
		}
		
	}
	
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only GPS and network fix types are passed on; other non-null results are dropped,
			// while a null result still reaches handleLocation.
			if (location != null) {
				int errorCode = location.getLocType();
				if (errorCode == BDLocation.TypeGpsLocation
						|| errorCode == BDLocation.TypeNetWorkLocation) {					
					handleLocation(location);
				}
			}else{
				handleLocation(null);
			}
		}
	}
	
	public boolean isRequesting() {
		return requesting;
	}
	
	/**
	 * Each coordinate must differ by less than 0.0001 degrees on its own for the fixes to count as
	 * the same.
	 */
	private boolean isSameLocation(BDLocation location) {
		double latitude2 = lastLocation.getLongitude();
		double longitude2 = lastLocation.getLatitude();
		double latitude1 = location.getLongitude();
		double longitude1 = location.getLatitude();
		if (Math.abs(longitude1 - longitude2) < DISTANCE_EPSILON
				&& Math.abs(latitude1 - latitude2) < DISTANCE_EPSILON) {
			return true;
		}
		return false;
	}
	
	 public void startGpsUpdates(Context context){
	        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	       locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0,new GpsUpdateListener(this));
	}
}
