/*
 * Shows a numbered FAQ list whose rows expand in place. Each map supplies the "question" and
 * "asnwer" texts, and the hosting SettingFaqActivity's clickedItem decides, per position, whether
 * a row is open. An open row shows its answer container with a gray title and question. A closed
 * row hides the container and uses a green title and black question. The icon and some colors are
 * resolved by name through ContactUtil against the context returned by getRightContext.
 */
package com.talbenia.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbenia.contact.R;
import com.talbenia.contact.SettingFaqActivity;
import com.talbenia.contact.util.ContactUtil;

import java.util.List;
import java.util.Map;

public class SettingFaqListViewAdapter extends BaseAdapter{

	private SettingFaqActivity sfa = null;
	
	private static final String TAG = "SettingSuggestListViewAdapter";
	
	private LayoutInflater listContainer; 

	private List<Map<String, Object>> faqItems;
	
	public SettingFaqListViewAdapter(Context context,List<Map<String, Object>> faq) {
		// The context must be a SettingFaqActivity, or this cast throws. The adapter reads that
		// activity's clickedItem on every bind.
		sfa = (SettingFaqActivity) context;
		listContainer=LayoutInflater.from(context);
		faqItems = faq;
	}

	@Override
	public int getCount() {
		return faqItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null and getItemId returns 0, so click handling has to work from the position
		// instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView  listItemView = null; 
		 
        if (null == convertView) {
        	listItemView = new ListItemView(); 
        	convertView=listContainer.inflate(R.layout.setting_faq_list_item,null);
        	listItemView.image = (ImageView) convertView.findViewById(R.id.faqimage); 
        	listItemView.question = (TextView) convertView.findViewById(R.id.faqquestion);
        	listItemView.answer = (TextView) convertView.findViewById(R.id.faqanswer); 
        	listItemView.tv_questiontitle = (TextView) convertView.findViewById(R.id.tv_questiontitle);
            convertView.setTag(listItemView);
        } else {
        	listItemView = (ListItemView)convertView.getTag();
        }
       
		Context context = ContactUtil.getRightContext(sfa);
		listItemView.image.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(sfa), "tree_nomal"));
        listItemView.question.setText((String)faqItems.get(position).get("question"));
        listItemView.answer.setText((String)faqItems.get(position).get("asnwer"));
        // Turns zero-based positions into one-based labels: position 0 shows "Q1. ".
        listItemView.tv_questiontitle.setText("Q"+(position+1)+". ");
        // A missing entry counts as closed, so only positions explicitly set true expand. The
        // change shows only after the list is refreshed.
        if(sfa.clickedItem.get(position) != null && sfa.clickedItem.get(position)) {
        	listItemView.question.setTextColor(sfa.getResources().getColor(R.color.k_gray));
        	listItemView.tv_questiontitle.setTextColor(context.getResources().getColor( ContactUtil.getResourceId(context, "k_gray", 2)));
        	((View)listItemView.answer.getParent()).setVisibility(View.VISIBLE);
        	listItemView.answer.setText((String)faqItems.get(position).get("asnwer"));
        } else {
        	listItemView.tv_questiontitle.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "k_green", 2)));
        	listItemView.question.setTextColor(sfa.getResources().getColor(R.color.k_black));
        	((View)listItemView.answer.getParent()).setVisibility(View.GONE);
        }
        return convertView;
	}

	public final class ListItemView{
		public ImageView image;     
        public TextView question;
        public TextView answer;
        public TextView tv_questiontitle;
	}
}
