/*
 * Composes a new message to one or more recipients typed into ContactsToolBar. onCreate fills the
 * body from the "message" extra, or from an SENDTO intent with an sms: or smsto: URI. On API 19
 * and later it also asks to become the default SMS app; if the user cancels, onActivityResult
 * hands the body to another app through ACTION_SENDTO and closes. Sending splits the recipient
 * text on ';' and routes entries containing '@' to ImManager and the rest to SmsManager2.
 * onKeyDown can turn Back into Delete in both input fields, and activity results carrying a "data"
 * string are inserted into the body at cursorPosition.
 */
package com.renralia.elauncher.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.contacts.ContactsProvider;
import com.renralia.elauncher.sms.widget.ContactsToolBar;
import com.renralia.elauncher.sms.widget.ResizeRelativeLayout;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;
import chinese.text.convert.TextConverter;

import java.io.IOException;
import java.util.Locale;

public class SMSWriteActivity2 extends Activity {
    private ResizeRelativeLayout resizeLayout = null;
    ContactsToolBar toolBar = null;
    boolean initialized = true;

    private EditText bodyEdit = null;

    /**
     * Request code of the default-SMS-app prompt, used in onActivityResult to tell its result from
     * others.
     */
    private final static int REQUEST_CHANGE_DEFAULT_SMS = 111;

    /**
     * Length filter built with a limit of 140. It is installed after the body is prefilled, so it
     * applies only to later edits.
     */
    private InputFilter.LengthFilter lengthFilter = new SMSWrite2LengthFilter(this,140);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smswrite_activity2);
        resizeLayout = (ResizeRelativeLayout) findViewById(R.id.resize_layout);
        Intent intent = getIntent();
        String message = intent.getStringExtra("message");

        EditText messageEdit = (EditText)findViewById(R.id.message_body);
        messageEdit.setText(message);
        bodyEdit = messageEdit;
        // The action and extra names are read from android.provider.Telephony.Sms.Intents by
        // reflection. Any exception is swallowed, and the screen carries on without the prompt.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            try {
                String defaultSMS = SmsManager2.getDefaultSmsApp(this);
                if (!defaultSMS.equals(this.getPackageName())) {
                    Class<?> messageClass = Class.forName("android.provider.Telephony$Sms$Intents");
                    String actionChange = (String) messageClass.getDeclaredField("ACTION_CHANGE_DEFAULT").get(messageClass);
                    String extraPackage = (String) messageClass.getDeclaredField("EXTRA_PACKAGE_NAME").get(messageClass);
                    Intent intentChange = new Intent(actionChange);
                    intentChange.putExtra(extraPackage, getPackageName());
                    // The user's answer returns to onActivityResult under
                    // REQUEST_CHANGE_DEFAULT_SMS.
                    startActivityForResult(intentChange, REQUEST_CHANGE_DEFAULT_SMS);
                }
            } catch (Exception e) {

            }
        }

        toolBar = (ContactsToolBar) findViewById(R.id.top_layout);

        toolBar.setContactsButtonListener(toolBarClickListener);

        toolBar.setListClickListener(backClickListener);
        Uri data = intent.getData();
        if (intent.getAction() != null
                && intent.getAction().equals("android.intent.action.SENDTO")) {
            if (data != null) {
                Log.i("sms", "intent:android.intent.action.SENDTO uri:" + data);
                // Restores the percent-encoded '+' and drops encoded spaces, so
                // "smsto:%2B123%20456" becomes "smsto:+123456".
                String address = data.toString().replaceAll("%2B", "+").replace("%20", "");
                if (address != null
                        && (address.contains("sms:") || address.contains("smsto:"))) {
                    // The number is the text between the first and second ':'; for "sms:+123"
                    // item[1] is "+123".
                    String item[] = address.split(":");
                    if (item.length > 1) {
                        Contact contact = new Contact();
                        contact.number = item[1];
                        Log.i("sms", "item.number:" + contact.number);
                        // The number is placed in the toolbar's input, and the sms_body extra
                        // replaces the prefilled body.
                        toolBar.setInputText(contact.number, true);
                        String body = intent.getStringExtra("sms_body");
                        EditText edit = (EditText) findViewById(R.id.message_body);
                        edit.setText(body);
                    }
                }
            }
        }

        findViewById(R.id.sms_send).setOnClickListener(sendClickListener);
        findViewById(R.id.voice).setOnClickListener(new SMSWrite2SpeechClickListener(this));

        if (!SettingsPrefs.isVoiceEnabled(this)) {
            findViewById(R.id.voice).setVisibility(View.GONE);
        }

        EditText messageEt = (EditText) findViewById(R.id.message_body);
        messageEt.addTextChangedListener(new ComposeBodyWatcher(this));
        // Send is enabled at start only if the body already has text; ComposeBodyWatcher, given
        // this activity, handles later edits.
        String msg = messageEt.getText().toString();
        if (msg.length() > 0) {
            findViewById(R.id.sms_send).setEnabled(true);
        }else{
            findViewById(R.id.sms_send).setEnabled(false);
        }
        messageEt.setFilters(new InputFilter[]{lengthFilter});
    }

    // Back is turned into delete while the recipient or body field still has text
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The key remapping applies only while SettingsPrefs.IS_FIRST_RUN is true. Otherwise keys go
        // straight to the default handling.
        if (!SettingsPrefs.IS_FIRST_RUN) {

            return super.onKeyDown(keyCode, event);
        }

        // In the recipient input, Back on an empty field is only recorded in pendingKeyCode. On a
        // non-empty field it becomes Delete, is recorded and sent to the toolbar, and reaches
        // super as Delete, so Back's default handling does not start.
        if (toolBar.isInputView(getCurrentFocus())) {

            if (toolBar.isEmpty() && toolBar.isInputView(this.getCurrentFocus())) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    toolBar.pendingKeyCode = keyCode;
                }
            } else if (!toolBar.isEmpty() && toolBar.isInputView(this.getCurrentFocus()) && keyCode == KeyEvent.KEYCODE_BACK) {
                keyCode = KeyEvent.KEYCODE_DEL;
                toolBar.pendingKeyCode = keyCode;
                toolBar.sendKeyDown(keyCode);
            }
        } else if (bodyEdit.equals(this.getCurrentFocus())) {
            // In the body, Delete and Back on non-empty text both delete through sendKeyToEdit.
            // Back on an empty body is forwarded unchanged and then reaches super as Back, which
            // can close the screen.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DEL:
                case KeyEvent.KEYCODE_BACK:
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Editable body = bodyEdit.getText();
                        if (body.length() == 0) {

                        } else {
                            keyCode = KeyEvent.KEYCODE_DEL;
                        }
                    }
                    sendKeyToEdit(keyCode);
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a bare down event from the key code and hands it straight to the body edit, outside
     * normal key dispatch.
     */
    private void sendKeyToEdit(int keyCode) {
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        bodyEdit.onKeyDown(keyCode, keyEvent);
    }

    /**
     * The toolbar's list button behaves like the system back action.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };
    private View.OnClickListener toolBarClickListener = new SMSWrite2AddClickListener(this);
    /**
     * Returns whether the active network reports itself available. Otherwise it shows a dialog
     * pointing to network settings, handled by SMSWrite2WifiDialogListener, and returns false at
     * once.
     */
    final boolean checkNetwork() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnect = false;
        if (cm.getActiveNetworkInfo() != null) {
            isConnect = cm.getActiveNetworkInfo().isAvailable();
        }
        if (!isConnect) {

            ChoiceDialog dialog = new ChoiceDialog(this);
            dialog.setTitle(getString(R.string.wifi_settings));
            dialog.setContent(getString(R.string.sms_need_wifi));
            dialog.setResultListener(new SMSWrite2WifiDialogListener(this));
            dialog.show();

        }
        return isConnect;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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

    Handler handler = new Handler();
    /**
     * Offset in the body at which onActivityResult inserts returned text. It is package-visible
     * and is not assigned within this class.
     */
    int cursorPosition;
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String phoneNumber = toolBar.getPhoneNumber();
            // Nothing is sent for a missing number, one shorter than 3 characters, or the
            // toolbar's listhint placeholder text.
            if (phoneNumber == null || phoneNumber.length() < 3 || phoneNumber.equals(getString(R.string.listhint))) {
                return;
            }
            // When the send state's isSend flag is false, this tap is dropped rather than queued.
            if (!SmsManager2.getInstance(SMSWriteActivity2.this).getSendState().isSend) {
                Log.e("sms", "sending...return!");
                return;
            }

            EditText bodyEt=(EditText)findViewById(R.id.message_body);
            String message = bodyEt.getText().toString();

            // Recipients are separated by ';', so "123456;7890123" gives two numbers. Entries of 3
            // characters or fewer are skipped in the loop.
            String[] numbers = phoneNumber.split(";");

            // wait is 600 ms on API 11 and lower and 0 otherwise. Only a positive wait schedules
            // opening each conversation and finishing this screen, so on newer versions the screen
            // stays open after sending.
            int wait = 0;
            if (android.os.Build.VERSION.SDK_INT <= 11) {

                wait = 10 * 60;
            }
            Toast.makeText(SMSWriteActivity2.this, R.string.sending_message, Toast.LENGTH_SHORT).show();
            for (final String number : numbers) {
                if (number != null && number.length() > 3) {
                    // Entries containing '@' go to ImManager after a fixed suffix and then every
                    // remaining '@' are removed, for example "a@b" becomes "ab".
                    if(number.contains("@")){
                        String address = number.replace("@imessage","");
                        address = address.replace("@","");
                        ImManager.getInstance(SMSWriteActivity2.this).sendMessage(message,address);
                    }else{
                        SmsManager2.getInstance(SMSWriteActivity2.this).sendSms(SMSWriteActivity2.this, number, message,false);
                    }
                    if(wait > 0)
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Opens the conversation for this recipient. With a known contact it
                            // passes that contact's number, name and id; otherwise it passes the
                            // thread id from SmsManager2 and the typed number.
                            Contact contact = ContactsProvider.getInstance(SMSWriteActivity2.this).getContactByPhone(number);
                            if (contact != null) {
                                Intent intent = new Intent(SMSWriteActivity2.this, SMSPersonActivity.class);
                                intent.putExtra("number", contact.number);
                                intent.putExtra("title", contact.getDisplayName());
                                intent.putExtra("contacts_id", contact.contactId);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(SMSWriteActivity2.this, SMSPersonActivity.class);

                                long threadId = SmsManager2.getInstance(SMSWriteActivity2.this).getThreadId(number);
                                intent.putExtra("threadid", threadId);
                                intent.putExtra("number", number);

                                startActivity(intent);
                            }

                        }
                    }, wait);
                }

            }
            if(wait > 0)
            finish();

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent intent) {
        // After the default-app prompt, a cancel while another app is still the default hands the
        // original "message" extra to an sms: SENDTO intent and closes this screen. Every other
        // case falls through to the insertion below.
        if (requestCode == REQUEST_CHANGE_DEFAULT_SMS) {
            if (resultCode == RESULT_OK) {
                String defaultSMS = SmsManager2.getDefaultSmsApp(this);
                if (!defaultSMS.equals(this.getPackageName())) {
                    //Could not change the default sms app
                } else {
                    Log.i("sms", "change default sms success!");
                }
            } else if (resultCode == RESULT_CANCELED) {
                String defaultSMS = SmsManager2.getDefaultSmsApp(this);
                if (!defaultSMS.equals(this.getPackageName())) {
                    Intent serviceIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
                    String message = getIntent().getStringExtra("message");
                    serviceIntent.putExtra("sms_body",message);
                    startActivity(serviceIntent);
                    finish();
                    return;
                }
            }
        }
        // Any RESULT_OK with data inserts its "data" extra at cursorPosition, converted first
        // under a TW locale. This also applies to the default-app prompt's result when it carries
        // data.
        if (RESULT_OK == resultCode &&  null != intent) {
            String result = null;
            if(isTaiwanLocale()){
                result = convertText(intent.getStringExtra("data"));
            }else{
                result = intent.getStringExtra("data");
            }
            EditText edit = (EditText)findViewById(R.id.message_body);
            if(null != result ) {
                edit.getText().insert(cursorPosition, result);
            }
        }
    }

    private boolean isTaiwanLocale(){
        String locale = Locale.getDefault().getCountry();
        if(locale.equals("TW"))
            return true;
        return false;
    }

    /**
     * Returns the input unchanged when the converter throws IOException.
     */
    private String convertText(String oldText){
        String text = oldText;
        try {
            text = TextConverter.getInstance().convert(oldText);
        } catch(IOException ex) {
            ex.printStackTrace();
        }
        return text;
    }
}
