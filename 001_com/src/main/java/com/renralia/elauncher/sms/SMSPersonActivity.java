/*
 * Shows one SMS conversation and lets the user reply to it, call the other party or delete
 * messages. onCreate resolves the peer number from the "number" extra or a contact id. It then
 * builds a ConversationAdapter for the thread and looks up a Contact that sets the title and
 * decides whether the add-contact row appears. onResume retries that lookup; the first resume only
 * scrolls to the end, and later ones reload the list. An inner receiver reloads the adapter on
 * NEW_MESSAGE_ACTION broadcasts whose sender matches the thread. The adapter is released in
 * onPause and onDestroy, and onLoaded closes the screen on an empty thread unless action_sms was
 * set.
 */
package com.renralia.elauncher.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.contacts.ContactsProvider;
import com.renralia.elauncher.sms.widget.MessageCallback;
import com.renralia.elauncher.sms.widget.ResizeRelativeLayout;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Locale;

/**
 * Serves as the send button's click listener and as the adapter's load listener, so onClick and
 * onLoaded run because onCreate registers this activity with both.
 */
public class SMSPersonActivity extends BaseActivity
        implements View.OnClickListener, ConversationAdapter.MessagesLoadedListener {
    int selection = 0;

    /**
     * Peer of this thread. It is null until a lookup succeeds, or it may be a Contact built here
     * from the number extra alone, which keeps the add-contact row shown.
     */
    Contact contact = null;
    private ResizeRelativeLayout resizeLayout = null;
    /**
     * True until the first onResume has run. That first resume only scrolls, because onCreate has
     * already called reload.
     */
    private boolean firstResume = true;
    /**
     * Read from the action_sms extra. When true, an empty conversation does not close the screen.
     */
    private boolean actionSms = false;
    ConversationAdapter adapter;
    String number;

    /**
     * Length filter built with this activity and a limit of 140, installed on the body edit at the
     * end of onCreate.
     */
    private InputFilter.LengthFilter lengthFilter = new SMSPersonLengthFilter(this, 140);
    /**
     * Created during construction on the main thread, so the reloads posted from the receiver run
     * on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Reads the raw message parts that SMSReceiver copied into the NEW_MESSAGE_ACTION broadcast
     * and reloads the conversation only when the sender belongs to this thread.
     */
    private BroadcastReceiver newMessageReceiver = new  BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收短信事件
            Bundle bundle = intent.getExtras();
            // 通过pdus可以获得接收到的所有短信息息
            if (bundle == null) return;
            // "pdus" holds one byte array per received part. A missing bundle or a missing array
            // makes the broadcast a no-op.
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus == null) return;
            SmsMessage[] messages = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }
            // Only the first part's sender is checked. PhoneNumberUtils.compare matches loosely,
            // so formatting differences between the stored thread number and the sender do not
            // block the reload.
            String sender = messages[0].getOriginatingAddress();
            boolean sameNumber = PhoneNumberUtils.compare(adapter.getThreadNumber(), sender);
            if (sameNumber) {
                // On API 11 and lower the reload is delayed by 600 ms; otherwise it is posted with
                // no delay. Either way it runs later on the handler's thread, not inside
                // onReceive.
                int wait = 0;
                if (Build.VERSION.SDK_INT <= 11) {
                    wait = 600;
                }
                Log.i("sms", "compare:true");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.reload();
                    }
                }, wait);

            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d("sms", "ttttttttttttttttt click");
            final SmsMessage2 item = (SmsMessage2) adapter.getItem(position);
            // Sends the tapped message's body again to its own address; null or empty items are
            // ignored.
            if (item != null && !item.isEmpty()) {// 重新发送
                SmsManager2.getInstance(SMSPersonActivity.this).sendSms(SMSPersonActivity.this, item.address, item.body, false);
            }

        }
    };
    /**
     * Opens the delete confirmation for the pressed message and returns false, so the long press
     * is not reported as consumed.
     */
    private AdapterView.OnItemLongClickListener
            itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            SmsMessage2 item = (SmsMessage2) adapter.getItem(position);
            showDeleteDialog(item);
            return false;
        }
    };
    /**
     * Receives SmsManager2 callbacks between its registration in onCreate and its removal in
     * onDestroy.
     */
    private MessageCallback contactsObserver = new PersonSmsListener(this) ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsperson);
        String number = null;
        Intent intent = getIntent();
        // threadid is 0 when the extra is absent.
        long threadId = intent.getLongExtra("threadid", 0);
        actionSms = intent.getBooleanExtra("action_sms", false);

        // Without a number extra, the number is taken from the contact named by contacts_id. It
        // stays null if that lookup fails.
        number = intent.getStringExtra("number");
        if (number == null) {
            String contactsId = intent.getStringExtra("contacts_id");
            // This local contact shadows the field and is used only for its number.
            Contact contact = ContactsProvider.getInstance(SMSPersonActivity.this).getContactById(contactsId);
            if (contact != null) {
                number = contact.number;
            }
        }

        // When no title extra is given, the branch below titles the screen from the contact's
        // display name instead.
        String title = intent.getStringExtra("title");
        setTitle(title);

        final ListView list = (ListView) findViewById(
                android.R.id.list);

        Button sendBtn = (Button) findViewById(R.id.sms_send);
        sendBtn.setOnClickListener(this);

        // The adapter is created before the contact is resolved, because the titled branch below
        // looks the contact up by adapter.getThreadNumber().
        adapter = new ConversationAdapter(SMSPersonActivity.this, threadId, number);
        adapter.setLoadListener(this);
        list.setAdapter(adapter);
        list.setOnItemLongClickListener(itemLongClickListener);
        list.setOnItemClickListener(new SMSPersonItemClickListener(this));
        // Without a title, the contact comes from contacts_id when present. Otherwise a new
        // Contact carrying only the number extra is used, so a display name can still be set.
        if (title == null) {
            String contactId = intent.getStringExtra("contacts_id");
            if (contactId != null) {
                contact = ContactsProvider.getInstance(SMSPersonActivity.this).getContactById(contactId);
            } else {
                contact = new Contact();
                contact.number = getIntent().getStringExtra("number");
            }
            if (contact != null) {
                setTitle(contact.getDisplayName());
                Log.d("sms", "settitel :" + contact.getDisplayName());
            }
        } else {
           String threadNumber = adapter.getThreadNumber();
            contact = ContactsProvider.getInstance(SMSPersonActivity.this).getContactByPhone(threadNumber);
        }

        SmsManager2.getInstance(SMSPersonActivity.this).addListener(contactsObserver);

        // reload() runs before the fallback lookup. If the contact is still unknown, it is
        // searched again by adapter.getThreadNumber().
        adapter.reload();
        if (contact == null) {
            contact = ContactsProvider.getInstance(SMSPersonActivity.this).getContactByPhone(adapter.getThreadNumber());
        }
        // The add-contact row is shown when no contact was found or the contact has no contactId,
        // as for one built from a bare number.
        if (contact == null || contact.contactId == null) {
        adapter.setShowAddItem(true);
        }else{
            adapter.setShowAddItem(false);
        }
        // Registered here and unregistered in onDestroy, so new-message reloads also happen while
        // the screen is paused.
        registerReceiver(newMessageReceiver,new IntentFilter(SMSReceiver.NEW_MESSAGE_ACTION));

        findViewById(R.id.call_imagebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials contact.number when a contact with phones exists, otherwise the value of
                // adapter.getThreadNumber(). ACTION_CALL places the call directly and needs the
                // CALL_PHONE permission.
                if (contact != null && contact.number != null) {
                    Intent callIntent = new Intent();
                    callIntent.setAction(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + contact.number));
                    startActivity(callIntent);
                }else{
                    Log.w("sms","contacts is null ");
                    Intent callIntent = new Intent();
                    callIntent.setAction(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + adapter.getThreadNumber()));
                    startActivity(callIntent);
                }
            }
        });
        // Keyboard-driven size changes of the root layout are reported to KeyboardLayoutListener.
        resizeLayout = (ResizeRelativeLayout) findViewById(R.id.resize_layout);
        resizeLayout.setOnSizeChangedListener(new KeyboardLayoutListener(this));
        findViewById(R.id.voice).setOnClickListener(new SMSPersonSpeechClickListener(this));

        // The voice input button is removed from the layout when voice is disabled in settings.
        if (!SettingsPrefs.isVoiceEnabled(this)) {
            findViewById(R.id.voice).setVisibility(View.GONE);

        }
        // Send starts disabled; MessageBodyWatcher, which is given this activity, reacts to later
        // edits of the body.
        findViewById(R.id.sms_send).setEnabled(false);
        EditText bodyEdit = (EditText) findViewById(R.id.message_body_edit);
        bodyEdit.addTextChangedListener(new MessageBodyWatcher(this));
        bodyEdit.setFilters(new InputFilter[]{lengthFilter});
    }

    /**
     * Returns whether the active network reports itself available. When there is no active network
     * or it is unavailable, it also shows a dialog pointing to network settings, whose choice
     * SMSPersonWifiDialogListener handles later, and returns false at once.
     */
    final boolean checkNetwork() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnect = false;
        if (cm.getActiveNetworkInfo() != null) {
            isConnect = cm.getActiveNetworkInfo().isAvailable();
        }
        if (!isConnect) {
            ChoiceDialog dialog = new ChoiceDialog(SMSPersonActivity.this);
            dialog.setTitle(getString(R.string.wifi_settings));
            dialog.setContent(getString(R.string.sms_need_wifi));
            dialog.setResultListener(new SMSPersonWifiDialogListener(this));
            dialog.show();
        }
        return isConnect;
    }

    /**
     * Retries the contact lookup by thread number so that a contact saved while the screen was
     * hidden is picked up. A null contact, or one without contactId, is replaced only on success,
     * which retitles the screen and hides the add row.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if(adapter != null){
            if(contact == null){
                Log.d("contacts","smspersionactivity   getThreadNumber: " + adapter.getThreadNumber());
                contact = ContactsProvider.getInstance(this).getContactByPhone(adapter.getThreadNumber());
                if(contact != null){
                    setTitle(contact.getDisplayName());
                    adapter.setShowAddItem(false);
                }
            }else{
                Log.d("contacts","smspersionactivity   mItem != null");
                if(contact.contactId == null){
                    Contact found = ContactsProvider.getInstance(this).getContactByPhone(adapter.getThreadNumber());
                    if(found != null){
                        contact = found;
                        setTitle(contact.getDisplayName());
                        adapter.setShowAddItem(false);
                    }
                }
            }
            // The first resume follows onCreate's reload, so it only scrolls to the end. Later
            // resumes reload, because onPause released the adapter.
            if(firstResume){
                scrollToBottom();
            }
            else {
                adapter.reload();
            }
            firstResume = false;

        }


    }

    /**
     * Sends the body as typed. The number comes from the contact when one is known, otherwise from
     * adapter.getThreadNumber(). The keyboard is hidden only if some view has focus.
     */
    @Override
    public void onClick(View view) {
        String body = ((EditText)findViewById(R.id.message_body_edit)).getText().toString();
        String number = adapter.getThreadNumber();
        if(contact != null){
            number = contact.number;
        }
        SmsManager2.getInstance(SMSPersonActivity.this).sendSms(this,number,body,false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Offset in the body edit at which onActivityResult inserts the returned text. It is
     * package-visible and is not assigned within this class.
     */
    int insertPosition;
    /**
     * Any RESULT_OK result that carries data inserts its "data" string at insertPosition, whatever
     * the request code was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        if(RESULT_OK == resultCode &&  null != data){
            String result = data.getStringExtra("data");
            EditText edit = (EditText)findViewById(R.id.message_body_edit);
            if(null != result ) {
                edit.getText().insert(insertPosition, result);
            }
        }
    }

    /**
     * Asks for confirmation before deleting. DeleteClickListener gets the item to act on, and
     * PopupDismissListener handles the dialog closing.
     */
    void showDeleteDialog(final SmsMessage2 item) {

        ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.setTitle(getString(R.string.sms_deleter));
        dialog.setContent(getString(R.string.sms_sure_delete));
        dialog.setResultListener(new DeleteClickListener(this, item));
        dialog.setDismissListener(new PopupDismissListener(this));
        dialog.show();

    }

    /**
     * Undoes onCreate's registrations: first the SmsManager2 listener, then the new-message
     * receiver, and after super the adapter is released.
     */
    @Override
    protected void onDestroy() {
        SmsManager2.getInstance(SMSPersonActivity.this).removeListener(contactsObserver);
        unregisterReceiver(newMessageReceiver);
        super.onDestroy();
        if(adapter != null){
            adapter.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the adapter after a load. A non-null, empty list finishes the activity unless it
     * was opened with action_sms; a null list is ignored.
     */
    @Override
    public void onLoaded(List<SmsMessage2> messages) {
        Log.i("sms", "notifyLoadOver");
        if (messages != null && messages.size() == 0 && !actionSms) {
            finish();
        }
    }

    /**
     * Moves the selection to the adapter's last row, so the newest message is in view.
     */
    final void scrollToBottom(){
        final ListView list = (ListView) findViewById(
                android.R.id.list);

        int count = list.getCount();
        list.setSelection(list.getAdapter().getCount() - 1);
        Log.d("sms","toListend");
    }

    /**
     * Releases the adapter on every pause; onResume reloads it when the screen returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(adapter != null){
            adapter.release();
        }
        MobclickAgent.onPause(this);
    }
    /**
     * True only when the default locale's country code is "TW".
     */
    final boolean isTaiwanLocale(){
        String locale = Locale.getDefault().getCountry();
        if(locale.equals("TW"))
            return true;
        return false;
    }
}
