/*
 * Shows an expandable list of life-number groups copied from the shared
 * GlobalProperties.treenodes, where group 0 holds the starred contacts followed by an "add"
 * placeholder entry. Starred contacts are loaded on a worker thread and handed to mHandler as
 * message 110, which rebuilds group 0 through updateStarredList and writes all nodes back to the
 * shared cache. Child clicks open a contact detail screen, a contact picker or a life-info screen.
 * Results from the first two either drop the contact named by contactInfoId or add the picked
 * favorite. contactInfoId is kept in the saved instance state.
 */
package com.talbenia.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.talbenia.contact.adapter.LifeNumberTreeViewAdapter;
import com.talbenia.contact.model.Favorite;
import com.talbenia.contact.model.LifeInfoDetial;
import com.talbenia.contact.model.LifeNumberNode;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.UserLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/***
 * 生命号码库界面 
 */
public class LifeNumberActivity extends BaseActivity {
	
	RelativeLayout rl_root = null;
	private ExpandableListView listView;
	
	LifeNumberTreeViewAdapter adapter;
	
	//存储已点击过的group pos，如未点击，为-1
	int lastPos = -1;
	/**
	 * Request codes that let onActivityResult tell the detail-screen result from the picker
	 * result.
	 */
	private static final int contact_info_request_code = 1001;
	private static final int contact_list_request_code = 1002;
	//生命号码库list
	List<LifeNumberNode> nodes = new ArrayList<LifeNumberNode>();
	//全局已星标联系人列表
	static List<Favorite> starredContactsList = new ArrayList<Favorite>();
	/**
	 * Raw contact ids of the current starred contacts, passed to the picker and rebuilt whenever
	 * the starred list changes.
	 */
	ArrayList<String> staredList = new ArrayList<String>();
	/**
	 * Makes onResume load the starred contacts on first display; the worker thread clears it after
	 * posting its result.
	 */
	boolean isFirstInited = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lifenumber);
		listView = (ExpandableListView)findViewById(R.id.listview);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		if (savedInstanceState != null) {
			contactInfoId = savedInstanceState.getString("contactInfoId");
		}
		initData();
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("contactInfoId", contactInfoId);
	}
	/**
	 * 初始化数据
	 */
	public void initData(){
		// The cache is fetched only when it is empty, and nodes then copies whatever treenodes
		// holds; updateStarredList later needs nodes to have a group at index 0.
		if (GlobalProperties.treenodes == null || GlobalProperties.treenodes.size() == 0) {
			ContactUtil.getNetLifeNumber(this);
		}
		nodes.addAll(GlobalProperties.treenodes);
		
		adapter = new LifeNumberTreeViewAdapter(this, nodes);
		
		listView.setAdapter(adapter);
		
		initViewListener();
	}
	
	/**
	 * 获取星标联系人列表
	 */
	public void initStarredData() {
		// The favorites query runs off the main thread, and the result goes through mHandler so
		// the list and adapter are changed only on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Favorite> tempList = ContactUtil.getFavorite(LifeNumberActivity.this);
				Message message = new Message();
				message.what = 110;
				message.obj = tempList;
				mHandler.sendMessage(message);
				isFirstInited = false;
			};
		}).start();
	}
	
	/**
	 * Created as a field during activity construction, so it is bound to the main thread's looper.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 110:
				List<Favorite> tempList = (List<Favorite>) msg.obj;
				Favorite favorite;
				// Both the id list and the full favorites list are replaced with the fresh query
				// result before group 0 is rebuilt.
				staredList.clear();
				//获取已星标联系人id列表
				for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
					favorite = (Favorite) iterator.next();
					staredList.add(favorite.getRaw_contacts_id());
				}
				starredContactsList.clear();
				starredContactsList.addAll(tempList);
				updateStarredList();
				if(adapter != null)
					adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * 监听
	 */
	public void initViewListener(){
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandablelistview,
					View view, int groupPosition, int childPosition, long l) {
				
				if (groupPosition == 0) {//我的生命号码星标联系人
					
					// The last child of group 0 is always the placeholder that updateStarredList
					// appends. For example, with 3 starred contacts there are 4 children, and
					// childPosition 3 opens the picker.
					if (childPosition != nodes.get(groupPosition).getChilds().size() - 1) {
						// Remembered so the detail-screen result can name which contact to drop.
						contactInfoId = nodes.get(groupPosition).getChilds().get(childPosition).getContactsId();
						
						Intent intent = new Intent(LifeNumberActivity.this, ContactsInfoActivity.class);
						intent.putExtra("id", contactInfoId);
						
						startActivityForResult(intent, contact_info_request_code);
					}else {
						Intent intent = new Intent(LifeNumberActivity.this, ChoiceContactsActivity.class);
						intent.putExtra("come_from", 3);
						intent.putStringArrayListExtra("staredList", staredList);
						startActivityForResult(intent, contact_list_request_code);
					}
					
				}else {
					
					Intent intent = new Intent(LifeNumberActivity.this, LifeInfoActivity.class);
					// The child is passed as a Parcelable extra, so the cast fails for a child
					// type that is not Parcelable.
					intent.putExtra("group", (Parcelable) nodes.get(groupPosition).getChilds().get(childPosition));
					startActivity(intent);
					
				}
				return true;
			}
		});
		
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				//控制所选项唯一展开
				if(lastPos != -1 && lastPos == groupPosition){
					boolean flag = listView.isGroupExpanded(groupPosition);
					if(flag){
						listView.collapseGroup(groupPosition);
					}else {
						listView.expandGroup(groupPosition);
					}
				}else if (lastPos != -1 && lastPos != groupPosition) {
					listView.collapseGroup(lastPos);
					listView.expandGroup(groupPosition);
				}else if (lastPos == -1) {
					listView.expandGroup(groupPosition);
				}
				lastPos = groupPosition;
				listView.setSelectedGroup(lastPos);
	            return true;
			}
		});
		
	}
	
	@Override
	public void setUpView() {
	}
	
	boolean isFromActivityReslut = false;
	@Override
	protected void onStart() {
		super.onStart();
		if (isFromActivityReslut) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setSkinResource();
		// Reloads on first display or when another screen has set needUpdateFavorite.
		if (isFirstInited || GlobalProperties.needUpdateFavorite) {
			initStarredData();
		}
		if(adapter != null)
			adapter.notifyDataSetChanged();
		
		UserLog.saveUserOperation(LifeNumberActivity.this, UserLog.UserLogEnum.LOG013);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is handled entirely by cancleDialog, and its return value decides
			// whether the event is consumed.
			return cancleDialog();
		}
		return super.onKeyDown(keyCode, event);
	};
	
	String contactInfoId = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case contact_info_request_code:
			// On OK the visited contact is left out of staredList, and updateStarredList removes
			// it from starredContactsList. Any other result clears contactInfoId, so the next
			// rebuild removes nothing. The flag is reset so onResume does not reload straight
			// away.
			if (resultCode == RESULT_OK) {
				staredList.clear();
				for (Favorite key : starredContactsList) {
					// contactInfoId is set by the child click before the detail screen opens and
					// kept across recreation, so it is non-null on this result path.
					if (!contactInfoId.equals(key.getRaw_contacts_id())) {
						staredList.add(key.getRaw_contacts_id());
					}
				}
				updateStarredList();
				GlobalProperties.needUpdateFavorite = false;
			}else {
				contactInfoId = null;
			}
			isFromActivityReslut = true;
			break;
		case contact_list_request_code:
			if (resultCode == RESULT_OK) {
				// The picked favorite is appended and the list is re-sorted by getSortFavorite,
				// and staredList is then rebuilt from that sorted order.
				Favorite favorite = (Favorite) data.getSerializableExtra("favorite");
				List<Favorite> tempList = new ArrayList<Favorite>();
				tempList.addAll(starredContactsList);
				tempList.add(favorite);
				
				starredContactsList = ContactUtil.getSortFavorite(tempList);
				staredList.clear();
				for (Favorite key : starredContactsList) {
					staredList.add(key.getRaw_contacts_id());
				}
				updateStarredList();
			}
			isFromActivityReslut = true;
			break;
		default:
			break;
		}
	}
	
	protected void updateStarredList() {
		List<LifeInfoDetial> tempList = new ArrayList<LifeInfoDetial>();
		Favorite delFavorite = null;
		for (int i = 0; i < starredContactsList.size(); i++) {
			LifeInfoDetial temp = new LifeInfoDetial();
			Favorite tempFavorite = starredContactsList.get(i);
			String id = tempFavorite.getRaw_contacts_id();
			// The entry matching contactInfoId is skipped and removed only after the loop, so the
			// list is not changed while it is indexed. Clearing contactInfoId limits this to one
			// removal.
			if (!TextUtils.isEmpty(contactInfoId) && id.equals(contactInfoId)) {
				delFavorite = tempFavorite;
				
				this.contactInfoId = null;
			}else {
				temp.setContactsId(tempFavorite.getRaw_contacts_id());
				temp.setName(tempFavorite.getContacts_name());
				temp.setLifeHead(tempFavorite.getContacts_headImg());
				// Only the first phone number is shown; a null or empty list gives an empty
				// string.
				if (tempFavorite.getContacts_phone() == null || tempFavorite.getContacts_phone().size() == 0) {
					temp.setPhone("");
				}else {
					temp.setPhone(tempFavorite.getContacts_phone().get(0).getItem());
				}
				temp.setContactSex(tempFavorite.getSex());
				temp.setContactType(tempFavorite.getContactType());
				temp.setItemFrom("fromContact");
				tempList.add(temp);
			}
		}
		if (delFavorite != null) {
			starredContactsList.remove(delFavorite);
		}
		// The placeholder always goes last, which the child click listener uses to tell it apart
		// from contacts.
		LifeInfoDetial temp = new LifeInfoDetial();
		temp.setName("");
		temp.setItemFrom("addFavorite");
		tempList.add(temp);
		//设置生命号码库星标联系人对象
		nodes.get(0).setChilds(tempList);
		// The shared cache is replaced with the updated nodes so later screens see the new group
		// 0.
		GlobalProperties.treenodes.clear();
		GlobalProperties.treenodes.addAll(nodes);
	}
	
	@Override
	public void setSkinResource() {
		// Skin drawables are looked up through the context from getRightContext and applied again
		// on every resume.
		Context context = ContactUtil.getRightContext(getApplicationContext());
		rl_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
		listView.setDivider(ContactUtil.getResourceDrawable(context, "list_divider"));
		listView.setChildDivider(ContactUtil.getResourceDrawable(context, "list_divider"));
		listView.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
	}
}
