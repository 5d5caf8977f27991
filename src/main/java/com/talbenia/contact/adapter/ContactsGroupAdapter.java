/*
 * Shows a group's member contacts as rows with a selection mark, a name and an avatar, followed by
 * one invisible filler row. Selection marks come from the hosting ContactsGroup's clickedItem
 * entries. Avatars use that activity's soft-reference bitmap cache, fall back to default icons,
 * and queue uncached views for fetching. controlVisibile shows or hides the group operation bar
 * based on the activity's click count.
 */
package com.talbenia.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbenia.contact.ContactsGroup;
import com.talbenia.contact.R;
import com.talbenia.contact.model.NewContactsBean;
import com.talbenia.contact.util.ContactUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class ContactsGroupAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    List<NewContactsBean> list = null;
    ContactsGroup contactsGroup = null;
    RelativeLayout rl_group_operate = null;
    Context context = null;

    public ContactsGroupAdapter(Context c,List<NewContactsBean> list,RelativeLayout rl_group_operate) {
        super();
        this.list = list;
        context = c;
        // The cast requires the Context to be a ContactsGroup; getView and controlVisibile read
        // its shared selection and photo state.
        contactsGroup = (ContactsGroup)c;
        inflater = LayoutInflater.from(c);
        this.rl_group_operate = rl_group_operate;
    }
    public void setList(List<NewContactsBean> list){
        // Replaces the reference without requesting a redraw.
        this.list = list;
    }
    @Override
    public int getCount() {
        // One more than the member count: the extra last position is the blank placeholder row.
        return list.size()+1;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_group_item, null);
            holder = new Holder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // 最后一项为占位空白项
        if(list.size() == position){
            // INVISIBLE rather than GONE keeps the row's space; a recycled view is made VISIBLE
            // again in the other branch.
            convertView.setVisibility(View.INVISIBLE);
        }else{
            convertView.setVisibility(View.VISIBLE);
            // A missing entry in clickedItem is treated the same as false and shows the unclicked
            // mark.
            if(contactsGroup.clickedItem.get(position) != null){
                if(contactsGroup.clickedItem.get(position)){
                    holder.iv_select.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(context), "clicked"));
                }else{
                    holder.iv_select.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(context), "unclicked"));
                }
            }else{
                holder.iv_select.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(context), "unclicked"));
            }
            holder.iv_select.setTag(position);
            NewContactsBean userBean = list.get(position);
            holder.tv_name.setText(userBean.getDisplay_name());
            holder.iv_head.setTag(userBean);
            // Integer.valueOf requires getPhoto_id to hold a number; ids of 0 or less mean no
            // photo.
            if (Integer.valueOf(userBean.getPhoto_id()) <= 0) {
                if("女".equals(userBean.getSex())){
                    holder.iv_head.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(context), "default_girl_icon"));
                }else{
                    holder.iv_head.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(context), "default_boy_icon"));
                }
                // Checked after sex, so contact type "1" overrides either sex icon with the shop
                // icon, the reverse of the order in ChoiceSearchAdapter.
                if("1".equals(userBean.getContactType())){
                    holder.iv_head.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(context), "shop_icon"));
                }
            } else {
                Bitmap photo = null;
                // Check the cache first
                SoftReference<Bitmap> ref = contactsGroup.mBitmapCache.get(Integer.valueOf(userBean.getPhoto_id()));
                // A cleared soft reference is removed, so the next bind goes straight to the fetch
                // path.
                if (ref != null) {
                    photo = ref.get();
                    if (photo == null) {
                        // We have an empty reference, so remove the entire entry
                        // from
                        // the cache
                        contactsGroup.mBitmapCache.remove(Integer.valueOf(userBean.getPhoto_id()));
                    }
                }
                if (photo != null) {
                    // The photo is already in the cache, so immediately update the
                    // list item.
                    holder.iv_head.setImageBitmap(photo);
                } else {
                    holder.iv_head.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(context), "女".equals(userBean.getSex()) ? "default_girl_icon" : "default_boy_icon"));
                    // Add the view to the list of items with missing images
                    contactsGroup.mItemsMissingImages.add(holder.iv_head);
                    // Send the message to begin processing photos to fetch
                    if (contactsGroup.mScrollState != OnScrollListener.SCROLL_STATE_FLING) {
                        contactsGroup.sendFetchImageMessage(holder.iv_head);
                    }
                }
            }
        }
        
        return convertView;
    }
    
    /**
     * Shows the activity's operation bar when at least one contact is clicked and hides it
     * otherwise; nothing happens if the adapter was built with a null layout.
     */
    public void controlVisibile(){
        if(rl_group_operate != null){
            if(contactsGroup.getClickCount()>0){
                contactsGroup.rl_group_operate.setVisibility(View.VISIBLE);
            }else{
                contactsGroup.rl_group_operate.setVisibility(View.GONE);
            }
        }
    }
}
