package com.renralia.elauncher.contacts;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

/**
 * Rejects any insertion that would take the field past 20 characters, keeping none of it.
 */
class NumberLengthFilter implements InputFilter {
	final ContactsEditActivity activity;
	NumberLengthFilter(ContactsEditActivity activity){
		this.activity=activity;
	}
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Example: 18 existing characters plus a 3-character paste give 21, so the whole paste is
		// dropped.
		// The text as it would be: dest with dstart..dend replaced by the new characters.
		String newText=dest.subSequence(0, dstart)+source.subSequence(start, end).toString()
				+dest.subSequence(dend, dest.length());
		if(newText.length() > 20)
		{
			ToastUtil.makeText(activity, R.string.contact_number_limited, Toast.LENGTH_SHORT).show();
			return "";
		}
		
		return source;  
	}

}
