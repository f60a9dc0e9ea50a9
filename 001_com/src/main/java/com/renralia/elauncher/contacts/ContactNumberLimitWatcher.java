/*
 * Limits a number field by cutting its text after each change: six characters when
 * ContactsEditActivity.isShortCode accepts the text, fourteen otherwise. Over-long text is cut, a
 * toast is shown, and the cursor goes back to its old position or to the new end.
 */
package com.renralia.elauncher.contacts;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

public class ContactNumberLimitWatcher implements TextWatcher {
	private int maxLength=0;
	private EditText editText=null;
	private Context context=null;
	
	public ContactNumberLimitWatcher(Context context, int maxLength,
			EditText editText) {
		super();
		this.maxLength = maxLength;
		this.editText = editText;
		this.context=context;
	}


	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = editText.getText();
		int len = editable.length();
		if(ContactsEditActivity.isShortCode(editText.getText().toString())){
			// The cap is recomputed on every change, so the maxLength given to the constructor has
			// no effect.
			maxLength=6;
		}else{
			maxLength=14;
		}
		
		if (len > maxLength) {
			ToastUtil.makeText(context, R.string.contact_number_limited, Toast.LENGTH_SHORT).show();
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			// 截取新字符串
			String newStr = str.substring(0, maxLength);
			// setText fires this watcher again, and that second pass finds the length within the
			// cap and stops. Example: 15 digits that are not a short code are cut to 14, and a
			// cursor at 15 moves to 14.
			editText.setText(newStr);
			editable = editText.getText();

			// 新字符串的长度
			int newLen = editable.length();
			// 旧光标位置超过字符串长度
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			// 设置新光标所在的位置
			Selection.setSelection(editable, selEndIndex);
		}
	}
}
