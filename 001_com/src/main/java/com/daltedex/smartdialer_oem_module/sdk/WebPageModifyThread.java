/*
 * Runs the service's page modification on four bundled pages on a background thread, and records
 * under NEED_MODIFY_WEBPAGE whether another pass is needed.
 */
package com.daltedex.smartdialer_oem_module.sdk;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.TLog;

class WebPageModifyThread extends Thread {
  final DalteDexPhoneService phoneService;

  WebPageModifyThread(DalteDexPhoneService phoneService) {
    this.phoneService = phoneService;
  }


  @Override
  public void run() {
    if (TLog.DBG) TLog.e("nick", "start modify webpage");
    long start = System.currentTimeMillis();

    // every page is modified; a further modification is needed if any of them fails
    boolean needModify = !(phoneService.modifyWebPage("index.html") & phoneService.modifyWebPage("indexCity.html")
            & phoneService.modifyWebPage("search.html") & phoneService.modifyWebPage("navigate.html"));

    // If only search.html fails, the combined result is false, so true is stored here.
    PrefUtil.setKey("NEED_MODIFY_WEBPAGE", needModify);

    long end = System.currentTimeMillis();
    if (TLog.DBG) TLog.e("nick", "end modify webpage: " + (end - start));
  }
}
