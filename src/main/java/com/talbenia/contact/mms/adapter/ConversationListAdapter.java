package com.talbenia.contact.mms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbenia.contact.R;
import com.talbenia.contact.mms.ConversationListActivity;
import com.talbenia.contact.mms.data.RecipientIdCache;
import com.talbenia.contact.mms.model.Conversation;
import com.talbenia.contact.mms.model.MmsSmsMessageInfo;
import com.talbenia.contact.mms.util.SmsUtil;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * List-backed conversation adapter. It reports one extra row past the data, which is drawn
 * invisible, and it reloads each row's recipients from RecipientIdCache on every bind.
 */
public class ConversationListAdapter extends BaseAdapter {

    Context context = null;
    ConversationListActivity conversationListActivity;
    LayoutInflater mInflater;
    public List<Conversation> smsList;

    public ConversationListAdapter(Context c, List<Conversation> list) {

        this.smsList = list;
        this.conversationListActivity = (ConversationListActivity) c;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private class Holder {
        private CheckBox checkbox;
        private ImageView photoImg;
        private TextView nametext;
        private TextView snippettext;
        private TextView datetext;
        private TextView unReadMsgCounttext;
    }

    public int getCount() {
        if (smsList != null && smsList.size() > 0) {
            // The extra row is a blank trailing item, e.g. 10 conversations give 11 rows. An empty
            // or null list gives 0 rows with no trailing item.
            return smsList.size() + 1;
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        // There are no item objects or stable ids; callers must index smsList by position
        // themselves.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The resource context is looked up again on every bind, so the drawable and colour
        // lookups below always use its current result.
        context = ContactUtil.getRightContext(conversationListActivity);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.mms_conversation_list_item, null);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checked_mms);
            holder.photoImg = (ImageView) convertView.findViewById(R.id.photo_img);
            holder.nametext = (TextView) convertView.findViewById(R.id.name_text);
            holder.snippettext = (TextView) convertView.findViewById(R.id.snippet_text);
            holder.datetext = (TextView) convertView.findViewById(R.id.date_text);
            holder.unReadMsgCounttext = (TextView) convertView.findViewById(R.id.unread_count_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // This matches only the trailing row added by getCount. It is hidden but keeps its height,
        // and a recycled view keeps its old contents underneath.
        if (smsList.size() <= position) {
            convertView.setVisibility(View.INVISIBLE);

        } else {
            // Visibility must be reset because a recycled view may have been the hidden trailing
            // row.
            convertView.setVisibility(View.VISIBLE);
            holder.checkbox.setButtonDrawable(ContactUtil.getResourceDrawable(context, "checkbox_selector"));

            holder.photoImg.setImageDrawable(ContactUtil.getResourceDrawable(context, "default_boy_icon"));
            holder.datetext.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "green_text_return", 2)));

            holder.snippettext.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "gray_text_return", 2)));
            holder.unReadMsgCounttext.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "sms_unread_bg"));
            if (conversationListActivity.isBatch_operation) {
                // Selection is matched by list position, not by thread.
                if (conversationListActivity.selectedList.contains(position)) {
                    holder.checkbox.setChecked(true);
                } else {
                    holder.checkbox.setChecked(false);
                }
                holder.checkbox.setVisibility(View.VISIBLE);

            } else {


                holder.checkbox.setVisibility(View.GONE);
            }

            Conversation bean = smsList.get(position);

            if (bean != null) {

                int unreadMsgCount = bean.getUn_read_msgcount();

                if (unreadMsgCount > 0) {
                    holder.unReadMsgCounttext.setVisibility(View.VISIBLE);
                    holder.unReadMsgCounttext.setText("  " + unreadMsgCount + "  ");
                } else {
                    holder.unReadMsgCounttext.setVisibility(View.GONE);
                }

                String snippet = bean.getSnippet();

                if (TextUtils.isEmpty(snippet)) {
                    snippet = "无主题";
                }

                StringBuilder nameBuilder = new StringBuilder();
                // When the raw contacts change flag is set, the recipient cache is rebuilt before
                // the lookup so names and photos reflect contact edits. The flag is not cleared
                // here, so the cache rebuilds on every bind while it stays set.
                if (GlobalProperties.rawContactsChanage) {
                    RecipientIdCache.init(this.context);
                }
                RecipientIdCache.getInstance();
                List<RecipientIdCache.Entry> recipientList = RecipientIdCache.getAddress(bean.getRecipientIds());
                // The resolved recipients are stored on the bean so other code reading
                // getRecipientList sees the same entries.
                bean.setRecipientList(recipientList);
                for (RecipientIdCache.Entry temp : recipientList) {
                    if (TextUtils.isEmpty(temp.name)) {
                        nameBuilder.append(",").append(temp.number);
                    } else {
                        nameBuilder.append(",").append(temp.name);
                    }
                }
                // Every name is prefixed with a comma, so the leading one is dropped: "A" and "B"
                // become "A,B".
                if (nameBuilder.length() > 0) nameBuilder.deleteCharAt(0);
                if (!TextUtils.isEmpty(nameBuilder.toString())) {
                    holder.nametext.setText(nameBuilder.toString());
                } else {
                    holder.nametext.setText("未知");
                }

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                // The date is epoch milliseconds as a string; a null or non-numeric value throws
                // here. The first ten characters are "yyyy-MM-dd", so a message from today shows "
                // HH:mm" (with its leading space) and an older one shows "MM-dd".
                String date = dateFormat.format(new Date(Long.parseLong(bean.getDate())));
                String nowDate = dateFormat.format(new Date());
                if (nowDate.substring(0, 10).equals(date.substring(0, 10))) {
                    date = date.substring(10);
                } else {
                    date = date.substring(5, 10);
                }

                holder.datetext.setText(date);
                if (bean.getHas_attachment() == 1) {
                    holder.snippettext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sms_attachment, 0, 0, 0);
                    holder.snippettext.setCompoundDrawablePadding(5);
                } else {
                    holder.snippettext.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                String draft = "";
                // A saved SMS draft takes priority over an MMS draft, and either replaces the
                // stored snippet, so the empty check is repeated below.
                if (SmsUtil.draftSmsMap.containsKey(bean.getThread_id())) {
                    snippet = SmsUtil.draftSmsMap.get(bean.getThread_id());
                    draft = "[草稿]";
                } else if (SmsUtil.draftMmsMap.containsKey(bean.getThread_id())) {
                    MmsSmsMessageInfo info = SmsUtil.draftMmsMap.get(bean.getThread_id());
                    snippet = info.getBody();
                    draft = "[草稿]";
                }
                if (TextUtils.isEmpty(snippet)) {
                    snippet = "无主题";
                }
                holder.snippettext.setText(draft + snippet);
                String show_head = ContactUtil.getSharePerference(conversationListActivity, "show_head", "knetsetting", "1");
                if ("1".equals(show_head)) {
                    //加载默认头像
                    holder.photoImg.setImageDrawable(ContactUtil.getResourceDrawable(context, "default_boy_icon"));
                    holder.photoImg.setVisibility(View.VISIBLE);
                    // Tag 0 means no photo is expected. The photo id tag below marks which photo a
                    // recycled view now wants, so the loader does not set a late image on the
                    // wrong row.
                    holder.photoImg.setTag(0);
                    if (recipientList.size() > 1) {
                        //群发短信
                        holder.photoImg.setImageDrawable(ContactUtil.getResourceDrawable(context, "mms_recipients"));


                    } else if (recipientList.size() == 1) {
                        RecipientIdCache.Entry entry = recipientList.get(0);

                        if (entry.photo_id != null) {
                            int photo_id = Integer.parseInt(entry.photo_id);
                            holder.photoImg.setTag(photo_id);
                            Bitmap photo = null;
                            SoftReference<Bitmap> ref = conversationListActivity.mBitmapCache.get(photo_id);
                            if (ref != null) {
                                photo = ref.get();
                                // The soft reference was cleared by the garbage collector, so the
                                // stale entry is removed and the photo is requested again.
                                if (photo == null) {
                                    // Bitmap was purged;  remove
                                    // that number.
                                    conversationListActivity.mBitmapCache.remove(Integer.valueOf(photo_id));
                                }
                            }
                            if (photo != null) {
                                holder.photoImg.setImageBitmap(photo);
                            } else {
                                conversationListActivity.mItemsMissingImages.add(holder.photoImg);
                                // During a fling the view is only queued in mItemsMissingImages,
                                // so fast scrolling does not start a load for every row that
                                // passes.
                                if (conversationListActivity.mScrollState != OnScrollListener.SCROLL_STATE_FLING) {
                                    conversationListActivity.sendFetchImageMessage(holder.photoImg);
                                }

                            }

                        } else if (entry.sex != null) {
                            if ("女".equals(entry.sex)) {
                                holder.photoImg.setImageDrawable(ContactUtil.getResourceDrawable(context, "default_girl_icon"));
                            } else {
                                holder.photoImg.setImageDrawable(ContactUtil.getResourceDrawable(context, "default_boy_icon"));
                            }
                        } else {
                            if ("1".equals(entry.contactType)) {
                                holder.photoImg.setImageDrawable(ContactUtil.getResourceDrawable(context, "shop_icon"));
                            } else {
                                holder.photoImg.setImageDrawable(ContactUtil.getResourceDrawable(context, "default_boy_icon"));
                            }

                        }

                    }

                } else {
                    holder.photoImg.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

}
