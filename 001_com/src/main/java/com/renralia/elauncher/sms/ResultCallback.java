/*
 * Receives an untyped result, which each implementer casts to the type it expects.
 */
package com.renralia.elauncher.sms;

public abstract interface ResultCallback
{
  public abstract void onResult(Object result);
}
