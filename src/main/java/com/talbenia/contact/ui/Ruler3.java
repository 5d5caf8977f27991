/*
 * Vertical A–Z# index strip for a ChoiceContactsActivity, driving its center_text, listView and
 * posMap. onDraw spreads the 27 characters over equal rows and stores the row height in gap. A
 * touch's y is turned into a letter with gap; that letter is shown in center_text and the list
 * scrolls to one row before the letter's posMap position. Down and move touches highlight the
 * strip, and up restores it and hides center_text. Unlike Ruler2, this strip has no icon row.
 */
package com.talbenia.contact.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.talbenia.contact.ChoiceContactsActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.util.ContactUtil;

public class Ruler3 extends View {

	/**
	 * 27 characters, indices 0 to 26; index 26 is '#'.
	 */
	String s = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	Paint paint = null;
	float gap = 0;
	float initX, initY, step;
	private boolean flag = false;

	float temp_x = 0, temp_y = 0;

	Context context = null;
	ChoiceContactsActivity activity;
	WindowManager wm;
	float screenHeight;

	public Ruler3(Context context) {
		super(context);
	}

	public Ruler3(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The hosting context must be a ChoiceContactsActivity, or this cast throws.
		this.activity = (ChoiceContactsActivity) context;

		int height = getHeight();
		float len = height - 8;// 减去边框的 4上 4下

		float templen = len / s.length();
		gap = s.length();

		paint = new Paint();// 画笔
		paint.setColor(getContext().getResources().getColor(R.color.call_log_item_count)); // 字的颜色
		paint.setAntiAlias(true);// 消除锯齿
		// The height is 0 here before layout, so onDraw sets the real text size.
		paint.setTextSize(height / s.length() - 1);
		paint.setTextAlign(Paint.Align.CENTER);

		postInvalidate();
	}

	public boolean onTouchEvent(MotionEvent event) {
		temp_x = event.getX();
		temp_y = event.getY();
		invalidate(); // 当invalidate()在UI工作线程（主线程）中调用，那么在当前方法执行完毕后会立刻调用onDraw()，
		// 当invalidate()在另一个非UI工作线程中调用，则必须使用postInvalidate()来代替invalidate()
		switch (event.getAction()) {// 按下
		case MotionEvent.ACTION_DOWN:
			// Resolves a themed context through ContactUtil for the green letter colour and the
			// strip background; the strip's letters turn white while touched.
			context = ContactUtil.getRightContext(activity);
			activity.center_text.setTextColor(context.getResources().getColor(
					ContactUtil.getResourceId(context, "k_green", 2)));
			setBackgroundDrawable(ContactUtil.getResourceDrawable(context,
					"bg_sort_view"));
			paint.setColor(getContext().getResources().getColor(R.color.white));
			flag = true;
			updateView(temp_x, temp_y);
			break;
		case MotionEvent.ACTION_UP:// 松开事件的处理
			flag = false;
			setBackgroundResource(0);
			paint.setColor(getContext().getResources().getColor(R.color.call_log_item_count));
			activity.center_text.setVisibility(View.GONE);
			break;
		case MotionEvent.ACTION_MOVE:// 按住移动时间的处理
			flag = true;
			updateView(temp_x, temp_y);
			break;
		}
		return true;
	}

	/*** 更新主界面的View */
	public void updateView(float x, float y) {
		int i = 0;
		// Picks the first i with y < (i+1)*gap. With gap=20 and y=45, the checks are 20, 40, then
		// 60, giving i=2, 'C'. Before the first onDraw, gap is still 27.
		for (i = 0; i < s.length(); i++) {
			float temp = (i + 1) * gap;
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

		try {

			Integer position = activity.posMap.get((s.charAt(i) + "")
					.toUpperCase());
			if (position != null) {
				// Moves the target up one row with a floor of 0: 5 becomes 4, and both 1 and 0
				// become 0.
				if (position > 1) {
					position = position - 1;
				} else {
					position = 0;
				}
				activity.listView.setSelection(position);
				activity.center_text.setVisibility(View.VISIBLE);
			} else {
				activity.center_text.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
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
		int height = getHeight();
		int width = getWidth();// 定义父类的width 与 height
		// With 27 rows, a height of 540 gives len 532, row height ≈ 19.7 and text size 540/27 =
		// 20. Character i's baseline sits at (i+1)*templen+5, inside band i of updateView.
		float len = height - 8;// 减去边框的 4上 4下
		float templen = len / s.length(); // 反复回调
		gap = templen;
		paint.setTextSize(height / s.length()); // 字的size与字母个数匹配
		for (int i = 0; i < s.length(); i++) {
			String tempString = s.charAt(i) + "";
			float tempX = width / 2;
			float tempY = i * templen + templen + 5; // 字的位置 canvas
			canvas.drawText(tempString, tempX, tempY, paint); // 绘制字
		}
	}
}
