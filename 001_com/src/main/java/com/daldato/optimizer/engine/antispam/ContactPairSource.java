package com.daldato.optimizer.engine.antispam;

import com.daldato.optimizer.engine.antispam.model.ContactPair;

/**
 * EngineFactory backs this with AchieveInfoManager.
 */
public interface ContactPairSource {
    /** 获取主要联系人*/
    ContactPair getPrimary();

    /** 获取次要联系人*/
    ContactPair getSecondary();

}
