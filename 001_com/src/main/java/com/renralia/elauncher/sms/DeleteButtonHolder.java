/*
 * Finds the delete button layout and its label in the activity once, at construction, so the
 * activity's content view must already be set. It then switches between two looks: enabled, with a
 * full-opacity label, and disabled, with a 0.35-alpha label that also stops clicks.
 */
package com.renralia.elauncher.sms;

import android.app.Activity;
import android.view.View;

import com.renralia.haolauncher.R;

public class DeleteButtonHolder
{
  private Activity activity;
  private View deleteLayout;
  private View deleteText;
  
  public DeleteButtonHolder(Activity activity)
  {
    this.activity = activity;
    initViews();
  }
  
  private void initViews()
  {
    this.deleteLayout = this.activity.findViewById(R.id.layout_delete_conv);
    this.deleteText = this.activity.findViewById(R.id.delet_text);
  }
  
  public void setDeleteEnabled(boolean enabled)
  {
    if (enabled)
    {
      this.deleteLayout.setBackgroundResource(R.drawable.phone_list_btn_delete_bg_selector);
      this.deleteText.setAlpha(1.0F);
      this.deleteLayout.setEnabled(true);
    }
    else
    {
      this.deleteLayout.setBackgroundResource(R.drawable.mms_list_btn_delete_bg_pressed_no);
      this.deleteText.setAlpha(0.35F);
      this.deleteLayout.setEnabled(false);
    }
  }
  
  public void setDeleteVisibility(int visibility)
  {
    this.deleteLayout.setVisibility(visibility);
  }
}
