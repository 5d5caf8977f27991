/*
 * Drives the search box of ContactsListActivity by writing the activity's fields directly, so
 * those views must exist before the text changes. After each edit it stores a normalized filter
 * string in the activity. It then either runs the match, hiding the sort view and the add and
 * group buttons, or restores the full contact list.
 */
package com.talbenia.contact.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.talbenia.contact.ContactsListActivity;

public class SearchTextWatcher implements TextWatcher {
	ContactsListActivity contacts = null;
	public SearchTextWatcher(ContactsListActivity contacts) {
		this.contacts=contacts;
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
			contacts.et_search_result.setSelection(contacts.et_search_result.getText().toString().length());
		}
		contacts.et_search_result.setFocusable(true);
		contacts.et_search_result.setFocusableInTouchMode(true);
		contacts.et_search_result.requestFocus();
		// Spaces are stripped and the text is lowercased, so "Ann Lee" becomes "annlee".
		contacts.filterStr = s.toString().replace(" ", "").toLowerCase();
		
		if(!TextUtils.isEmpty(s.toString().trim())){
			contacts.sortView.setVisibility(View.GONE);
			contacts.btn_add.setVisibility(View.GONE);
			contacts.contact_group_btn.setVisibility(View.GONE);
			contacts.doMatch();
		}else{
			contacts.et_search.setText("");
			contacts.et_search.setFocusable(true);
			contacts.et_search.setFocusableInTouchMode(true);
			contacts.et_search.requestFocus();
			
			contacts.et_search.setHint("共有"+GlobalProperties.contactsAll.size()+"个联系人");
			contacts.sortView.setVisibility(View.VISIBLE);
			contacts.contactsList.setVisibility(View.VISIBLE);
			contacts.searchListview.setVisibility(View.GONE);
			contacts.searchNoResultlayout.setVisibility(View.GONE);
			contacts.btn_add.setVisibility(View.VISIBLE);
			contacts.contact_group_btn.setVisibility(View.VISIBLE);
		}
	}
}
