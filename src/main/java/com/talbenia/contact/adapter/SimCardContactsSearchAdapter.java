/*
 * Search-result version of the SIM contact list. update swaps in a new result list and filter and
 * refreshes the view, and getView colors the matched part of each name and number. Name
 * highlighting uses character indices already stored on each SimContact by getMatchIndexList.
 * Number highlighting searches for the filter itself, including across '-' separators. Like the
 * main list, it appends one invisible filler row and reads batch mode and searchSelectMap from
 * SIMContactsActivity, keyed by one-based position.
 */
package com.talbenia.contact.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbenia.contact.R;
import com.talbenia.contact.SIMContactsActivity;
import com.talbenia.contact.model.SimContact;
import com.talbenia.contact.util.ContactUtil;

import java.util.ArrayList;
import java.util.List;

public class SimCardContactsSearchAdapter extends BaseAdapter{

	 private LayoutInflater mInflater;
	 List<SimContact> searchlist;
	 private String filter = "";
	 SIMContactsActivity activity;
	 Context context;
	 
	 public SimCardContactsSearchAdapter(Context c, List<SimContact> list) {
		 activity = (SIMContactsActivity)c;
		 context = c;
		 mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 this.searchlist = list;
	 }
	    
	 @Override
	 public int getCount() {
	    // Unlike the main SIM list, a non-null but empty result list still reports one row, which
	    // is just the filler; only null gives 0.
	    return searchlist != null ? searchlist.size() + 1 : 0;
	 }

     @Override
     public Object getItem(int position) {
        return position;
     }

     @Override
	 public long getItemId(int position) {
		  return position;	
	 }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimCardHolder holder;
	    if(convertView == null){
	    	convertView = mInflater.inflate(R.layout.simcontacts_activity_item_forsearch, null);
		    holder = new SimCardHolder();
		    holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.ck_select);
			holder.checkBox.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (SimCardHolder) convertView.getTag();
		}
		
       // The position one past the last result is the filler row, which keeps its space but shows
       // nothing.
       if(searchlist.size() == position){
    	    convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		
			SimContact bean = searchlist.get(position);
			if(bean != null) {
				String strNumber = bean.getPhone();				
				// filter stays "" until update is first called.
				holder.nameView.setText(hightLightName(bean,filter));
				holder.numberView.setText(highlightNumber(strNumber,filter));				
			}
			if(activity.isBatch_operation){
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			// searchSelectMap is separate from the main list's selectMap. Position 0 checks key 1,
			// and a missing key means unselected.
			if(activity.searchSelectMap.containsKey(position + 1)  && activity.searchSelectMap.get(position + 1)){
				holder.checkBox.setImageResource(R.drawable.clicked);
				holder.checkBox.setTag(true);
			} else {
				holder.checkBox.setImageResource(R.drawable.unclicked);
				holder.checkBox.setTag(false);
			}
		}
		return convertView;
	}
	
	//刷新Adapter
	public void update(List<SimContact> datas, String argFilter) {
		// Keeps the caller's list reference rather than a copy, then asks the list to rebind every
		// visible row.
		searchlist = datas;
		filter = argFilter;
		notifyDataSetChanged();
	}
	
	//设置所有名字的子集高亮
	public SpannableStringBuilder hightLightName(SimContact bean, String filterString) {
		Context context = ContactUtil.getRightContext(activity);
		String displayName = bean.getName();
		SpannableStringBuilder ssbBuilder = new SpannableStringBuilder(displayName);
		// Each stored index colors exactly one character, [i, i+1), so indices must lie inside the
		// name. A null index list leaves the name plain.
		ArrayList<Integer> matchLocs = bean.getMatchIndexList();
		if(matchLocs != null) {
			int len = matchLocs.size();
			for(int i=0; i<len; i++) {
				ssbBuilder.setSpan(
						new ForegroundColorSpan(context.getResources().getColor(ContactUtil.getResourceId(context, "k_green", 2))), 
						matchLocs.get(i),
						matchLocs.get(i) + 1, 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			 return ssbBuilder;
		}
		return ssbBuilder;
	}
	
	//电话号码高亮
	public SpannableStringBuilder highlightNumber(String phoneNumber,String filterString) {
		Context context = ContactUtil.getRightContext(activity);
		SpannableStringBuilder ssbBuilder = null;	
		ssbBuilder = new SpannableStringBuilder(phoneNumber);
		// temp becomes the number with every '-' removed; for example, "138-1234-5678" becomes
		// "13812345678". arrLength keeps the count of dash-separated pieces, which is 0 when there
		// is no dash.
		String temp = phoneNumber;
		int arrLength = 0;
		StringBuilder sb = new StringBuilder();
		if(phoneNumber.contains("-")) {
			String[] arr = phoneNumber.split("-");
			sb.setLength(0);
			arrLength = arr.length;
			for(int k = 0;k < arrLength;k ++) {
				sb.append(arr[k]);
			}
			temp = sb.toString();
		}
		// First tries a match in the raw number as displayed. The fallback below runs only when
		// that fails.
		int loc = phoneNumber.indexOf(filterString);
		int len = filterString.length();
		if(loc != -1) {
			ssbBuilder.setSpan(
					new ForegroundColorSpan(context.getResources().getColor( ContactUtil.getResourceId(context, "k_green", 2))), 
					loc,
					loc + len, 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if(temp != null) {	
			// When the number has no dashes, temp equals the raw number, so this search cannot
			// find what the first one missed.
			int loc1 = temp.indexOf(filterString);
			if(loc1 != -1) {
				int index = -1;
				// Maps the match in temp back onto the raw text. A dash before the match start
				// shifts the start right by one, a dash inside the match widens it by one, and the
				// first dash at or past the end stops the walk. For example, "138-1234-5678" with
				// filter "81": loc1=2 and len=2; the dash at 3 widens len to 3, and the dash at 8
				// stops the walk. The span is [2,5), which is "8-1".
				while(--arrLength > 0) {
					index ++;
					index = phoneNumber.indexOf("-",index);
					if(index >= (loc1 + len))
						break;
					else if(index <= loc1) 
						++loc1;							
					else ++len;
				}
				ssbBuilder.setSpan(
					new ForegroundColorSpan(context.getResources().getColor( ContactUtil.getResourceId(context, "k_green", 2))), 
					loc1,
					loc1 + len, 
	                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ssbBuilder;
	}
   
	
	private class SimCardHolder {
	    	public View header;
	    	public TextView headerText;
	        public TextView  nameView, numberView;
	        public ImageView checkBox;
	}
		
}
