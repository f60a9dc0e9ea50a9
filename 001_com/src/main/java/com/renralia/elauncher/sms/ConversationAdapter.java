package com.renralia.elauncher.sms;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;

import java.util.List;

public class ConversationAdapter extends RecentSmsAdapter {
    private boolean showAddItem = false;
    private String number;
    private long threadId;
    private MessagesLoadedListener loadListener;

    public ConversationAdapter(Context context, long thread, String number) {
        super(context);
        this.threadId = thread;
        this.number = number;
        Log.d("sms", "threadid:" + thread + "  number:" + number);
    }

    public void setLoadListener(MessagesLoadedListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setShowAddItem(boolean showAddItem) {
        this.showAddItem = showAddItem;
        this.notifyDataSetChanged();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.personitem;
    }

    @Override
    public void reload() {
        SmsManager2 smsManager = SmsManager2.getInstance(context);
        smsList.clear();

        if (threadId != 0) {
            List<SmsMessage2> list = smsManager.queryMessagesByThread(threadId);
            smsList.addAll(list);
            if (list.size() > 0)
                clearUnreadRubish(list.get(0).getAddress());
            else if (number != null)
                clearUnreadRubish(number);
            notifyDataSetChanged();
        } else if (number != null) {
            List<SmsMessage2> list = smsManager.queryMessagesByAddress(number);
            smsList.addAll(list);
            clearUnreadRubish(number);
            notifyDataSetChanged();
        }

        if (loadListener != null) loadListener.onLoaded(smsList);

    }

    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (showAddItem && position == getCount() - 1) {
            convertView = LayoutInflater.from(context).inflate(R.layout.add_contacts_item, null);
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(getItemLayout(), null);
            } else {
                if (null == convertView.findViewById(R.id.time_textview)) {
                    convertView = LayoutInflater.from(context).inflate(getItemLayout(), null);
                }
            }
            bindView(convertView, position);
        }

        return convertView;
    }

    private void clearUnreadRubish(String address) {
        //从垃圾短信未读总数中扣除该号码的未读数
        if (PrefsUtils.getInt(context, address) != 0) {
            int unRead = PrefsUtils.getInt(context, "un_REad_smsRubish");
            int addressUnread = PrefsUtils.getInt(context, "un_REad_smsRubish" + stripCountryCode(address));
            if (addressUnread > 0) {
                Log.i("sms_rubbish", "uread_rubish1:" + addressUnread);
                PrefsUtils.setInt(context, "un_REad_smsRubish", unRead - addressUnread);
                PrefsUtils.setInt(context, "un_REad_smsRubish" + stripCountryCode(address), 0);
            }
        }
    }

    public String getThreadNumber() {
        String s = null;
        if (threadId == 0 && number != null) {
            s = number;
        } else if (smsList.size() > 0) {
            s = smsList.get(0).address;
        }
        return s;
    }

    private String stripCountryCode(String address) {
        if (address.contains("+86"))
            address = address.substring(3);
        return address;
    }

    public int getCount() {
        return showAddItem ? super.getCount() + 1 : super.getCount();
    }

    @Override
    protected void bindView(View v, int position) {
        TextView time = (TextView) v.findViewById(R.id.time_textview);
        TextView content = (TextView) v.findViewById(R.id.message_body);

        SmsMessage2 item = smsList.get(position);
        time.setText(item.formatDateTime(context));
        content.setText(item.body);

        //添加短信条目的TTS控制
        View spaceLine = v.findViewById(R.id.sms_line);
        ImageView imageView = (ImageView) v.findViewById(R.id.tts_icon);
        if (imageView != null) {
            if (!SettingsPrefs.SHOW_APP_NAMES) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
        }
        if ("1".equals(item.type)) {
            imageView.setImageResource(R.drawable.mms_conversation_sms_other_tts_ico);
        } else {
            imageView.setImageResource(R.drawable.mms_conversation_sms_self_tts_ico);
        }

        View relativeLayout = v.findViewById(R.id.listitem);
        View sendFailView = v.findViewById(R.id.sms_sendfail);
        sendFailView.setVisibility(View.GONE);

        if ("1".equals(item.type)) {
            relativeLayout.setBackgroundResource(R.drawable.sms_bg_receive);
            content.setTextColor(0xFF000000); //黑色
            // 时间
            time.setTextColor(0xFFA7A8A8);
            spaceLine.setBackgroundResource(R.color.sms_other_line);
        } else {  //其他情况，都显示为发送界面
            relativeLayout.setBackgroundResource(R.drawable.sms_bg_send);
            content.setTextColor(0xFFFFFFFF);

            // 时间
            time.setTextColor(0xFFCFE8CD);
            spaceLine.setBackgroundResource(R.color.sms_self_line);
            if (!"2".equals(item.type)) {
                sendFailView.setVisibility(View.VISIBLE);
            }
        }

        ImageView simIcon = (ImageView) v.findViewById(R.id.imageview_sim);
        if (SettingsPrefs.ENABLE_HIDDEN_APPS) {
            if (item.simSlot == 0) {
                simIcon.setImageResource(R.drawable.ic_sim_icon_1);
                simIcon.setVisibility(View.VISIBLE);
            } else if (item.simSlot == 1) {
                simIcon.setImageResource(R.drawable.ic_sim_icon_2);
                simIcon.setVisibility(View.VISIBLE);
            } else {
                simIcon.setVisibility(View.GONE);
            }
        } else {
            simIcon.setVisibility(View.GONE);
        }
    }

    private int classifyByRubish(List<SmsMessage2> smsMessages) {
        int unreadRubish = 0;
        if (smsMessages.size() > 0) {
            for (int i = 0; i < smsMessages.size(); i++) {
                SmsMessage2 item = smsMessages.get(i);
                if (item.getUnreadLabel() != null) {
                    unreadRubish += item.unreadCount;
                }
            }
        }
        return unreadRubish;
    }

    public void release() {
        // 短信未读数清零
        SmsManager2.getInstance(context).markThreadRead(threadId);
        SmsManager2.getInstance(context).markAddressRead(number);
    }

    interface MessagesLoadedListener {
        void onLoaded(List<SmsMessage2> list);
    }
}
