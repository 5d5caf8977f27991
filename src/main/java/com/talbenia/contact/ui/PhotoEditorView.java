package com.talbenia.contact.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talbenia.contact.util.ContactUtil;

/**
 * 联系人头像: shows the default picture for the contact's sex until a photo is set.
 */
public class PhotoEditorView extends ImageView {

	private Bitmap head;

	public PhotoEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPhotoBitmap(Bitmap bitmap) {
		head = bitmap;
		setImageBitmap(bitmap);
	}

	public boolean hasSetPhoto() {
		return head != null;
	}

	/** 删除头像, back to the default picture of sex ("男"/"boy", "女"/"girl" or "shop"). */
	public void removeBitmap(String sex) {
		head = null;
		String name = "info_man";
		if ("shop".equals(sex)) {
			name = "info_shop";
		} else if ("女".equals(sex) || "girl".equals(sex)) {
			name = "info_wowen";
		}
		setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(getContext()), name));
	}

	public Bitmap getHead() {
		return head;
	}
}
