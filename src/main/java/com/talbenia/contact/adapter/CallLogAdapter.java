/*
 * Backs the call-log list: list gives the row order as phone numbers, and map holds one grouped
 * CallLog per number. getView resolves the shown name from GlobalProperties.tel2NameMap, the
 * contact flag or an area lookup. It then picks the icon and colours from the last call type and
 * formats the last call date. Each row's info image places a call to that row's number. The click
 * handler reads list, map and the context field when clicked, so it sees their state at that
 * moment.
 */
package com.talbenia.contact.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.NumberAddressSearchActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.model.CallInfo;
import com.talbenia.contact.model.CallLog;
import com.talbenia.contact.model.ObjectItem;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.TelAreaUtil;
import com.talbenia.contact.util.UserLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogAdapter extends BaseAdapter {

	/**
	 * Row order; each entry is a key into map.
	 */
	List<String> list = new ArrayList<String>();
	/**
	 * Maps a number to its grouped record; a row whose number has no entry is returned without
	 * being filled.
	 */
	Map<String, CallLog> map = new HashMap<String, CallLog>();

	Context context;
	View split_line;
	TelAreaUtil areaUtil;

	public Handler mhandle;
	private LayoutInflater mInflater;
	/**
	 * The Context given to the constructor; context is derived from it through
	 * ContactUtil.getRightContext on every getView.
	 */
	Context newContext = null;

	public CallLogAdapter(Context c, List<String> list,
			Map<String, CallLog> map) {

		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.list = list;
		this.map = map;
		newContext = c;

		areaUtil = new TelAreaUtil(c);
	}

	public int getCount() {
		// A null list counts as zero rows.
		return this.list != null ? this.list.size() : 0;
	}

	/**
	 * Returns the position itself, not the record; callers look the record up through list and
	 * map.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {

		context = ContactUtil.getRightContext(newContext);

		ViewHolder holder;

		// Holder pattern: each inflated row looks up its views once and keeps them in the tag.
		if (view == null) {

			holder = new ViewHolder();

			view = mInflater.inflate(R.layout.call_log_item, null);

			holder.callImg = (ImageView) view.findViewById(R.id.call_state_img);

			holder.callName = (TextView) view.findViewById(R.id.call_name);

			holder.callNumber = (TextView) view.findViewById(R.id.call_number);

			holder.callDate = (TextView) view.findViewById(R.id.call_date);

			holder.infoImg = (ImageView) view.findViewById(R.id.call_info_img);

			holder.callCount = (TextView) view.findViewById(R.id.call_count);

			holder.callDuration = (TextView) view
					.findViewById(R.id.call_duration);

			holder.callLogItemContent = (RelativeLayout) view
					.findViewById(R.id.call_log_item_content);

			holder.split_line = view.findViewById(R.id.split_line);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		String call_number = list.get(position);
		// 获取当前查询一组记录
		CallLog callLog = map.get(call_number);

		if (callLog != null) {

			String callType = callLog.getLasttype();
			String callName = callLog.getName();
			
			String callNumber = callLog.getNumber();
			// The group's first CallInfo supplies the ring time used for missed calls below;
			// getCalls() must not be empty.
			CallInfo callInfo = (CallInfo) callLog.getCalls().get(0);

			// Name priority: a tel2NameMap entry wins, then a phone-contact record shows no name,
			// then an unnamed number without an address gets its area looked up.
			ObjectItem item = GlobalProperties.tel2NameMap.get(call_number);
			if (item != null) {
				callName = item.getData1();
			} else if (callLog.isPhoneContacts()) {
				callName = "";
			} else if (TextUtils.isEmpty(callName)
					&& callLog.getAddress() == null) {
				// The area is looked up once and cached on the CallLog, for a number shown without
				// a name.
				callLog.setAddress(areaUtil.searchTel(call_number));
			}

			// Puts back the same object under its own key; the area was already set on it.
			map.put(call_number, callLog);
			
			// Colours are reset to the normal set on every bind because a recycled view may still
			// carry the red of a missed call.
			holder.callNumber.setDuplicateParentStateEnabled(true);
			holder.callNumber.setTextColor(context.getResources().getColorStateList(
					ContactUtil.getResourceId(context, "gray_text_return", 2)));
			
			holder.callName.setTextColor(context.getResources().getColorStateList(
					ContactUtil.getResourceId(context, "black_text_return", 2)));
			
			holder.callDate.setTextColor(context.getResources().getColorStateList(
					ContactUtil.getResourceId(context, "gray_text_return", 2)));
			
			holder.callCount.setTextColor(context.getResources().getColorStateList(
					ContactUtil.getResourceId(context, "gray_text_return", 2)));

			// Call type "1" shows the incoming icon, "2" outgoing and "3" missed; any other value
			// also gets the incoming icon.
			if ("1".equals(callType)) {

				holder.callImg.setImageDrawable(ContactUtil.getResourceDrawable(
						context, "log_incoming"));
			}

			else if ("2".equals(callType)) {

				holder.callImg.setImageDrawable(ContactUtil.getResourceDrawable(
						context, "log_outgoing"));
			}

			else if ("3".equals(callType)) {

				holder.callImg.setImageDrawable(ContactUtil.getResourceDrawable(
						context, "log_missed"));

			} else {

				holder.callImg.setImageDrawable(ContactUtil.getResourceDrawable(
						context, "log_incoming"));
			}

			// The count appears only for repeats, e.g. 3 calls give "(3)".
			if (callLog.getCount() > 1) {
				holder.callCount.setText("(" + callLog.getCount() + ")");
			} else {
				holder.callCount.setText("");
			}

			if (!TextUtils.isEmpty(callName)) {
				holder.callName.setText(callName);
				holder.callNumber.setText(callNumber);
			} else {
				// A number starting with "-" shows a fixed unknown-number label and no second
				// line.
				if (callNumber.startsWith("-")) {
					holder.callName.setText("未知号码");
					holder.callNumber.setText("");
				} else {
					holder.callName.setText(callNumber);
					
					if (!TextUtils.isEmpty(callLog.getAddress())) {
						String copStr  = "";
						// The carrier label comes from netWorkMap, keyed by the first three
						// digits: codes "0", "1" and "2" each pick a label, and a number starting
						// with "0" that matches none gets the same label as "2". Numbers shorter
						// than three digits get no label.
						if(callNumber.length()>=3){
							String netState = NumberAddressSearchActivity.netWorkMap
									.get(callNumber.substring(0, 3));
							
							if ("0".equals(netState)) {
								
								copStr = "移动";
								
							} else if ("1".equals(netState)) {

								copStr = "联通";
								
							} else if ("2".equals(netState)) {
								copStr = "电信";
								
							} else if (callNumber.startsWith("0")) {
								copStr = "电信";
							}
						}
					
						// The second line is the cached area, a space and the carrier label, which
						// may be empty.
						holder.callNumber.setText(callLog.getAddress() + " "+copStr);
						
					} else {
						holder.callNumber.setText("未知");
					}

				}

			}

			String calldate = callLog.getLastdate();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			// The first 10 characters of the "yyyy-MM-dd HH:mm" pattern are the date part, so this
			// compares days.
			String temp = sdf.format(new Date()).substring(0,10);
			// getLastdate must hold milliseconds as a decimal string; Long.parseLong throws
			// otherwise.
			String time = sdf.format(new Date(Long.parseLong(calldate)));
			
			if(temp.equals(time.substring(0,10))){					
				
				// The same day keeps only the time with its leading space, " HH:mm".
				time = time.substring(10);					
				
			}else{
			
				 if(time.contains("-")){
				 // Other days keep the text between the first "-" and the space, i.e. "MM-dd".
				 time = time.substring(time.indexOf("-")+1,time.indexOf(" "));
				 }
			}
			
			holder.callDate.setText(time);

			// Cleared here so a recycled row never keeps a ring-time label.
			holder.callDuration.setText("");
			if ("3".equals(callType)) {

				holder.callNumber.setTextColor(context.getResources()
						.getColorStateList(
								ContactUtil.getResourceId(context,
										"red_text_return", 2)));
				holder.callName.setTextColor(context.getResources()
						.getColorStateList(
								ContactUtil.getResourceId(context,
										"red_text_return", 2)));
				holder.callDate.setTextColor(context.getResources()
						.getColorStateList(
								ContactUtil.getResourceId(context,
										"red_text_return", 2)));
				holder.callCount.setTextColor(context.getResources()
						.getColorStateList(
								ContactUtil.getResourceId(context,
										"red_text_return", 2)));

				holder.callDuration.setTextColor(context.getResources()
						.getColorStateList(
								ContactUtil.getResourceId(context,
										"red_text_return", 2)));

				// getTime is parsed as whole seconds; a missed call that rang 2 seconds or less
				// shows a ring-time label, e.g. "2" gives the label with 2.
				int time_call = Integer.parseInt(callInfo.getTime());
				if (time_call <= 2) {
					holder.callDuration.setText("(响铃" + callInfo.getTime() + "秒"
							+ ")");
				}
			}

			holder.infoImg.setImageDrawable(ContactUtil.getResourceDrawable(
					context, "dial_show_info_selector"));

			holder.infoImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The row is looked up again from the captured position when clicked, so the
					// number comes from list and map as they are then.
					String phoneNumber = CallLogAdapter.this.list.get(position);
					
					CallLog callLog2 = CallLogAdapter.this.map.get(phoneNumber);
					
					String number = callLog2.getNumber();
					// 拨打电话
					if (null != number && !number.equals("")) {
						
						// Numbers shorter than three characters get a toast instead of a call;
						// null or empty numbers do nothing.
						if(number.length()<3){
							
							Toast.makeText(context, "号码不正确", Toast.LENGTH_SHORT).show();

						}
						else{
						ContactUtil.call(context, number);
						
						// The call is logged as LOG011 through the constructor's Context, not the
						// derived one.
						UserLog.saveUserOperation(newContext, UserLog.UserLogEnum.LOG011);
						}
					}

				}

			});

		}
		return view;
	}

	/**
	 * to keep the same view.
	 */
	private class ViewHolder {
		private TextView callName;
		private TextView callDate;
		private TextView callNumber;
		private ImageView callImg;
		private ImageView infoImg;
		private RelativeLayout callLogItemContent;
		private TextView callDuration;
		private TextView callCount;
		private View split_line;
	}

}
