/*
 * Supplies the concrete component behind each anti-spam engine interface from a lazily created
 * singleton. Every getter delegates to a getInstance method of a garvorio manager class; all of
 * them pass the context on except getTextLookup, which calls the context-free
 * SpamRuleStore.getInstance().
 */
package com.daldato.optimizer.engine.antispam;

import android.content.Context;

import garvorio.AchieveInfoManager;
import garvorio.AntiSpamComponentFactory;
import garvorio.BlockListManager;
import garvorio.CallAntiSpamManager;
import garvorio.PhoneLabelUpdateManager;
import garvorio.RadioSignalMonitor;
import garvorio.RuleManager;
import garvorio.SmsAntiSpamManager;
import garvorio.SpamRuleStore;

public class EngineFactory extends AntiSpamComponentFactory {
	
	private static EngineFactory instance;
	
	private EngineFactory(){}
	
	/**
	 * 单例模式，返回本类的唯一实例。
	 * @return 本类的实例。
	 */
	public static synchronized AntiSpamComponentFactory getInstance() {
		if (instance == null) {
			instance = new EngineFactory();
		}
		
		return instance;
	}

	@Override
	public CallLogStore getCallLogStore(Context context) {
		return CallAntiSpamManager.getInstance(context);
	}

	@Override
	public SmsStore getSmsStore(Context context) {
		return SmsAntiSpamManager.getInstance(context);
	}

	@Override
	public RuleStore getRuleStore(Context context) {
		return RuleManager.getInstance(context);
	}

	@Override
	public BlacklistStore getBlacklistStore(Context context) {
		return BlockListManager.getInstance(context);
	}

	@Override
	public ListenerRegistry getListenerRegistry(Context context) {
		return RadioSignalMonitor.getInstance(context);
	}

	@Override
	public TextLookup getTextLookup(Context context) {
		// The context argument is not used here.
		return SpamRuleStore.getInstance();
	}

	@Override
	public ContactPairSource getContactPairSource(Context context) {
		return AchieveInfoManager.getInstance(context);
	}

	@Override
	public Scheduler getScheduler(Context context) {
		return PhoneLabelUpdateManager.getInstance(context);
	}
}
