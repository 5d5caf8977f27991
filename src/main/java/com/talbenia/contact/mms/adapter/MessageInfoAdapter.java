/*
 * Binds a conversation's SMS and MMS messages to chat rows on the compose screen. getView inflates
 * a row per position, using the left layout for received messages (type 1) and the right layout
 * otherwise. It themes the row from the context returned by ContactUtil.getRightContext, shows a
 * date header only when the day changes, and fills the bubble either with one text view or,
 * through showMmsBody, with one view per MMS part. Text views go through doLinkClickListener,
 * which swaps auto-detected links for MyURLSpan. Batch-mode flag, selection, recipients, bitmap
 * cache and missing-image queue all come from the owning ComposeMessageActivity.
 */
package com.talbenia.contact.mms.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Browser;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenia.contact.ChoiceContactsActivity;
import com.talbenia.contact.EditContactsActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.mms.ComposeMessageActivity;
import com.talbenia.contact.mms.data.RecipientIdCache;
import com.talbenia.contact.mms.model.MmsSmsMessageInfo;
import com.talbenia.contact.mms.model.Part;
import com.talbenia.contact.mms.util.SmsUtil;
import com.talbenia.contact.util.ContactUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageInfoAdapter extends BaseAdapter {
	ComposeMessageActivity activity;
	public Map<Integer, SoftReference<Bitmap>> mBitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();
	Context context;
	LayoutInflater mInflater;
	List<MmsSmsMessageInfo> messageInfoList;
	/**
	 * Reassigned at the start of every getView; getTextView and showMmsBody read it, so they rely
	 * on getView having run first.
	 */
	Context rightContext = null;
	boolean isNeedDownload = false;

	public MessageInfoAdapter(Context c, List<MmsSmsMessageInfo> list) {
		// The cast means any Context other than a ComposeMessageActivity fails here with a
		// ClassCastException.
		activity = (ComposeMessageActivity) c;
		context = c;
		messageInfoList = list;
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list gives zero rows instead of an exception.
		return messageInfoList != null ? messageInfoList.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * convertView is never reused, so each call inflates a fresh row and sets checkbox state,
	 * backgrounds and listeners from scratch.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		rightContext = ContactUtil.getRightContext(context);
		View view = null;

		final MmsSmsMessageInfo smsInfo = messageInfoList.get(position);
		int type = smsInfo.getType();

		if (type == 1) {// 收到
			view = mInflater.inflate(R.layout.msg_left_entry, null);
		} else {
			view = mInflater.inflate(R.layout.msg_right_entry, null);
		}

		TextView smsTime = (TextView) view.findViewById(R.id.smsinfo_time);
		TextView smsDate = (TextView) view.findViewById(R.id.date_text);// 显示日期时间

		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checked_mms);

		LinearLayout showContentLayout = (LinearLayout) view
				.findViewById(R.id.content_show_layout);
		View v = view.findViewById(R.id.space_view);
		// 设置颜色
		smsTime.setTextColor(rightContext.getResources().getColor(
				ContactUtil.getResourceId(rightContext, "k_gray", 2)));
		smsDate.setTextColor(rightContext.getResources().getColor(
				ContactUtil.getResourceId(rightContext, "k_gray", 2)));
		checkbox.setButtonDrawable(ContactUtil.getResourceDrawable(rightContext,
				"checkbox_selector"));

		if (type == 1) {
			showContentLayout.setBackgroundDrawable(ContactUtil
					.getResourceDrawable(rightContext, "msg_bg_left_s"));
		} else {
			showContentLayout.setBackgroundDrawable(ContactUtil
					.getResourceDrawable(rightContext, "msg_bg_right_s"));
		}

		// 如果处于多选
		if (activity.isBatch_operation) {
			// selectedList holds row positions. A selected MMS stays checked only once it is
			// downloaded. Otherwise its position is dropped, so rendering also trims the selection
			// down to SMS rows and downloaded MMS rows.
			if (activity.selectedList.contains(position)) {
				if (smsInfo.getMms_sms() == 1 && smsInfo.isIsdownloaded()) {
					checkbox.setChecked(true);
				} else if (smsInfo.getMms_sms() == 0) {// 短信可多选
					checkbox.setChecked(true);
				} else {
					checkbox.setChecked(false);
					// Integer.valueOf makes this call remove(Object), removing the position value,
					// not the element at index position.
					activity.selectedList.remove(Integer.valueOf(position));
				}
			} else {
				checkbox.setChecked(false);
			}
			// The spacer is GONE when the checkbox shows and INVISIBLE otherwise, so it still
			// takes up room beside the bubble.
			v.setVisibility(View.GONE);
			checkbox.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.INVISIBLE);
			checkbox.setVisibility(View.GONE);
		}

		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String time = formatter.format(new Date(smsInfo.getDate()));

		// 显示日期和时间
		SimpleDateFormat srcFormat = new SimpleDateFormat("yy-MM-dd");
		String lastdate = null;
		// lastdate stays null for position 0, so the first row always shows a header. A later row
		// shows one only when its yy-MM-dd string differs from the previous message's.
		if (position > 0)
			lastdate = srcFormat
					.format(new Date(messageInfoList.get(position - 1)
							.getDate()));
		String currentdate = srcFormat.format(new Date(smsInfo.getDate()));
		// 和上一个日期相同就不显示
		if (lastdate != null && (lastdate.equals(currentdate))) {
			smsDate.setVisibility(View.GONE);
		} else {
			smsDate.setText(currentdate);
			smsDate.setVisibility(View.VISIBLE);
		}

		// 先删除已有内容，避免重复添加显示
		showContentLayout.removeAllViews();
		if (smsInfo.getMms_sms() == 0) {// 短信
			TextView tv = getTextView();
			showContentLayout.addView(tv);
			tv.setText(smsInfo.getBody());
			doLinkClickListener(tv);
		} else {// 彩信
			if (type == 1 && !smsInfo.isIsdownloaded()) {
				// Integer division rounds down: a size of 3000 gives 3000/1024 = 2, shown as
				// "2kb", and anything under 1024 shows "0kb".
				String size = smsInfo.getMms_size() / 1024 + "kb";
				SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm");
				String exptime = "过期时间:"
						+ sdf.format(new Date(smsInfo.getMms_exp() * 1000L));
				TextView tv = getTextView();
				tv.setText("点击下载彩信" + "\r\n" + size + "\r\n" + exptime);
				showContentLayout.addView(tv);
			} else {// 需要加载资源
				showMmsBody(smsInfo, showContentLayout, position);
			}
		}

		// 显示状态以及时间

		if (type == 1) {
			smsTime.setText(time);
		} else {
			// Type 2 maps SMS status codes to labels per the inline comments. For MMS, only a
			// status above 128 gets the failure label. Types other than 2, 4, 5 and 6 leave status
			// empty.
			String status = "";
			switch (type) {
			case 2: // 发送成功
				if (smsInfo.getMms_sms() == 0) {
					if (smsInfo.getStatus() == 0) { // 已送达
						status = "已送达";
					} else if (smsInfo.getStatus() == 32) {// 已发送
						status = "已发送";
					} else if (smsInfo.getStatus() == 64) { // 发送中
						status = "发送中";
					}

				} else {// 彩信
					if (smsInfo.getStatus() > 128)
						status = "发送失败";
				}
				break;
			case 4: // 正在发送
				status = "正在发送...";
				break;
			case 5: // 发送失败
				status = "发送失败";
				break;
			case 6: // 等待发送
				status = "等待发送...";
				break;
			}
			// 多接收方显示为 to 姓名 状态
			if (activity.recipientsList.size() > 1) {
				String number = smsInfo.getRecipient_number();
				String filteredNumber = SmsUtil.formatNumber(number);
				RecipientIdCache.Entry entry = RecipientIdCache.getInstance().number_name_Cache
						.get(filteredNumber);
				String name = null;
				if (entry != null)
					name = entry.name;
				if (name == null)
					name = smsInfo.getRecipient_number();
				if (!TextUtils.isEmpty(status)) {
					if (name == null)
						name = "";
					smsTime.setText("To：" + name + "  " + status + " " + time);
				} else {
					if (name == null)
						name = "";
					smsTime.setText("To：" + name + "  " + time);
				}
			} else {
				// With one recipient an empty status still leaves a leading space before the time.
				smsTime.setText(status + " " + time);
			}

		}

		return view;
	}

	private class ViewHolder {
		public TextView smsTime;
		public TextView smsDate;
		public CheckBox checkbox;

	}

	/**
	 * 显示彩信内容
	 */
	public void showMmsBody(final MmsSmsMessageInfo smsInfo,
			LinearLayout mmsShowLayout, final int position) {
		// Sorts the list returned by getParts in place by ascending part id, so parts render in
		// that order.
		final List<Part> mmsParts = smsInfo.getParts();
		Collections.sort(mmsParts, new Comparator<Part>() {
			@Override
			public int compare(Part lhs, Part rhs) {
				return lhs.getPart_id() - rhs.getPart_id();
			}
		});

		// 显示彩信主题
		if (!TextUtils.isEmpty(smsInfo.getBody())) {
			TextView body = getTextView();
			// For MMS the body is shown as the subject, wrapped in angle brackets, above the
			// parts.
			body.setText("<主题：" + smsInfo.getBody() + ">");
			mmsShowLayout.addView(body);

		}

		for (int j = 0; j < mmsParts.size(); j++) {
			final Part part = mmsParts.get(j);
			String ct = part.getPart_ct();
			int partId = 0;
			if (ct.startsWith("image/")
					|| ct.startsWith("application/oct-stream")) {
				partId = part.getPart_id();
				ImageView iv = getImageView(position);
				iv.setImageResource(R.drawable.mms_picture_loading);
				// The view carries its part id as a tag and shows the loading drawable until a
				// bitmap is set.
				iv.setTag(Integer.valueOf(partId));
				mmsShowLayout.addView(iv);
				Bitmap bitmap = null;
				SoftReference<Bitmap> bmref = activity.mBitmapCache
						.get(partId);
				// A soft reference whose bitmap has been collected is removed from the cache. The
				// image then counts as missing, the same as when it was never cached.
				if (bmref != null) {
					bitmap = bmref.get();
					if (bitmap == null) {
						activity.mBitmapCache.remove(partId);
					}
				}
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				} else {
					activity.mItemsMissingImages.add(iv);
					// The view joins the missing-image queue in every case, but a fetch is
					// requested right away only when the activity's scroll state is not 2.
					if (activity.mScrollState != 2) {
						activity.sendFetchImageMessage(iv);
					}
				}

				// 点击查看大图
				if (activity.isBatch_operation) {

				} else {
					// In batch mode no click listener is attached, so tapping an image toggles
					// nothing here and opens no viewer.
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Uri fileUri = Uri.fromFile(new File(Environment
									.getExternalStorageDirectory()
									+ "/DCIM/Camera/"));
							Uri myUri = Uri.parse("content://mms/part/"
									+ part.getPart_id());

							Intent intent = new Intent(Intent.ACTION_VIEW,
									myUri);
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							activity.startActivity(intent);

						}
					});
				}
			} else if (ct.equals("text/plain")) {
				String s = part.getPart_text();
				// Empty text parts add no view; any content type not matched by these branches is
				// skipped too.
				if (!TextUtils.isEmpty(s)) {
					TextView tv = getTextView();
					tv.setText(s);
					// 设置链接可以拨打电话
					doLinkClickListener(tv);
					mmsShowLayout.addView(tv);
				}
			} else if (ct.startsWith("audio/")) {
				ImageView image = getImageView(position);
				image.setImageDrawable(ContactUtil.getResourceDrawable(
						rightContext, "sms_music_s"));
				mmsShowLayout.addView(image);

				if (activity.isBatch_operation) {

				} else {
					image.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Uri uri = Uri.parse("content://mms/part/"
									+ part.getPart_id());

							Intent intent = new Intent(Intent.ACTION_VIEW, uri);

							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							activity.startActivity(intent);
						}
					});
				}
			} else if (ct.startsWith("video/")) {
				ImageView image = getImageView(position);
				image.setImageDrawable(ContactUtil.getResourceDrawable(
						rightContext, "sms_video_s"));
				mmsShowLayout.addView(image);

				if (activity.isBatch_operation) {

				} else {
					image.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Uri uri = Uri.parse("content://mms/part/"
									+ part.getPart_id());

							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							activity.startActivity(intent);
						}
					});
				}
			}
		}

	}

	// 得到图片显示时
	// 图片的显示
	public ImageView getImageView(final int position) {
		// Each call builds a new view. Max height 160 and max width 250 take effect because
		// adjustViewBounds keeps the aspect ratio inside those bounds.
		final ImageView iv = new ImageView(activity);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		iv.setMaxHeight(160);
		iv.setMaxWidth(250);
		iv.setPadding(0, 5, 0, 5);
		iv.setAdjustViewBounds(true);// 使iv按长宽比例显示
		if (activity.isBatch_operation) {

		} else {
			// A long press passes the row position to the activity, and returning true consumes
			// the event so no click follows.
			iv.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					activity.doItemLongClick(position);
					return true;
				}
			});
		}

		return iv;
	}

	/**
	 * 得到文字显示控件
	 */
	public TextView getTextView() {
		// Auto-linking with Linkify.ALL makes setText produce URLSpans, which doLinkClickListener
		// needs. Links are not clickable in batch mode so taps select rows instead.
		TextView body = new TextView(activity);
		// 加载字体颜色
		body.setTextColor(rightContext.getResources().getColor(
				ContactUtil.getResourceId(rightContext, "k_black", 2)));
		body.setTextSize(17);

		body.setAutoLinkMask(Linkify.ALL);
		if (activity.isBatch_operation) {
			body.setLinksClickable(false);
		} else {
			body.setLinksClickable(true);
		}
		body.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return body;
	}

	public void update(List<MmsSmsMessageInfo> list) {
		// Clears and refills the adapter's own list object. If list is that same object, clear
		// empties it before addAll, leaving no rows.
		messageInfoList.clear();
		messageInfoList.addAll(list);
		Log.v("messageInfo",
				"ComposeMessageActivity messageInfoAdapter messageInfoList...."
						+ messageInfoList.size());
		this.notifyDataSetChanged();

	}

	/**
	 * 将TextView内部的URL转换为可点击的链接
	 * 
	 * @param tv
	 */
	public void doLinkClickListener(TextView tv) {
		// Only spannable text, as produced by the auto-link mask, is changed. It copies the text,
		// strips all spans, then puts a MyURLSpan over each original link range, so plain text
		// passes through untouched.
		CharSequence text = tv.getText();
		if (text instanceof Spannable) {
			Spannable sp = (Spannable) tv.getText();

			URLSpan[] urls = tv.getUrls();
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			tv.setText(style);
		}
	}

	/**
	 * Handles taps on links. A tel: link opens a dialog of four phone actions; any other link is
	 * viewed through ACTION_VIEW.
	 */
	private class MyURLSpan extends ClickableSpan {
		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			if (mUrl.startsWith("tel:")) {// 拨打电话
				// Strips the "tel:" prefix and formats the rest, so the dialog labels and actions
				// all use the formatted number.
				final String phone = PhoneNumberUtils.formatNumber(mUrl
						.substring("tel:".length()));

				String[] items = new String[4];
				items[0] = "呼叫" + phone;
				items[1] = "短信" + phone;
				items[2] = "将" + phone + "保存至联系人";
				items[3] = "将" + phone + "添加到已有联系人";

				new AlertDialog.Builder(context).setTitle("选择操作")
						.setItems(items, new DialogInterface.OnClickListener() {
							// 点击事件的监听
							public void onClick(DialogInterface dialog, int which) {
								// which对应items的下标
								switch (which) {
								case 0:
									ContactUtil.call(context, phone);
									break;
								case 1:
									ContactUtil.sendMessage(context, phone);
									break;
								case 2:
									// 保存至联系人
									Intent save = new Intent(context,
											EditContactsActivity.class);
									save.putExtra("contacts_phone", phone);
									context.startActivity(save);
									break;
								case 3:
									// 添加到已有联系人
									Intent addTo = new Intent(context,
											ChoiceContactsActivity.class);
									Bundle bundle = new Bundle();
									// ChoiceContactsActivity receives the number under "phone2"
									// and a come_from value of 1.
									bundle.putString("phone2", phone);
									bundle.putInt("come_from", 1);
									addTo.putExtras(bundle);
									context.startActivity(addTo);
									break;
								}
							}
						}).show();

			} else {// 其他信息点中，跳到浏览器
				Uri uri = Uri.parse(mUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				// Passing the package name as the browser application id lets the browser reuse
				// one window for links opened from this app.
				it.putExtra(Browser.EXTRA_APPLICATION_ID,
						context.getPackageName());
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				context.startActivity(it);
			}
		}
	}

}
