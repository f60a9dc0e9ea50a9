/*
 * Shows a full-window incoming-call screen whose name line, location line, head image and window
 * background depend on the kind of caller named in the launching intent. onCreate reads the
 * "incoming_num" and "number_type" extras, looks up the contact for the number, and wires the
 * hang-up and answer buttons to listeners that receive this activity. It then calls
 * refreshDisplay, which reads further extras and fills the views. Views, texts and the chosen
 * background live in static fields shared by all instances, so a later instance overwrites what an
 * earlier one stored; onDestroy clears the view and background references.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.contacts.ContactsProvider;
import com.renralia.haolauncher.R;

/**
 * <p>
 * 显示来电号码归属地
 * <p>
 * 
 */
public class CallReceiveDisplayActivity extends Activity {
    private static final String TAG = "CallReceiveDisplay";

    /**
     * The four TYPE_ values are the callType codes chosen from the "number_type" extra, and
     * refreshDisplay switches on them.
     */
    private static final int TYPE_STRANGER = 0;

    private static final int TYPE_PHONE = 1;

    private static final int TYPE_MERCHANT = 2;

    private static final int TYPE_PRIVATE = 3;

    /**
     * Static state filled by onCreate and refreshDisplay of whichever instance ran last.
     */
    private static Drawable background = null;

    private static Contact contact = null;

    private static ImageView headImage = null;

    private static HLLImageButtonDisText hangupButton = null;

    private static HLLImageButtonDisText receiveButton = null;

    private static TextView nameText = null;

    private static TextView locationText = null;

    /**
     * incomingNum, city and the name strings are overwritten from the intent extras on each
     * refreshDisplay.
     */
    private static String city = null;

    private static String incomingNum = null;

    private static String phoneName = null;

    private static String merchantName = null;

    private static String numberType = null;

    /**
     * Set to the newest instance in onCreate and cleared when that instance is destroyed.
     */
    public static CallReceiveDisplayActivity current = null;

    /**
     * Stays -1 when "number_type" matches none of the four known strings. In that case
     * refreshDisplay's switch takes no case, and only the window background and padding are set.
     */
    private int callType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call_receive_display);

        // Gives the window the platform's priority-phone window type, set right after the content
        // view.
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_PRIORITY_PHONE);

        current = this;

        nameText = (TextView) findViewById(R.id.tel_num);
        locationText = (TextView) findViewById(R.id.lo_number);

        headImage = (ImageView) findViewById(R.id.in_call_pic);

        incomingNum = getIntent().getStringExtra("incoming_num");

        numberType = getIntent().getStringExtra("number_type");

        // Maps the "number_type" extra to a callType; for example "merchant" gives TYPE_MERCHANT
        // (2).
        if (numberType.equals("merchant")) {
            callType = CallReceiveDisplayActivity.TYPE_MERCHANT;
        } else if (numberType.equals("phone")) {
            callType = CallReceiveDisplayActivity.TYPE_PHONE;
        } else if (numberType.equals("private")) {
            callType = CallReceiveDisplayActivity.TYPE_PRIVATE;
        } else if (numberType.equals("stranger")) {
            callType = CallReceiveDisplayActivity.TYPE_STRANGER;
        }
        // Only the TYPE_PHONE case uses this contact lookup, where it reads photoId.
        contact = ContactsProvider.getInstance(this).getContactByPhone(incomingNum);

        hangupButton = (HLLImageButtonDisText) findViewById(R.id.hungup_button);
        hangupButton.setDisplayText(getString(R.string.hungup_phone));
        hangupButton.setDisplayColor(Color.WHITE);
        hangupButton.setDisplayTextSize(40.0F);

        receiveButton = (HLLImageButtonDisText) findViewById(R.id.receive_button);
        receiveButton.setDisplayText(getString(R.string.receive_phone));
        receiveButton.setDisplayColor(Color.WHITE);
        receiveButton.setDisplayTextSize(40.0F);

        // Both listeners get this activity, so their handling can act on this screen.
        hangupButton.setOnClickListener(new HangUpListener(this));
        receiveButton.setOnClickListener(new ReceiveCallListener(this));

        refreshDisplay();
    }

    /**
     * Picks the texts, head image and background for callType, keeps the background in the static
     * field, and applies it to the window at the end.
     */
    private void refreshDisplay() {
        switch (callType) {
            case TYPE_STRANGER:
                incomingNum = getIntent().getExtras().getString("incoming_num");
                city = getIntent().getExtras().getString("city");
                background = getResources().getDrawable(R.drawable.call_background);
                headImage.setImageResource(R.drawable.default_head);
                nameText.setText(incomingNum);
                if (city == null) {
                    locationText.setText(R.string.unknown);
                } else {
                    locationText.setText(city);
                }

                break;

            case TYPE_PHONE:
                city = getIntent().getExtras().getString("city");
                phoneName = getIntent().getExtras().getString("phone_name");

                Log.d("chiplua", "item.photo_id " + contact.photoId);
                // Without a photo id the default background and head are used. With one, the
                // contact's display photo, looked up by the id converted with Integer.valueOf,
                // becomes the window background, and the head image keeps its layout default.
                if (contact.photoId == null) {
                    // 没有头像
                    background = getResources().getDrawable(R.drawable.call_background);
                    headImage.setImageResource(R.drawable.default_head);
                } else {
                    Bitmap bitmap = ContactsProvider.getInstance(this).getDisplayPhoto(
                            Integer.valueOf(contact.photoId));
                    background = new BitmapDrawable(bitmap);
                }
                nameText.setText(phoneName);
                if (city == null) {
                    locationText.setText(R.string.unknown);
                } else {
                    locationText.setText(city);
                }
                break;

            case TYPE_MERCHANT:
                incomingNum = getIntent().getExtras().getString("incoming_num");
                city = getIntent().getExtras().getString("city");
                merchantName = getIntent().getExtras().getString(
                        "merchant_name");

                background = getResources().getDrawable(R.drawable.call_background);
                headImage.setImageResource(R.drawable.default_head);

                // 显示电话归属地
                locationText.setVisibility(View.VISIBLE);

                nameText.setText(merchantName);
                locationText.setText(incomingNum);
                // For merchants the location line is "number | city", or "number | " plus the
                // service string when no city was sent; for example number 12345 with no city
                // shows "12345 | " followed by that string.
                if (city == null) {
                    locationText.setText(incomingNum + " | " + getString(R.string.service));

                } else {
                    locationText.setText(incomingNum + " | " + city);

                }
                break;

            case TYPE_PRIVATE:
                incomingNum = getIntent().getStringExtra("incoming_num");
                city = getIntent().getExtras().getString("city");
                background = getResources().getDrawable(R.drawable.crank_call_background);
                headImage.setImageResource(R.drawable.crank_call);

                // 显示电话归属地
                locationText.setVisibility(View.VISIBLE);
                // The name line for this type comes from the "fru_name" extra rather than from a
                // contact.
                nameText.setText(getIntent().getStringExtra("fru_name"));

                // Falls back to "unknown" when the number is missing. A missing city is shown as
                // "unknown".
                if (incomingNum == null) {
                    locationText.setText(R.string.unknown);
                } else {
                    locationText.setText(incomingNum + " | "
                            + (city == null ? getString(R.string.unknown) : city));
                }
                break;

        }

        // Applies whichever background the case chose, followed by 1-pixel padding on all four
        // sides of the decor view.
        getWindow().setBackgroundDrawable(background);
        getWindow().getDecorView().setPadding(1, 1, 1, 1);

    }

    /**
     * Reports the back key as handled so back cannot close the call screen; every other key takes
     * the default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance that is still current clears the pointer, so destroying an older
        // instance does not erase a newer one.
        if (current == this) {
            current = null;
        }
        // Drops the static view and drawable references so they do not keep this activity's views
        // alive; the number and name strings are left as they are.
        background = null;
        contact = null;
        headImage = null;
        hangupButton = null;
        receiveButton = null;
        nameText = null;
        locationText = null;
    }

}
