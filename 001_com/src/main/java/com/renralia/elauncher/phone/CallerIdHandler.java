/*
 * Applies caller-id lookups posted by CallerIdRunnable to the dial screen's contact text. Message
 * 2 carries a local contact's name and shows it. Message 3 carries the SDK result array, plus an
 * optional "region" string in the message data. For message 3 the text can be written twice: first
 * the name or region, then a category label if the classification matches, and the label wins.
 * Cases that end in break also call Handler.handleMessage.
 */
package com.renralia.elauncher.phone;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.daltedex.smartdialer_oem_module.sdk.element.CallerIdDetail;

class CallerIdHandler extends Handler {

    /**
     * The task whose dialActivity view, category tables and lookupName this handler reads and
     * writes.
     */
    final DialActivity.CallerIdTask owner;

    CallerIdHandler(DialActivity.CallerIdTask owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2: {
                // instanceof also rejects a null obj, so a missing name leaves the text unchanged.
                if ( msg.obj instanceof String ) {
                    final String name = (String) msg.obj;
                    if(name != null) {
                        owner.dialActivity.contactText.setText(name);
                        owner.dialActivity.contactText.setVisibility(View.VISIBLE);
                        break;
                    }
                    return;
                }
                break;
            }
            case 3: {
                // The runnable posts null instead of an empty array, and instanceof fails on null.
                // So results[0] below is only read when at least one result exists.
                if ( msg.obj instanceof CallerIdDetail[] ) {
                    final CallerIdDetail results[] = (CallerIdDetail[]) msg.obj;
                    if(results!= null) {
                        // Only the first result is read. Its name is shown, else the number's
                        // region, or the view is hidden when there is neither.
                        String region = msg.getData().getString("region");
                        if (results[0].getName() != null) {
                            Log.d("devlog","results[0].getName():"+results[0].getName());
                            owner.dialActivity.contactText.setText(results[0].getName());
                            owner.dialActivity.contactText.setVisibility(View.VISIBLE);
                        } else if (region != null && region.length() > 0) {
                            owner.dialActivity.contactText.setText(region);
                            owner.dialActivity.contactText.setVisibility(View.VISIBLE);
                        } else {
                            owner.dialActivity.contactText.setVisibility(View.INVISIBLE);
                        }

                        // categoryNames and categoryResIds are parallel arrays. The first key equal
                        // to the classification replaces the shown name with its localized label.
                        for (int i = 0; i < owner.categoryNames.length; i ++) {
                            Log.d("devlog","results[0].getClassify():"+results[0].getClassify());
                            if (owner.categoryNames[i].equals(results[0].getClassify())) {
                                // The label is stored on the task in lookupName as well as shown.
                                owner.lookupName = owner.dialActivity.getApplication().getString(owner.categoryResIds[i]);
                                Log.d("devlog", "classiFyStr:"+owner.lookupName);
                                owner.dialActivity.contactText.setText(owner.lookupName);
                                owner.dialActivity.contactText.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                        break;
                    }
                    return;
                }
                break;
            }
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
