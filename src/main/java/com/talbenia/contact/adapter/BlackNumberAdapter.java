/*
 * Binds blacklist rows from a cursor, showing each entry's name and number next to a delete image.
 * Tapping the image opens a confirmation dialog. On confirm, the number is removed through
 * BlackNumberService, and when the delete reports success the owning BlackNumberSettingActivity is
 * asked to refresh.
 */
package com.talbenia.contact.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbenia.contact.BlackNumberSettingActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.util.BlackNumberService;
import com.talbenia.contact.util.ContactUtil;

public class BlackNumberAdapter extends CursorAdapter {

	LayoutInflater mInflater;
	BlackNumberSettingActivity activity;
	BlackNumberService black_service;
	Context mContext;

	public BlackNumberAdapter(Context c, Cursor cursor) {
		super(c, cursor);
		mInflater = LayoutInflater.from(c);
		// The cast means this adapter only works with a BlackNumberSettingActivity context.
		activity = (BlackNumberSettingActivity) c;
		black_service = new BlackNumberService(c);
		mContext = c;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// The cursor must have "name" and "number" columns; getColumnIndex returns -1 for a
		// missing one and the read then throws.
		final String name = cursor.getString(cursor.getColumnIndex("name"));
		final String number = cursor.getString(cursor.getColumnIndex("number"));
		// An empty or null name shows a fixed placeholder label instead.
		if (TextUtils.isEmpty(name)) {
			holder.nameText.setText("未知姓名");
		} else {
			holder.nameText.setText(name);
		}
		holder.phoneText.setText(number);
		// A new listener replaces the old one on each bind, so a recycled row deletes the entry it
		// now shows.
		holder.delImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				remove(name, number);
			}
		});
	}

	public void remove(String name, final String phone) {
		String message = null;
		// The prompt names the entry by its name, or by its number when the name is empty.
		if (TextUtils.isEmpty(name)) {
			message = "确定将" + phone + "移出黑名单?";
		} else {
			message = "确定将" + name + "移出黑名单?";
		}

		new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The refresh only runs when the delete succeeded; the dialog closes
						// either way.
						boolean flag = black_service.delete(phone);
						if (flag) {
							activity.refresh();
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Row views are built here once and reused; bindView reads the holder stored in the tag.
		View view = mInflater.inflate(R.layout.black_number_setting_item, null);
		ViewHolder holder = new ViewHolder();
		holder.nameText = (TextView) view.findViewById(R.id.name_text);
		holder.phoneText = (TextView) view.findViewById(R.id.phone_text);
		holder.delImg = (ImageView) view.findViewById(R.id.del_black_img);
		// The delete icon is loaded by name through the context from getRightContext.
		holder.delImg.setImageDrawable(ContactUtil.getResourceDrawable(
				ContactUtil.getRightContext(mInflater.getContext()),
				"black_del_selector"));
		view.setTag(holder);
		return view;
	}

	private class ViewHolder {
		TextView nameText;
		TextView phoneText;
		ImageView delImg;
	}
}
