/*
 * Binds contact search results to rows of a selectable list, each showing a checkbox, an avatar, a
 * name and one detail line with the matched characters colored. getView reads the choice mode,
 * selection, bitmap cache and scroll state from the hosting ChoiceContactsActivity, so the Context
 * passed in must be that activity. Before each row is filled, hightLight builds colored spans for
 * the name or phone and stores them on the bean, and getView prefers those spans over plain text.
 * A row whose photo is not cached gets a placeholder icon, and its view is handed to the activity
 * for fetching.
 */
package com.talbenia.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbenia.contact.ChoiceContactsActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.model.ItemHigh;
import com.talbenia.contact.model.NewContactsBean;
import com.talbenia.contact.util.ContactUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class ChoiceSearchAdapter extends BaseAdapter {
    ChoiceContactsActivity contactsList = null;
    List<NewContactsBean>      lists;
    LayoutInflater       mInflater;
    /**
     * Search text used to find the highlight range in emails and phones; it starts empty and is
     * replaced by each update call.
     */
    private String       filter = "";
    private Context      context;
    // 从外部拿到数据
    public ChoiceSearchAdapter(Context c, List<NewContactsBean> lists) {
        super();
        this.lists = lists;
        mInflater = LayoutInflater.from(c);
        // The cast throws ClassCastException unless the Context is a ChoiceContactsActivity;
        // getView relies on this reference for selection and photo state.
        this.contactsList = (ChoiceContactsActivity) c;
        context = c;
    }

    /**
     * Clears and refills the adapter's own list in place, so the list object given to the
     * constructor changes too. Because datas is read after the clear, passing the adapter's own
     * list leaves it empty. notifyDataSetChanged makes the list redraw with the new filter.
     */
    public void update(List<NewContactsBean> datas,String argFilter){
        lists.clear();
        lists.addAll(datas);
        this.filter = argFilter;
        notifyDataSetChanged();
    }
    /**
     * Only swaps the reference; no redraw is requested, so the caller has to trigger one.
     */
    public void setList(ArrayList<NewContactsBean> list) {
        this.lists = list;
    }
    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Context used for every drawable, color and resource id lookup in this row.
        Context rContext = ContactUtil.getRightContext(context);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.choice_contacts_search_item, null);
            holder = new ViewHolder();
            holder.chexkbox = (CheckBox) convertView.findViewById(R.id.choice_contacts_checkbox);
            holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            holder.otherText = (TextView) convertView.findViewById(R.id.other_text);
            holder.chexkbox.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The checkbox drawable is set on every bind, for both new and recycled rows.
        holder.chexkbox.setButtonDrawable(ContactUtil.getResourceDrawable(rContext, "checkbox_selector"));        
        final NewContactsBean item = lists.get(position);
        // A CHOICE_MODE of 0 hides the checkbox; any other value shows it.
        if(contactsList.CHOICE_MODE == 0){
            holder.chexkbox.setVisibility(View.GONE);
        }else{
            holder.chexkbox.setVisibility(View.VISIBLE);
        }
        // A row is checked when it is the activity's single selected position or appears in its
        // multi-select list; both branches set the state because a recycled row keeps the previous
        // row's check.
        if(contactsList.selectPos == position || contactsList.selectPosList.contains(position)){
            holder.chexkbox.setChecked(true);
        }else{
            holder.chexkbox.setChecked(false);
        }
        // 设置数据
        hightLight(item,filter);
        // When nameSpan is null, the plain display name is shown.
        if(item.nameSpan != null){
            holder.nameText.setText(item.nameSpan);
        }else{
            holder.nameText.setText(item.getDisplay_name());
        }
        // Detail line priority: phone span, then email match, then organization match, then first
        // phone, else blank.
        if(item.phoneSpan != null){
            holder.otherText.setText(item.phoneSpan); 
        }else if(item.match_email != null){
            String pre = "Email: ";
            int loc = item.match_email.indexOf(filter);
            int len = filter.length();
            int start = pre.length();
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(pre+item.match_email);  
            stringBuilder.setSpan(new ForegroundColorSpan(rContext.getResources().getColor(ContactUtil.getResourceId(rContext, "k_green", 2))), start+loc, start+loc+len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.otherText.setText(stringBuilder); 
        }else if(item.match_organ != null){
            String pre = "公司: ";
            // data2 selects the label: "1" and "2" pick fixed labels, "0" uses data3 as a custom
            // label, and any other value keeps the default set above.
            String typeModel = item.match_organ.getData2();
            if("1".equals(typeModel)){
                pre = "公司: ";
            }else if("2".equals(typeModel)){
                pre = "其他: ";
            }else if("0".equals(typeModel)){
                pre = item.match_organ.getData3()+": ";
            }
            ArrayList<Integer> matchLocs = new ArrayList<Integer>();
            SpannableStringBuilder[] ssbBuilder = new SpannableStringBuilder[1];
            // Name matches win over title matches; a title match replaces the label, so start
            // below uses the new label's length.
            if(item.match_organ.getName_matchLocs() != null){
                ssbBuilder[0] = new SpannableStringBuilder(pre+item.match_organ.getData1());  
                matchLocs.addAll(item.match_organ.getName_matchLocs());
            }else if(item.match_organ.getTitle_matchLocs() != null){
                pre  = "职位: ";
                ssbBuilder[0] = new SpannableStringBuilder(pre+item.match_organ.getData4());  
                matchLocs.addAll(item.match_organ.getTitle_matchLocs());
            }
            int len = matchLocs.size();
            int start = pre.length();
            // Each stored location colors one character, shifted by the label length; with the
            // 4-character label "公司: ", location 2 colors character 6.
            for(int i=0;i<len;i++){
                ssbBuilder[0].setSpan(new ForegroundColorSpan(rContext.getResources().getColor(ContactUtil.getResourceId(rContext, "k_green", 2))), start+matchLocs.get(i), start+matchLocs.get(i)+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
            }
            holder.otherText.setText(ssbBuilder[0]); 
        }else if(item.getPhoneList() != null && item.getPhoneList().size()>0){
            // This is the fallback when nothing matched: the first phone is shown without
            // highlighting. If no branch applies, the text is cleared.
            holder.otherText.setText(((ItemHigh) item.getPhoneList().get(0)).getItem()); 
        }else{
            holder.otherText.setText("");
        }
     // 设置头像
        holder.headImg.setTag(item);
        
        // photo_id stays -1 when the bean has no photo id, which takes the default-icon branch; a
        // non-numeric id makes parseInt throw.
        int photo_id = -1;
        if(item.getPhoto_id() != null){
            photo_id = Integer.parseInt(item.getPhoto_id());
        }
        if (photo_id <= 0) {
            // Sex is checked before contact type, so a bean matching both gets the girl icon, not
            // the shop icon.
            if("女".equals(item.getSex())){
                holder.headImg.setImageDrawable(ContactUtil.getResourceDrawable(rContext, "default_girl_icon"));
            }else if("1".equals(item.getContactType())){
                holder.headImg.setImageDrawable(ContactUtil.getResourceDrawable(rContext, "shop_icon"));
            }else{
                holder.headImg.setImageDrawable(ContactUtil.getResourceDrawable(rContext, "default_boy_icon"));
            }
        } else {
            Bitmap photo = null;
            // Check the cache first
            SoftReference<Bitmap> ref = contactsList.mBitmapCache.get(photo_id);
            // Cache entries are soft references the VM may clear under memory pressure; a cleared
            // one is dropped so the map keeps no dead keys.
            if (ref != null) {
                photo = ref.get();
                if (photo == null) {
                    // We have an empty reference, so remove the entire entry
                    // from
                    // the cache
                    contactsList.mBitmapCache.remove(photo_id);
                }
            }
            if (photo != null) {
                // The photo is already in the cache, so immediately update the
                // list item.
                holder.headImg.setImageBitmap(photo);
            } else {
                // Until a fetch fills the view, the row shows the sex-based default icon.
                holder.headImg.setImageDrawable(ContactUtil.getResourceDrawable(rContext, "女".equals(item.getSex()) ? "default_girl_icon" : "default_boy_icon"));
                // Add the view to the list of items with missing images
                contactsList.mItemsMissingImages.add(holder.headImg);
                // Send the message to begin processing photos to fetch
                if (contactsList.mScrollState != OnScrollListener.SCROLL_STATE_FLING) {
                    contactsList.sendFetchImageMessage(holder.headImg);
                }
            }
        }
        return convertView;
    }
    
    /**
     * Holds a row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private CheckBox chexkbox;
        private ImageView headImg;
        private TextView nameText;
        private TextView otherText;
    }
    
    /*
     * 启动动画后取消自身的定时任务
     */
    private static class AnimationTimer extends TimerTask {
        AnimationDrawable animation = null;

        public AnimationTimer(AnimationDrawable animation) {
            this.animation = animation;
        }

        @Override
        public void run() {
            // Because run cancels the task right after starting the animation, a repeating Timer
            // schedule still starts it only once.
            animation.start();
            cancel();
        }
    }
    
    /**
     * Behaves the same as the List overload; Java picks this one when the argument's static type
     * is ArrayList.
     */
    public void update(ArrayList<NewContactsBean> datas,String argFilter){
        lists.clear();
        lists.addAll(datas);
        this.filter = argFilter;
        notifyDataSetChanged();
    }
    
    /**
     * Stores colored spans on the bean: name match locations take precedence, and the phone span
     * is built only when there are none. When neither matchLocs nor match_phone is set, the bean's
     * spans are left as they were.
     */
    public void hightLight(NewContactsBean bean,String filterString){
        Context rContext = ContactUtil.getRightContext(context);
        String phoneNumber = bean.match_phone;
        String displayName = bean.getDisplay_name();
        SpannableStringBuilder[] ssbBuilder = new SpannableStringBuilder[2];
        ssbBuilder[0] = new SpannableStringBuilder(displayName);  
        ArrayList<Integer> matchLocs = bean.getMatchLocs();
        int len = 0;
        if(matchLocs != null){
            len = matchLocs.size();
            for(int i=0;i<len;i++){
                // Each match location colors a single character of the display name.
                ssbBuilder[0].setSpan(new ForegroundColorSpan(rContext.getResources().getColor(ContactUtil.getResourceId(rContext, "k_green", 2))), matchLocs.get(i), matchLocs.get(i)+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
            }
            bean.nameSpan = ssbBuilder[0];
        }else if(phoneNumber != null){
            ssbBuilder[1] = new SpannableStringBuilder(phoneNumber);
            len = 0;
            String temp = phoneNumber;
            int arrLength = 0;
            StringBuilder sb = new StringBuilder();
            // temp becomes the number with every '-' removed, used when the filter only matches
            // across dashes.
            if(phoneNumber.contains("-")){
                String[] arr = phoneNumber.split("-");
                sb.setLength(0);
                arrLength = arr.length;
                for(int len2 =0;len2<arrLength;len2++){
                    sb.append(arr[len2]);
                }
                temp = sb.toString();
            }
            // The filter is tried first against the number as displayed; a hit colors exactly
            // filter-length characters.
            int loc = phoneNumber.indexOf(filterString);
            len = filterString.length();
            if(loc != -1){
                ssbBuilder[1].setSpan(new ForegroundColorSpan(rContext.getResources().getColor(ContactUtil.getResourceId(rContext, "k_green", 2))), loc, loc+len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(temp != null){
                // 在去掉"-"的号码中匹配，再换算回原号码中的位置
                int loc1 = temp.indexOf(filterString);
                int index = -1;
                if(loc1 != -1){
                    // Runs once per split part after the first, walking the dashes in order to map
                    // the dash-free match back: a dash before the match shifts loc1 right, a dash
                    // inside widens len, and the first dash at or past the end stops. Example:
                    // "138-1234-5678" with filter "81234" gives loc1 2 and len 5; the dash at 3
                    // widens len to 6, the dash at 8 reaches 2+6 and stops, coloring "8-1234".
                    while(--arrLength > 0){
                        // index is moved one past the previous dash so that indexOf finds the next
                        // one.
                        index++;
                        index = phoneNumber.indexOf("-",index);
                        if(index >= loc1+len){
                            break;
                        }else if(index > loc1){
                            len++;
                        }else{
                            loc1++;
                        }
                    }
                    ssbBuilder[1].setSpan(new ForegroundColorSpan(rContext.getResources().getColor(ContactUtil.getResourceId(rContext, "k_green", 2))), loc1, loc1+len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Set even when no range was found, so phoneSpan then holds the number uncolored.
            bean.phoneSpan = ssbBuilder[1];
        }
    }
}
