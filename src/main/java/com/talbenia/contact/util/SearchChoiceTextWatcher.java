/*
 * Drives the search box of ChoiceContactsActivity by writing the activity's fields directly. After
 * each edit it stores the text, normalized, in filterStr, then either runs the activity's match or
 * restores the ruler and the full list.
 */
package com.talbenia.contact.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.talbenia.contact.ChoiceContactsActivity;

public class SearchChoiceTextWatcher implements TextWatcher {
	ChoiceContactsActivity choice = null;
	public SearchChoiceTextWatcher(ChoiceContactsActivity choice) {
		this.choice=choice;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(s)) {
			// Places the cursor at the end of et_search_result's own text, not at the end of s.
			choice.et_search_result.setSelection(choice.et_search_result.getText().toString().length());
		}
		choice.et_search_result.setFocusable(true);
		choice.et_search_result.setFocusableInTouchMode(true);
		choice.et_search_result.requestFocus();
		// Spaces are removed and the case is folded, so "Li Ming" becomes "liming".
		choice.filterStr = s.toString().replace(" ", "").toLowerCase();
		
		// Whitespace-only input such as "  " takes the else branch and resets the view, with the
		// hint showing the size of contactsLs.
		if(!TextUtils.isEmpty(s.toString().trim())){
			choice.ruler.setVisibility(View.GONE);
			choice.doMatch();
		}else{
			choice.et_search.setText("");
			choice.et_search.setFocusable(true);
			choice.et_search.setFocusableInTouchMode(true);
			choice.et_search.requestFocus();
			
			choice.et_search.setHint("共有"+choice.contactsLs.size()+"个联系人");
			choice.ruler.setVisibility(View.VISIBLE);
			choice.listView.setVisibility(View.VISIBLE);
			choice.lv_search_result.setVisibility(View.GONE);
		}
	}
}
