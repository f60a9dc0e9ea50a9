/*
 * Shows a pop-up list of missed calls and keeps it in a static list that outlives each activity
 * instance, so repeated launches add to the same rows. onCreate turns the "number" and "count"
 * extras into one entry, looks up a contact name for it, then either adds the entry or bumps an
 * existing row's count, and binds MissedCallAdapter to that shared list. Two receivers are
 * registered in onCreate and released in onDestroy. Other classes can call refreshList after
 * changing missedCalls so the rows are redrawn.
 */
package com.renralia.elauncher.phone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renralia.elauncher.contacts.ContactsProvider;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

public class MissCallActivity extends Activity{
    /**
     * Static and shared by every instance and by the adapter, which reads it directly; entries
     * stay here after the activity is destroyed until code elsewhere removes them.
     */
    public static List<MissCallItem> missedCalls = new ArrayList<MissCallItem>();
	private ListView callListView;
	private Button closeButton;
	private MissedCallAdapter adapter;
	private BroadcastReceiver phoneStateReceiver = new PhoneStateReceiver() ;
	private View.OnClickListener closeClickListener = new ClearAllClickListener(this) ;
	int selectedIndex = -1;
	private BroadcastReceiver clearNumberReceiver = new RemoveMissCallReceiver( this );

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hll_miss_call );
		callListView = (ListView) findViewById(R.id.list_miss_call);
		closeButton = (Button) findViewById(R.id.btn_close);
		MissCallItem latestCall = new MissCallItem();
		
		String number = getIntent().getStringExtra( "number" );
		// A missing "count" extra defaults to 1, so a bare launch records a single missed call.
		int count = getIntent().getIntExtra( "count", 1 );
		latestCall.setNumber(number);
		//根据号码获取联系人姓名
		String name = ContactsProvider.getInstance(this).getContactName( number );
		// Falls back to the raw number as the display name when no contact matches.
		if( name != null ){
			latestCall.setName(name);
		}else{
			latestCall.setName( number );
		}
		latestCall.setCount(count);
		// The new entry is only added when the number is not already listed; otherwise it is
		// dropped and the existing row's count goes up by one instead. For example, a second call
		// from a listed number with count 2 shows 3, whatever "count" the intent carried.
		if( addOrCountCall( number ) ){//不存在，则添加新的未接来电记录
			missedCalls.add( latestCall );
		}
		adapter = new MissedCallAdapter( getApplicationContext() );
		callListView.setAdapter(adapter);
		closeButton.setOnClickListener(closeClickListener );
		
		// The close row is only shown when two or more numbers are listed; with a single entry it
		// stays hidden.
		if( missedCalls.size() > 1 ){
			findViewById(R.id.layout_close).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.layout_close).setVisibility(View.GONE);
		}
		// Both receivers must be unregistered in onDestroy, and they are; registering without that
		// pairing would leak them.
		IntentFilter filter = new IntentFilter( "android.intent.action.PHONE_STATE" );
		registerReceiver( phoneStateReceiver , filter );

		registerReceiver(clearNumberReceiver, new IntentFilter( "ACTION_CLEAR_NUMBER" ) );
	}
	//如果列表中已经存在则累加次数并返回false，不存在则返回true
	private boolean addOrCountCall( String number ){
		boolean isNewCall = true;
		for( MissCallItem call : missedCalls ){
			if( call.getNumber().equals( number ) ){
				call.setCount( call.getCount()+1);
				return false;
			}
		}
		return isNewCall;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver( phoneStateReceiver );
		unregisterReceiver( clearNumberReceiver );
	}
    class ItemViewHolder{
    	TextView nameView;
    	TextView countView;
    	ImageView faceView;
    	ImageButton callButton,deleteButton;
    	
    }
	/**
	 * Reads rows by position straight from the static missedCalls, so its count and rows follow
	 * any change to that list once notifyDataSetChanged runs.
	 */
	class MissedCallAdapter extends BaseAdapter {
		final MissCallActivity missCallActivity = MissCallActivity.this;
		private LayoutInflater inflater;
		private Context context;
		
		

		@Override
		public Object getItem(int position) {
			return getCallAt(  position);
		}
		private MissedCallAdapter( Context context ){
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}
		@Override
		public int getCount() {
			return missedCalls.size();
		}
		public MissCallItem getCallAt( int index ){
			return missedCalls.get(index);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers must use the position, not the id, to find an
			// entry.
			return 0L;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			// Inflates a row and caches its child views in a tag only for new views; recycled
			// views reuse the cached holder to skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.hll_miss_call_item, null);
				holder = new ItemViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.text_contact_name);
				holder.countView = (TextView) convertView
						.findViewById(R.id.text_miss_count);
				holder.faceView = (ImageView) convertView
						.findViewById(R.id.image_contact_face);
				holder.callButton = (ImageButton) convertView
						.findViewById(R.id.btn_call);
				holder.deleteButton = (ImageButton) convertView
						.findViewById(R.id.btn_delete);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			MissCallItem call = missedCalls.get(position);
			holder.nameView.setText( call.getName() );
			// The count is joined to a string resource suffix, for example count 3 followed by
			// that resource's text.
			String count = call.getCount() + context.getResources().getString(R.string.miss_call_count);
			holder.countView.setText(count);
			holder.faceView.setImageResource( R.drawable.hll_ico_def_face );//显示默认头像
			
			// Listeners are rebuilt on every bind so a recycled row carries the current call and
			// position rather than those of the row it last showed.
			holder.callButton.setOnClickListener( new MissCallItemClickListener( this , call , position ) );
			holder.deleteButton.setOnClickListener( new DeleteRowClickListener( this , position ));
			
			return convertView;
		}
	}
	/**
	 * Does nothing until onCreate has created the adapter; afterwards it makes the list reread
	 * missedCalls.
	 */
	final void refreshList(){
		if( adapter != null )
			adapter.notifyDataSetChanged();
	}
}
