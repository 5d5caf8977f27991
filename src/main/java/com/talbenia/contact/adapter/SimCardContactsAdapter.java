/*
 * Lists SIM contacts with letter group headers and an optional selection mark. On each bind it
 * reads isBatch_operation and selectMap from the hosting SIMContactsActivity. A non-empty list
 * reports one extra row after the contacts, which is drawn invisible. Selection in selectMap is
 * keyed by one-based position, while the list itself is indexed from zero.
 */
package com.talbenia.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenia.contact.R;
import com.talbenia.contact.SIMContactsActivity;
import com.talbenia.contact.model.SimContact;
import com.talbenia.contact.util.ContactUtil;

import java.util.List;

public class SimCardContactsAdapter extends BaseAdapter {
    
    private LayoutInflater mInflater;
    List<SimContact> contactList;
    String ruler = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    SIMContactsActivity activity;
    
    public SimCardContactsAdapter(Context c, List<SimContact> list) {
        // The context must be a SIMContactsActivity, or this cast throws; its fields drive the
        // checkbox on every bind.
        activity = (SIMContactsActivity)c;
        contactList = list;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
    	// For example, 5 contacts give 6 rows, with position 5 as the filler. An empty or null
    	// list gives 0 rows and no filler.
    	return contactList != null && contactList.size() > 0 ? contactList.size() + 1 : 0;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.simcontacts_activity_item, null);
			holder = new SimCardHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);//总布局
			holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);//总布局
			holder.checkBox = (ImageView) convertView.findViewById(R.id.ck_select);//总布局
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder.tv_group_item = (TextView) convertView.findViewById(R.id.tv_group_item);
			holder.checkBox.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (SimCardHolder) convertView.getTag();
		}
		
		if(contactList.size() == position){ //最后一条用来填充底部空间
			// INVISIBLE rather than GONE keeps the row's height. Showing the content and hiding
			// the header makes the filler measure like a plain contact row.
			convertView.setVisibility(View.INVISIBLE);
			holder.ll_content.setVisibility(View.VISIBLE);
			holder.tv_group_item.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			SimContact simcontact = contactList.get(position);		
			if(simcontact != null){
				holder.nameView.setText(simcontact.getName());
				holder.numberView.setText(simcontact.getPhone());
				// isItemTop marks the first contact of a group. Its header shows the sort key over
				// a drawable looked up by the name "sigline".
				if(simcontact.isItemTop()) {
					holder.tv_group_item.setBackgroundDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(activity.getApplicationContext()), "sigline"));
					holder.tv_group_item.setText(simcontact.getSort_key());
					holder.ll_content.setVisibility(View.VISIBLE);
					holder.tv_group_item.setVisibility(View.VISIBLE);
				} else {
					// The header is hidden on every other row so a recycled view that carried one
					// does not keep it.
					holder.ll_content.setVisibility(View.VISIBLE);
					holder.tv_group_item.setVisibility(View.GONE);
				}
			}
			if(activity.isBatch_operation){
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			// Position 0 checks key 1, and a missing key counts as unselected. The tag on the
			// image records the shown state on the view itself.
			if(activity.selectMap.containsKey(position + 1)  && activity.selectMap.get(position + 1)){
				holder.checkBox.setImageResource(R.drawable.clicked);
				holder.checkBox.setTag(true);
			} else {
				holder.checkBox.setImageResource(R.drawable.unclicked);
				holder.checkBox.setTag(false);
			}
		}
		return convertView;
    }
    
    private void bindSectionHeader(View view, String sortKey, int pos) {
		SimCardHolder cache = (SimCardHolder) view.getTag();
		if (activity.posMap.containsKey(sortKey) && pos == activity.posMap.get(sortKey)) {
			cache.headerText.setText(sortKey);
			cache.header.setVisibility(View.VISIBLE);
		} else {
			cache.header.setVisibility(View.GONE);
		}
	}
    
    private class SimCardHolder {
    	public View header;
    	public TextView headerText;
        public TextView  nameView, numberView, tv_group_item;
        public CheckBox  simCheckBox;
        public ImageView checkBox;
        public LinearLayout ll_content;
    }
}
