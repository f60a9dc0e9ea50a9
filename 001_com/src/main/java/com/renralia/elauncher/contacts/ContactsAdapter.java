/*
 * Feeds a contact list in which row 0 is a search header and the later rows are contacts from
 * ContactsProvider, shifted down by one. The constructor inflates the header once and starts with
 * an empty list, so only the header shows until refresh() copies the provider's contacts and
 * notifies the list. Each contact row gets a name, a number and an optional SIM badge chosen
 * through SimManagerDelegate.
 */
package com.renralia.elauncher.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.elauncher.config.ConfigLoader;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表数据适配器
 */
public class ContactsAdapter extends BaseAdapter {
	
	private Context context;
	private List<Contact> contacts;
	private View headerView;

    public ContactsAdapter(Context context) {
    	this.context = context;
    	// Called only for its side effect, since the shared provider keeps the context from its
    	// first getInstance call.
    	ContactsProvider.getInstance(context);
    	this.contacts = new ArrayList<Contact>();
    	headerView = (LayoutInflater.from(this.context).inflate(R.layout.contacts_search, null));
    }

    public void refresh() {
		ContactsProvider provider = ContactsProvider.getInstance(context);
    	contacts.clear();
    	contacts.addAll(provider.getContacts());
    	notifyDataSetChanged();
    	
    }

    public Object getItem(int position) {
    	// Position 0 is the header row yet still yields the first contact; from position 1 on, the
    	// index is position - 1, so position 3 returns contacts.get(2).
    	if (position == 0) {
    		return contacts.get(0);
    	} else {
	    	return contacts.get(position -1);
    	}
    }

    public int getCount() {
		// One extra row for the header, so three contacts give a count of 4.
		return (contacts.size()+1);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
		View contactView = null;
		if (position > 0) {
			// A recycled view is reused only if its root id is contacts_item, which keeps the
			// header from being refilled as a contact row.
			if (convertView != null && convertView.getId() == R.id.contacts_item) {
				contactView = convertView;
			}

			if (contactView == null) {
				contactView = LayoutInflater.from(context).inflate(
						R.layout.contacts_item, null);
			}
			fillItem(contactView, position - 1);
		} else {
			//默认添加一个搜索栏在最前面。
			contactView = headerView;
			// The same header instance is returned every time and is never inflated again.
			return contactView;
		}
		return contactView;
	}

    /**
	 * 移动联系人显示标志
	 * @param v
	 * @param position
	 */
	private void fillItem(View v, int position) {
		TextView name = (TextView) v.findViewById(R.id.name_textview);
		TextView number = (TextView) v.findViewById(R.id.number_textview);
		ImageView photoView = (ImageView) v.findViewById(R.id.imageview);
		CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);
		ImageView simType = (ImageView) v.findViewById(R.id.contact_type);
		// The position passed in has already been shifted to a list index.
		Contact contact = contacts.get(position);

		// TYPE_NONE hides the badge; otherwise, when ConfigLoader.DEFAULT_MODE is 2, TYPE_SIM1
		// gets the first-slot icon and every other type the second-slot icon, and any other mode
		// shows one generic SIM icon.
		int type = SimManagerDelegate.getInstance(null).getContactsType(contact);
		if (type == ContactsSimManager.TYPE_NONE) {
			simType.setVisibility(View.GONE);
		} else {
			simType.setVisibility(View.VISIBLE);
			if (ConfigLoader.DEFAULT_MODE == 2) {
				if (type == ContactsSimManager.TYPE_SIM1) {
					simType.setImageResource(R.drawable.sim_picker_identifier_1_normal_miui);
				} else {
					simType.setImageResource(R.drawable.sim_picker_identifier_2_normal_miui);
				}
			} else {
				simType.setImageResource(R.drawable.sim_card_icon);
			}
		}
		name.setText(contact.name);
		number.setText(contact.number);
		// The checkbox is hidden on every row, recycled ones included.
		cb.setVisibility(View.GONE);

	}
}
