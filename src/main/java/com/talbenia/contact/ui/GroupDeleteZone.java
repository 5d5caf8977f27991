package com.talbenia.contact.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.talbenia.contact.model.GroupBean;

/**
 * 拖到此处删除分组: asks ContactsGroup to confirm deleting the dropped group (dialog 123).
 */
public class GroupDeleteZone extends GroupDropZone {

	public GroupDeleteZone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	void dropGroup(GroupBean group) {
		Bundle bundle = new Bundle();
		bundle.putInt("groupId", group.getGroup_id());
		bundle.putString("groupname", group.getGroup_name());
		contactsGroup.showNewDialog(123, bundle);
	}
}
