/*
 * Draws a vertical index strip for ContactsListActivity, with a search icon in the top slot
 * followed by the letters A to Z and "#", and turns touches on it into list jumps. onDraw derives
 * the row height gap from the view height. updateView maps a touch y back to a row using that same
 * gap, so before the first draw it uses the constructor's placeholder value. onTouchEvent switches
 * the strip to a pressed look (white text, a background and the other icon) on down and back to
 * the normal look on up. Through showList it drives the host's floating letter text, its
 * toucheModel flag and the list selection.
 */
package com.talbenia.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.UserLog;

import java.util.Calendar;

public class SortView extends View {
	private static final String TAG = "SortView";

	Bitmap overbit = null;
	Bitmap overbit_touch = null;
	Paint paint = null;

	/**
	 * Row labels in drawing order; updateView indexes this same array, so row index and label must
	 * stay aligned, and the last entry, "#", catches touches past every other row.
	 */
	String[] sort = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	int y = 0;
	/**
	 * Row height in pixels, written by onDraw and read by updateView.
	 */
	float gap = 0;
	/**
	 * Chooses which of the two bitmaps onDraw paints; true from down until up.
	 */
	private boolean flag = false;
	float temp_x = 0;
	float temp_y = 0;

	public SortView(Context context) {
		super(context);
	}

	Context context = null;
	ContactsListActivity showList = null;

	public SortView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The cast ties this view to a ContactsListActivity host; any other context throws
		// ClassCastException here.
		showList = (ContactsListActivity) context;

		int length = sort.length;

		// recomputed from the real height in onDraw
		gap = length;

		paint = new Paint();

		paint.setColor(getContext().getResources().getColor(R.color.k_gray));
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		overbit_touch = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.sort_view_search);
		overbit = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.sort_view_search_focus);

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// One extra slot for the icon: 27 labels plus 1 gives 28 rows.
		int length = sort.length + 1;

		int height = this.getHeight();
		int width = getWidth();

		// Four pixels are kept at top and bottom; e.g. height 568 gives gap (568 - 8) / 28 = 20.
		gap = (float) (height - 2 * 4) / length;

		// Integer division: 568 / 28 = 20, so the text size is 19.
		paint.setTextSize(height / length - 1);

		if (flag) {
			canvas.drawBitmap(overbit_touch, width / 3, gap / 3, paint);
		} else {
			canvas.drawBitmap(overbit, width / 3,
					gap / 3, paint);
		}

		for (int i = 1; i < length; i++) {
			String text = sort[i - 1];
			// Row i holds label i - 1 below the icon slot; with gap 20, "A" (i = 1) has its
			// baseline at 20 + 20 + 5 = 45.
			canvas.drawText(text, width / 2, gap * i + gap + 5, paint);
		}

	}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
		
			temp_x = event.getX();
			temp_y = event.getY();
	
			// Redraws on every event so a change of flag shows the other icon at once.
			invalidate();
	
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				context = ContactUtil.getRightContext(showList);
	
				showList.mDialogText.setTextColor(context.getResources().getColor(
						ContactUtil.getResourceId(context, "k_green", 2)));
	
				this.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,
						"bg_sort_view"));
				paint.setColor(getContext().getResources().getColor(R.color.white));
				flag = true;
	
				showList.mDialogText.setVisibility(View.VISIBLE);
	
				updateView(temp_x, temp_y);
				showList.toucheModel = 1;
				
				Calendar calendar = Calendar.getInstance();
				Long curTimer;
				curTimer = calendar.getTime().getTime();
			
				// The default is the empty string, so an absent key skips the logging branch.
				String listVisitorFlag = ContactUtil.getSharePerference(showList,
						"charlisttimer", "userlog", "");
			
				// Only a stored "0" starts logging: the current time in milliseconds replaces it,
				// so later touches skip this until the value is "0" again, and the log call runs
				// on a background thread after a ten-second sleep.
				if (listVisitorFlag.equals("0")){
				ContactUtil.writeSharePerference(showList, "charlisttimer", curTimer.toString(),
						"userlog");
				Message msg = new Message();
				new Thread(new Runnable() {
	
					@Override
					public void run() {
						try {
							Thread.sleep(10000);
							UserLog.userLogContactsListOperate(showList);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				}
				break;
			}
	
			// Move keeps the pressed look set on down and only updates visibility and selection.
			case MotionEvent.ACTION_MOVE:
				flag = true;
				showList.mDialogText.setVisibility(View.VISIBLE);
				updateView(temp_x, temp_y);
				showList.toucheModel = 1;
				break;
	
			case MotionEvent.ACTION_UP:
				
				showList.mDialogText.setVisibility(View.GONE);
				paint.setColor(getContext().getResources().getColor(
						R.color.call_log_item_count));
	
				// Resource 0 removes the background set on down.
				this.setBackgroundResource(0);
				showList.toucheModel = 0;
				flag = false;
				break;
	
			}
	
			// Returning true consumes the down event, so the move and up events of the same
			// gesture reach this view.
			return true;
		}

	public void updateView(float x, float y) {

		int focus = 0;
		// A touch within the icon's height from the top jumps to the first list item and shows no
		// letter.
		if ((0.0 <= y) && (y <= overbit_touch.getHeight())) {
			showList.contactsList.setSelection(0);
			return;
		} else {
			for (; focus < sort.length - 1; focus++) {

				// Touches above the first letter row, including negative y, resolve to "A".
				if (y < gap) {
					break;
				}

				// Row focus spans [gap*(focus+1), gap*(focus+2)); with gap 20, y = 65 stops at
				// focus 2, "C". If no row matches, focus ends at 26 and "#" is used.
				float min = gap * (focus + 1);
				float max = gap * (focus + 2);

				if ((y >= min) && (y < max)) {
					break;
				}

			}
		}

		// sort_map gives the list position for a label; a letter with no entry hides the floating
		// text instead of moving the list.
		if (showList.sort_map.get(sort[focus]) != null) {
			showList.mDialogText.setText(sort[focus]);

			int foc = showList.sort_map.get(sort[focus]);

			showList.contactsList.setSelection(foc);
		} else {
			showList.mDialogText.setVisibility(View.GONE);
		}

	}

}
