package com.talbenia.contact.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.talbenia.contact.model.ContactsItem;

/**
 * 编辑联系人时挂在已有条目的输入框上：文字一改就把条目标记为已修改，保存时才会写回。
 */
public class TextWatcherUtil implements TextWatcher {
    private ContactsItem item;

    public TextWatcherUtil(ContactsItem item) {
        this.item = item;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        item.setUpdate(true);
    }
}
