/*
 * Adapts a list of CityKey entries for the city screens in four modes. In Province mode with the
 * header enabled, and always in Delete mode, row 0 is an extra row (the search header or the
 * local-location toggle), so getCount adds one and getCityAt shifts positions down by one. getView
 * builds rows through a ViewHolder and picks each row's button image by mode. onClick reads the
 * row from the button's tag and then forwards to the hosting CityAddActivity, toggles the
 * local-location setting, or opens a delete confirmation handled by DeleteConfirmListener. onClick
 * casts the context to CityAddActivity or Activity.
 */
package com.renralia.weather.views;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.elauncher.sms.ChoiceDialog;
import com.renralia.haolauncher.R;
import com.renralia.weather.CityAddActivity;
import com.renralia.weather.data.CityKey;
import com.renralia.weather.update.WeatherManager;
import com.renralia.weather.utils.Actions;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter implements View.OnClickListener{
	
	private Context context;
	/**
	 * Shared WeatherManager instance; DeleteConfirmListener also uses it to remove cities.
	 */
	WeatherManager cityStore;
	View searchHeader;
	
	List<CityKey> cities = new ArrayList<CityKey>();
	private ListMode mode = ListMode.Province;
	/**
	 * Id of the saved local location; City and Search rows whose id matches it show the current
	 * marker.
	 */
	private String currentCityName = "";
	private boolean headerEnabled = true;
	
	@Override
	public Object getItem(int position) {
		return getCityAt(position);
	}
		
	public class ViewHolder{
		private TextView nameView;
		private TextView locationView;
		private TextView currentView;
		private View separatorView;
		private ImageView chooseButton;
	}

	public enum ListMode{
		Province,
		Search,
		City,
		Delete;
	}

	/**
	 * Copies cityList into the adapter's own list, so later changes to the caller's list are not
	 * seen.
	 */
	public CityAdapter(Context context, List<CityKey> cityList, ListMode mode) {
		this.context = context;
		cities.clear();
		cities.addAll(cityList);
		this.mode = mode;

		cityStore = WeatherManager.getInstance(this.context);
		refreshCurrent();
	}
	
	/**
	 * 设置搜索条是否显示
	 * 
	 * @param enable
	 */
	public void setHeaderEnabled(boolean enable) {
		headerEnabled = enable;
	}
	
	public ListMode getMode(){
		return mode;	
	}
	
	public void refreshCurrent() {
		CityKey loc = Actions.loadLocation(context);
		// When no location is saved, the previous id is kept.
		if (loc != null){
			currentCityName = loc.getId();
		}
	}
	
	public List<CityKey> getCities(){
		return cities;	
	}
	
	/**
	 * Unlike setCitiesAndNotify, this does not notify; the caller must call notifyDataSetChanged
	 * before the list is drawn again.
	 */
	public void setCities(List<CityKey> cityKeys, ListMode listMode) {
		cities.clear();
		cities.addAll(cityKeys);
		Log.i("WeatherDebug","notifySetChangeByMode:"+cities.size());
		mode = listMode;
	}
	
	public void setCitiesAndNotify(List<CityKey> cityKeys, ListMode listMode) {
		cities.clear();
		cities.addAll(cityKeys);
		Log.i("WeatherDebug","notifySetChangeByMode:"+cities.size());
		mode = listMode;
		notifyDataSetChanged();

	}
	
	
	@Override
	public void notifyDataSetChanged() {
		// Reloads the local location id first, so the current marker follows the latest saved
		// location.
		refreshCurrent();
		super.notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {
		if((mode == ListMode.Province && headerEnabled) || mode == ListMode.Delete){
			return cities.size()+1;
		}else{
			return cities.size();
		}
	}

	/**
	 * Maps a row to a list index and returns null for the extra row 0. Example: Delete mode with
	 * three cities has four rows, and row 2 gives cities.get(1).
	 */
	public CityKey getCityAt(int position){
		if((mode == ListMode.Province && headerEnabled) || mode == ListMode.Delete){
			position -= 1;
		}
		if(position>=0){
			return cities.get(position);
		}else{
			return null;
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		View view = convertView;
		 
		ViewHolder holder = null;
		//view为搜索框
		if ((position == 0) && (mode == ListMode.Province) && headerEnabled) {
			// The header is inflated once and reused on every call for row 0.
			if (searchHeader == null) {
				searchHeader = LayoutInflater.from(context).inflate(
						R.layout.weather_search_view, null);
				View childview=searchHeader.findViewById(R.id.fav_search);
				childview.setOnClickListener(this);
			}
			view = searchHeader;
		} else if(view==searchHeader){
			view = null;
		}
		
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.weather_item_info_city, null);
			holder = new ViewHolder();
			view.setTag(holder);
			holder.nameView = (TextView)view.findViewById(R.id.city_name);
			holder.locationView  = (TextView)view.findViewById(R.id.loc_name);
			holder.currentView= (TextView)view.findViewById(R.id.cur_title);
			holder.separatorView = view.findViewById(R.id.sep_line);
			holder.chooseButton = (ImageView)view.findViewById(R.id.choose_btn);		
		}
		
		//除了searchview,其它都用到
		if (holder==null && view!=searchHeader){
			holder = (ViewHolder)view.getTag();
		}
		
		// Recycled rows may carry state from another position, so visibility is reset and the
		// button is tagged with this row's position for onClick.
		if (holder != null) {
			holder.chooseButton.setTag(R.id.choose_btn, position);
			holder.chooseButton.setOnClickListener(this);
			holder.currentView.setVisibility(View.GONE);
			holder.locationView.setVisibility(View.GONE);	
		}
		
		CityKey city = getCityAt(position);
		if(mode == ListMode.Province){
			if (view!=searchHeader){
				holder.separatorView.setVisibility(View.GONE);
				// Province rows show the key's extra text instead of its name.
				holder.nameView.setText(getCityAt(position).getExtra());
				holder.chooseButton.setEnabled(true);
				holder.chooseButton.setImageResource(R.drawable.weather_detail);
			}

		}else if(mode == ListMode.City || mode == ListMode.Search){
			holder.separatorView.setVisibility(View.GONE);
			holder.chooseButton.setEnabled(true);
			holder.nameView.setText(getCityAt(position).getName());
			
			// The button shows a checked image when the manager already holds this city, and an
			// add image otherwise.
			if (cityStore.hasCity(city.value)) {
				holder.chooseButton.setImageResource(R.drawable.weather_choosed);
			} else {
				holder.chooseButton.setImageResource(R.drawable.weather_add);
			}
			
			if (currentCityName.equals(city.getId())) {
				holder.currentView.setVisibility(View.VISIBLE);
			} else {
				holder.currentView.setVisibility(View.GONE);
			}
		}else if(mode == ListMode.Delete) {
			// Delete row 0 is the local-location toggle: it is disabled when no location is saved
			// or the city list is empty; otherwise its image follows the show-location setting.
			if (position == 0) {
			   CityKey location=Actions.loadLocation(context);;
			   holder.nameView.setText(context.getString(R.string.weather_local));
			  boolean isShowLocation = Actions.getShowLocation(context);
			   
			   if( location != null && !location.value.isEmpty()){
				   holder.separatorView.setVisibility(View.VISIBLE);
				   holder.locationView.setVisibility(View.VISIBLE);
				   holder.locationView.setText(location.resolveName(context));
				   if(cities.size()==0){
					   holder.chooseButton.setImageResource(R.drawable.weather_common_toggle_on_disabled);
					   holder.chooseButton.setEnabled(false);
				   }else {
					   if(isShowLocation){
						   holder.chooseButton.setImageResource(R.drawable.weather_common_toggle_on);
					   }else {
						   holder.chooseButton.setImageResource(R.drawable.weather_common_toggle_off);
					   }
					   holder.chooseButton.setEnabled(true);
				   }
						
			   }else {
				   holder.separatorView.setVisibility(View.VISIBLE);
				   holder.locationView.setVisibility(View.VISIBLE);
				   holder.locationView.setText(R.string.unknown);
				   holder.chooseButton.setImageResource(R.drawable.weather_common_toggle_on_disabled);
				   holder.chooseButton.setEnabled(false);
			   }
					

			}else{
				holder.nameView.setText(city.resolveName(context));
				holder.separatorView.setVisibility(View.GONE);
				holder.chooseButton.setImageResource(R.drawable.weather_delete);
			}
		}
		
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// The search header forwards as an item click at position 0.
		if(v.getId()==R.id.fav_search){
			((CityAddActivity)context).onItemClick(null, null, 0, 0);
		}else{
			int position = 0;
			position = (Integer) v.getTag(R.id.choose_btn);
			// Positions come from the tag set in getView and count the extra row 0.
			if(mode == ListMode.Delete){
				if(position == 0){//location
					// Flips the saved setting, then adds or removes the local location in the
					// manager to match it.
					boolean isShowLocation = !Actions.getShowLocation(context);
					Log.i("WeatherDebug", "onclick isShowLocation:"+isShowLocation);
					Actions.setShowLocation(context, isShowLocation);
					if(isShowLocation){
						WeatherManager.getInstance(context).addCity(Actions.loadLocation(context));
					}else{
						WeatherManager.getInstance(context).removeCity(Actions.loadLocation(context));
					}
					
					notifyDataSetChanged();
				}else{
					// Deletion waits for the user's confirmation; DeleteConfirmListener gets this
					// row position.
					final CityKey city = getCityAt(position);					
					ChoiceDialog dialog=new ChoiceDialog((Activity)context);
					dialog.setContent(context.getString(R.string.weather_deletecity_hint));
					dialog.setResultListener(new DeleteConfirmListener(this, position));
					dialog.show();
				}
			}else{
				((CityAddActivity) context).onItemClick(null, null,
						position, 0);
			}
		}

	}
}
