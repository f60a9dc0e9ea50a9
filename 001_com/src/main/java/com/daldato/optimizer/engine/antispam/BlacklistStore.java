/*
 * Contract for the blacklist of PhoneNumberRule entries; EngineFactory serves it with
 * BlockListManager. Entries are added singly, with an optional block type and duration, or in
 * bulk, and a list can be retyped in one call. They are removed by row id or by number, and the
 * remaining methods answer membership and block-or-allow questions for a number and name.
 */
package com.daldato.optimizer.engine.antispam;

import java.util.List;

import com.daldato.optimizer.engine.antispam.model.PhoneNumberRule;

/**
 * 黑名单数据访问接口
 */
public interface BlacklistStore {

	public List<PhoneNumberRule> getEntries();
    public boolean removeEntry(long id);
    public boolean removeNumber(String number);
    public boolean addEntry(String number, String name);
    public boolean addTypedEntry(String number, String name, int blockType);
    public boolean addTimedEntry(String number, String name, int blockType, int duration);
    public boolean addAllEntries(List<PhoneNumberRule> entries);
    public boolean updateEntries(List<PhoneNumberRule> entries, int blockType);
    public List<PhoneNumberRule> getAllEntries();
    
    public boolean containsNumber(String number);
    public boolean containsEntry(String number, String name);
	public boolean isNumberBlocked(String number, String name);
    public boolean isNumberAllowed(String number, String name);
}
