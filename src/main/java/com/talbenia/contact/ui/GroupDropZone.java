package com.talbenia.contact.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talbenia.contact.ContactsGroup;
import com.talbenia.contact.adapter.ContactsGroupDragGridAdapter;
import com.talbenia.contact.model.GroupBean;

/**
 * Common part of GroupDeleteZone and GroupEditZone: an icon that appears while a group is
 * dragged, lights up (selected) while the group is over it, and takes real groups of the grid
 * ("全部" id 0 and "+新增+" id -1 are refused).
 */
abstract class GroupDropZone extends ImageView implements DropTarget, DragController.DragListener {

	DragController dragController;
	ContactsGroupDragGridAdapter adapter;
	ContactsGroup contactsGroup;

	GroupDropZone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	public void setAdapter(ContactsGroupDragGridAdapter adapter) {
		this.adapter = adapter;
	}

	public void setContactsGroup(ContactsGroup contactsGroup) {
		this.contactsGroup = contactsGroup;
	}

	/** Opens the dialog for the dropped group. */
	abstract void dropGroup(GroupBean group);

	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		if (!(dragInfo instanceof GroupBean)) {
			return false;
		}
		GroupBean group = (GroupBean) dragInfo;
		return group.getGroup_id() != 0 && group.getGroup_id() != -1 && adapter.getPosition(group) >= 0;
	}

	public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		dropGroup((GroupBean) dragInfo);
	}

	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		setSelected(acceptDrop(source, x, y, xOffset, yOffset, dragInfo));
	}

	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
	}

	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		setSelected(false);
	}

	public void onDragStart(View v, DragSource source, Object dragInfo, int dragAction) {
		setVisibility(View.VISIBLE);
	}

	public void onDragEnd() {
		setVisibility(View.INVISIBLE);
	}
}
