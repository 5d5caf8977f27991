/*
 * Fills a grid with contact groups, one text cell per group. The group whose id equals the height
 * field gets a focus background, and other cells alternate two backgrounds by position. Only the
 * last cell shows an extra blank text view.
 */
package com.talbenia.contact.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talbenia.contact.ContactsGroup;
import com.talbenia.contact.R;
import com.talbenia.contact.model.GroupBean;
import com.talbenia.contact.util.ContactUtil;

import java.util.List;

public class ContactsGroupDragGridAdapter extends ArrayAdapter<GroupBean> {
    
    private List<GroupBean> list = null;
    ContactsGroup group = null;
    public int height = 0;
    LayoutInflater mInflater;
    public ContactsGroupDragGridAdapter(Context context,
            List<GroupBean> objects,int height) {
        // Resource id 0 is passed because getView inflates its own layout; getCount comes from the
        // list handed here.
        super(context, 0, objects);
        list = objects;
        this.height = height;
        group = (ContactsGroup)context;
        mInflater = LayoutInflater.from(context);
    }
    public List<GroupBean> getList() {
        return list;
    }
    public void setList(List<GroupBean> list) {
        // Only getView reads this field; the item count still comes from the list given to the
        // constructor.
        this.list = list;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contacts_group_item, null);
            holder = new ViewHolder();
            holder.group = (TextView) convertView.findViewById(R.id.contacts_group_text);
            holder.tv_last_contacts_blank = (TextView) convertView.findViewById(R.id.tv_last_contacts_blank);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupBean bean = list.get(position);
        holder.group.setText(bean.getGroup_name());
        
        //判断当前组是否被选中
        if(height == bean.getGroup_id()){
            holder.group.setBackgroundDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(mInflater.getContext()), "group_focus"));
        }else if(position%2 == 0){
            holder.group.setBackgroundDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(mInflater.getContext()), "group_double"));
        }else{
            holder.group.setBackgroundDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(mInflater.getContext()), "group_single"));
        }
        Log.i("LOG","SIZE  =  "+list.size());
        // Only the last cell shows the blank view; the others hide it explicitly because a
        // recycled view may still have it visible.
        if(position == list.size()-1){
            holder.tv_last_contacts_blank.setVisibility(View.VISIBLE);
        }else{
            holder.tv_last_contacts_blank.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    private class ViewHolder {
        private TextView group;
        private TextView tv_last_contacts_blank;
    }
}
