/*
 * Row view references for a selection mark, an avatar and a name.
 */
package com.talbenia.contact.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class Holder{
	public ImageView iv_select;
	public ImageView iv_head;
	public TextView tv_name;
}
