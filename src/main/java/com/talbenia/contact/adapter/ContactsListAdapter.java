/*
 * Binds a list of contact beans to list rows: letter-group headers, contact rows, and one
 * invisible trailing row after the last entry. getView reuses rows through a view holder and
 * resets per-row visibility. It starts delayed badge animations and fills each avatar from the
 * host activity's soft-reference bitmap cache, queueing a fetch on a miss. Tapping an avatar opens
 * a QuickBadge with call and message actions; a contact with several numbers gets a chooser dialog
 * first.
 */
package com.talbenia.contact.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.ContactsListActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.model.ActionItem;
import com.talbenia.contact.model.ItemHigh;
import com.talbenia.contact.model.NewContactsBean;
import com.talbenia.contact.ui.QuickBadge;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.UserLog;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.TimerTask;

public class ContactsListAdapter extends BaseAdapter {
	
	/**
	 * Backing rows. Entries flagged isItemTop are group headers and the rest are contacts. getView
	 * and isEnabled read this list directly.
	 */
	List<NewContactsBean> list = null;
	/**
	 * Set to the bean of the row being bound in getView, so between calls it holds the last bound
	 * non-filler row.
	 */
	NewContactsBean item = null;
	/**
	 * Same object as context, cast once. It supplies the bitmap cache, the pending-image list, the
	 * scroll state, the fetch message and the preferences.
	 */
	ContactsListActivity contactsList = null;
	LayoutInflater inflater = null;
	/**
	 * Given to the QuickBadge items and compared in the badge's click listener to choose calling
	 * or messaging.
	 */
	private static final int ID_CALL = 1;
	private static final int ID_MSG = 2;
	
	Context context = null;
	
	public ContactsListAdapter(Context context,List<NewContactsBean> list){
		// Throws ClassCastException unless the context is a ContactsListActivity.
		contactsList = (ContactsListActivity)context;
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	 
	/**
	 * Swaps the rows without calling notifyDataSetChanged, so the list redraws only after that is
	 * called.
	 */
	public void setList(List<NewContactsBean> list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		// One position past the data is a blank filler row; for example, 10 beans give 11
		// positions, and position 10 is drawn invisible.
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
	public boolean isEnabled(int position) {
		// Group header rows (isItemTop) and the trailing filler row are not clickable; ordinary
		// contacts are.
		if(position<list.size()&&!list.get(position).isItemTop()){
			return true;
		}
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflates a row and caches its child views in a Holder on first use; recycled rows reuse
		// the tagged Holder.
		if(convertView==null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.contacts_item2, null);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.iv_head = (ImageView)convertView.findViewById(R.id.iv_head);
			holder.iv_celebrate = (ImageView)convertView.findViewById(R.id.iv_celebrate);
			holder.tv_phone = (TextView)convertView.findViewById(R.id.tv_phone);
			holder.iv_business = (ImageView)convertView.findViewById(R.id.iv_business);
			holder.ll_content = (LinearLayout)convertView.findViewById(R.id.ll_content);
			holder.tv_group_item = (TextView)convertView.findViewById(R.id.tv_group_item);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Filler position: the row keeps its space but is hidden. Its content is switched back on
		// so that a recycled header row reverts to the contact layout.
		if(list.size()==position){
			holder.ll_content.setVisibility(View.VISIBLE);
			holder.tv_group_item.setVisibility(View.GONE);
			convertView.setVisibility(View.INVISIBLE);
		}else{
			convertView.setVisibility(View.VISIBLE);
			item = list.get(position);
			// Header rows show the sort key on a line background. The binding below still runs for
			// header beans.
			if(item.isItemTop()){
				holder.tv_group_item.setVisibility(View.VISIBLE);
				holder.tv_group_item.setText(item.getSort_key());
				holder.tv_group_item.setBackgroundDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(context),"sigline"));
				holder.ll_content.setVisibility(View.GONE);
			}else{
				holder.tv_group_item.setVisibility(View.GONE);
				holder.ll_content.setVisibility(View.VISIBLE);
			}
			//如果列表项中商家按钮是显示的则隐藏
			((View)holder.iv_business.getParent()).setVisibility(View.GONE);
			holder.tv_name.setBackgroundDrawable(null);
			
			// Both badges start hidden so that a recycled row drops a previous contact's badge. A
			// birthday takes precedence over contact type "1", so at most one badge shows.
			holder.iv_celebrate.setVisibility(View.GONE);
			holder.iv_business.setVisibility(View.GONE);
			if(item.isBirthday()){
				holder.iv_celebrate.setVisibility(View.VISIBLE);
				((View)holder.iv_business.getParent()).setVisibility(View.VISIBLE);
				
				// The background must be an AnimationDrawable in the layout or this cast throws;
				// the animation starts after 5000 ms on the UI thread via the view's message queue.
				AnimationDrawable loadingAnimation = (AnimationDrawable) holder.iv_celebrate.getBackground();
				holder.iv_celebrate.postDelayed(new AnimationTimer(loadingAnimation),5000);
			}else if("1".equals(item.getContactType())){
				holder.iv_business.setVisibility(View.VISIBLE);
				((View)holder.iv_business.getParent()).setVisibility(View.VISIBLE);
				AnimationDrawable loadingAnimation = (AnimationDrawable) holder.iv_business.getBackground();
				holder.iv_business.postDelayed(new AnimationTimer(loadingAnimation),5000);
			}
			holder.iv_head.setTag(item);
			// Reads show_head from the knetsetting preferences, defaulting to "1". Any other value
			// hides avatars and gives name and phone a 25-pixel left margin instead.
			String show_head = ContactUtil.getSharePerference(contactsList, "show_head", "knetsetting", "1");
			LinearLayout.LayoutParams params = null;
			if("1".equals(show_head)){
				holder.iv_head.setVisibility(View.VISIBLE);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.tv_name.setLayoutParams(params);
				holder.tv_phone.setLayoutParams(params);
			}else{
				holder.iv_head.setVisibility(View.GONE);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 25;
				holder.tv_name.setLayoutParams(params);
				holder.tv_phone.setLayoutParams(params);
			}
			holder.tv_name.setText(item.getDisplay_name());
			// Only the first stored number is shown; a contact with none hides the phone line.
			if(item.getPhoneList().size()>0){
				holder.tv_phone.setText(item.getPhoneList().get(0).getItem());
				holder.tv_phone.setVisibility(View.VISIBLE);
			}else{
				holder.tv_phone.setVisibility(View.GONE);
			}
			// Picks the default avatar by sex, then the shop icon for contact type "1"; a cached
			// photo found below replaces either.
			if("女".equals(item.getSex())){
				//需要替换头像
				holder.iv_head.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(context),"default_girl_icon"));
			}else{
				holder.iv_head.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(context),"default_boy_icon"));
			}
			if("1".equals(item.getContactType())){
				holder.iv_head.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(context),"shop_icon"));
			}
			//图片处理
			holder.iv_head.setTag(item);
			// Looks up the photo id in the activity's soft-reference cache. A collected bitmap has
			// its entry removed. On a miss or a removal, the view joins mItemsMissingImages. A
			// fetch message is sent at once unless the list is flinging.
			SoftReference<Bitmap> ref ;
			ref= contactsList.mBitmapCache.get(item.getPhoto_id());
			if (ref != null) {
                Bitmap photo = ref.get();
                if (photo == null) {
                    contactsList.mBitmapCache.remove(item.getPhoto_id());
                    contactsList.mItemsMissingImages.add(holder.iv_head);
                    if (contactsList.mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        contactsList.sendFetchImageMessage(holder.iv_head);
                    }
                } else {
                    holder.iv_head.setImageBitmap(photo);
                }
            } else {
                contactsList.mItemsMissingImages.add(holder.iv_head);
                if (contactsList.mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                	contactsList.sendFetchImageMessage(holder.iv_head);
                }
            }
			// A tap opens the call/message badge from the avatar and logs the tap.
			holder.iv_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setQuickBadge(v);
					UserLog.saveUserOperation(context, UserLog.UserLogEnum.LOG179);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Builds a QuickBadge with a call item and a message item and shows it from v. The click
	 * handler reads the contact from the tag of the view passed back as parent. With one number it
	 * calls or messages directly, with several it opens showDialog, and with none it shows a
	 * toast. Each of the two actions is logged whatever the outcome.
	 */
	public void setQuickBadge(View v){
		ActionItem phoneItem = new ActionItem(ID_CALL, ContactUtil.getResourceDrawable(ContactUtil.getRightContext(ContactsListAdapter.this.context),"contacts_dial_selector"));
		ActionItem msgItem = new ActionItem(ID_MSG, ContactUtil.getResourceDrawable(ContactUtil.getRightContext(ContactsListAdapter.this.context),"contacts_sendmsg_selector"));
		
		//create QuickBadge
		final QuickBadge quickBadge = new QuickBadge(context,0);
		
		//add action items into QuickBadge
		quickBadge.addActionItem(phoneItem);
		quickBadge.addActionItem(msgItem);

		
		//Set listener for action item clicked
		quickBadge.setOnActionItemClickListener(new QuickBadge.OnActionItemClickListener() {			
			@Override
			public void onItemClick(QuickBadge source, int pos, int actionId, View parent) {
				NewContactsBean contactsItem = (NewContactsBean) parent.getTag();
					ActionItem actionItem= source.getActionItem(pos);
					
					//here we can filter which action item was clicked with pos or actionId parameter
					if(actionId == ID_CALL){
						if(contactsItem.getPhoneList()!=null&&contactsItem.getPhoneList().size()>0){
							if(contactsItem.getPhoneList().size()>1){
								showDialog(1,contactsItem.getPhoneList());
							}else{
								ContactUtil.call(context, contactsItem.getPhoneList().get(0).getItem());
							}
						}else{
							Toast.makeText(context, "该联系人无号码", Toast.LENGTH_SHORT).show();
						}
						UserLog.saveUserOperation(context, UserLog.UserLogEnum.LOG180);
					}else if(actionId == ID_MSG){
						if(contactsItem.getPhoneList()!=null&&contactsItem.getPhoneList().size()>0){
							if(contactsItem.getPhoneList().size()>1){
								showDialog(2,contactsItem.getPhoneList());
							}else{
								ContactUtil.sendMessage(context, contactsItem.getPhoneList().get(0).getItem());
							}
						}else{
							Toast.makeText(context, "该联系人无号码", Toast.LENGTH_SHORT).show();
						}
						UserLog.saveUserOperation(context, UserLog.UserLogEnum.LOG181);
					}else{
						Toast.makeText(context, actionItem.getTitle() + " selected", Toast.LENGTH_SHORT).show(); 
					}
			}
		});
	
		quickBadge.show(v,context);	
		
	}
	
	/**
	 * Offers every number as a choice, copied into phones in list order, so the tapped index maps
	 * straight onto a number. Type 1 dials it and any other type opens a message.
	 */
	public void showDialog(final int type,List<ItemHigh> list){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final String[] phones = new String[list.size()];
		for(int i=0;i<list.size();i++){
			phones[i] = list.get(i).getItem();
		}
		builder.setTitle("请选择号码");
		builder.setItems(phones, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(type==1){
					//拨打电话
					ContactUtil.call(context, phones[which]);
				}else{
					//发送短信
					ContactUtil.sendMessage(context, phones[which]);
				}
			};
		});
		builder.create().show();
	}
	
	class Holder{
		TextView tv_name;
		ImageView iv_head;
		ImageView iv_celebrate;
		TextView tv_phone;
		ImageView iv_business;
		LinearLayout ll_content;
		TextView tv_title;
		TextView tv_group_item;
	}

	/**
	 * Posted as a Runnable through View.postDelayed, so run executes once on the UI thread and
	 * starts the badge animation.
	 */
	private static class AnimationTimer extends TimerTask{
        AnimationDrawable animation;

        public AnimationTimer(AnimationDrawable animation){
            this.animation = animation;
        }
        @Override
        public void run() {
            //动画开始
        	animation.start();
            cancel();
        }

    }
}
