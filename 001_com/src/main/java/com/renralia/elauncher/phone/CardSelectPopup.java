/*
 * Lets the user pick a SIM card for one number or a list of numbers. show() inflates
 * selectcard_dialog into a full-width PopupWindow whose two card buttons share one click listener.
 * It then shows a translucent Dialog with an empty layout that dims the screen behind. The popup
 * is handed to ShowAtBottomListener, which runs when that dialog appears, while touch and dismiss
 * handling go to DismissOnTouchListener and PopupDismissListener. The three constructors differ
 * only in storing a single number, a title, or a list of numbers alongside the mode.
 */
package com.renralia.elauncher.phone;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.renralia.haolauncher.R;

import java.util.List;

public class CardSelectPopup {
    /**
     * Card constants for callers, alongside the -1 default of simSlot.
     */
    public final static int CARD_ONE = 1;
    public final static int CARD_TWO = 2;


    private View contentView;
    PopupWindow popupWindow;


    String number;
    /**
     * Set from the constructor's mode argument; -1 only remains if a constructor is bypassed.
     */
    int simSlot = -1;
    Activity activity = null;

    //For dialog
    Dialog dialog;
    String title = null;
    List<String> numbers;

    boolean showCancel;


    /**
     * Created during field initialisation with this instance, so both card buttons report to the
     * same listener, which holds this popup's state.
     */
    private View.OnClickListener cardClickListener = new SimButtonClickListener(this);

    public CardSelectPopup(Activity activity, String number, int mode, boolean showCancel) {
        this.activity = activity;
        simSlot = mode;
        this.number = number;
        this.showCancel = showCancel;
    }

    public CardSelectPopup(Activity activity, String number, String text, int mode, boolean showCancel) {
        this.activity = activity;
        simSlot = mode;
        title = text;
        this.number = number;
        this.showCancel = showCancel;
    }

    public CardSelectPopup(Activity activity, List<String> numbers, String text, int mode, boolean showCancel) {
        this.activity = activity;
        simSlot = mode;
        title = text;
        this.numbers = numbers;
        this.showCancel = showCancel;
    }

    public void show() {

        contentView = activity.getLayoutInflater().inflate(R.layout.selectcard_dialog, null);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // An empty drawable still gives the popup a non-null background, which platform
        // PopupWindow versions use to handle outside touches and the back key.
        BitmapDrawable background = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(background);

        // Focusable so the popup, not the activity underneath, receives key input while it is
        // open.
        popupWindow.setFocusable(true);

        contentView.setOnTouchListener(new DismissOnTouchListener(this));
        popupWindow.setOnDismissListener(new PopupDismissListener(this));

        contentView.findViewById(R.id.btn_card1).setOnClickListener(cardClickListener);
        contentView.findViewById(R.id.btn_card2).setOnClickListener(cardClickListener);

        // The dialog only provides the dimmed backdrop; its content is the empty layout.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        View contentViewDialog = LayoutInflater.from(activity).inflate(R.layout.empty, null);

        final WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // Half-strength dimming, which applies only because FLAG_DIM_BEHIND is added next.
        windowParams.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(windowParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(contentViewDialog);

        // This listener receives both this object and the dialog's content view, and it runs once
        // the dialog is showing.
        dialog.setOnShowListener(new ShowAtBottomListener(this, contentViewDialog));

        dialog.show();

    }

}
