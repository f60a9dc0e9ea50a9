/*
 * Reacts to edits of the dial screen's number field.
 */
package com.renralia.elauncher.phone;

import android.text.Editable;
import android.text.TextWatcher;

import com.renralia.elauncher.config.ConfigLoader;

class NumberTextWatcher implements TextWatcher {

    final DialActivity dialActivity;

    NumberTextWatcher(DialActivity dialActivity) {
        this.dialActivity = dialActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // On every change, reads the field's full current text rather than s and hands it to
        // ConfigLoader.applyFactoryOption.
        ConfigLoader.applyFactoryOption(dialActivity.numberField.getText().toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after onTextChanged for the same edit, so the factory-option step comes first.
        dialActivity.refreshContactState();
    }
}
