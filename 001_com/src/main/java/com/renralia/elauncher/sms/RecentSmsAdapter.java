/*
 * Shows SMS conversations, either the ordinary list or, when listType is 1000, only conversations
 * classified as junk. Two background threads, each with its own Looper and handler, load contacts
 * (message 0) and conversations (message 1) and hand results to UpdateHandler on the thread that
 * built the adapter. UpdateHandler sorts conversations by a code stored in preferences under each
 * number, fills smsList, attaches contact names and refreshes the view. In the ordinary list the
 * first junk conversation is kept as a placeholder that getView draws as a junk summary row.
 * release() stops both loaders and detaches the UI handler.
 */
package com.renralia.elauncher.sms;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.smartdialer_oem_module.sdk.element.SmsType;
import com.renralia.elauncher.SdkServiceHolder;
import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

public class RecentSmsAdapter extends BaseAdapter {

    protected Context context;
    /**
     * Rows actually shown; refilled from normalList or rubishList on each SMS load and also holds
     * the selection flags.
     */
    protected ArrayList<SmsMessage2> smsList = new ArrayList<SmsMessage2>();
    /**
     * Static, so the last contact list applied is shared by all instances and read by
     * ContactLoadHandler to detect changes.
     */
    static ArrayList<Contact> contactList = new ArrayList<Contact>();
    /**
     * Conversations coded normal plus the first junk conversation, kept as the anchor for the junk
     * summary row.
     */
    protected ArrayList<SmsMessage2> normalList = new ArrayList<SmsMessage2>();
    /**
     * Every conversation coded 1 or 2 in preferences; also feeds the unread badge on the summary
     * row.
     */
    protected ArrayList<SmsMessage2> rubishList = new ArrayList<SmsMessage2>();

    private boolean enabled = true;

    private boolean selectMode = false;
    /**
     * Created only by the two-argument constructor; with the one-argument one it stays null and
     * ContactLoadHandler discards loaded contacts.
     */
    UpdateHandler uiHandler;
    /**
     * Handlers bound to the loader threads' Loopers; null until each thread is running, and reset
     * by release().
     */
    Handler contactHandler,smsHandler;
    /**
     * Set before the thread starts; a thread that no longer finds itself stored here exits at
     * once.
     */
    ContactLoadThread contactThread;
    SmsLoadThread smsThread;


    /**
     * 1000 selects the junk list; any other value gives the ordinary list.
     */
    private int listType ;
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_RUBISH = 1;

    public RecentSmsAdapter(Context context) {
        this.context = context;
    }

    public RecentSmsAdapter(Context context,int listType) {
        this.context = context;
        this.listType = listType;
        // Handler() binds to the current thread's Looper, so this constructor must run on a thread
        // that has one, and all list updates then happen on that thread.
        uiHandler = new UpdateHandler();
    }

    public List<SmsMessage2> getSmsList(){
        return smsList;
    }

    protected int getItemLayout() {
        return R.layout.recentitem;
    }

    /**
     * Both loads are only requested here; notifyDataSetChanged redraws current data at once and
     * new data arrives later through uiHandler.
     */
    public void reload(){
        requestContacts();
        requestSms();
        notifyDataSetChanged();
    }

    /**
     * With a running loader, pending reloads are dropped and one is queued, so rapid calls
     * collapse into a single load. Without one a thread is started, and it calls back into this
     * method once its handler exists. Synchronized on the adapter, the lock the threads take while
     * installing their handlers.
     */
    public synchronized void requestContacts() {
        if (contactHandler != null) {
            contactHandler.removeMessages(0);
            contactHandler.sendEmptyMessage(0);
        } else if (contactThread == null) {
            contactThread = new ContactLoadThread();
            contactThread.start();
        }
    }

    /**
     * Same scheme as requestContacts, with message 1 on the SMS loader thread.
     */
    public synchronized void requestSms() {
        if (smsHandler != null) {
            smsHandler.removeMessages(1);
            smsHandler.sendEmptyMessage(1);
        } else if (smsThread == null) {
            smsThread = new SmsLoadThread();
            smsThread.start();
        }
    }

    long lastSyncTime = 0;


    /**
     * Clears every selection flag whether the mode is turned on or off, so each mode starts with
     * nothing selected.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        for (int i = 0; i < smsList.size(); i++) {
            smsList.get(i).selected = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return smsList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // Junk list: every row is an ordinary conversation row with its junk label.
        if(listType == 1000){
            v = LayoutInflater.from(context).inflate(getItemLayout(), null);
            bindView(v, position);
        }else {
            // Ordinary list: a row starts as the junk summary, whose badge shows the summed unread
            // count of junk conversations and whose click opens the junk list.
            v = LayoutInflater.from(context).inflate(R.layout.rubish_layout, null);
            SmsMessage2 sms = (SmsMessage2) getItem(position);
            if(countUnreadRubish()>0){
                TextView rubishTextView = (TextView)v.findViewById(R.id.unread_rubish);
                rubishTextView.setVisibility(View.VISIBLE);
                rubishTextView.setText(""+countUnreadRubish());
            }else{
                TextView rubishTextView = (TextView)v.findViewById(R.id.unread_rubish);
                rubishTextView.setVisibility(View.GONE);
            }

            v.setOnClickListener(new RubishClickListener(this));
            // A normal conversation swaps the summary for an ordinary row, so only the junk
            // placeholder kept in normalList shows the summary.
            if(sms.status.equals("normal")){
                v = LayoutInflater.from(context).inflate(getItemLayout(), null);
                bindView(v, position);
            }
        }


        return v;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return smsList.get(position);
    }


    protected void bindView(View v, int position) {
        TextView number_tv = (TextView) v.findViewById(R.id.number_textview);
        TextView time_tv = (TextView) v.findViewById(R.id.time_textview);
        TextView rubish_tv = (TextView) v.findViewById(R.id.rubish_textview);
        TextView count_tv = (TextView) v.findViewById(R.id.count_textview);
        TextView msg_body_tv = (TextView) v.findViewById(R.id.message_body);
        TextView unread_tv = (TextView) v.findViewById(R.id.unread_textview);
        SmsMessage2 sms = smsList.get(position);

        ImageView iv = (ImageView) v.findViewById(R.id.image_select);
        // The check mark appears only in select mode and mirrors the row's selected flag.
        if (!selectMode) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            iv.setSelected(sms.selected);
        }
        number_tv.setText(sms.getDisplayName());
        count_tv.setText(sms.getCountLabel());

        // In the junk list the label is built around the conversation's status text and the name
        // is drawn larger.
        if(listType == 1000){
            rubish_tv.setVisibility(View.VISIBLE);
            rubish_tv.setText("可能是"+sms.status+"短信");
            number_tv.setTextSize(26);
        }else{
            rubish_tv.setVisibility(View.GONE);
        }

        // A null unread label means nothing unread: the badge is hidden and the junk label greyed;
        // otherwise the badge shows the label and the junk label turns red.
        if (sms.getUnreadLabel() == null) {
            unread_tv.setVisibility(View.GONE);
            rubish_tv.setTextColor(Color.GRAY);
        } else {
            unread_tv.setVisibility(View.VISIBLE);
            unread_tv.setText(sms.getUnreadLabel());
            rubish_tv.setTextColor(Color.RED);
        }

        time_tv.setText(sms.formatDate(context));
        msg_body_tv.setText(sms.body);

    }


    public void toggleSelection(int position) {
        smsList.get(position).selected = !smsList.get(position).selected;
    }

    /**
     * Stops at the first selected row; false for an empty list.
     */
    public boolean hasSelection() {
        boolean result = false;
        for (int i = 0; i < smsList.size(); i++) {
            if (smsList.get(i).selected) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Keeps list order; empty when nothing is selected.
     */
    public ArrayList<SmsMessage2> getSelectedItems() {
        ArrayList<SmsMessage2> result = new ArrayList<SmsMessage2>();
        for (int i = 0; i < smsList.size(); i++) {
            SmsMessage2 sms = smsList.get(i);
            if (sms.selected)
                result.add(sms);
        }
        return result;
    }

    /**
     * For each conversation the first contact whose normalized number equals the normalized
     * address supplies the name; with no match the old contactName stays. A null argument leaves
     * everything unchanged.
     */
    public void bindContactNames(List<SmsMessage2> list, List<Contact> contacts) {
        if (list == null || contacts == null)
            return;
        for (SmsMessage2 sms : list) {
            String name=null;
            for (Contact c: contacts) {
                if (normalizeNumber(c.number).equals(normalizeNumber(sms.address))){
                    name = c.name;
                    break;
                }
            }
            if (name != null)
                sms.contactName = name;
        }
    }

    /**
     * Removes all spaces, then one leading +86 or 86; "+86 138 0000 1111" becomes "13800001111",
     * and so does "8613800001111". Null stays null.
     */
    public String normalizeNumber(String str) {
        if (str == null)
            return null;
        while (str.contains(" "))
            str = str.replace(" ", "");
        if (str.startsWith("+86"))
            str = str.substring(3);
        else if (str.startsWith("86"))
            str = str.substring(2);
        return str;
    }
    /**
     * Runs on the thread that created the adapter; contactList is swapped and smsList refilled
     * here, then the view is refreshed.
     */
    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // update names
                    List<Contact> list = (List<Contact>) msg.obj;
                    if (list != null) {
                        // Replaces the shared list and binds names from a shallow copy, so a later
                        // swap of contactList does not alter the list being iterated.
                        contactList = (ArrayList<Contact>) list;
                        bindContactNames(smsList, (List<Contact>) contactList.clone());
                        notifyDataSetChanged();
                    }
                }
                break;
                case 1: {
                    // Rebuilds smsList from scratch: clear, classify into it, then attach names
                    // from the last contacts received, which may still be empty if contacts have
                    // not arrived yet.
                    if(smsList.size()>0)
                        smsList.clear();
                    List<SmsMessage2> list = (List<SmsMessage2>) msg.obj;
                    classifyByRubish(list);
                    bindContactNames(smsList, (List<Contact>) contactList.clone());
                    notifyDataSetChanged();
                    ((SMSMainActivity)context).updateTopbarMenu();
                }
                break;
            }
        }
    }

    /**
     * Sums unreadCount over junk conversations that report an unread label; two junk threads with
     * 3 and 2 unread give a badge of 5, none give 0.
     */
    private int countUnreadRubish(){
        int count = 0;
        if(rubishList.size() > 0) {
            for (int i = 0;i<rubishList.size();i++){
                SmsMessage2 smsMessageUnread = rubishList.get(i);
                if (smsMessageUnread.getUnreadLabel() != null) {
                    count += smsMessageUnread.unreadCount;
                }
            }
        }
        return count ;
    }

    private void classifyByThread(List<SmsMessage2> list,SmsManager2 sm) {
        normalList.clear();
        rubishList.clear();

        int normalEnabled = 1;
        for (int i = 0; i < list.size(); i++) {
            Log.i("nbin1104","number:" + list.get(i).address+ " count:" + list.get(i).count+ " Id:" + list.get(i).dateMillis+ " thread_Id" + list.get(i).threadId + " name"+list.get(i).contactName);
            if(list.get(i).address !=null){
                SmsType type = new SmsType(1,false);
                if(list.get(i).address.startsWith("+86")){
                    String number_sub = list.get(i).address;
                    if(list.get(i).threadId != 0) {
                        type = filterSmsType(sm.queryMessagesByThread(list.get(i).threadId),list.get(i));
                    }else{
                        type = filterSmsType(sm.queryMessagesByAddress(list.get(i).address), list.get(i));

                    }
                }else{
                    type = filterSmsType(sm.queryMessagesByAddress(list.get(i).address),list.get(i));
                }

                if(type.getType() == 1 ){
                    list.get(i).status = "normal";
                    normalList.add(list.get(i));
                    Log.i("nbin","正常");

                }else if(type.getType() == 2){
                    list.get(i).status = "诈骗";
                    rubishList.add(list.get(i));
                    if(normalEnabled == 1){
                        normalList.add(list.get(i));
                        normalEnabled = 2;
                    }
                    Log.i("nbin","诈骗");

                }else if(type.getType() == 3){
                    list.get(i).status = "骚扰";
                    rubishList.add(list.get(i));
                    if(normalEnabled == 1){
                        normalList.add(list.get(i));
                        normalEnabled = 2;
                    }
                    Log.i("nbin","骚扰");
                }
            }
        }
        if(listType == 1000){
            smsList.addAll(rubishList);
        }else{
            smsList.addAll(normalList);
        }

    }

    /**
     * The result for the conversation's own body stands only when messages is empty. Otherwise the
     * first non-normal message decides, or the last message's type if all are normal.
     */
    private SmsType filterSmsType(List<SmsMessage2> messages,SmsMessage2 conversation){
        SmsType type = SdkServiceHolder.getSdkService(context).filterSMS(conversation.body,conversation.address,"");
        for(int i = 0 ;i<messages.size();i++){
            Log.i("nbin1104","number:" + messages.get(i).address+ " count:" + messages.get(i).count+ " Id:" + messages.get(i).dateMillis+ " thread_Id" + messages.get(i).threadId + " name"+messages.get(i).contactName);
            type = SdkServiceHolder.getSdkService(context).filterSMS(messages.get(i).body,messages.get(i).address,"");



            if(type.getType() != 1){
                break;
            }
        }

        return type;
    }

    private void testFilter() {
        SmsType tp = SdkServiceHolder.getSdkService(context).filterSMS("低利息、无需担保办理贷款业务，请速联系1234576号码",
                "999940010086", "");
        if(tp.getType() == 1){
            Log.i("nbin","正常");

        }else if(tp.getType() == 2){
            Log.i("nbin","诈骗");

        }else if(tp.getType() == 3){
            Log.i("nbin","骚扰");
        }
    }

    private void saveClassification(){
        SmsManager2 sm = SmsManager2.getInstance(context);
        List<SmsMessage2> list = sm.getConversations();
        for (int i = 0; i < list.size(); i++) {
            Log.i("nbin1104","number:" + list.get(i).address+ " count:" + list.get(i).count+ " Id:" + list.get(i).dateMillis+ " thread_Id" + list.get(i).threadId + " name"+list.get(i).contactName);
            SmsType type = new SmsType(1,false);
            if(list.get(i).address.startsWith("+86")){
                String number_sub = list.get(i).address;
                if(list.get(i).threadId != 0) {
                    type = filterSmsType(sm.queryMessagesByThread(list.get(i).threadId),list.get(i));
                }else{
                    type = filterSmsType(sm.queryMessagesByAddress(list.get(i).address), list.get(i));

                }
            }else{
                type = filterSmsType(sm.queryMessagesByAddress(list.get(i).address),list.get(i));
            }
            if(type.getType() == 1 ){
                PrefsUtils.setInt(context,list.get(i).address,0);
            }else if(type.getType() == 2){
                PrefsUtils.setInt(context,list.get(i).address,1);
            }else if(type.getType() == 3){
                PrefsUtils.setInt(context,list.get(i).address,2);
            }

        }
    }


    /**
     * Looks up each number, country code stripped, in preferences: 0 gives status normal, 1 gives
     * 诈骗, 2 gives 骚扰, and any other value leaves the conversation out of both lists. The first
     * junk conversation in list order is also added to normalList, once, where the ordinary view
     * draws it as the summary row.
     */
    private void classifyByRubish(List<SmsMessage2> list) {
        normalList.clear();
        rubishList.clear();

        int normalEnabled = 1;

        for (int i = 0; i < list.size(); i++) {
            String numberString = list.get(i).getAddress();
            int rubishNum = PrefsUtils.getInt(context, stripCountryCode(numberString));
            Log.i("nbin", "numberString:" + numberString + " rubishNum:" + rubishNum);
            if (rubishNum == 0) {
                list.get(i).status = "normal";
                normalList.add(list.get(i));
                Log.i("nbin", "正常");

            } else if (rubishNum == 1) {
                list.get(i).status = "诈骗";
                rubishList.add(list.get(i));
                if(normalEnabled == 1){
                    normalList.add(list.get(i));
                    normalEnabled = 2;
                }
                Log.i("nbin", "诈骗");

            }else if(rubishNum == 2){
                list.get(i).status = "骚扰";
                rubishList.add(list.get(i));
                if(normalEnabled == 1){
                    normalList.add(list.get(i));
                    normalEnabled = 2;
                }
                Log.i("nbin", "骚扰");
            }

        }
        // smsList was cleared by the caller, so it ends up holding exactly one of the two lists.
        if(listType == 1000){
            smsList.addAll(rubishList);
        }else{
            smsList.addAll(normalList);
        }
    }

    /**
     * A number containing +86 loses its first three characters, so "+8613800001111" becomes the
     * preference key "13800001111"; other numbers are returned unchanged.
     */
    private String stripCountryCode(String numberString){
        if(numberString.contains("+86")){
            String number_sub = numberString.substring(2);
            Log.i("nbin1127","number_sub:"+number_sub);

            numberString = numberString.substring(3);
        }
        return numberString;
    }


    /**
     * Clearing the thread fields first makes a loader that has not yet installed its handler exit;
     * quitting each Looper ends a running loader's loop. With uiHandler null, ContactLoadHandler
     * stops posting results.
     */
    public synchronized void release() {
        contactThread = null;
        smsThread = null;
        if (contactHandler != null) {
            contactHandler.getLooper().quit();
            contactHandler = null;
        }
        if (smsHandler != null) {
            smsHandler.getLooper().quit();
            smsHandler = null;
        }
        uiHandler = null;

    }


    /**
     * Loader thread with its own Looper; under the adapter lock it checks that release() has not
     * dropped it, installs its handler and requests the first load.
     */
    class ContactLoadThread extends Thread {
        final RecentSmsAdapter adapter = RecentSmsAdapter.this;

        @Override
        public void run() {
            Looper.prepare();
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY + 1);
            synchronized (adapter) {
                // A thread no longer stored in contactThread returns without looping.
                if (contactThread != this)
                    return;
                contactHandler = new ContactLoadHandler(this);

                // contactHandler is now set, so this call queues message 0 instead of starting
                // another thread.
                requestContacts();
            }

            // Handles load requests until release() quits this Looper.
            Looper.loop();
        }
    }

    /**
     * Same pattern as ContactLoadThread for conversations, at normal priority, queuing message 1
     * through requestSms.
     */
    class SmsLoadThread extends Thread {
        final RecentSmsAdapter adapter = RecentSmsAdapter.this;

        @Override
        public void run() {
            Looper.prepare();
            synchronized (adapter) {
                if (smsThread != this)
                    return;
                smsHandler = new SmsLoadHandler(this);

                requestSms();
            }

            Looper.loop();
        }
    }


}
