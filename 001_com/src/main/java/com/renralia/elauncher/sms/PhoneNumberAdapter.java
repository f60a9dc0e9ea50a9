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

public class PhoneNumberAdapter extends BaseAdapter {
    private Context context;
    ArrayList<Contact> contacts = new ArrayList<Contact>();

    public PhoneNumberAdapter(Context context) {
        super();
        this.context = context;

    }

    public int getCount() {
        return contacts.size();
    }

    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.contacts_textview, null);
        bindView(convertView, position);
        return convertView;
    }

    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return contacts.get(position);
    }

    public void addContact(Contact contact) {
        contacts.add(contact);
        this.notifyDataSetChanged();
    }

    public void removeContact(Contact contact) {
        contacts.remove(contact);
        this.notifyDataSetChanged();
    }

    private void bindView(View convertView, int position) {
        Contact contact = contacts.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.phone_textview);
        name.setText(contact.getName());
    }

}
