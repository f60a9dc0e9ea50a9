/*
 * Bottom popup that shows either a message text or a single-choice list of strings from an array
 * resource, with OK and Cancel buttons. show() only opens a translucent, dimmed Dialog; that
 * dialog's show listener then opens the PopupWindow at the bottom over it. Closing the popup in
 * turn closes the dialog and calls the dismiss callback. Item rows and their radio icons share
 * this object as click listener and carry their index as tag, so selectedIndex follows the last
 * tapped row until OK hands it to the ChoiceListener through the button listener.
 */
package com.renralia.elauncher.sms;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renralia.haolauncher.R;

public class ChoicePopup implements View.OnClickListener {
    /**
     * confirm dialog listener
     */
    DialogInterface.OnClickListener confirmListener;
    /**
     * single choice dialog view root
     */
    private LinearLayout choicesLayout = null;
    /**
     * current index of selected item.
     */
    int selectedIndex;
    /**
     * previous index of selected item.
     */
    private int previousIndex;
    /**
     * dialog click listener
     */
    ChoiceListener choiceListener = null;
    /**
     * dialog parent activity.
     */
    private Activity activity;
    /**
     * content view
     */
    private View contentView;
    /**
     * popup window
     */
    PopupWindow popupWindow;
    Dialog dialog;
    /**
     * dismiss listener
     */
    PopupWindow.OnDismissListener dismissListener = null;

    /**
     * constructor of scroll dialog.
     *
     * @param ctx parent context
     */
    public ChoicePopup(final Activity ctx) {
        // -1 means no choice, and onItemClicked only un-ticks a previous row when previousIndex is
        // not -1.
        selectedIndex = -1;
        previousIndex = -1;
        activity = ctx;

        LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.scroll_custom_dialog, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable, so the popup receives key input such as back instead of the window below it.
        popupWindow.setFocusable(true);
        TextView content = (TextView) contentView.findViewById(R.id.content_label);
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Tapping the dismiss_view area closes the popup; the listener first checks that the popup
        // is showing.
        contentView.findViewById(R.id.dismiss_view).setOnClickListener(
                new ChoicePopupDismissClickListener(this));
        // Every way of closing the popup runs this listener, including the buttons, dismiss_view
        // and the back key. It closes the dim dialog and then calls dismissListener.
        popupWindow.setOnDismissListener(
                new ChoicePopupDismissListener(this));

        choicesLayout = (LinearLayout) contentView.findViewById(R.id.select_items);
        View ok = contentView.findViewById(R.id.btn_ok);
        ok.setOnClickListener(buttonListener);
        View cancel = contentView.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(buttonListener);
        // The dialog holds only an empty view and serves as a half-dimmed layer behind the popup;
        // that empty view is also the popup's anchor.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflaterEmpty = LayoutInflater.from(activity);
        View viewEmpty = inflaterEmpty.inflate(R.layout.empty, null);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // dimAmount only takes effect together with FLAG_DIM_BEHIND, which is added next.
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(viewEmpty);
        // The popup needs the dialog's window to exist before it can be anchored, so it is opened
        // from this show listener rather than in show().
        dialog.setOnShowListener(new ChoicePopupShowListener(this,
                viewEmpty));
    }

    /**
     * set callback on cancel or dismiss.
     *
     * @param cb dismiss listener
     */
    public void setDismissCallback(final PopupWindow.OnDismissListener cb) {
        dismissListener = cb;
    }

    /**
     * set dialog title.
     *
     * @param title title string.
     */
    public void setTitle(final String title) {
        contentView.findViewById(R.id.title_label).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.title_label)).setText(title);
    }

    /**
     * set dialog content.
     *
     * @param content content string.
     */
    public void setContent(final String content) {
        // Hiding the choice list makes content and choices alternatives; a later setChoices makes
        // the list visible again.
        contentView.findViewById(R.id.content_label).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.content_label)).setText(content);
        choicesLayout.setVisibility(View.GONE);
    }

    /**
     * show dialog.
     */
    public void show() {
        dialog.show();
    }

    /**
     * dismiss dialog.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * set confirm dialog listener.
     *
     * @param listener dialog click listener.
     */
    public void setConfirmListener(final DialogInterface.OnClickListener listener) {
        confirmListener = listener;
    }

    /**
     * set select items.
     *
     * @param resId string array resource id/
     * @param checked current selected position.
     * @param listener selected listener.
     */
    public void setChoices(final int resId, final int checked,
            final ChoiceListener listener) {
        // One row is added per string: row i gets tag i and is drawn checked when i equals
        // checked. For example, three strings with checked 1 give rows 0, 1 and 2, only row 1
        // ticked, and selectedIndex and previousIndex both 1.
        choicesLayout.setVisibility(View.VISIBLE);
        String[] choices = activity.getResources().getStringArray(resId);
        // Built lazily on first use: full width and singlechoiceitem_height tall, then reused for
        // every row.
        if (itemLayoutParams == null) {
            Resources res = activity.getResources();
            itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    res.getDimensionPixelSize(R.dimen.singlechoiceitem_height));
        }
        for (int index = 0; index < choices.length; index++) {
            View view = createChoiceItem(choices[index], index,
                    index == checked);
            choicesLayout.addView(view, itemLayoutParams);
        }
        selectedIndex = checked;
        // previousIndex starts equal to the preselected index, so the first tap un-ticks the
        // preselected row. checked -1 means nothing is preselected.
        previousIndex = selectedIndex;
        choiceListener = listener;
    }

    /**
     * Both the row and its status icon get the index tag and this listener, so tapping either one
     * selects the row.
     */
    private View createChoiceItem(final String string, final int tag,
            final boolean isSelected) {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_singlechoiceitem, null);
        ((TextView) view.findViewById(R.id.singlechoiceitem_text)).setText(string);
        ImageView imageView = updateStatusIcon(view, isSelected);
        imageView.setTag(tag);
        imageView.setOnClickListener(this);
        view.setOnClickListener(this);
        view.setTag(tag);
        return view;
    }

    /**
     * Returns the ImageView so createChoiceItem can attach the tag and listener to it.
     */
    private ImageView updateStatusIcon(final View view,
            final boolean isSelected) {
        ImageView imageView = (ImageView) view.findViewById(R.id.singlechoiceitem_status);
        if (isSelected) {
            imageView.setImageResource(R.drawable.ico_radio_checked);
        } else {
            imageView.setImageResource(R.drawable.ico_radio_uncheck);
        }
        return imageView;
    }

    @Override
    public void onClick(final View view) {
        if (view != null) {
            if (view.getId() == R.id.singlechoiceitem_status || view.getId() == R.id.singlechoiceitem) {
                onItemClicked(view);
            }
        }
    }

    private void onItemClicked(final View view) {
        // The icon's tag equals its row's tag, so a tap on either gives the same index.
        selectedIndex = (Integer) view.getTag();
        if (previousIndex != -1) {
            // The previous row is found by child position, which matches its tag while
            // choicesLayout holds only the rows from one setChoices call.
            updateStatusIcon(choicesLayout.getChildAt(previousIndex), false);
        }
        if (selectedIndex != -1) {
            // If the icon itself was tapped, findViewById on it returns the icon, because a view
            // matches its own id.
            updateStatusIcon(view, true);
        }
        previousIndex = selectedIndex;
    }

    private LinearLayout.LayoutParams itemLayoutParams = null;

    /**
     * button click listener
     */
    private View.OnClickListener buttonListener = new ChoicePopupButtonListener(this);

    /**
     * Receives the index held when OK is pressed: either the preselected one or the last tapped
     * row.
     */
    public interface ChoiceListener {
        public void onChoiceSelected(int index);
    }
}
