/*
 * Province picker whose list puts the stored NUMBER_LOCATION first and checks that row's radio
 * button. ProvinceAdapter builds the reordered array once, when it is constructed, and inflates a
 * new row on each getView. Row clicks and radio clicks go to listener objects that receive the
 * adapter, the position and the button. The activity sets result 123 whenever it stops.
 */
package com.renralia.elauncher.salf_liuliang;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.haolauncher.R;

public class NumberLocationActivity extends Activity {

	ListView listView;
	Activity activity;
	Handler handler = new LocationHandler(this);

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("devone", "stop");
		// MainActivity does not check this code; for request codes 11 and 12 it reads
		// NUMBER_LOCATION again.
		this.setResult(123);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liuliang_numberlocation);

		initList();
	}

	private void initList() {
		activity = this;
		listView = (ListView) findViewById(R.id.lv_numloc);
		ProvinceAdapter adapter = new ProvinceAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ProvinceItemClickListener(this));
	}

	/**
	 * Clears the selected state (not the checked state) of the button in each of
	 * provinceList.length rows. Then it sets the clicked row's selected state to the inverse of
	 * its checked state.
	 */
	void selectItem(ListView l, String[] provinceList, int position) {
		RadioButton clickedButton = (RadioButton) ((View) l.getItemAtPosition(position))
				.findViewById(R.id.tvAdapter);
		boolean isChecked = clickedButton.isChecked();

		for (int i = 0; i < provinceList.length; i++) {
			RadioButton rBtn = (RadioButton) ((View) l.getItemAtPosition(i))
					.findViewById(R.id.tvAdapter);
			rBtn.setSelected(false);
			rBtn.invalidate();
		}

		clickedButton.setSelected(!isChecked);
		clickedButton.invalidate();
	}

	/**
	 * Writes one flag per province under LOCATION_ON_OFF + index, all false, then the given value
	 * at position. For example, 3 provinces, position 1, check true gives 0 false, 1 true, 2
	 * false.
	 */
	void saveLocationSwitch(String[] provinceList, int position,
			boolean check) {

		for (int j = 0; j < provinceList.length; j++) {

			PrefsUtils.setBoolean(getApplicationContext(), Constants.LOCATION_ON_OFF + j,
					false);
		}
		PrefsUtils.setBoolean(getApplicationContext(), Constants.LOCATION_ON_OFF + position,
				check);
	}

	/**
	 * 为了将选中的位置放在listview的第一位
	 */
	private String[] reorderProvinces(String[] provinces, String location) {
		if (location != "") {
			String[] tempList = new String[provinces.length];

			int select = -1;
			for (int j = 0; j < provinces.length; j++) {
				if (location.equals(provinces[j])) {
					select = j;
					break;
				}
			}
			// Swaps the match with index 0 instead of shifting the others. For example, [A,B,C,D]
			// with location C gives [C,B,A,D]. With no match the input array is returned
			// unchanged.
			if (select != -1) {
				for (int k = 0; k < provinces.length; k++) {
					if (k == 0) {
						tempList[0] = provinces[select];
					} else if (k == select) {
						tempList[select] = provinces[0];
					} else if (k != select) {
						tempList[k] = provinces[k];
					}
				}
				provinces = tempList;
			}
			return provinces;
		}
		return provinces;
	}

	/**
	 * Field initializers run in order when the adapter is built, so tempList is fixed then and
	 * later changes to NUMBER_LOCATION do not reorder it.
	 */
	class ProvinceAdapter extends BaseAdapter {
		String[] provinces = getResources()
				.getStringArray(R.array.province);
		String location = PrefsUtils.getString(getApplicationContext(),
				Constants.NUMBER_LOCATION);
		String[] tempList = reorderProvinces(provinces, location);

		final NumberLocationActivity activity = NumberLocationActivity.this;
		/**
		 * True until the first notifyDataSetChanged. Before that, a row is checked only if it is
		 * row 0 and a location is stored; afterwards each row follows its LOCATION_ON_OFF flag.
		 */
		boolean onOff = true;
		int selectedPos = 0;

		private ProvinceAdapter() {
		}

		@Override
		public int getCount() {
			return tempList.length;
		}

		@Override
		public Object getItem(int position) {
			return tempList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so the
			// listeners below always bind to this position's own button.
			LinearLayout linearLayout = (LinearLayout) activity
					.getLayoutInflater().inflate(
							R.layout.liuliang_numberlocation_adapter,
							null);
			TextView tvAdapter = (TextView) linearLayout
					.findViewById(R.id.tvAdapter);
			tvAdapter.setText(tempList[position]);
			final RadioButton rBtnAdapter = (RadioButton) linearLayout
					.findViewById(R.id.rBtnAdapter);
			// 将 SharedPreferences 转成 boolean 值
			if (onOff) {
				boolean hasLocation = (PrefsUtils.getString(getApplicationContext(),
						Constants.NUMBER_LOCATION) != "") ? true : false;
				boolean isFirstRow = (position == 0) ? true : false;
				rBtnAdapter.setChecked(isFirstRow & hasLocation);
			} else {
				rBtnAdapter.setChecked(PrefsUtils.getBoolean(getApplicationContext(),
						Constants.LOCATION_ON_OFF + position));
			}

			linearLayout
					.setOnClickListener(new LocationRadioClickListener(this, position,
							rBtnAdapter));
			rBtnAdapter
					.setOnClickListener(new LocationRadioItemClickListener(this,
							position, rBtnAdapter));

			return linearLayout;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			onOff = false;
		}
	}
}
