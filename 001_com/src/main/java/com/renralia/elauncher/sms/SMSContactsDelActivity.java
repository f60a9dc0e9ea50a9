/*
 * Shows a caller-supplied list of contacts so some can be marked and removed. Item clicks go to
 * ContactDelClickListener and the done button to ContactsDeleteClickListener. Both the list and
 * the ResultCallback arrive through start, which stores them in static fields. onCreate copies
 * them into instance fields and clears the statics. Analytics sessions are opened and closed in
 * onResume and onPause.
 */
package com.renralia.elauncher.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.haolauncher.R;

import java.util.List;

public class SMSContactsDelActivity extends Activity {
    ResultCallback source;
    ContactListAdapter adapter;
    /**
     * Static handoff slots, filled by start and emptied in onCreate; the list itself is not
     * copied, so the adapter works on the caller's List object.
     */
    private static List<Contact> pendingContacts = null;
    private static ResultCallback pendingSource = null;
    private List<Contact> contacts;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smscontacts_del);
        this.contacts = pendingContacts;
        pendingContacts = null;
        this.source = pendingSource;
        pendingSource = null;
        // If the activity is created without start, contacts is null here and the adapter receives
        // null.
        adapter = new ContactListAdapter(this, this.contacts);
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ContactDelClickListener(this));
        findViewById(R.id.btn_done).setOnClickListener(new ContactsDeleteClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both slots must be set before startActivity, since onCreate can read them as soon as the
     * activity is created.
     */
    public static void start(Context from, List<Contact> contacts, ResultCallback resultCallback) {
        Intent intent = new Intent(from, SMSContactsDelActivity.class);
        pendingContacts = contacts;
        pendingSource = resultCallback;
        from.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

}
