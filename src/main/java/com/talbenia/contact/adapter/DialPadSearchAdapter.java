/*
 * Binds T9 dial-pad search results to rows and highlights the part of each name or number that
 * matched the typed digits. update swaps in new results and the filter. Each getView call reruns
 * hightLight, which stores colored spans on the bean's nameSpan or phoneSpan before they are
 * shown. Unnamed results show a location from TelAreaUtil and a carrier label from the first three
 * digits.
 */
package com.talbenia.contact.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenia.contact.NumberAddressSearchActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.model.T9SearchBean;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.TelAreaUtil;

import java.util.ArrayList;
import java.util.List;

public class DialPadSearchAdapter extends BaseAdapter {
	Context context;
	LayoutInflater mInflater;
	private List<T9SearchBean> contactsList;
	TelAreaUtil areaUtil;
	/**
	 * Typed search text; it stays empty until update supplies one.
	 */
	private String filter = "";
	
    public DialPadSearchAdapter(Context c,List<T9SearchBean> list) {
    	mInflater = LayoutInflater.from(c);
    	contactsList = list;
    	context = c;
    	areaUtil = new TelAreaUtil(c);
    }

    @Override
	public int getCount() {
		return contactsList!=null?contactsList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.dialpad_search_item, null);
			holder.nametext = (TextView) convertView.findViewById(R.id.name_text);
			holder.phonetext = (TextView) convertView.findViewById(R.id.phone_text);
			holder.msgLayout = (LinearLayout) convertView.findViewById(R.id.keyboard_msg_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T9SearchBean bean = contactsList.get(position);
		//高亮显示匹配项
		hightLight(bean,filter);
		// Unnamed result: the highlighted number goes in the name line. A location lookup that is
		// empty or only echoes the formatted key shows the unknown label.
		if (TextUtils.isEmpty(bean.getName())) {
			//无名字匹配后直接显示
			holder.nametext.setText(bean.phoneSpan);
			//显示号码归属地
			String phoneNumber = bean.getNumber();
			String key = ContactUtil.formatNumber(phoneNumber);
			String address = areaUtil.searchTel(key);
			if(TextUtils.isEmpty(address)||address.equals(key)){
				holder.phonetext.setText("未知");
			}else{
				String temp = "";
				// netWorkMap maps a three-digit prefix to a code, and codes "0" to "2" pick one of
				// three labels. An unmapped number starting with 0 gets the third label. Otherwise
				// the label stays empty and the line is the location plus a space.
				if(phoneNumber.length()>=3){
					String sp = NumberAddressSearchActivity.netWorkMap.get(phoneNumber.substring(0,3));
					if("0".equals(sp)){
						temp = "移动";
					}else if("1".equals(sp)){
						temp = "联通";
					}else if("2".equals(sp)){
						temp = "电信";
					}else if(phoneNumber.startsWith("0")){
						temp = "电信";
					}
				}
				holder.phonetext.setText(address+" "+temp);
			}
			
		} else {
			//有名字匹配后，可以按名字或者号码显示
			if(bean.nameSpan!=null){
				holder.nametext.setText(bean.nameSpan);
			}else{
				holder.nametext.setText(bean.getName());
			}
			if(bean.phoneSpan!=null){
				holder.phonetext.setText(bean.phoneSpan);
			}else{
				if(!TextUtils.isEmpty(bean.getNumber())){
					holder.phonetext.setText(bean.getNumber());
				}else{
					holder.phonetext.setText("");
				}
			}
		}
		holder.msgLayout.setBackgroundDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(context),"sim_msg_selector"));
		// The number is read at click time from contactsList by the captured position.
		holder.msgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//发送短信
				ContactUtil.sendMessage(context, contactsList.get(position).getNumber());
			}
		});
		
		return convertView;
	}
	
	/**
	 * Notifies so that visible rows rebind and recompute highlights against the new filter.
	 */
	public void update(final ArrayList<T9SearchBean> datas,final String filterText) {
		this.contactsList = datas;
		this.filter = filterText;
		this.notifyDataSetChanged();
	}
	
	private class ViewHolder {
		private TextView nametext;
		private TextView phonetext;
		private LinearLayout msgLayout;
	}

	/**
	 * With name match positions, colors each listed index of the name as a one-character span and
	 * returns, leaving phoneSpan unchanged. Otherwise it colors the filter inside match_phone,
	 * found either directly or in the dash-free number.
	 */
	public void hightLight(T9SearchBean bean,String filterString){
		Context rContext = ContactUtil.getRightContext(context);
		String phoneNumber = bean.getMatch_phone();
		String displayName = bean.getName();
		SpannableStringBuilder[] ssbBuilder = new SpannableStringBuilder[2];
		int loc,len;
		ArrayList<Integer> matchLocs = bean.getMatchLocs();
		if(matchLocs!=null){
			ssbBuilder[0] = new SpannableStringBuilder(displayName);
			len = matchLocs.size();
			for(int i=0;i<len;i++){
				ssbBuilder[0].setSpan(new ForegroundColorSpan(rContext.getResources().getColor(ContactUtil.getResourceId(rContext,"k_green",2)))  , matchLocs.get(i), matchLocs.get(i)+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			bean.nameSpan = ssbBuilder[0];
			return;
		}else{
			if(phoneNumber!=null){
				ssbBuilder[1] = new SpannableStringBuilder(phoneNumber);
				String temp = phoneNumber,arr[];
				int index = -1,arrLength=0;
				StringBuilder sb = new StringBuilder();
				// temp becomes the number without dashes, and arrLength counts its parts, so the
				// loop below visits at most arrLength minus one dashes.
				if(phoneNumber.contains("-")){
					arr = phoneNumber.split("-");
					sb.setLength(0);
					for(int i=0,length=arr.length;i<length;i++){
						sb.append(arr[i]);
					}
					temp = sb.toString();
					arrLength = arr.length;
				}
				loc = phoneNumber.indexOf(filterString);
				len = filterString.length();
				if(loc!=-1){
					ssbBuilder[1].setSpan(new ForegroundColorSpan(rContext.getResources().getColor(ContactUtil.getResourceId(rContext,"k_green",2)))  , loc, loc+len,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else if(temp!=null){
					loc = temp.indexOf(filterString);
					if(loc!=-1){
						// Map the match in the dash-free number back onto the original number
						while(--arrLength>0){
							index++;
							index = phoneNumber.indexOf("-",index);
							// A dash before the match end shifts the span: one inside it widens
							// it, and one at or before its start moves it right. For "123-456" and
							// filter "34", loc is 2 and len is 2; the dash at 3 lies inside, so
							// len becomes 3 and "3-4" is colored.
							if(index<loc+len){
								if(index>loc){
									len++;
								}else{
									loc++;
								}
							}else{
								break;
							}
						}
						ssbBuilder[1].setSpan(new ForegroundColorSpan(rContext.getResources().getColor(ContactUtil.getResourceId(rContext,"k_green",2)))  , loc, loc+len,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				bean.phoneSpan = ssbBuilder[1];
			}
		}
		
	}
}
