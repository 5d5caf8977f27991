package com.talbenia.contact.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talbenia.contact.R;
import com.talbenia.contact.model.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷操作弹出框: a popup of ActionItems shown next to an anchor view, in a row (orientation 0)
 * or a column (any other value).
 */
public class QuickBadge {

	public interface OnActionItemClickListener {
		void onItemClick(QuickBadge source, int pos, int actionId, View parent);
	}

	private final LayoutInflater inflater;
	private final boolean horizontal;
	private final View root;
	private final ViewGroup track;
	private final PopupWindow window;
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;
	private View anchor;

	public QuickBadge(Context context, int orientation) {
		inflater = LayoutInflater.from(context);
		horizontal = orientation == 0;
		root = inflater.inflate(horizontal ? R.layout.popup_horizontal : R.layout.popup_vertical, null);
		track = (ViewGroup) root.findViewById(R.id.tracks);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// a background lets a touch outside or the back key close the popup
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		final int pos = actionItems.size();
		actionItems.add(action);
		View item = inflater.inflate(horizontal ? R.layout.action_item_horizontal
				: R.layout.action_item_vertical, null);
		ImageView icon = (ImageView) item.findViewById(R.id.iv_icon);
		TextView title = (TextView) item.findViewById(R.id.tv_title);
		if (action.getIcon() != null) {
			icon.setImageDrawable(action.getIcon());
		} else {
			icon.setVisibility(View.GONE);
		}
		if (action.getTitle() != null) {
			title.setText(action.getTitle());
		} else {
			title.setVisibility(View.GONE);
		}
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				if (listener != null) {
					listener.onItemClick(QuickBadge.this, pos, action.getActionId(), anchor);
				}
			}
		});
		track.addView(item);
	}

	public ActionItem getActionItem(int pos) {
		return actionItems.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the popup beside the anchor (a row to its right, or to its left when the screen ends;
	 * a column below it, or above it when the screen ends). The anchor is handed back to the
	 * listener as parent.
	 */
	public void show(View anchor, Context context) {
		this.anchor = anchor;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int w = root.getMeasuredWidth();
		int h = root.getMeasuredHeight();
		int x;
		int y;
		if (horizontal) {
			x = loc[0] + anchor.getWidth();
			if (x + w > dm.widthPixels) {
				x = loc[0] - w;
			}
			y = loc[1] + (anchor.getHeight() - h) / 2;
		} else {
			x = loc[0];
			y = loc[1] + anchor.getHeight();
			if (y + h > dm.heightPixels) {
				y = loc[1] - h;
			}
		}
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}
}
