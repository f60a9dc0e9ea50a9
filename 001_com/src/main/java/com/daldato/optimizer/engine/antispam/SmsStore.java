/*
 * Contract for stored SMS records, backed by SmsAntiSpamManager through EngineFactory. It lists
 * and counts messages, marks them read or deletes them by id, saves batches, reads the inbox and a
 * firewall log, sets a filter and a SpamSmsCallback, and looks up a SpamSmsInfo by number and
 * body.
 */
package com.daldato.optimizer.engine.antispam;

import java.util.List;

import com.daldato.optimizer.engine.antispam.model.FirewallSms;
import com.daldato.optimizer.engine.antispam.model.SmsInMessage;
import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

/**
 * 短信拦截记录数据访问接口类
 */
public interface SmsStore {
    public boolean isEmptyStore();

    public boolean deleteSms(long smsId);

    public boolean markRead(long smsId);
    public List<SmsInMessage> getSmsList();

    public int getSmsCount();

    public List<FirewallSms> getFirewallLog();

    public void setCallback(SpamSmsCallback spamSmsCallback);
    public void saveMessages(List<SmsInMessage> msgList);

    public List<SmsInMessage> getInboxMessages();

    public void setFilter(boolean readOnly, int spamType);

    public void clearSms();

    public SpamSmsInfo findSpamSms(String phoneNumber, String body);
}
