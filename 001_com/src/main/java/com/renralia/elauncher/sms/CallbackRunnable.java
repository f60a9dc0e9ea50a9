/*
 * Wraps a ResultCallback and its result in a Runnable so the result can be delivered later, for
 * example when posted to a handler. A null callback makes run() do nothing beyond logging.
 */
package com.renralia.elauncher.sms;

import android.util.Log;

public class CallbackRunnable
  implements Runnable
{
  private ResultCallback callback;
  private Object result;
  
  public CallbackRunnable(ResultCallback cb, Object result)
  {
    this.callback = cb;
    this.result = result;
  }
  
  public void run()
  {
    Log.d("sms", "callbackobject run");
    if (this.callback != null)
    {
      Log.d("sms", "callbackobject callback                      ");
      this.callback.onResult(this.result);
    }
  }
}
