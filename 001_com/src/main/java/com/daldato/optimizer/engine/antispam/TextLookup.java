/*
 * Key-based text lookup served by SpamRuleStore, giving normalized text, split entries, and raw,
 * plain or display values per key.
 */
package com.daldato.optimizer.engine.antispam;

import java.util.List;
import java.util.Set;

public interface TextLookup {
    String normalizeText(String text, boolean returnRaw, boolean returnDisplay);
    List<String[]> getSplitEntries(String text);
    Set<String> getKeys();
    String getValue(String key);
    String getRawValue(String key);
    String getDisplayName(String key);
}
