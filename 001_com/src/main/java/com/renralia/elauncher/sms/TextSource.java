/*
 * Supplies a piece of text on demand through its single getText method.
 */
package com.renralia.elauncher.sms;

public abstract interface TextSource
{
  public abstract String getText();
}
