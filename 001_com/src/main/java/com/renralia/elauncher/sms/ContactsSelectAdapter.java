/*
 * List adapter over a copy of the ContactsProvider contacts, taken once at construction, that also
 * handles the list's item clicks. Each click flips the contact's selected flag, redraws that row
 * in place and informs the optional ContactSelectionListener. Selection lives on the shared
 * Contact objects themselves, not in the adapter.
 */
package com.renralia.elauncher.sms;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.contacts.ContactsProvider;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsSelectAdapter extends BaseAdapter
  implements AdapterView.OnItemClickListener
{
  private Context context;
  private ContactSelectionListener listener;
  private List<Contact> contacts;
  
  public ContactsSelectAdapter(Context context)
  {
    this.context = context;
    ContactsProvider provider = ContactsProvider.getInstance(context);
    // A separate list keeps this adapter's size and order fixed even if the provider's list
    // changes later; the Contact objects themselves are shared.
    this.contacts = new ArrayList();
    this.contacts.addAll(provider.getContacts());
  }
  
  public void setSelectionListener(ContactSelectionListener listener)
  {
    this.listener = listener;
  }
  
  public Object getItem(int position)
  {
    return this.contacts.get(position);
  }
  
  public int getCount()
  {
    return this.contacts.size();
  }
  
  public long getItemId(int position)
  {
    // The position doubles as the id, so ids are not stable across data changes.
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Recycled rows are fully rebound by bindView, which sets background, text and checkbox for
    // both states.
    if (convertView == null) {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.contacts_item, null);
    }
    bindView(convertView, position);
    return convertView;
  }
  
  private void bindView(View view, int position)
  {
    TextView name = (TextView)view.findViewById(R.id.name_textview);
    TextView number = (TextView)view.findViewById(R.id.number_textview);
    ImageView icon = (ImageView)view.findViewById(R.id.imageview);
    CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox);
    Contact contact = this.contacts.get(position);
    // Selected rows get a light grey background and a ticked checkbox. Both are reset when
    // unselected, because row views are reused.
    if (contact.selected) {
      view.setBackgroundColor(Color.LTGRAY);
    } else {
      view.setBackgroundColor(Color.WHITE);
    }
    name.setText(contact.name);
    number.setText(contact.number);
    checkBox.setChecked(contact.selected);
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Contact contact = this.contacts.get(position);
    // The flag is flipped before the redraw and the callback, so both see the new state. For
    // example, tapping an unselected contact sets selected to true, greys its row and calls
    // onContactSelected.
    contact.selected = (!contact.selected);
    Log.d("contasts", "onItemClick :" + position);
    bindView(view, position);
    if (this.listener != null) {
      if (contact.selected) {
        this.listener.onContactSelected(contact);
      } else {
        this.listener.onContactUnselected(contact);
      }
    }
  }
}
