/*
 * Binds a contact-choice list whose rows and selection state live on the owning
 * ChoiceContactsActivity: its contact list, single and multiple selected positions, choice mode,
 * phone flag, bitmap cache and scroll state. Each row is either a group separator or a contact
 * with a name, an optional first phone number, a checkbox and an optional avatar. Avatars with a
 * photo id are read from the activity's soft-reference cache; on a cache miss the view is queued
 * in mItemsMissingImages and a fetch is requested unless the list is flinging. hightLight
 * separately builds green-highlighted spans of a bean's name or phone number for a search filter
 * and stores them on the bean.
 */
package com.talbenia.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenia.contact.ChoiceContactsActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.model.ItemHigh;
import com.talbenia.contact.model.NewContactsBean;
import com.talbenia.contact.util.ContactUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ChoiceContactsAdapter extends BaseAdapter {

    /**
     * The constructor casts the context to this type, so the adapter can only be built from a
     * ChoiceContactsActivity.
     */
    ChoiceContactsActivity activity;
    LayoutInflater mInflater;
    Context rContext = null;
    String filter = null;
    /**
     * Filled only by update; getCount and getView read the activity's allChoiceContactsList
     * instead.
     */
    List<NewContactsBean> lists = new ArrayList<NewContactsBean>();

    public ChoiceContactsAdapter(Context context) {
        this.activity = (ChoiceContactsActivity) context;
        this.mInflater = LayoutInflater.from(context);
        // Used for every resource lookup by name, such as the checkbox drawable, the avatars and
        // the k_green colour.
        rContext = ContactUtil.getRightContext(context);
    }

    private class ViewHolder {
        LinearLayout iv_choice_contacts;
        LinearLayout ll_choice_contacts;
        TextView tv_group_item;// group item
        CheckBox chexkbox;
        TextView textView;
        TextView phoneView;
        ImageView imageHead;
    }

    // 过滤列表
    public void update(List<NewContactsBean> datas, String argFilter) {
        // Clears and copies rather than keeping datas, so later changes to the caller's list are
        // not seen here.
        lists.clear();
        lists.addAll(datas);
        filter = argFilter;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count follows the activity's list, which getView also indexes by position.
        return activity.allChoiceContactsList != null ? activity.allChoiceContactsList.size() : 0;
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.choice_contacts_activity_item, null);
            holder = new ViewHolder();

            holder.iv_choice_contacts = (LinearLayout) convertView.findViewById(R.id.iv_choice_contacts);
            holder.ll_choice_contacts = (LinearLayout) convertView.findViewById(R.id.ll_choice_contacts);
            holder.tv_group_item = (TextView) convertView.findViewById(R.id.tv_group_item);
            holder.chexkbox = (CheckBox) convertView.findViewById(R.id.choice_contacts_checkbox);
            holder.textView = (TextView) convertView.findViewById(R.id.choice_contacts_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.choice_contacts_phone);
            holder.imageHead = (ImageView) convertView.findViewById(R.id.choice_contacts_head);
            // Set only when the row is first inflated, so a recycled checkbox keeps the position
            // it was first created for.
            holder.chexkbox.setTag(position);
            convertView.setTag(holder);// 绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
        }

        // The checkbox drawable and visibility are set again on every bind because row views are
        // recycled.
        holder.chexkbox.setButtonDrawable(ContactUtil.getResourceDrawable(rContext, "checkbox_selector"));
        // Choice mode 0 hides the checkbox; any other mode shows it.
        if (activity.CHOICE_MODE == 0) {
            holder.chexkbox.setVisibility(View.GONE);
        } else {
            holder.chexkbox.setVisibility(View.VISIBLE);
        }

        // 设置选中效果
        if (activity.selectPos == position || activity.selectPosList.contains(position)) {
            holder.chexkbox.setChecked(true);
        } else {
            holder.chexkbox.setChecked(false);
        }
        // The bean comes from the activity list; a null bean leaves the recycled row's content as
        // it was.
        final NewContactsBean bean = activity.allChoiceContactsList.get(position);
        if (bean != null) {
            // A sort key of "gp" marks a group separator row: the contact part is hidden and only
            // the separator line is shown.
            if (bean.getSort_key().equals("gp")) {// 为分组
                holder.iv_choice_contacts.setVisibility(View.GONE);
                holder.tv_group_item.setBackgroundDrawable(ContactUtil.getResourceDrawable(rContext, "sigline"));
                holder.tv_group_item.setVisibility(View.VISIBLE);
            } else {
                holder.iv_choice_contacts.setVisibility(View.VISIBLE);
                holder.tv_group_item.setVisibility(View.GONE);
                String name = bean.getDisplay_name();
                // An empty name or phone clears whatever text the recycled row already showed.
                if (!TextUtils.isEmpty(name)) {
                    holder.textView.setText(name);
                } else {
                    holder.textView.setText("");
                }

                // The phone line shows only when the activity enables phones and the bean has at
                // least one entry, and then only the first one.
                if (this.activity.isShowPhone //
                        && bean.getPhoneList() != null//
                        && bean.getPhoneList().size() > 0) {
                    String phone = ((ItemHigh) bean.getPhoneList().get(0)).getItem();
                    if (!TextUtils.isEmpty(phone)) {
                        holder.phoneView.setText(phone);
                    } else {
                        holder.phoneView.setText("");
                    }
                    holder.phoneView.setVisibility(View.VISIBLE);
                } else {
                    holder.phoneView.setVisibility(View.GONE);
                }

                // The avatar is shown only when this preference lookup returns "1", then chosen
                // from the photo id or a default icon.
                String show_head = ContactUtil.getSharePerference(activity,//
                        "show_head", "knetsetting", "1");
                if ("1".equals(show_head)) {
                    holder.imageHead.setVisibility(View.VISIBLE);
                    // With no photo id, or "0", the default icon is picked in order: sex 女 gives
                    // the girl icon, contactType "1" the shop icon, a group bean the recipients
                    // icon, anything else the boy icon.
                    if (TextUtils.isEmpty(bean.getPhoto_id()) || "0".equals(bean.getPhoto_id())) {
                        // 设置一个默认的图片
                        // 先通过sex设置默认头像，没设置sex，设置contactType，如1(店铺)
                        if ("女".equals(bean.getSex())) {
                            holder.imageHead.setImageDrawable(ContactUtil.getResourceDrawable(rContext, //
                                    "default_girl_icon"));
                        } else if ("1".equals(bean.getContactType())) {
                            holder.imageHead.setImageDrawable(ContactUtil.getResourceDrawable(rContext, //
                                    "shop_icon"));
                        } else if (bean.isGroup()) {// 多联系人号码
                            holder.imageHead.setImageDrawable(ContactUtil.getResourceDrawable(rContext, //
                                    "mms_recipients"));
                        } else {
                            holder.imageHead.setImageDrawable(ContactUtil.getResourceDrawable(rContext, //
                                    "default_boy_icon"));
                        }
                    } else {
                        // The tag records which photo this view wants; the photo id must parse as
                        // an integer here.
                        holder.imageHead.setTag(Integer.valueOf(bean.getPhoto_id()));
                        SoftReference<Bitmap> bitmapRef = activity.mBitmapCache.get(Integer.valueOf(bean
                                .getPhoto_id()));
                        // On a cache miss the boy icon shows as a placeholder while the view waits
                        // in mItemsMissingImages for its photo.
                        if (bitmapRef == null) {
                            holder.imageHead.setImageDrawable(ContactUtil.getResourceDrawable(rContext, //
                                    "default_boy_icon"));
                            activity.mItemsMissingImages.add(holder.imageHead);

                            // While the list is flinging no fetch message is sent, and the view is
                            // only queued.
                            if (activity.mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                                activity.sendFetchImageMessage(holder.imageHead);
                            }
                        } else {
                            Bitmap bitmap = bitmapRef.get();
                            // The soft reference was cleared, so the stale cache entry is removed
                            // and the photo is queued and requested again.
                            if (bitmap == null) {
                                activity.mBitmapCache.remove(Integer.valueOf(bean.getPhoto_id()));
                                activity.mItemsMissingImages.add(holder.imageHead);
                                if (activity.mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                                    activity.sendFetchImageMessage(holder.imageHead);
                                }
                            } else {
                                holder.imageHead.setImageBitmap(bitmap);
                            }
                        }
                    }
                } else {
                    holder.imageHead.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * When the bean has matchLocs, each listed index of the display name gets a one-character
     * green span, stored in nameSpan, and the phone is left alone. Otherwise the filter is matched
     * against match_phone and the result is stored in phoneSpan. Each name index must lie inside
     * the name, and filterString must be non-null when the phone path runs.
     */
    public void hightLight(NewContactsBean bean, String filterString) {
        String phoneNumber = bean.match_phone;
        String displayName = bean.getDisplay_name();
        // Slot 0 holds the name span and slot 1 the phone span; only one of them is filled per
        // call.
        SpannableStringBuilder ssbBuilder[] = new SpannableStringBuilder[2];
        ssbBuilder[0] = new SpannableStringBuilder(displayName);
        ArrayList<Integer> matchLocs = bean.getMatchLocs();
        int location = 0;
        int len = 0;
        int arrLength = 0;
        StringBuilder sb = new StringBuilder();
        if (matchLocs != null) {
            len = matchLocs.size();
            for (int i = 0; i < len; i++) {
                ssbBuilder[0].setSpan(new ForegroundColorSpan(rContext.getResources().getColor(//
                        ContactUtil.getResourceId(rContext,//
                                "k_green", 2))), matchLocs.get(i),
                        matchLocs.get(i) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            bean.nameSpan = ssbBuilder[0];
        } else {
            if (phoneNumber != null) {
                ssbBuilder[1] = new SpannableStringBuilder(phoneNumber);
                String temp = phoneNumber;
                // temp is the phone number with every dash removed, and arrLength records how many
                // pieces the dashes split it into.
                if (phoneNumber.contains("-")) {
                    String arr[] = phoneNumber.split("-");
                    sb.setLength(0);
                    for (int i = 0, len1 = arrLength = arr.length; i < len1; i++) {
                        sb.append(arr[i]);
                    }
                    temp = sb.toString();
                }
                // A match in the raw number, dashes included, is highlighted directly.
                location = phoneNumber.indexOf(filterString);
                len = filterString.length();
                if (location != -1) {
                    ssbBuilder[1].setSpan(new ForegroundColorSpan(rContext.getResources().getColor(//
                            ContactUtil.getResourceId(rContext,//
                                    "k_green", 2))), location, location + len,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (temp != null) {
                        // Otherwise the filter is searched in the dash-free number, and that
                        // position has to be shifted to cover the dashes in the raw number.
                        location = temp.indexOf(filterString);
                        if (location != -1) {
                            // Map the match in the dash-free number back onto the original number
                            int start = -1;
                            int end = -1;
                            int other = 0;
                            // Walks the dashes left to right, at most arrLength - 1 of them: a
                            // dash at or before the shifted start pushes the start right (other),
                            // a dash inside the match widens it (len), and the first dash after it
                            // ends the walk. For 138-1234-5678 and filter 81, the dash at 3 falls
                            // inside the match, so len becomes 3, the dash at 8 stops the walk,
                            // and the span covers 2 to 5, the text 8-1.
                            while (--arrLength > 0) {
                                int nextIndex = start + 1;
                                start = phoneNumber.indexOf("-", nextIndex);
                                if (start <= location + other) {
                                    other++;
                                } else if (start < location + other + len) {
                                    len++;
                                } else {
                                    break;
                                }
                            }
                            ssbBuilder[1].setSpan(
                                    //
                                    new ForegroundColorSpan(rContext.getResources().getColor(//
                                            ContactUtil.getResourceId(rContext, "k_green", 2))),
                                    location + other, location + other + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                    }

                }
                // Set even when nothing matched, in which case the span holds the plain number
                // with no colour.
                bean.phoneSpan = ssbBuilder[1];
            }

        }
    }

}
