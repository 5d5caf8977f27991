/*
 * Binds a call-log list. Each row is keyed by a number string from the list and drawn from the
 * CallLog stored under that key in the map. getView resolves the display name through
 * GlobalProperties.tel2NameMap, falls back to a TelAreaUtil area lookup, and writes the results
 * back onto the CallLog held in the caller's map. Rows are recycled through a ViewHolder, so every
 * bind resets colors and texts. Missed calls (state "3") are then repainted red and may get a
 * ring-time label.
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
import android.widget.TextView;

import com.talbenia.contact.R;
import com.talbenia.contact.model.CallInfo;
import com.talbenia.contact.model.CallLog;
import com.talbenia.contact.model.ObjectItem;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.TelAreaUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondWayBlackAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * The list sets row order, and the map holds the data for each key. Both are the caller's own
	 * instances, assigned by reference in the constructor, so later caller changes show up once
	 * the adapter is notified.
	 */
	List<String> list = new ArrayList<String>();
	Map<String, CallLog> map = new HashMap<String, CallLog>();
	private LayoutInflater mInflater;
	public Handler mhandle;
	TelAreaUtil areaUtil;
	
	public SecondWayBlackAdapter(Context c, List<String> list,Map<String,CallLog> map) {
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.map = map;
		context = c;
		areaUtil = new TelAreaUtil(c);
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows rather than throwing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the CallLog. Callers needing the data must look it up
		// through list and map themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.call_log_item, null);
			holder.callImg = (ImageView) convertView.findViewById(R.id.call_state_img);
			holder.callName = (TextView) convertView.findViewById(R.id.call_name);
			holder.callNumber = (TextView) convertView.findViewById(R.id.call_number);
			holder.callDate = (TextView) convertView.findViewById(R.id.call_date);
			holder.infoImg = (ImageView) convertView.findViewById(R.id.call_info_img);
			holder.infoImg.setVisibility(View.INVISIBLE);
			holder.callCount = (TextView) convertView.findViewById(R.id.call_count);
			holder.callDuration = (TextView) convertView.findViewById(R.id.call_duration);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String key = list.get(position);
		CallLog callLog = map.get(key);
		
		if(callLog != null){
			String callState = callLog.getLasttype();
			String name = callLog.getName();
			String phoneNumber = callLog.getNumber();
			// The first CallInfo is read before any check, so each CallLog here needs at least one
			// call. It is only used for the missed-call ring time below.
			CallInfo info = (CallInfo) callLog.getCalls().get(0);
			
			ObjectItem item = GlobalProperties.tel2NameMap.get(key);	//查找contacts
				if (item != null) {
					name = item.getData1();
				} else {		
					// The area lookup runs for every log with no matching contact, named or not.
					// It runs once per log, because the result is cached on the CallLog.
					if(callLog.getAddress() == null){
						callLog.setAddress(areaUtil.searchTel(key));
					}
					name = "";
				}
			// Both branches above overwrite name: the contact's data1 when the key is in
			// tel2NameMap, otherwise "". The CallLog's own stored name therefore never reaches the
			// screen.
			callLog.setName(name);
			// Puts the same object back under the same key in the caller's map, so the name and
			// address written above persist for later binds.
			map.put(key, callLog);
			
			// Colors are reset on every bind because a recycled row may have last shown a missed
			// call painted red.
			holder.callNumber.setTextColor(context.getResources().getColorStateList(R.color.gray_text_return));
			holder.callName.setTextColor(context.getResources().getColorStateList(R.color.black_text_return));
			
			holder.callDate.setTextColor(context.getResources().getColorStateList(R.color.gray_text_return));
			holder.callCount.setTextColor(context.getResources().getColorStateList(R.color.gray_text_return));
			holder.callDuration.setTextColor(context.getResources().getColorStateList(R.color.gray_text_return));
			
			// States "1", "2" and "3" pick the incoming, outgoing and missed icons. Any other
			// value leaves whatever icon the recycled view already had.
			if ("1".equals(callState)) {
				holder.callImg.setImageResource(R.drawable.log_incoming);
			} else if ("2".equals(callState)) {
				holder.callImg.setImageResource(R.drawable.log_outgoing);
			} else if ("3".equals(callState)) {
				holder.callImg.setImageResource(R.drawable.log_missed);
			}
			
			// The repeat badge appears only above one call; for example, a count of 3 shows "(3)",
			// and a count of 1 clears the text.
			if (callLog.getCount() > 1) {
				holder.callCount.setText("(" + callLog.getCount() + ")");
			} else {	
				holder.callCount.setText("");				
			}
			
			// With no contact name, the number moves into the name slot. The number slot then
			// shows the cached area, or a fixed placeholder when the lookup returned nothing.
			if(!TextUtils.isEmpty(name)) {
				holder.callName.setText(name);			
				holder.callNumber.setText(phoneNumber);
			} else {
				holder.callName.setText(phoneNumber);
				if(!TextUtils.isEmpty(callLog.getAddress())) {
					holder.callNumber.setText(callLog.getAddress());
				} else {
					holder.callNumber.setText("未知");
				}				
			}
			
			// lastdate must be a numeric millisecond string, or Long.parseLong throws. The
			// formatted "yyyy-MM-dd HH:mm" text is cut two ways. A same-day record keeps
			// substring(10), which is " HH:mm" with its leading space. Any other day keeps the
			// text between the first '-' and the space, which is "MM-dd".
			String date = callLog.getLastdate();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String nowDate = dateFormat.format(new Date()).substring(0, 10); //2012-01-01
			String dateStr = dateFormat.format(new Date(Long.parseLong(date)));
			if (nowDate.equals(dateStr.substring(0, 10))) {	//所有当天的记录
				dateStr = dateStr.substring(10); //显示 时:分 格式
			} else if (dateStr.contains("-")) {
				dateStr = dateStr.substring(dateStr.indexOf("-") + 1, dateStr.indexOf(" "));
			}
			holder.callDate.setText(dateStr);
			// Cleared on every bind so a recycled row does not keep an earlier ring-time label.
			holder.callDuration.setText("");

			if("3".equals(callState)){ //未接来电
				holder.callNumber.setTextColor(context.getResources().getColorStateList(R.color.red_text_return));
				holder.callName.setTextColor(context.getResources().getColorStateList(R.color.red_text_return));
				
				holder.callDate.setTextColor(context.getResources().getColorStateList(R.color.red_text_return));
				holder.callCount.setTextColor(context.getResources().getColorStateList(R.color.red_text_return));
				holder.callDuration.setTextColor(context.getResources().getColorStateList(R.color.red_text_return));
				// getTime must parse as an integer, or parseInt throws. The label is added only
				// for missed calls of two seconds or less; for example, "2" shows a label and "3"
				// does not.
				if(Integer.parseInt(info.getTime()) <= 2){
					holder.callDuration.setText("(响铃"+info.getTime()+"秒)");
				}						
			}			
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView callImg, infoImg;
		private TextView callName, callNumber, callDate, callDuration, callCount;
	}

}
