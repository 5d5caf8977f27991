/*
 * Draws an A to Z and "#" index strip for ContactsGroup and maps touches on it to list jumps.
 * onDraw sets the row height gap from the view height, updateView turns a touch y into a row using
 * that gap, and onTouchEvent shows the host's centre text on down and move and hides it on up.
 */
package com.talbenia.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SortViewGroup extends View {

	Paint paint = null;

	String[] sort = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	int y = 0;
	float gap = 0;
	private boolean flag = false;
	float temp_x = 0;
	float temp_y = 0;

	public SortViewGroup(Context context) {
		super(context);
	}

	ContactsGroup showList = null;

	public SortViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The cast ties the view to a ContactsGroup host; any other context throws
		// ClassCastException.
		showList = (ContactsGroup) context;

		int length = sort.length;

		// recomputed from the real height in onDraw
		gap = length;

		paint = new Paint();

		paint.setColor(Color.rgb(128, 128, 128));

		paint.setAntiAlias(true);

		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int length = sort.length;

		int height = this.getHeight();
		int width = getWidth();

		// 27 rows with 4 pixels kept at each end; height 548 gives gap 540 / 27 = 20.
		gap = (float) (height - 2 * 4) / length;

		paint.setTextSize(height / length);

		for (int i = 0; i < length; i++) {
			String text = sort[i];

			// There is no icon slot here: row i's baseline is at gap * (i + 1), so with gap 20 "A"
			// sits at 20.
			canvas.drawText(text, width / 2, gap * i + gap, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		temp_x = event.getX();
		temp_y = event.getY();

		invalidate();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			flag = true;
			showList.tv_center.setVisibility(View.VISIBLE);

			updateView(temp_x, temp_y);

			break;

		case MotionEvent.ACTION_MOVE:
			flag = true;
			showList.tv_center.setVisibility(View.VISIBLE);
			updateView(temp_x, temp_y);
			break;

		case MotionEvent.ACTION_UP:

			showList.tv_center.setVisibility(View.GONE);
			flag = false;
			break;

		}

		return true;
	}

	public void updateView(float x, float y) {
		int focus;

		// The loop stops at the first row whose [gap*focus, gap*(focus+1)) holds y, at once when y
		// < gap ("A"), or at 26 ("#"); with gap 20, y = 65 gives focus 3, "D".
		for (focus = 0; focus < sort.length - 1 && !(y < gap); focus++) {

			float min = gap * focus;
			float max = gap * (focus + 1);

			if ((y >= min) && (y < max)) {
				break;
			}

		}

		// The letter is shown even when selector has no entry for it; only the list jump is
		// skipped then.
		showList.tv_center.setText(sort[focus]);

		if (showList.selector.get(sort[focus]) != null) {
			showList.lv_contacts.setSelection(showList.selector
					.get(sort[focus]));
		}

	}
}
