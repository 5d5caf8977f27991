package com.talbenia.contact.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.talbenia.contact.model.GroupBean;

/**
 * 拖到此处编辑分组: opens ContactsGroup's rename dialog (130) for the dropped group.
 */
public class GroupEditZone extends GroupDropZone {

	public GroupEditZone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	void dropGroup(GroupBean group) {
		Bundle bundle = new Bundle();
		bundle.putInt("groupd_id", group.getGroup_id());
		bundle.putString("groupname", group.getGroup_name());
		contactsGroup.showNewDialog(130, bundle);
	}
}
