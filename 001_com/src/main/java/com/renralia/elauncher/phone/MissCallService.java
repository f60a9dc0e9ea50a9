/*
 * Watches the call log while the service runs and turns a newly logged missed call into a popup
 * request. A ContentObserver registered in onCreate posts a ShowMissCallRunnable to popupHandler
 * on every call-log change. handleLatestCall reads only the newest log row, stores its number in
 * lastNumber, and sends MSG_SHOW_POPUP to the same handler when that row is a missed call still
 * flagged new. onDestroy removes the observer.
 */
package com.renralia.elauncher.phone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.util.Log;

public class MissCallService extends Service{

	public static final int MSG_SHOW_POPUP = 1;
	Context appContext;
	public Uri callLogUri = CallLog.Calls.CONTENT_URI;
	
	private CallLogObserver observer;
	String lastNumber;
	/**
	 * Set from the "showpop" extra each time the service is started; defaults to false until then.
	 */
	boolean showPopup = false;
	private Handler popupHandler = new MissCallServiceHandler(this) ;
	int callState;
	@Override
	public void onCreate() {
		appContext = getApplicationContext();
		observer = new CallLogObserver();
		// Passing true also reports changes to URIs under the call-log URI, not just the exact
		// one.
		this.getContentResolver().registerContentObserver(callLogUri, true, observer );
		super.onCreate();
	}
	
	//调用startService()启动服务后执行
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		if( intent != null ){
			// A restarted service can get a null intent; then the previous showPopup value is
			// kept.
			showPopup = intent.getBooleanExtra("showpop" , false );
		}
		super.onStart(intent, startId);
	}
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("jane", "onBind");
		return null;
	}

	@Override
	public void onDestroy() {
		this.getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}
	class CallLogObserver extends ContentObserver{
		final MissCallService missCallService = MissCallService.this;

		public CallLogObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			// Work is handed to popupHandler instead of done here, so it runs on that handler's
			// thread after the change notification returns.
			popupHandler.post( new ShowMissCallRunnable( this ) );
			super.onChange(selfChange);
		}
	}
		 	public void handleLatestCall(Context context) {
		 		Cursor cursor = null;
		 	    try {
		 		      // The sort order string also carries "limit 1", so the provider returns at
		 		      // most the single newest call.
		 		      cursor =
		 		    		  context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
		 		          null,
		 		          null,
		 		          null,
		 		          CallLog.Calls.DATE + " desc limit 1"); // 取出最新的1条通话记录  

		 		      if (cursor == null) {
		 		        return;
		 		      }

		 		      if (cursor.moveToFirst()) {
		 		         lastNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
		 		         cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
		 		     	int typeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE);
		 		     	String type = cursor.getString(typeIndex);
		 		     	String duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
		 		     	int newIndex = cursor.getColumnIndex(CallLog.Calls.NEW);
		 		     	int newFlag = cursor.getInt(newIndex);
		 		     	 // Set to 1 whenever a newest row exists, whatever its type.
		 		     	 callState = 1;
		 		         int callType = Integer.parseInt(type);
		 		        switch(callType) {
		 		          case CallLog.Calls.INCOMING_TYPE: // 打入电话，时长为0视为拒接
		 		        	  // An incoming call with zero duration is treated as rejected and
		 		        	  // only logged.
		 		        	  if( Integer.parseInt(duration) == 0 ){
		 		        		  System.out.println("*******这个是拒接电话");
		 		        	  }
		 		          break;
		 		          case CallLog.Calls.MISSED_TYPE: // 未接电话
		 		        	Message msg = new Message();
		 		        	msg.what = MSG_SHOW_POPUP;
		 		        	  // Only a missed call whose NEW flag is 1 raises the popup message;
		 		        	  // one already marked read sends nothing.
		 		        	  if( newFlag == 1){
		 		        		  this.popupHandler.sendMessage( msg );
		 		        	  }
		 		          break; 
		 		         default:
		 		          break;
		 		        }
		 		      }
		 		    }
		 		    catch(Exception e) {
		 		      e.printStackTrace();
		 		    }
		 		    finally {
		 		      if(cursor != null) {
		 		        cursor.close();
		 		      }
		 		    }
		 		  }
	
}
