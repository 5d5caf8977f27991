/*
 * Vertical A–Z# index strip for a SIMContactsActivity, whose center_text, listview and posMap it
 * drives directly. onDraw spreads the icon and 27 characters over 28 equal rows and stores the row
 * height in gap. onTouchEvent uses gap to turn the touch y into a letter, show it large in
 * center_text, and scroll listview to that letter's position in posMap. A touch within the search
 * icon's height scrolls to the top instead. Down and move touches highlight the strip; up restores
 * it and hides center_text.
 */
package com.talbenia.contact.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.talbenia.contact.R;
import com.talbenia.contact.SIMContactsActivity;
import com.talbenia.contact.util.ContactUtil;

/***
 * Ruler 主界面 滑动条
 * 
 */
public class Ruler2 extends View {

	/**
	 * 27 characters, indices 0 to 26; index 26 is '#'.
	 */
	String s = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	Paint paint = null;
	/**
	 * Set to the character count (27) in the constructor until the first onDraw replaces it with
	 * the row height; updateView reads it.
	 */
	float gap = 0;
	float initX, initY, step;
	private boolean flag = false;

	float temp_x = 0, temp_y = 0;

	Bitmap overbit = null;
	Bitmap overbit_touch = null;

	Context context = null;
	SIMContactsActivity activity;
	SIMContactsActivity simContactsActivity;
	WindowManager wm;
	float screenHeight;

	public Ruler2(Context context) {

		super(context);
	}

	public Ruler2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The hosting context must be a SIMContactsActivity, or this cast throws.
		this.activity = (SIMContactsActivity) context;

		// getHeight() returns 0 before layout, so the real row spacing is worked out in onDraw.
		int height = getHeight();
		float len = height - 8;// 减去边框的 4上 4下

		float templen = len / s.length();
		gap = s.length();

		paint = new Paint();// 画笔
		paint.setColor(getContext().getResources().getColor(R.color.k_gray)); // 字的颜色
		paint.setAntiAlias(true);// 消除锯齿
		paint.setTextAlign(Paint.Align.CENTER);

		// overbit_touch is drawn while a finger is down and overbit otherwise; overbit_touch's
		// height also bounds the top zone in updateView.
		overbit_touch = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.sort_view_search);
		overbit = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.sort_view_search_focus);
		postInvalidate();
	}

	public boolean onTouchEvent(MotionEvent event) {
		temp_x = event.getX();
		temp_y = event.getY();
		invalidate(); // 当invalidate()在UI工作线程（主线程）中调用，那么在当前方法执行完毕后会立刻调用onDraw()，
					  //当invalidate()在另一个非UI工作线程中调用，则必须使用postInvalidate()来代替invalidate()。
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下事件的处理
			flag = true;
			// Resolves a themed context through ContactUtil for the green letter colour and the
			// strip background; the strip's letters turn white while touched.
			context = ContactUtil.getRightContext(activity);
			activity.center_text.setTextColor(context.getResources().getColor(
					ContactUtil.getResourceId(context, "k_green", 2)));
			setBackgroundDrawable(ContactUtil.getResourceDrawable(context,
					"bg_sort_view"));
			paint.setColor(getContext().getResources().getColor(R.color.k_white));
			updateView(temp_x, temp_y);
			break;
		case MotionEvent.ACTION_UP:// 松开事件的处理 
			// On release the background is cleared, the letters go back to gray and center_text is
			// hidden.
			flag = false;
			setBackgroundResource(0);
			paint.setColor(getContext().getResources().getColor(R.color.k_gray));
			activity.center_text.setVisibility(View.GONE);
			break;
		case MotionEvent.ACTION_MOVE:// 按住移动时间的处理
			flag = true;
			updateView(temp_x, temp_y);
			break;
		}
		// Returning true for every event keeps the move and up events coming to this view.
		return true;
	}

	/*** 更新主界面的View */
	public void updateView(float x, float y) {
		// A touch inside the icon's bitmap height jumps the list to position 0 and shows no
		// letter.
		if (0 <= y && y <= overbit_touch.getHeight()) {
			activity.listview.setSelection(0);

		} else {
			int i = 0;
			// Picks the first i with y < (i+2)*gap, which skips the icon row. With gap=20 and
			// y=65, the checks are 40, 60, then 80, giving i=2, 'C'.
			for (i = 0; i < s.length(); i++) {
				float temp = (i + 2) * gap;
				if (y < temp) {
					break;
				}
			}
			// A touch below every band ends the loop at 27, which is clamped to 26, '#'.
			if (i > 26) {
				i = 26;
				activity.center_text.setText(s.charAt(i) + "");
			} else {
				activity.center_text.setText(s.charAt(i) + "");
			}

			activity.center_text.setTextSize(65);
			activity.center_text.setTextColor(activity.getResources().getColor(
					R.color.centername_color));

			// posMap is keyed by the uppercase letter; a null entry means the list has no row for
			// it, so center_text is hidden. Any exception here is swallowed.
			try {
				Integer position = activity.posMap.get((s.charAt(i) + "")
						.toUpperCase());
				if (position != null) {
					activity.listview.setSelection(position);

					Context context = ContactUtil.getRightContext(activity);
					// This overrides the centername_color set above with the themed green whenever
					// the letter has a list position.
					activity.center_text.setTextColor(context.getResources()
							.getColor(
									ContactUtil.getResourceId(context,
											"k_green", 2)));

					activity.center_text.setVisibility(View.VISIBLE);

				} else {
					activity.center_text.setVisibility(View.INVISIBLE);

				}
			} catch (Exception e) {
			}
		}
	}

	// / 得到触摸的位置
	public int getPos(float xx) {
		// Returns the first index pos for which xx < initY + pos*step, or 26 when the touch lies
		// past every boundary.
		int pos = 0;
		float temp = this.initY;
		for (pos = 0; pos < this.s.length(); pos++) {
			if (xx < temp) {
				return pos;
			}
			temp += this.step;
		}
		if (pos >= this.s.length()) {
			pos = pos - 1;
		}
		return pos;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// num is 28: one row for the icon plus 27 characters. For example, a height of 560 gives
		// len 552, row height 552/28 ≈ 19.7 and text size 560/28-1 = 19 (integer division).
		int num = s.length() + 1;
		int height = getHeight();
		int width = getWidth();// 定义父类的width 与 height
		float len = (float) (height - 8);// 减去边框的 4上 4下
		float templen = len / num; // 反复回调
		gap = templen;
		paint.setTextSize(height / (num) - 1);

		if (flag) {
			canvas.drawBitmap(overbit_touch, width / 3, templen / 3, paint);
		} else {
			canvas.drawBitmap(overbit, width / 3, templen / 3, paint);
		}

		// Character i-1 is drawn with its baseline at (i+1)*templen+5, so 'A' sits in the row
		// below the icon, matching the band offset in updateView.
		for (int i = 1; i < num; i++) {
			String tempString = s.charAt(i - 1) + "";
			float tempX = width / 2;
			float tempY = i * templen + templen + 5; // 字的位置 canvas
			canvas.drawText(tempString, tempX, tempY, paint); 
		}

	}

}
