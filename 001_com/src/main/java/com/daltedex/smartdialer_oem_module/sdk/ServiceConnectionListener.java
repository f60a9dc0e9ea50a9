/*
 * Watches a bound service connection. Connecting is only logged. A disconnect, which happens when
 * the bound service's process stops, makes the phone service start the webview service again.
 */
package com.daltedex.smartdialer_oem_module.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.daltedex.smartdialer.utils.debug.TLog;

class ServiceConnectionListener implements ServiceConnection {
  final DalteDexPhoneService phoneService;

  ServiceConnectionListener(DalteDexPhoneService phoneService) {
    this.phoneService = phoneService;
  }


  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    TLog.e("nick", "onServiceConnected");
  }


  @Override
  public void onServiceDisconnected(ComponentName name) {
    TLog.e("nick", "onServiceDisconnected");
    phoneService.startWebviewService();
  }
}
