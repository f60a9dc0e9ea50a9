/*
 * Shows the device call log as a list with a delete mode. onCreate starts an asynchronous query
 * through CallLogQueryHandler; onQueryComplete turns each row into a SimCardInfo, labels special
 * numbers, fills contact names with one extra query, then builds the adapter. Observers on the
 * call log and on phone contacts rerun that query on any change. The static isEditMode flag
 * decides whether a tap toggles a check mark or opens the contact action screen, and it drives
 * which bottom-bar controls show; callLogs is the list shared by the adapter, tap handling and
 * selection checks.
 */
package com.renralia.elauncher.phone;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renralia.elauncher.contacts.ContactsActionActivity;
import com.renralia.elauncher.phone.widget.PopupDialog;
import com.renralia.elauncher.sms.DeleteButtonHolder;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PhoneListActivity extends Activity implements AdapterView.OnItemClickListener{
	public static final String TAG = "PhoneListActivity";
	/**
	 * Special numbers the call log stores in place of a real one; each gets its own label, and
	 * taps on them never open the contact actions.
	 */
	public static final String UNKNOWN_NUMBER = "-1";//未知号码
	public static final String PRIVATE_NUMBER = "-2";//隐藏号码
	public static final String PAYPHONE_NUMBER = "-3";//付费号码
	private static final int MISSED_TYPE = 3 ;
	private static final int VISIBLE_FLAG = 0;
	private static final int GONE_FLAG = 8 ;
	Context activityContext;
	/**
	 * Static, so it is shared with other classes; findViews resets it to false whenever a new
	 * instance is created.
	 */
	public static boolean isEditMode = false;//是否编辑状态
	private ListView listView ;
	private CallRecordAdapter callLogAdapter;
	private View deleteConvLayout;
	private View dialLayout;
	private View bottomBar;
	private View topBar;
	/**
	 * Replaced with a new list on every completed query; null until the first query returns.
	 */
	List<SimCardInfo> callLogs ;
	private AsyncQueryHandler queryHandler;
	
	private View menuButton;
	
	private Uri callLogUri = CallLog.Calls.CONTENT_URI;
	private CallLogContentObserver callLogObserver,contactObserver;
	private Uri phoneUri = Phone.CONTENT_URI;
	/**
	 * Static, shared across instances.
	 */
	public static int unreadCount = 0;
	
	public static final String[] PROJECTION = new String[] { Phone._ID, Phone.CONTACT_ID,
        Phone.NUMBER, Phone.DISPLAY_NAME, Phone.PHOTO_ID };
	
	DeleteButtonHolder smsController;
	boolean backPressed = false;
	private BroadcastReceiver finishReceiver = new FinishActivityReceiver(this);
	private AdapterView.OnItemSelectedListener itemSelectedListener = new ItemSelectedListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hll_phone_list);
		activityContext = this;
		// Must exist before startCallLogQuery and before any delete or update, since all of them
		// go through this handler.
		queryHandler = new CallLogQueryHandler(
					getContentResolver());
		
		findViews();
		bindClickListeners();
		
		startCallLogQuery();
		
		smsController = new DeleteButtonHolder( this );
		// Two observers of the same class; a change to either the call log or phone contacts
		// reruns the whole query.
		callLogObserver = new CallLogContentObserver( new Handler() );
		contactObserver = new CallLogContentObserver( new Handler() );
		getContentResolver().registerContentObserver(callLogUri, true, callLogObserver);
		getContentResolver().registerContentObserver( phoneUri, true, contactObserver);
		// Opening the list clears the missed-call notification.
		PhoneStateHelper.cancelMissedCallsNotification(this.getApplicationContext());
		IntentFilter filter = new IntentFilter( "finish_activity" );
		registerReceiver(finishReceiver , filter );
	}
	private void bindClickListeners(){
		dialLayout.setOnClickListener( new DialButtonClickListener(this));
		menuButton.setOnClickListener( new DeleteDialogClickListener(this) );
		deleteConvLayout.setOnClickListener( new DeleteCheckedListener(this));
		
		listView.setOnItemSelectedListener( itemSelectedListener );
		listView.setOnKeyListener(new CallKeyListener( this ) );
	}

	private void findViews(){
		bottomBar = findViewById( R.id.layout_phone_list_bottombar);
		deleteConvLayout = findViewById(R.id.layout_delete_conv);
		dialLayout = findViewById( R.id.layout_dial);
		topBar = findViewById( R.id.layout_phone_list_topbar);
		
		listView = (ListView)findViewById(R.id.listview);
		menuButton = findViewById(R.id.image_topbar_menu);
		
		isEditMode = false;
	}
	
	/**
	 * Edit mode swaps the dial control for the delete control and moves focus to match, hides the
	 * menu, and refreshes rows so check marks appear or vanish.
	 */
	final void updateBottomBar(){
		if(isEditMode){
			dialLayout.setVisibility( View.GONE );
			dialLayout.setFocusable(false);
			deleteConvLayout.setVisibility(View.VISIBLE);
			deleteConvLayout.setFocusable(true);
			
			menuButton.setVisibility( View.INVISIBLE);
			refreshCallLogView();
		}else{
			dialLayout.setVisibility( View.VISIBLE );
			dialLayout.setFocusable(true);
			deleteConvLayout.setVisibility(View.GONE);
			deleteConvLayout.setFocusable(false);
			
			menuButton.setVisibility( View.VISIBLE);
			refreshCallLogView();
		}
	}
	
	private void startCallLogQuery(){
		String[] projection=new String[] {   
				android.provider.CallLog.Calls.DATE, android.provider.CallLog.Calls.NUMBER,  
				android.provider.CallLog.Calls.TYPE, android.provider.CallLog.Calls.NEW,android.provider.CallLog.Calls.CACHED_NAME ,android.provider.CallLog.Calls._ID};  
		// Passes a null projection, so every column is returned, which lets onQueryComplete look
		// for optional SIM columns that only some providers have. Token 0 is used for all calls.
		queryHandler.startQuery(0, null, callLogUri, null, null,
				null, android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
	} 
	
	/**
	 * Looks up contact names for every call in one query and copies each matching DISPLAY_NAME
	 * into the label of calls with an equal number; the list is changed in place and returned.
	 */
	private List<SimCardInfo> fillContactNames( List<SimCardInfo> calls ){
		// Nothing to look up for a null or empty list, so it is returned untouched.
		if( calls == null || calls.size()==0 ) return calls;
		Uri recipient = Phone.CONTENT_URI;
        // data1 is the column behind Phone.NUMBER. For three calls the loop builds "data1 IN
        // (?,?,?," and the trimming below drops the last comma before closing the parenthesis.
        StringBuilder idSet = new StringBuilder("data1 IN (");
        String[] selectionArgs = new String[calls.size()];
        int argIndex = 0;
        for (Iterator<SimCardInfo> iterator = calls.iterator(); iterator.hasNext();) {
        	SimCardInfo call = iterator.next();
            idSet.append("?");
            idSet.append(",");
            selectionArgs[argIndex++] = call.getNumber();
        }
        idSet.setLength(idSet.length() - 1);
        idSet.append(")");
        Cursor cursor = getBaseContext().getContentResolver().query(
				recipient,
        		PROJECTION,
        		idSet.toString(), 
        		selectionArgs,
        		null);
        
        // A null cursor leaves every label as set from the call log.
        if( cursor==null ) return calls;
	        if( cursor.getCount() == 0 ){
	        	cursor.close();
	        }else{
	        	cursor.moveToPosition(-1);
	 	        while (cursor.moveToNext()) {
	 	        	cursor.getInt(1);
	 	        	String number = cursor.getString(2);
	 	            String name = cursor.getString(3);
	 	           cursor.getInt(4);
	 	          
	 	            Iterator<SimCardInfo> iterator = calls.iterator(); 
	 	            while( iterator.hasNext() ){
	 	            	SimCardInfo call = iterator.next();
	 	            	if( call.getNumber().equals( number )  ){
	 	            		call.setLabel( name );
	 	            	}
	 	            	if( number.equals(UNKNOWN_NUMBER) || number.equals( PAYPHONE_NUMBER) ){//未知号码
	 	            		call.setLabel(getString(R.string.unknown_number));
	 	            	}else if( number.equals( PRIVATE_NUMBER ) ){//隐藏号码
	 	            		call.setLabel(getString(R.string.private_number));
	 	            	}
	 	            }
	 	        }
	 	       cursor.close();
	        }
        return calls;
	}
	private class CallLogQueryHandler extends AsyncQueryHandler {

		public CallLogQueryHandler(ContentResolver cr) {
			super(cr);

		}
		/**
		 * Stores the SIM column's integer in the call's state.
		 */
		protected void readSimId( int colIdx,Cursor cursor , SimCardInfo call){
			 int phoneId = cursor.getInt(colIdx);
			 call.setState(phoneId);
			 Log.d("callog", "simID:"+phoneId);
		}
		@Override
		protected void onQueryComplete(int token, Object cookie,
				Cursor cursor) {
			// Rebuilt on each run, so stale rows from an earlier query are discarded even if the
			// cursor is null.
			callLogs = new ArrayList<SimCardInfo>(); 
			if( cursor != null ){ 
			cursor.moveToFirst();
			int count = cursor.getColumnCount();
			for(int index = 0; index < count; index++ ){
				Log.d("callog", " callLog column :"+index+"   name: "+cursor.getColumnName(index));
			}
			// Each row fetches column indexes again by name; the _id column is kept as the slot
			// and later used by deleteCall and markCallRead.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				long dateTime = cursor.getLong(cursor
						.getColumnIndex(CallLog.Calls.DATE));
				String number = cursor.getString(
						cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER)) ;
				int callType = cursor.getInt(cursor.getColumnIndex(android.provider.CallLog.Calls.TYPE));
				int isNew = cursor.getInt(cursor.getColumnIndex(android.provider.CallLog.Calls.NEW));
				String name = cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));
				int slot = cursor.getInt( cursor.getColumnIndex(android.provider.CallLog.Calls._ID));
				SimCardInfo call = new SimCardInfo();
				call.setSlot( slot );
				call.setNumber( number );
				call.setLabel( number );
				// The SIM id column name differs between providers, so "phoneid", then
				// "subscription", then "simid" are tried; when none exists the call has no SIM
				// state set.
				int simIdIndex = cursor.getColumnIndex("phoneid");
				if( simIdIndex >=0 ){
					readSimId( simIdIndex , cursor , call);
				}else{
					simIdIndex = cursor.getColumnIndex("subscription");
					if( simIdIndex >=0 ){
						readSimId( simIdIndex , cursor , call );
					}else{
						simIdIndex = cursor.getColumnIndex("simid");
						if( simIdIndex >=0 ){
							readSimId( simIdIndex, cursor , call );
						}else{
							Log.d("callog", "no sim id :");
						}
					}
				}
				// The label already holds the number; cached names are replaced later by
				// fillContactNames.
				if( name == null ){
					call.setLabel( number );
				}
				//根据号码设置对应的标签，如"未知号码"
				if( number.equals(UNKNOWN_NUMBER) || number.equals( PAYPHONE_NUMBER) ){//未知号码
					call.setLabel( getString(R.string.unknown_number) );
            	}else if( number.equals( PRIVATE_NUMBER ) ){//隐藏号码
            		call.setLabel( getString(R.string.private_number));
            	}
				
				call.setType(callType);
				
				//新的未接来电
				if( callType == MISSED_TYPE && isNew == 1){
					Log.d("janedoe", "isNew =="+isNew );
					call.setSendCount(1);//未读标记
				}
				call.setText( formatCallTime( dateTime ));
				// Added at index i, so callLogs keeps the cursor's default order and list
				// positions match cursor rows.
				callLogs.add(i,call);
			}
			cursor.close();
			List<SimCardInfo> resultList = new ArrayList<SimCardInfo>();
			callLogs = fillContactNames( callLogs );
			// A fresh adapter is built for each result rather than updating the old one.
			PhoneListActivity.this.setupAdapter( callLogs );
			
			updateListVisibility(); 
			}
			super.onQueryComplete(token, cookie, cursor);
		}
	}
	int selectedPosition = 0;
	/**
	 * Counts missed calls (type 3) still flagged new (1).
	 */
	private int countNewMissedCalls(){
		String[] projection = new String[] { CallLog.Calls.TYPE };
		
		String selection = " type=? and new=?";
		String[] selectionArgs = new String[]{ "3", "1" };
		String sortOrder = "date desc";
		
		Cursor cursor = getContentResolver().query(callLogUri , projection, selection, selectionArgs, sortOrder );
		int count = 0;
		if( cursor != null ){
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}
	/**
	 * Labels a call by calendar days between today and the call. Same day gives "HH:mm", such as
	 * "14:05"; one day back gives the yesterday string; older calls give "MM/dd", or "yyyy/MM/dd"
	 * when the year differs from the current one.
	 */
	public String formatCallTime( long time ){
		Time curTime = new Time();
		curTime.set( System.currentTimeMillis() );
		
		Time callTime = new Time();
		callTime.set( time );
		// Julian day numbers use each time's own GMT offset, so the difference counts local
		// calendar days, not 24-hour spans.
		int days = Time.getJulianDay(curTime.toMillis(false), curTime.gmtoff) - Time.getJulianDay(callTime.toMillis(false), callTime.gmtoff);
		String resultTime = "";
		if( days == 0 ){//today
			SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm");
			resultTime = timeFormat.format(new Date(time));
		}else if( days == 1 ){//yesterday
			resultTime = activityContext.getResources().getString( R.string.calllog_yesterday );
		}else{
			if( curTime.year != callTime.year ){//比年份
				SimpleDateFormat yearDateFormat=new SimpleDateFormat("yyyy/MM/dd");
				resultTime = yearDateFormat.format(new Date(time));
			}else{//比月份、日期
				SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd");
				resultTime = dateFormat.format(new Date(time));
			}
		}
		return resultTime;
	}
	/**
	 * 依据时间先后格式化时间
	 */
	public static String formatCallDate( long timeMillis ){
		Calendar now = Calendar.getInstance();
		Calendar theDay = Calendar.getInstance();
		now.setTimeInMillis( currentMillis() );
		theDay.setTimeInMillis( timeMillis );
		if( now.get(Calendar.YEAR) - theDay.get(Calendar.YEAR) >0 ){//不同年，先判断
			return formatMonthDay(timeMillis);
		}else{
			//比较月份
			int monthDiff = now.get(Calendar.MONTH)-theDay.get(Calendar.MONTH);
			if( monthDiff != 0 ){
				return formatShortDate(timeMillis);
			}else{//同月，比较日期
				if( now.get(Calendar.DATE) - theDay.get(Calendar.DATE) == 0 ){//同天
					return formatHourMinute(timeMillis);
				}else{//同月不同天
					return formatShortDate(timeMillis);
				}
			}
		}
	}
	private static long currentMillis(){
		return System.currentTimeMillis();
	}
	private static String formatMonthDay( long millis ){
		SimpleDateFormat dateformat=new SimpleDateFormat("MM-dd");
		return dateformat.format( millis );
	}
	private static String formatShortDate(long millis) {
		SimpleDateFormat dateformat=new SimpleDateFormat("MM-dd");
		return dateformat.format( millis );
	}
	private static String formatHourMinute(long millis) {
		SimpleDateFormat dateformat=new SimpleDateFormat("HH:mm");
		return dateformat.format( millis );
	}

	private void setupAdapter(List<SimCardInfo> calls) {
		callLogAdapter = new CallRecordAdapter(this,
				calls);
		listView.setAdapter(callLogAdapter);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Deletes the one call-log row whose _id equals the call's slot, asynchronously; the list
	 * refreshes when the call-log observer fires.
	 */
	void deleteCall( SimCardInfo call ){
		String where = "_id = '"+call.getSlot()+"'";
		queryHandler.startDelete(0, null, callLogUri, where, null);
		
		getSharedPreferences(
				"harassing_phone_calls", Context.MODE_PRIVATE);
	}
	/**
	 * 标记未读状态为已读
	 */
	private void markCallRead( SimCardInfo call ){
		String where = "_id = '"+call.getSlot()+"'";
		ContentValues values = new ContentValues( 1 );
		values.put( android.provider.CallLog.Calls.NEW, "0");
		 queryHandler.startUpdate(0, null, callLogUri, values, where, null);
	}
	/**
	 * Deletes every call-log row and clears the "harassing_phone_calls" preferences.
	 */
	final void clearCallLog(){
		queryHandler.startDelete(0, null, callLogUri, null, null);
		getSharedPreferences("harassing_phone_calls" , Context.MODE_PRIVATE).edit().clear().commit();
		menuButton.setVisibility(View.GONE );
	}
	public static void setEditMode( boolean mode ){
		isEditMode = mode;
	}
	private void refreshCallLogView(){
		if( callLogAdapter != null )
			callLogAdapter.notifyDataSetChanged();
		updateListVisibility();
	}
	@Override
	public void onBackPressed() {
		backPressed = false;
		if( isEditMode ){
			setEditMode(false);
			updateBottomBar();
			for( SimCardInfo item : callLogs ){
				if( item.checked ){
					item.checked = false;
				}
			}
		}else{
			super.onBackPressed();
		}
	}
	public void confirmDeleteAll(){
		String deleteConfirm =
				getResources().getString(R.string.delete_all_calllog_message);
			PopupDialog dialog = new PopupDialog(this);
			dialog.setMessage(deleteConfirm);
			dialog.setClickListener( new DialogDeleteListener( this ) );
			dialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in edit mode is consumed here and sent to onBackPressed, so it never reaches the
		// default key handling.
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			Log.d("janedoe", "bakc press...");
			if(isEditMode){
				onBackPressed();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 判断当前地区是否为台湾
	 */
	private boolean isTaiwanLocale(){
		return Locale.getDefault().getCountry().equals("TW");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes callLogs directly, which holds because the adapter was built from this
		// same list.
		SimCardInfo call = this.callLogs.get( position );
		if( call.getNumber().equals(UNKNOWN_NUMBER) || call.getNumber().equals( PAYPHONE_NUMBER) ){//未知联系人
			ToastUtil.makeText(this.getApplicationContext() , R.string.unknown_number_toast, Toast.LENGTH_SHORT).show();
			TtsManager.getInstance( this.getBaseContext() ).speak( getString( R.string.unknown_number));
    	}else if( call.getNumber().equals( PRIVATE_NUMBER ) ){//隐藏号码
    		ToastUtil.makeText(this.getApplicationContext() , R.string.private_number_toast, Toast.LENGTH_SHORT).show();
    		TtsManager.getInstance( this.getBaseContext() ).speak( getString( R.string.private_number));
    	}else{//有名字联系人
    		// Outside the special numbers, the label is spoken wrapped in bracketed markers, with
    		// an extra pair when the locale country is TW.
    		if( isTaiwanLocale() ){
    			String name = "[y1][n1]"+call.getLabel()+"[n1][y1]";
    			TtsManager.getInstance(getBaseContext()).speak( name);
	    	}else{
	    		String name = "[n1]"+call.getLabel()+"[n1]";
    			TtsManager.getInstance(getBaseContext()).speak( name);
	    	}
    	}
		
		// The label is spoken first in both modes; then edit mode toggles the check and updates
		// the delete control's enabled state, while normal mode opens the contact actions.
		if( isEditMode ){
			if( call.checked ){
				call.checked = false;
			}else{
				call.checked = true;
			}
			refreshCallLogView();
			boolean hasChecked = hasSelectedItems();
			smsController.setDeleteEnabled( hasChecked);
		}else{
			openContactActions( position );
		}
	}
	/**
	 * Marks the call read before handing its number to ContactsActionActivity, so its unread
	 * marker clears on the next query.
	 */
	private void openContactActions( int position ){
		Intent contactIntent = new Intent( this , ContactsActionActivity.class );
		SimCardInfo call = callLogs.get( position );
		markCallRead( call );
		
		contactIntent.putExtra("number", call.getNumber() );
		startActivity( contactIntent );
	} 
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if( menu.size() == 0 ) return false;//没有菜单则返回false
		return super.onMenuOpened(featureId, menu);
	}
	@Override
	protected void onDestroy() {
		// Releases both observers and the receiver registered in onCreate.
		super.onDestroy();
		getContentResolver().unregisterContentObserver(callLogObserver);
		getContentResolver().unregisterContentObserver(contactObserver);
		unregisterReceiver(finishReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume( this );
		// Recomputes menu visibility and the delete control's enabled state on return, since the
		// log or checks may have changed.
		updateListVisibility();
		boolean hasChecked = hasSelectedItems();
		smsController.setDeleteEnabled( hasChecked);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause( this );
	}
	private void updateListVisibility(){
			
			// The menu shows only outside edit mode and only when the list has entries; a null
			// list hides it.
			if( callLogs != null && !isEditMode ){
				if( callLogs.size() > 0){
					menuButton.setVisibility(View.VISIBLE );
				} else{
					menuButton.setVisibility(View.GONE );
				}
			}else{
				menuButton.setVisibility(View.GONE );
			}
	}
	class CallLogContentObserver extends ContentObserver{

		public CallLogContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			Log.d("janedoe", "CallLogContentObserver --> onchange()");
			// Starts a fresh async query and redraws the current rows right away; the new rows
			// replace them when the query completes.
			startCallLogQuery();
			refreshCallLogView();
		}
	}
	/**
	 * True as soon as any entry is checked; false for a null or empty list.
	 */
	private boolean hasSelectedItems() {
		boolean hasSelected = false;
        if (callLogs == null || callLogs.size() <= 0) {
            return hasSelected;
        }

        for (int i = 0; i < callLogs.size(); i++) {
            if ( callLogs.get(i).checked ) {
                hasSelected = true;
                break;
            }
        }
        return hasSelected;
    }
}
