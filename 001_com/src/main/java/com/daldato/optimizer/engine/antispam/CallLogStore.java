/*
 * Contract for the call-side record store, which EngineFactory backs with CallAntiSpamManager. It
 * lists, counts and deletes records by id, reports whether it is empty, accepts a
 * SpamEventListener and can be refreshed.
 */
package com.daldato.optimizer.engine.antispam;

import java.util.List;

import com.daldato.optimizer.engine.antispam.model.CommunicationRecord;
import com.daldato.optimizer.engine.antispam.model.ContactInfo;

/**
 * 拦截记录数据接口
 */
public interface CallLogStore {
	public List<CommunicationRecord.SmsRecord> getCallRecords();
	public List<CommunicationRecord.SystemCallLog> getRecordsByType();
    public int getRecordCount();

    public boolean deleteRecord(long recordId);

    public List<ContactInfo.ContactNumber> getSmsRecords();

	public boolean isEmpty();
	public void setCallListener(SpamEventListener listener);

    public void refresh();
}
