/*
 * Contract for the phone-number rule list, backed by RuleManager through EngineFactory. Rules are
 * added with a type, named, counted, looked up as a ContactPair.Kind, listed by type, and removed
 * by id, number or name. An overall switch and a per-type switch control whether rules are
 * enabled.
 */
package com.daldato.optimizer.engine.antispam;

import java.util.List;

import com.daldato.optimizer.engine.antispam.model.CommunicationRecord;
import com.daldato.optimizer.engine.antispam.model.ContactPair;

/**
 * 拦截名单数据接口
 */
public interface RuleStore {
	public boolean isEnabled();
	public void setEnabled(boolean flag);
	
	public boolean hasNumber(String phoneNumber);
	public int getCountByNumber(String phoneNumber);
	public void removeNumber(String phoneNumber);

	public ContactPair.Kind getRuleByNumber(String phoneNumber);
	public ContactPair.Kind getRuleByType(String phoneNumber);
	
	public List<String> getNumbersByType(int ruleType);
	public void setRuleName(String phoneNumber, String ruleName);
	public void removeRuleByName(String ruleName);
	public int getRuleCount();

    public boolean removeRule(long ruleId);

    public boolean addRule(String phoneNumber, int ruleType);
	public void clearAll();

	public void setEnabledForType(boolean isEnabled, int ruleType);
	public List<CommunicationRecord.ContactRecord> getRules();
	public List<CommunicationRecord.ContactRecord> getRuleLists();
}
