package com.renralia.elauncher.sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {
    private Context context;
    private List<Contact> contacts;

    public ContactListAdapter(Context context, List<Contact> list) {
        super();
        this.context = context;
        this.contacts = new ArrayList<Contact>();
        contacts.addAll(list);

    }

    public Object getItem(int position) {
        return contacts.get(position);
    }

    public int getCount() {
        return contacts.size();
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contacts_del, null);
        }
        bindView(convertView, position);
        return convertView;
    }

    private void bindView(View convertView, int position) {
        TextView name = (TextView) convertView.findViewById(R.id.title_label);
        name.setText(contacts.get(position).getName());
    }

    public void removeItem(int position) {
        contacts.remove(position);
        this.notifyDataSetChanged();
    }

    public List<Contact> getContacts() {
        return contacts;
    }
}
