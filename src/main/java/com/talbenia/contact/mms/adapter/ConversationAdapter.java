package com.talbenia.contact.mms.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbenia.contact.R;
import com.talbenia.contact.mms.ConversationListActivity;
import com.talbenia.contact.mms.data.RecipientIdCache;
import com.talbenia.contact.mms.model.Conversation;
import com.talbenia.contact.mms.model.MmsSmsMessageInfo;
import com.talbenia.contact.mms.util.SmsUtil;
import com.talbenia.contact.util.ContactUtil;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Binds conversation rows straight from a cursor, and caches each parsed Conversation in the
 * activity's conversationList at the cursor position so later binds reuse it instead of re-reading
 * the row.
 */
public class ConversationAdapter extends CursorAdapter {
    LayoutInflater mInflater;
    ConversationListActivity conversationListActivity;

    public ConversationAdapter(Context context, Cursor c) {
        super(context, c);
        // The context must be a ConversationListActivity; any other context fails here with a
        // ClassCastException.
        this.conversationListActivity = (ConversationListActivity) context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.mms_conversation_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checked_mms);
        ImageView photoImg = (ImageView) view.findViewById(R.id.photo_img);
        TextView nametext = (TextView) view.findViewById(R.id.name_text);
        TextView snippettext = (TextView) view.findViewById(R.id.snippet_text);
        TextView datetext = (TextView) view.findViewById(R.id.date_text);
        TextView unReadMsgCounttext = (TextView) view.findViewById(R.id.unread_count_text);
        checkbox.setButtonDrawable(ContactUtil.getResourceDrawable(context, "checkbox_selector"));

        photoImg.setImageDrawable(ContactUtil.getResourceDrawable(context, "default_boy_icon"));
        datetext.setTextColor(context.getResources().getColorStateList(
                ContactUtil.getResourceId(context, "green_text_return", 2)));

        snippettext.setTextColor(context.getResources().getColorStateList(
                ContactUtil.getResourceId(context, "gray_text_return", 2)));
        unReadMsgCounttext.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "sms_unread_bg"));
        // Checkbox state comes from selectedList by cursor position, so selections follow
        // positions, not threads, and shift if the cursor's order changes.
        if (conversationListActivity.isBatch_operation) {
            if (conversationListActivity.selectedList.contains(cursor.getPosition())) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }

        if (conversationListActivity.conversationList == null) {
            conversationListActivity.conversationList = new ArrayList<Conversation>();
        }

        int listsize = conversationListActivity.conversationList.size();
        Conversation bean = null;
        // A cached bean is used only when the list already reaches this position; otherwise the
        // row is parsed from the cursor.
        if (!(listsize == 0 || listsize <= cursor.getPosition())) {
            bean = conversationListActivity.conversationList.get(cursor.getPosition());
        }

        if (bean == null) {
            bean = Conversation.fillFromCursor(cursor);
            // The bean is cached only when earlier positions are already filled; binding position 5
            // into a list of size 2 shows the row without caching it.
            if (cursor.getPosition() <= listsize) {
                conversationListActivity.conversationList.add(cursor.getPosition(), bean);
            }
        }

        if (bean != null) {
            int unreadMsgCount = bean.getUn_read_msgcount();

            if (unreadMsgCount > 0) {
                unReadMsgCounttext.setVisibility(View.VISIBLE);
                // Padding spaces widen the badge background around the number, e.g. 3 shows as "
                // 3  ".
                unReadMsgCounttext.setText("  " + unreadMsgCount + "  ");
            } else {
                unReadMsgCounttext.setVisibility(View.GONE);
            }

            String snippet = bean.getSnippet();

            if (TextUtils.isEmpty(snippet)) {
                snippet = "无主题";
            }

            StringBuilder nameBuilder = new StringBuilder();
            List<RecipientIdCache.Entry> recipientList = bean.getRecipientList();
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
                nametext.setText(nameBuilder.toString());
            } else {
                nametext.setText("未知");
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

            // The date is epoch milliseconds as a string; a null or non-numeric value throws here.
            // The first five characters are "MM-dd", so a message from today shows " HH:mm" (with
            // its leading space) and an older one shows only "MM-dd". The year is not compared, so
            // the same day last year counts as today.
            String date = dateFormat.format(new Date(Long.parseLong(bean.getDate())));
            String nowDate = dateFormat.format(new Date());
            if (nowDate.substring(0, 5).equals(date.substring(0, 5))) {
                date = date.substring(5);
            } else {
                date = date.substring(0, 5);
            }
            datetext.setText(date);
            if (bean.getHas_attachment() == 1) {
                snippettext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sms_attachment, 0, 0, 0);
                snippettext.setCompoundDrawablePadding(5);
            } else {
                snippettext.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            String draft = "";
            // A saved SMS draft takes priority over an MMS draft, and either replaces the stored
            // snippet, so the empty check is repeated below.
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
            snippettext.setText(draft + snippet);
            String show_head = ContactUtil.getSharePerference(conversationListActivity, "show_head", "knetsetting", "1");
            if ("1".equals(show_head)) {
                //加载默认头像
                photoImg.setImageDrawable(ContactUtil.getResourceDrawable(context, "default_boy_icon"));
                photoImg.setVisibility(View.VISIBLE);
                // Tag 0 means no contact photo is expected; a real photo id replaces it so the
                // image loader can tell which photo a recycled view now wants.
                photoImg.setTag(0);
                if (recipientList.size() > 1) {
                    //群发短信

                    photoImg.setImageDrawable(ContactUtil.getResourceDrawable(context, "mms_recipients"));

                } else if (recipientList.size() == 1) {
                    RecipientIdCache.Entry entry = recipientList.get(0);

                    if (entry.photo_id != null) {
                        int photo_id = Integer.parseInt(entry.photo_id);
                        photoImg.setTag(photo_id);
                        Bitmap photo = null;
                        SoftReference<Bitmap> ref = conversationListActivity.mBitmapCache.get(photo_id);
                        if (ref != null) {
                            photo = ref.get();
                            // The soft reference was cleared by the garbage collector, so the
                            // stale entry is dropped and the image is fetched again.
                            if (photo == null) {
                                // Bitmap was purged;  remove
                                // that number.
                                conversationListActivity.mBitmapCache.remove(Integer.valueOf(photo_id));
                            }
                        }
                        if (photo != null) {
                            photoImg.setImageBitmap(photo);
                        } else {
                            conversationListActivity.mItemsMissingImages.add(photoImg);
                            // While flinging, views are only queued in mItemsMissingImages and no
                            // fetch is sent, so fast scrolling does not trigger a load for every
                            // row that passes.
                            if (conversationListActivity.mScrollState != OnScrollListener.SCROLL_STATE_FLING) {
                                conversationListActivity.sendFetchImageMessage(photoImg);
                            }

                        }

                    } else if (entry.sex != null) {
                        if ("女".equals(entry.sex)) {
                            photoImg.setImageDrawable(ContactUtil.getResourceDrawable(context, "default_girl_icon"));
                        } else {
                            photoImg.setImageDrawable(ContactUtil.getResourceDrawable(context, "default_boy_icon"));
                        }
                    } else {
                        if ("1".equals(entry.contactType)) {
                            photoImg.setImageDrawable(ContactUtil.getResourceDrawable(context, "shop_icon"));
                        } else {
                            photoImg.setImageDrawable(ContactUtil.getResourceDrawable(context, "default_boy_icon"));
                        }

                    }

                }

            } else {
                photoImg.setVisibility(View.GONE);
            }
        }


    }
}
