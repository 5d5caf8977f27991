/*
 * Binds contact search results to a list and colours matched characters green. update replaces the
 * rows and the filter text; getView then calls hightLight to store nameSpan or phoneSpan on each
 * bean. When neither span exists, the second line shows a matched email or organisation field,
 * else the first phone, else stays blank. Head photos come from the host activity's soft-reference
 * cache; on a miss the view is queued there and a fetch is requested unless the list is flinging.
 * The constructor casts the context to ContactsListActivity, and getView reads that activity's
 * cache, queue and scroll state.
 */
package com.talbenia.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbenia.contact.ContactsListActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.model.ItemHigh;
import com.talbenia.contact.model.NewContactsBean;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	/**
	 * update clears and refills this same list object, so a list passed to the constructor or
	 * setList is changed in place.
	 */
	ArrayList<NewContactsBean> lists;
	ContactsListActivity contactsList = null; // 呼叫戶
	private Context context;
	
	/**
	 * Starts empty and is set only by update; email and phone highlighting search for this exact
	 * substring.
	 */
	private String filter="" ;
		
	public SearchAdapter(Context c, ArrayList<NewContactsBean> lists) {
		this.lists = lists;
		this.mInflater = LayoutInflater.from(c);
		// Any context that is not a ContactsListActivity makes this cast throw ClassCastException.
		contactsList = (ContactsListActivity) c;
		context = c;
	}
	
	public void setList(ArrayList<NewContactsBean> lists){
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Always null; callers must read rows from the list they supplied.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context rContext = ContactUtil.getRightContext(context);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contacts_search_item, null);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
			holder.otherText = (TextView) convertView.findViewById(R.id.other_text);
			holder.iv_celebrate = (ImageView) convertView.findViewById(R.id.iv_celebrate);
			holder.iv_business = (ImageView) convertView.findViewById(R.id.iv_business);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		((View) holder.iv_celebrate.getParent()).setVisibility(View.GONE);
		holder.iv_celebrate.setVisibility(View.GONE);
		holder.iv_business.setVisibility(View.GONE);
		NewContactsBean bean = lists.get(position);
		// 生日标签
		NewContactsBean item = ContactUtil.getSameIdContact(
				GlobalProperties.contactsAll, bean.getRaw_contact_id());
		// The birthday badge takes precedence over the business badge; each bind schedules its
		// badge animation to start 5000 ms later on a Timer thread.
		if (item != null && item.isBirthday() ) {
			holder.iv_celebrate.setVisibility(View.VISIBLE);
			((View) holder.iv_business.getParent()).setVisibility(View.VISIBLE);
			AnimationDrawable loadingAnimation = (AnimationDrawable) holder.iv_celebrate.getBackground();
			new Timer(false).schedule(new AnimationTimer(loadingAnimation), 5 * 1000);
		} else if (item != null && "1".equals(item.getContactType())) { // 商家标签
			holder.iv_business.setVisibility(View.VISIBLE);
			((View) holder.iv_business.getParent()).setVisibility(View.VISIBLE);
			AnimationDrawable loadingAnimation = (AnimationDrawable) holder.iv_business.getBackground();
			new Timer(false).schedule(new AnimationTimer(loadingAnimation), 5 * 1000);
		}
		// This has to run before the spans are read, because it writes them onto the bean.
		hightLight(bean, filter);
		if(bean.nameSpan != null){
			holder.nameText.setText(bean.nameSpan);
		}
		else{
			holder.nameText.setText(bean.getDisplay_name());
		}
		holder.otherText.setVisibility(View.VISIBLE);
		if(bean.phoneSpan != null){
			holder.otherText.setText(bean.phoneSpan);
		}
		else if(bean.match_email != null){
			String pre = "Email: ";
			int loc = bean.match_email.indexOf(filter);
			int len = filter.length();
			int start = pre.length();
			SpannableStringBuilder ssb = new SpannableStringBuilder(pre+ bean.match_email);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
					rContext.getResources().getColor(
							ContactUtil.getResourceId(rContext,
									"k_green", 2)));
			ssb.setSpan(foregroundColorSpan, start+loc, start+loc + len, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.otherText.setText(ssb);
		}
		else if(bean.match_organ != null){
			String pre = "公司: ";
			// Codes follow the comment: 1 keeps "公司: ", 2 gives "其他: ", 0 uses the custom label in
			// data3; any other code keeps "公司: ".
			String typeModel = bean.match_organ.getData2(); // 职位类型 1工作 2其他 0自定义
			if("1".equals(typeModel)){
				pre = "公司: ";
			}
			else if("2".equals(typeModel)){
				pre = "其他: ";
			}
			else if("0".equals(typeModel)){
				pre = bean.match_organ.getData3() + ": ";
			}
			ArrayList<Integer> matchLocs = new ArrayList<Integer>();
			SpannableStringBuilder ssbBuilder[] = new SpannableStringBuilder[1];
			// Name matches take precedence over title matches; each stored location colours one
			// character after the prefix, so locations [0, 2] behind "公司: " (four characters)
			// colour 4 to 5 and 6 to 7.
			if(bean.match_organ.getName_matchLocs() != null) {
				ssbBuilder[0] = new SpannableStringBuilder(pre + bean.match_organ.getData1());
				matchLocs.addAll(bean.match_organ.getName_matchLocs());
			}
			else if(bean.match_organ.getTitle_matchLocs() != null) {
				pre = "职位: ";
				ssbBuilder[0] = new SpannableStringBuilder(pre + bean.match_organ.getData4());
				matchLocs.addAll(bean.match_organ.getTitle_matchLocs());
			}
			int len = matchLocs.size();
			ForegroundColorSpan foregroundColorSpan = null;
			int start = pre.length();
			for(int i=0;i<len;i++){
				foregroundColorSpan = new ForegroundColorSpan(
						rContext.getResources().getColor(
								ContactUtil.getResourceId(rContext,
										"k_green", 2)));
				ssbBuilder[0].setSpan(foregroundColorSpan, start+matchLocs.get(i), start+matchLocs.get(i) + 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.otherText.setText(ssbBuilder[0]);
		}
		else if(bean.getPhoneList() != null && bean.getPhoneList().size() > 0){
			// The first phone is shown without highlighting.
			holder.otherText.setText(((ItemHigh) bean.getPhoneList().get(0)).getItem());
		}
		else{
			// INVISIBLE, unlike GONE, keeps the line's space, so rows stay the same height.
			holder.otherText.setVisibility(View.INVISIBLE);
		}
		
		holder.headImg.setTag(bean);
		// A null photo id stays -1; zero or negative ids use a default icon, and a non-numeric id
		// throws NumberFormatException.
		int photo_id = -1;
		if (bean.getPhoto_id() != null) {
			photo_id = Integer.parseInt(bean.getPhoto_id());
		}
		if (photo_id<=0) {
			if ("女".equals(bean.getSex())) {
				holder.headImg.setImageDrawable(ContactUtil
						.getResourceDrawable(rContext,
								"default_girl_icon"));
			} else if ("1".equals(bean.getContactType())) {
				holder.headImg.setImageDrawable(ContactUtil
						.getResourceDrawable(rContext, "shop_icon"));
			} else {
				holder.headImg.setImageDrawable(ContactUtil
						.getResourceDrawable(rContext, "default_boy_icon"));
			}
			
		} else {
			Bitmap photo = null;
			// A soft reference cleared by the garbage collector is removed so the cache holds no
			// dead entry for this id.
			SoftReference<Bitmap> ref = contactsList.mBitmapCache.get(photo_id);
			if (ref != null) {
				photo = ref.get();
				if (photo == null) {
					contactsList.mBitmapCache.remove(photo_id);
				}
			}
			if (photo != null) {
				holder.headImg.setImageBitmap(photo);
			} else {
				// The view is queued in the activity whether or not a fetch is sent now; during a
				// fling no fetch message is sent.
				contactsList.mItemsMissingImages
						.add(holder.headImg);
				// Trigger async load of missing images, except while flinging.
				
				if (contactsList.mScrollState != OnScrollListener.SCROLL_STATE_FLING) {
					contactsList.sendFetchImageMessage(holder.headImg);
				}
			}
		}        
		return convertView;
	}
	/**
	 * Contents are replaced and the filter updated before notifying, so the next getView
	 * highlights with the new text.
	 */
	public void update(ArrayList<NewContactsBean> datas, String argFilter){
		lists.clear();
		lists.addAll(datas);
		filter = argFilter;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Name matches win: each stored location colours one character and the method returns without
	 * touching phoneSpan. Otherwise the filter is sought in the raw number, then in the number
	 * with dashes removed, and the found range is mapped back onto the dashed string.
	 */
	public void hightLight(NewContactsBean bean , String filterString) {

		Context rContext = ContactUtil.getRightContext(context);
		
		String phoneNumber = bean.match_phone;
		
		String dispalayName =  bean.getDisplay_name();
		int len;
		SpannableStringBuilder ssbBuilder[] = new SpannableStringBuilder[2];
		ssbBuilder[0] = new SpannableStringBuilder(dispalayName);
		ArrayList<Integer> matchLocs = bean.getMatchLocs();
		if (matchLocs != null) {//高亮名字
			int size = matchLocs.size();
			for (int i = 0; i < size; i++) {
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
						rContext.getResources().getColor(
								ContactUtil.getResourceId(rContext,
										"k_green", 2)));
				ssbBuilder[0].setSpan(
						foregroundColorSpan,
						matchLocs.get(i),
						matchLocs.get(i) + 1,
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			bean.nameSpan = ssbBuilder[0];
			return ;
		}
		//高亮号码
		if(phoneNumber != null) {
			ssbBuilder[1] = new SpannableStringBuilder(phoneNumber);
			String temp = phoneNumber;
			int arrLength = 0;
			StringBuilder sb=new StringBuilder();
			if (phoneNumber.contains("-")) {
				String[] arr = phoneNumber.split("-");
				sb.setLength(0);
				arrLength = arr.length;
				for (int k=0;k<arrLength;k++) {
					sb.append(arr[k]);
				}
				temp = sb.toString();
			} 
			
			int loc = phoneNumber.indexOf(filterString);
			// Starts at the filter length and grows by one for each dash that falls inside the
			// match.
			len = filterString.length();//因为多个"-"因干扰需要重设高亮的长度
			if(loc != -1) {
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
						rContext.getResources().getColor(
								ContactUtil.getResourceId(rContext,
										"k_green", 2)));
				ssbBuilder[1].setSpan(
						foregroundColorSpan,
						loc,
						loc+len,
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else if (temp!=null) {
				loc = temp.indexOf(filterString);
				if(loc!=-1) {
					int index = -1; 
					int x = arrLength;
					// Runs at most arrLength - 1 times, one step per dash. For "138-1234-5678" and
					// filter "81234": temp gives loc 2, len 5; the dash at 3 is inside, so len
					// becomes 6; the dash at 8 is at loc+len, so the loop stops and 2 to 8
					// ("8-1234") is coloured.
					while (--x > 0) {
						index = phoneNumber.indexOf("-", index+1);
						if (index>=loc+len) {
							break;
						}
						// A dash at or before the match start shifts the start one place right.
						if (index<=loc) {
							loc++;
							continue;
						}
						len++;
						
					}
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
							rContext.getResources().getColor(
									ContactUtil.getResourceId(rContext,
											"k_green", 2)));
					ssbBuilder[1].setSpan(foregroundColorSpan, loc, loc+len, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// Stored even when nothing matched, in which case the number is shown uncoloured.
			bean.phoneSpan = ssbBuilder[1];
		}
	}

	private class ViewHolder {
		private ImageView headImg;
		private TextView nameText;
		private TextView otherText;
		private ImageView iv_celebrate;
		private ImageView iv_business;
	}
	/**
	 * Static so each task holds only the drawable, not the adapter.
	 */
	private static class AnimationTimer extends TimerTask {
		AnimationDrawable animation;
		public AnimationTimer(AnimationDrawable animationDrawable) {
			this.animation = animationDrawable;
		}

		@Override
		public void run() {
			animation.start();
			this.cancel();
		}
	}
}
