/*
 * Lets the user choose SMS recipients before writing. The contact list, backed by
 * ContactsSelectAdapter, reports selections through ContactSelectionListener, and this activity
 * adds or removes them in the PhoneNumberAdapter that the ContactsSelectGrid displays. Typing five
 * or more characters in the body enables send. Touches on the title label set the grid's tag to
 * true on ACTION_DOWN and false on every other action. A grid tap removes the tapped recipient
 * while that tag is true. Otherwise, on a non-empty grid, it goes on like the send button.
 */
package com.renralia.elauncher.sms;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.sms.widget.ContactsSelectGrid;
import com.renralia.haolauncher.R;
import com.umeng.analytics.MobclickAgent;

public class SMSWriteActivity extends BaseActivity implements ContactSelectionListener{

    /**
     * contactsAdapter feeds the list and reports selection changes, selectedAdapter holds the
     * chosen contacts, and contactGrid displays them.
     */
    ContactsSelectAdapter contactsAdapter;
    PhoneNumberAdapter selectedAdapter;
    ContactsSelectGrid contactGrid = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smswrite);
        contactsAdapter = new ContactsSelectAdapter(this);
        selectedAdapter = new PhoneNumberAdapter(this);
        contactsAdapter.setSelectionListener(this);
        contactGrid = (ContactsSelectGrid)findViewById(R.id.title_textview);

        ((EditText) findViewById(R.id.sms_edit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Send is enabled for bodies of five or more characters, for example "hello" (5)
                // enables it and "hi" (2) disables it.
                if(editable.toString().length() >= 5){
                    findViewById(R.id.sms_send).setEnabled(true);
                }else{
                    findViewById(R.id.sms_send).setEnabled(false);
                }
            }
        });
        final ListView list = (ListView) findViewById(
                android.R.id.list);

        ((TextView)findViewById(R.id.title_label)).setOnTouchListener(titleTouchListener);
        list.setAdapter(contactsAdapter);

        // contactsAdapter handles row clicks itself; selection changes come back through the
        // listener set above.
        list.setOnItemClickListener(contactsAdapter);
        contactGrid.setAdapter(selectedAdapter);
        contactGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The tag is the Boolean written by titleTouchListener: true right after a press on
                // the title label, false after any other touch event there.
                ContactsSelectGrid grid = (ContactsSelectGrid)view.getParent();
                boolean clickRemove = Boolean.TRUE.equals(grid.getTag());
                Log.d("sms","onItemClick  clickRemove: " + clickRemove);
                // Without the removal tag, a tap on a grid that has recipients behaves like the
                // send button.
                if(clickRemove){
                    Contact contact = (Contact) grid.getItemAtPosition(position);
                    selectedAdapter.removeContact(contact);
                }else if(selectedAdapter.getCount() > 0){
                    Log.d("sms", "to write sms");
                        finishAndStart();
                }
            }
        });


        Button callBtn = (Button) findViewById(R.id.sms_send);

        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAndStart();
            }
        });
    }

    @Override
    public void onContactUnselected(Contact contact) {
        selectedAdapter.removeContact(contact);
    }

    @Override
    public void onContactSelected(Contact contact) {
        selectedAdapter.addContact(contact);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Records on the grid's tag whether the latest touch on the title label was a press. It
     * returns false, so the label's own touch handling still runs.
     */
    private View.OnTouchListener titleTouchListener = new View.OnTouchListener(){

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                contactGrid.setTag(true);
            }else{
                contactGrid.setTag(false);
            }
            return false;
        }
    };
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }
    /**
     * Branches on the recipient count. With exactly one, the contact at position 0 is read; with
     * none, the select_sms_tip toast is shown.
     */
    private void finishAndStart(){
        int size = selectedAdapter.getCount();

        if (size == 1) {
            Contact contact = (Contact) selectedAdapter.getItem(0);
        } else if (size > 0) {
        } else {
            Toast.makeText(this, R.string.select_sms_tip, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Starts the analytics session for the visible period; onPause ends it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
