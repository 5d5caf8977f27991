package com.talbenia.contact.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 位置视图 of the address-location screen.
 */
public class LocationView extends View {

	public LocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
