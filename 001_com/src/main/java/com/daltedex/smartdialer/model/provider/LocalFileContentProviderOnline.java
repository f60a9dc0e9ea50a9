package com.daltedex.smartdialer.model.provider;

/**
 * Serves the online web pages ("local.file.provider_online"), read-only, from the data path's
 * "webpages_online" folder.
 */
public class LocalFileContentProviderOnline extends LocalFileContentProviderOffline {
  @Override
  protected String getFolder() {
    return "webpages_online";
  }
}
