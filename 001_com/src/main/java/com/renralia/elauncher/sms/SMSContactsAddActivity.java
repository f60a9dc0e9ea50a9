/*
 * Lists every contact from ContactsProvider so the user can pick one, with row clicks handled by
 * ContactAddClickListener. A caller launches it through start, which parks the ResultCallback in a
 * static field because the object cannot travel in the Intent. onCreate moves that callback into
 * the instance field and clears the static one. start must run before the activity is created;
 * launched any other way, source stays null.
 */
package com.renralia.elauncher.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.contacts.ContactsProvider;
import com.renralia.haolauncher.R;

import java.util.List;

public class SMSContactsAddActivity extends Activity {
    ResultCallback source;

    private LayoutInflater inflater;
    ContactsAdapter adapter;
    /**
     * Single-slot handoff: a second start before onCreate runs overwrites the first caller's
     * callback.
     */
    private static ResultCallback pendingSource = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smscontacts_add);
        this.source = pendingSource;
        // Cleared right after it is taken, so the static field does not keep the caller alive and
        // a later launch without start gets null.
        pendingSource = null;
        inflater = LayoutInflater.from(this);
        adapter = new ContactsAdapter();
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ContactAddClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu is enabled but has no entries of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id is read and discarded; every selection falls through to the default handling.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    class ContactsAdapter extends BaseAdapter {
        /**
         * The contact list is fetched once, when the adapter is built in onCreate, so later
         * contact changes are not shown until the activity is recreated.
         */
        private List<Contact> contacts = ContactsProvider.getInstance(SMSContactsAddActivity.this).getContacts();

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public Object getItem(int i) {
            return contacts.get(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.sms_select_contacts, null);
            }
            // The cast requires the root of sms_select_contacts to be a TextView.
            TextView text = (TextView) view;
            text.setText(contacts.get(i).getName());
            return view;
        }

    }

    public static void start(Context from, ResultCallback resultCallback) {
        pendingSource = resultCallback;
        from.startActivity(new Intent(from, SMSContactsAddActivity.class));
    }


}
