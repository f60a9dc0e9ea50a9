/*
 * Supplies a primary and a secondary AchieveInfo, backed by AchieveInfoManager.
 */
package com.daldato.optimizer.engine.antispam;

import com.daldato.optimizer.engine.antispam.model.AchieveInfo;

public interface ContactPairSource {
    /** 获取主要联系人*/
    AchieveInfo getPrimary();

    /** 获取次要联系人*/
    AchieveInfo getSecondary();

}
