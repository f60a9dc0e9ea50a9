/*
 * Resizes an AutoShrinkEditText after each edit by comparing its text length with how many
 * characters fit on one line. onTextChanged stores the current text on the field. afterTextChanged
 * then measures, works out the fit and sets a pixel size counted down from the first size it saw.
 * Its results go into the field class's static members, so every instance shares them.
 */
package com.renralia.elauncher.phone.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;

class AutoShrinkTextWatcher implements TextWatcher {
    final com.renralia.elauncher.phone.widget.AutoShrinkEditText editText;

    AutoShrinkTextWatcher(com.renralia.elauncher.phone.widget.AutoShrinkEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // afterTextChanged reads the length from this copy, and TextWatcher calls onTextChanged
        // before afterTextChanged.
        editText.text = s;

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The first size seen is captured once and is the base for every later step; setTextSize
        // changes the live size, so reading it again would shrink from an already shrunk size.
        if (editText.defaultTextSize == 0f) {
            editText.defaultTextSize = (int) editText.getTextSize();
            Log.d("AutoShrinkEditText", "mDefTextSize == " + editText.defaultTextSize);
        }

        // The width of the glyph "2" is used as the width of every character, and syncCharWidth
        // keeps the widest value seen.
        com.renralia.elauncher.phone.widget.AutoShrinkEditText.charWidth = editText.getPaint().measureText("2", 0, 1);
        editText.syncCharWidth(com.renralia.elauncher.phone.widget.AutoShrinkEditText.charWidth);
        Log.d("AutoShrinkEditText", "eLength == " + com.renralia.elauncher.phone.widget.AutoShrinkEditText.charWidth);

        // Before layout the width is 0, so the size is left as it is.
        int contentWidth = editText.getWidth() - editText.getPaddingLeft() - editText.getPaddingRight();
        Log.d("AutoShrinkEditText", "eTotalLength == " + contentWidth);
        if (editText.getWidth() == 0) {
            return;
        }

        // Example: a 300 px content width over a 20 px character width gives 15 characters per
        // line; the cast drops any fraction.
        com.renralia.elauncher.phone.widget.AutoShrinkEditText.charsPerLine = (int) (contentWidth / com.renralia.elauncher.phone.widget.AutoShrinkEditText.charWidth);
        Log.d("AutoShrinkEditText", "defaultNum == " + com.renralia.elauncher.phone.widget.AutoShrinkEditText.charsPerLine);
        int textLength = editText.text.length();
        Log.d("AutoShrinkEditText", "llnum == " + textLength);


        // Shrink the text step by step for each character that overflows the visible width
        if (textLength == com.renralia.elauncher.phone.widget.AutoShrinkEditText.charsPerLine + 1) {
            Log.d("AutoShrinkEditText", "1111111111");
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.defaultTextSize - 4);
        } else if (textLength == com.renralia.elauncher.phone.widget.AutoShrinkEditText.charsPerLine + 2) {
            Log.d("AutoShrinkEditText", "222222222");
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.defaultTextSize - 8);
        } else if (textLength == com.renralia.elauncher.phone.widget.AutoShrinkEditText.charsPerLine + 3) {
            Log.d("AutoShrinkEditText", "333333333");
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.defaultTextSize - 12);
        } else if (textLength == com.renralia.elauncher.phone.widget.AutoShrinkEditText.charsPerLine + 4) {
            Log.d("AutoShrinkEditText", "444444444");
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.defaultTextSize - 16);
        } else {
            // Text that fits, including empty text, returns to the base size, so deleting
            // characters grows the text back.
            if (com.renralia.elauncher.phone.widget.AutoShrinkEditText.charsPerLine >= textLength) {
                Log.d("AutoShrinkEditText", "0000000000");
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.defaultTextSize);
            } else {
                Log.d("AutoShrinkEditText", "555555555");
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.defaultTextSize - 16);
            }
        }


    }
}
