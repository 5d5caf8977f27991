/*
 * Activity that shows contact groups in a draggable grid above a selectable list of the chosen
 * group's contacts, and runs batch actions on the selected contacts. Tapping a grid cell reloads
 * groupsList for that group id, and list taps toggle per-position flags in clickedItem;
 * getClickCount, the select-all button and every batch action read those flags. showNewDialog is
 * one dispatcher keyed by integer ids: its menus lead into one another and end in id 200, which
 * opens a progress dialog and runs the chosen operation on a new thread. Worker threads in this
 * class reach the views only through mHandler messages, which move the progress bar, dismiss the
 * dialog and reload the list on the UI thread. Contact photos load on a shared three-thread pool
 * into a soft-reference cache and reach their views through message 140.
 */
package com.talbenia.contact;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.adapter.ContactsGroupAdapter;
import com.talbenia.contact.adapter.ContactsGroupDragGridAdapter;
import com.talbenia.contact.mms.ComposeMessageActivity;
import com.talbenia.contact.model.GroupBean;
import com.talbenia.contact.model.ItemHigh;
import com.talbenia.contact.model.NewContactsBean;
import com.talbenia.contact.ui.ContactsGroupDragLayer;
import com.talbenia.contact.ui.ContactsGroupGridView;
import com.talbenia.contact.ui.GroupDeleteZone;
import com.talbenia.contact.ui.GroupEditZone;
import com.talbenia.contact.ui.InOrOutAnimation;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.UserLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 分组
 */
public class ContactsGroup extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the ringtone picker; onActivityResult sends it to handleRingtonePicked,
	 * while request code 110 comes back from the contact chooser.
	 */
	private static final int RINGTONE_PICKED = 3024;
	/**
	 * Last ringtone URI the user picked, or null after a default or empty pick; doPickRingtone
	 * preselects it in the picker.
	 */
	private String mCustomRingtone = "";
	/**
	 * Group name to group id map, rebuilt by ContactUtil.getGroupName whenever groups change; the
	 * move and copy pickers look up the chosen name here to get select_group_id.
	 */
	Map<String, Integer> groups = null;
	public RelativeLayout rl_group_operate = null;
	/**
	 * Contacts of the group now shown; clickedItem keys are positions in this list, so reloading
	 * it goes together with clearing or resetting clickedItem.
	 */
	List<NewContactsBean> groupsList = null;
	ListView lv_contacts = null;
	public TextView btn_last = null;
	GlobalProperties global = null;
	LayoutInflater inflater = null;
	LinearLayout ll_root = null;
	TextView btn_add_title = null;
	public Button btn_group, btn_delete;
	ContactsGroupGridView contactsGroupGridView;
	ContactsGroupDragGridAdapter groupadapter;
	String selectGroup = "";
	/**
	 * Id of the group whose contacts are shown: 0 is the "全部" entry and -1 the "+新增+" entry,
	 * matching the two GroupBeans added in setUpView.
	 */
	int select_model = 0;
	TextView tv_center = null;
	/**
	 * Target group id for a copy or move, set by the pickers in dialogs 124 and 125 before dialog
	 * 200 starts the worker that reads it.
	 */
	int select_group_id;

	public Map<String, Integer> selector = new HashMap<String, Integer>();
	/**
	 * Synchronized because MyThread workers put photos from pool threads while the handler reads
	 * and removes them on the UI thread; soft references let the VM reclaim bitmaps under memory
	 * pressure.
	 */
	public Map<Integer, SoftReference<Bitmap>> mBitmapCache = Collections.synchronizedMap(new HashMap<Integer, SoftReference<Bitmap>>());
	/**
	 * Head image views still waiting for a photo; processMissingImageItems queues a fetch for each
	 * when scrolling stops, and message 140 removes a view once its photo is shown.
	 */
	public List<ImageView> mItemsMissingImages = new ArrayList<ImageView>();
	ContactsGroupAdapter adapter = null;
	RelativeLayout rl_groups = null;
	public boolean click_flag = false;
	/**
	 * Selection state keyed by list position; the list click handler treats a missing key as
	 * unselected, and getClickCount counts only true values.
	 */
	public Map<Integer, Boolean> clickedItem = new HashMap<Integer, Boolean>();
	public Button btn_selectAllOrNot = null;
	String[] operate_items = null;
	int select_type;
	/** 进度条 **/
	ProgressDialog prDialog = null;
	/**
	 * Grid entries: the stored groups framed by "全部" at index 0 and "+新增+" at the end, so a real
	 * group exists only when the size exceeds 2.
	 */
	List<GroupBean> groupList = new ArrayList<GroupBean>();
	GroupDeleteZone deleteZone;
	GroupEditZone editZone;
	public LinearLayout ll_left_operate = null;
	public int mScrollState;
	/**
	 * True while the side buttons are hidden during a scroll, so the out animations play once per
	 * scroll and not on every state change.
	 */
	public boolean isShowingAnamation = false;

	/**
	 * Static, so one pool is shared by all instances of the activity; created lazily in
	 * sendFetchImageMessage and discarded by clearImageFetching.
	 */
	private static ExecutorService sImageFetchThreadPool;

	@Override
	protected void onResume() {
		UserLog.saveUserOperation(this, UserLog.UserLogEnum.LOG058);
		// Reapplies the skin drawables on every resume; it uses the views that setUpView found
		// during onCreate.
		setSkinResource();
		super.onResume();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_group_activity);
		setUpView();
		// Prepares the shared animations that the list scroll listener starts; that listener can
		// only fire after onCreate returns.
		InOrOutAnimation.init();
	}

	/**
	 * Background task that loads one contact photo for one head view and hands it to the UI thread
	 * through message 140.
	 */
	private class MyThread implements Runnable {
		ImageView iv_head;
		int photoId;

		public MyThread(int photoId, ImageView iv_head) {
			this.iv_head = iv_head;
			this.photoId = photoId;
		}

		@Override
		public void run() {
			// Skips the work when the activity is closing or the pool was stopped with
			// shutdownNow, which interrupts its workers; Thread.interrupted also clears the flag.
			if (isFinishing() || Thread.interrupted()) {
				return;
			}
			Bitmap photo = null;
			try {
				photo = ContactUtil.loadContactPhoto(photoId, iv_head.getContext());
			} catch (OutOfMemoryError e) {
				// the photo is skipped
			}
			// A photo that failed to load or ran out of memory is neither cached nor posted, so
			// its view stays in mItemsMissingImages and is retried on the next idle scroll.
			if (photo != null) {
				// Cached before posting because the message carries only the view; the handler
				// finds the bitmap in mBitmapCache by photo id.
				mBitmapCache.put(photoId, new SoftReference<Bitmap>(photo));
				if (Thread.interrupted()) {
					return;
				}
				Message msg = new Message();
				// 140 is the code the handler treats as a loaded photo, and clearImageFetching
				// drops pending messages by the same code.
				msg.what = 140;
				msg.obj = iv_head;
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void setUpView() {
		global = (GlobalProperties) this.getApplication();
		// Fills groupList with the stored groups and returns the name-to-id map; the two framing
		// entries are added afterwards, so the first real group sits at index 1.
		groups = ContactUtil.getGroupName(this, 0, groupList);
		groupList.add(0, new GroupBean("全部", 0));
		groupList.add(groupList.size(), new GroupBean("+新增+", -1));
		lv_contacts = (ListView) findViewById(R.id.lv_contacts_groups);
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		btn_add_title = (TextView) findViewById(R.id.btn_add_title);
		rl_group_operate = (RelativeLayout) findViewById(R.id.rl_group_operate);
		btn_group = (Button) findViewById(R.id.btn_group);
		rl_groups = (RelativeLayout) findViewById(R.id.rl_groups);
		tv_center = (TextView) findViewById(R.id.tv_center);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_selectAllOrNot = (Button) findViewById(R.id.btn_select_all_or_not);
		ll_left_operate = (LinearLayout) findViewById(R.id.ll_left_operate);
		contactsGroupGridView = (ContactsGroupGridView) findViewById(R.id.group_drag_gridview);
		inflater = LayoutInflater.from(this);
		groupadapter = new ContactsGroupDragGridAdapter(ContactsGroup.this, groupList, 0);
		contactsGroupGridView.setAdapter(groupadapter);
		// The drag layer drives dragging of grid cells; the grid is set as an ignored drop target
		// so only the delete and edit zones react to drops.
		ContactsGroupDragLayer mDragLayer = (ContactsGroupDragLayer) findViewById(R.id.drag_layer);
		mDragLayer.setGridView(contactsGroupGridView);
		contactsGroupGridView.setDragger(mDragLayer);
		mDragLayer.setIgnoredDropTarget(contactsGroupGridView);
		deleteZone = (GroupDeleteZone) mDragLayer.findViewById(R.id.delete_zone);
		deleteZone.setDragController(mDragLayer);
		deleteZone.setAdapter(groupadapter);
		deleteZone.setContactsGroup(this);
		mDragLayer.setDragListener(deleteZone);
		editZone = (GroupEditZone) mDragLayer.findViewById(R.id.edit_zone);
		editZone.setDragController(mDragLayer);
		editZone.setAdapter(groupadapter);
		editZone.setContactsGroup(this);
		mDragLayer.setDragListener(editZone);
		contactsGroupGridView.setSelection(0);
		contactsGroupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
				// The last cell is always "+新增+": with "全部" or -1 selected it goes straight to
				// new-group dialog 120, otherwise to menu 110, which can also add contacts to the
				// current group.
				if (groupList.size() - 1 == arg2) {

					if (select_model == 0 || select_model == -1) {
						showNewDialog(120, null);
					} else {
						showNewDialog(110, null);
					}

				} else {
					RelativeLayout layout = (RelativeLayout) v;
					btn_last = ((TextView) layout.getChildAt(0));
					GroupBean bean = groupList.get(arg2);
					// height holds the id of the highlighted group, not a size.
					groupadapter.height = bean.getGroup_id();
					groupadapter.notifyDataSetChanged();
					Context context = ContactUtil.getRightContext(getApplicationContext());
					// Switching to another group sets every selection flag to false and puts the
					// select-all button back to its unpressed look; the loop runs over the old
					// list's size, before the new list is loaded.
					if (select_model != bean.getGroup_id()) {
						clickedItem.clear();
						click_flag = false;
						for (int i = 0; i < groupsList.size(); i++) {
							clickedItem.put(i, false);
						}
						btn_selectAllOrNot.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "group_allchoose"));
					}
					select_model = bean.getGroup_id();
					// From here on, clickedItem keys refer to positions in the newly loaded list.
					groupsList = ContactUtil.getGroupContactById(ContactsGroup.this, bean.getGroup_id(), selector);
					adapter.setList(groupsList);
					adapter.notifyDataSetChanged();
				}
			}
		});
		btn_group.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_selectAllOrNot.setOnClickListener(this);
		ll_left_operate.setOnClickListener(this);

		lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ImageView iv = (ImageView) arg1.findViewById(R.id.iv_select);

				Context context = ContactUtil.getRightContext(getApplicationContext());

				iv.setImageDrawable(ContactUtil.getResourceDrawable(context, "clicked"));

				// The first tap on a position selects it; later taps toggle it, and the icon goes
				// back to "unclicked" only when the toggle turns it off.
				if (clickedItem.get(arg2) == null) {
					clickedItem.put(arg2, true);
				} else {
					clickedItem.put(arg2, !clickedItem.get(arg2));
					if (!clickedItem.get(arg2)) {
						iv.setImageDrawable(ContactUtil.getResourceDrawable(context, "unclicked"));
					}
				}
				// Example: with 4 contacts, 3 selected leaves the button unpressed and 4 selected
				// shows it pressed.
				if (getClickCount() == groupsList.size()) {
					btn_selectAllOrNot.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "group_allchoose_down"));
				} else {
					btn_selectAllOrNot.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "group_allchoose"));
				}
			}

		});

		lv_contacts.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
				// When idle, the centre label hides, waiting head images are fetched and the side
				// buttons slide back in; any other state hides the buttons once and shows the
				// label.
				if (scrollState == SCROLL_STATE_IDLE) {
					tv_center.setVisibility(View.GONE);
					processMissingImageItems(view);
					btn_selectAllOrNot.startAnimation(InOrOutAnimation.mRight_InAnimation);
					ll_left_operate.startAnimation(InOrOutAnimation.mLeft_InAnimation);
					isShowingAnamation = false;
				} else {
					if (!isShowingAnamation) {
						isShowingAnamation = true;
						btn_selectAllOrNot.startAnimation(InOrOutAnimation.mRight_OutAnimation);
						ll_left_operate.startAnimation(InOrOutAnimation.mLeft_OutAnimation);
					}
					tv_center.setVisibility(View.VISIBLE);
				}
			}
		});

		// The first list is group 0, matching the starting value of select_model.
		groupsList = ContactUtil.getGroupContactById(this, 0, selector);
		adapter = new ContactsGroupAdapter(this, groupsList, rl_group_operate);
		lv_contacts.setAdapter(adapter);
	}

	/**
	 * Queues a fetch for every view in mItemsMissingImages; the view argument is not read.
	 */
	public void processMissingImageItems(AbsListView view) {
		// Process images that should be visible but not loaded / or missing.
		for (ImageView iv : mItemsMissingImages) {
			sendFetchImageMessage(iv);
		}
	}

	public void sendFetchImageMessage(ImageView view) {
		// The tag links the view to its contact; an untagged view or photo id 0 means there is
		// nothing to load.
		NewContactsBean info = (NewContactsBean) view.getTag();
		if (info == null) {
			return;
		}
		int photoId = Integer.valueOf(info.getPhoto_id());
		if (photoId == 0) {
			return;
		}
		Runnable mImageFetcher = new MyThread(photoId, view);
		// Pool creation and submission share one lock with clearImageFetching, so the pool cannot
		// be set to null between the null check and execute.
		synchronized (this) {
			if (sImageFetchThreadPool == null) {
				// 图片线程池,限制当前线程池最多3个线程
				sImageFetchThreadPool = Executors.newFixedThreadPool(3);
			}
			// At most three photos load at once; further tasks wait in the pool's queue.
			sImageFetchThreadPool.execute(mImageFetcher);
		}
	}

	/**
	 * Stops all photo loading: shutdownNow interrupts running workers and drops queued ones, and
	 * the pool is set to null so the next fetch builds a new one.
	 */
	public void clearImageFetching() {
		synchronized (this) {
			if (sImageFetchThreadPool != null) {
				sImageFetchThreadPool.shutdownNow();
				sImageFetchThreadPool = null;
			}
		}
		// clear the posted idle pending image view messages
		mHandler.removeMessages(140);
	}

	@Override
	public void onClick(View v) {
		// The group button opens operations menu 121 and the delete button opens confirmation 111.
		if (btn_group == v) {
			showNewDialog(121, null);
		} else if (v == btn_delete) {
			showNewDialog(111, null);
		} else if (v == btn_selectAllOrNot) {
			// Select-all toggles: if every row is selected all flags become false, otherwise all
			// become true. Example: 5 contacts with 3 selected gives 3 ≠ 5, so all five become
			// true and the button shows pressed.
			boolean flag = false;
			if (getClickCount() == groupsList.size()) {
				flag = true;
			}
			Context context = ContactUtil.getRightContext(this.getApplicationContext());
			if (flag) {
				btn_selectAllOrNot.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "group_allchoose"));
			} else {
				btn_selectAllOrNot.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "group_allchoose_down"));
			}
			for (int i = 0; i < groupsList.size(); i++) {
				clickedItem.put(i, !flag);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Joins every phone number of every selected contact with ";" and opens the message composer
	 * with them as recipients.
	 */
	private void batchSendMsg() {
		StringBuffer allPhone = new StringBuffer();
		List<ItemHigh> phones = new ArrayList<ItemHigh>();
		for (Integer item : clickedItem.keySet()) {
			if (clickedItem.get(item)) {
				phones = groupsList.get(item).getPhoneList();
				for (ItemHigh p : phones) {
					allPhone.append(p.getItem());
					allPhone.append(";");
				}
			}
		}
		String allPhones = allPhone.toString();
		// Example: phones "A", "B" and "C" build "A;B;C;", and cutting at the last ";" gives
		// "A;B;C"; with no number there is no ";", so a toast is shown instead.
		if (allPhones.lastIndexOf(";") != -1) {
			allPhones = allPhones.substring(0, allPhones.lastIndexOf(";"));
			Intent intent = new Intent(ContactsGroup.this, ComposeMessageActivity.class);
			intent.putExtra("recipients", allPhones);
			startActivity(intent);
			UserLog.saveUserOperation(this, UserLog.UserLogEnum.LOG016);
        } else {
            showToast("无号码可供发送", Toast.LENGTH_SHORT);
        }
		// Logged whether or not the composer opened.
		UserLog.saveUserOperation(getApplicationContext(), UserLog.UserLogEnum.LOG178);
	}

	/**
	 * Counts positions whose flag is true; false entries left by a group switch or a deselection
	 * are not counted.
	 */
	public int getClickCount() {
		int count = 0;
		for (Integer item : clickedItem.keySet()) {
			if (clickedItem.get(item)) {
				count = count + 1;
			}
		}
		return count;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, and super.onActivityResult is likewise reached only
		// for RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 110:
				// Result of the contact chooser opened from menu 110 for the current group; the
				// list is reloaded for select_model.
				groupsList = ContactUtil.getGroupContact(this, select_model, selector);
				adapter.setList(groupsList);
				adapter.notifyDataSetChanged();
				break;
			case RINGTONE_PICKED:
				// The picked URI is null when nothing was picked.
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				handleRingtonePicked(uri);
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds and shows the dialog for an integer id; most ids show a list or confirm dialog that
	 * leads to further ids, while 200 shows a progress dialog, starts the worker thread and
	 * returns early. Ids 123 and 200 read bundle and need a non-null one.
	 */
	public void showNewDialog(int id, final Bundle bundle) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 110:
			builder.setTitle(R.string.alerttitle);
			builder.setItems(getResources().getStringArray(R.array.group_contacts), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Item 0 opens the new-group dialog; any other item opens the contact chooser
					// for the current group, whose result returns with request code 110.
					if (arg1 == 0) {
						Bundle bundle = new Bundle();
						bundle.putString("title", getString(R.string.create_group));
						showNewDialog(120, bundle);
					} else {
						myIntent = new Intent(ContactsGroup.this, ChoiceContactsActivity.class);
						myIntent.putExtra("groupid", select_model);
						myIntent.putExtra("come_from", 5);

						ContactsGroup.this.startActivityForResult(myIntent, 110);
						UserLog.saveUserOperation(getApplicationContext(), UserLog.UserLogEnum.LOG080);
					}

				}
			});
			break;

		case 111:
			builder.setTitle(" 删除联系人");
			builder.setMessage("      您将删除这些联系人，删除后无法恢复，确定执行删除?");
			// Confirming passes the current selection count with operate 4, which dialog 200
			// treats as deletion.
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "正在删除联系人...");
					bundle.putInt("count", getClickCount());
					bundle.putInt("operate", 4);
					showNewDialog(200, bundle);
				}
			});

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
			break;

		case 120:
            builder.setTitle("新建分组");
            final View edit = inflater.inflate(R.layout.edit_contacts_self, null);
            final EditText e = (EditText) edit.findViewById(R.id.et_self);
            e.setHint(R.string.input_group_name);
            // Prefills the field only when the bundle carries "groupname"; the callers in this
            // class pass null or a bundle holding only "title", so the field starts empty.
            if (bundle != null && bundle.getString("groupname") != null) {
                e.setText(bundle.getString("groupname"));
            }
            builder.setView(edit);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Name rules: not empty, at most 10 characters and not already used; each
                    // failure shows a toast and the dialog closes without adding a group.
                    if (TextUtils.isEmpty(e.getText())) {
                        showToast(getString(R.string.group_notnull), Toast.LENGTH_SHORT);
                    } else if (e.getText().length() > 10) {
                        showToast(getString(R.string.group_title), Toast.LENGTH_SHORT);
                    } else {
                        if (ContactUtil.isGroupExist(e.getText().toString(), ContactsGroup.this)) {
                            showToast(getString(R.string.groupisexist), Toast.LENGTH_SHORT);
                        } else {
                            ContactUtil.addGroup(e.getText().toString(), ContactsGroup.this);
                            // groupList is rebuilt from storage and framed again with the two
                            // fixed entries, keeping "+新增+" last for the grid click check.
                            groupList.clear();
                            groups = ContactUtil.getGroupName(ContactsGroup.this, 0, groupList);
                            //根据新建分组进而对分组下的联系人进行更新
                            groupsList = ContactUtil.getGroupContactById(ContactsGroup.this, select_model, selector);
                            adapter.setList(groupsList);
                            adapter.notifyDataSetChanged();

                            groupList.add(0, new GroupBean("全部", 0));
                            groupList.add(new GroupBean("+新增+", -1));

                            // Keeps the current group highlighted after the grid reloads.
                            groupadapter.height = select_model;
                            groupadapter.setList(groupList);
                            groupadapter.notifyDataSetChanged();
                            UserLog.saveUserOperation(ContactsGroup.this, UserLog.UserLogEnum.LOG003);
                        }
                    }
                }
            });
			break;

		case 121:
			builder.setTitle(R.string.move_contact_title);
			// "全部" gets the movet_item_other array and any specific group the move_item array.
			if (select_model == 0) {
				operate_items = getResources().getStringArray(R.array.movet_item_other);
			} else {
				operate_items = getResources().getStringArray(R.array.move_item);
			}
			builder.setItems(operate_items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// An empty selection map stops every operation here with a toast.
					if (clickedItem.size() == 0) {
						showToast(getString(R.string.notselectocontact), Toast.LENGTH_SHORT);
					} else {
						// Choices are matched by the item's label text, so these strings must
						// equal the entries of the array resources exactly.
						if ("移出分组".equals(operate_items[which])) {
							// Removal from a group is refused while "全部" or -1 is the current
							// group.
							if (select_model == 0) {
								showToast(getString(R.string.alreadyexist), Toast.LENGTH_SHORT);
							} else if (select_model == -1) {
								showToast(getString(R.string.alreadyexist), Toast.LENGTH_SHORT);
							} else {
								Bundle bundler = new Bundle();
								bundler.putString("title", "正在移除分组");
								bundler.putInt("operate", 0);
								bundler.putInt("count", getClickCount());
								showNewDialog(200, bundler);
							}

						} else if ("移动到其他分组".equals(operate_items[which])) {
							showNewDialog(124, null);
						} else if ("复制到其他分组".equals(operate_items[which])) {

							// More than 2 entries means at least one real group besides "全部" and
							// "+新增+".
							if (groupList.size() > 2) {

								showNewDialog(125, null);

							} else {
								showToast("没有可供选择的分组名，请先新建分组", Toast.LENGTH_LONG);
							}
						} else if ("复制到sim卡中".equals(operate_items[which])) {
							Bundle bundle = new Bundle();
							bundle.putInt("count", getClickCount());
							bundle.putInt("operate", 3);
							showNewDialog(200, bundle);
						} else if ("批量设置铃声".equals(operate_items[which])) {
							// The picked ringtone comes back through onActivityResult and is
							// applied to the selected contacts there.
							doPickRingtone();
						} else if ("发送短信".equals(operate_items[which])) {
							batchSendMsg();
						}
					}
				}
			});
			break;
		case 122:
			builder.setTitle(R.string.alerttitle);
			builder.setItems(getResources().getStringArray(R.array.group_item_array), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if (arg1 == 0) {
						Bundle bundle = new Bundle();
						bundle.putString("title", getString(R.string.editgroup));
						bundle.putString("groupname", selectGroup);
						// The id is stored under "groupd_id", the key dialog 130 reads back.
						bundle.putInt("groupd_id", (int) ContactUtil.getGroupIdByGroupName(selectGroup, ContactsGroup.this));
						showNewDialog(130, bundle);

					} else if (arg1 == 1) {
						Bundle bundle = new Bundle();
						bundle.putInt("groupId", (int) ContactUtil.getGroupIdByGroupName(selectGroup, ContactsGroup.this));
						bundle.putString("groupname", selectGroup);
						showNewDialog(123, bundle);
					}

				}
			});
			break;
		case 123:
			builder.setTitle(R.string.deletegroup);
			// Needs the bundle from menu 122 carrying "groupId" and "groupname".
			final int group_id = bundle.getInt("groupId");
			final String group_name = bundle.getString("groupname");
			builder.setMessage("是否删除" + group_name + "分组");
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			});
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// After deletion the view returns to "全部": the list reloads group 0,
					// select_model is reset to 0, and the grid is rebuilt with its framing
					// entries.
					ContactUtil.deleteGroup(ContactsGroup.this, group_id, group_name);
                    UserLog.saveUserOperation(getApplicationContext(), UserLog.UserLogEnum.LOG078);
					groupsList = ContactUtil.getGroupContactById(ContactsGroup.this, 0, selector);
					adapter.setList(groupsList);
					btn_last = null;

					adapter.notifyDataSetChanged();
					groupList.clear();
					groups = ContactUtil.getGroupName(ContactsGroup.this, 0, groupList);
					groupList.add(0, new GroupBean("全部", 0));
					groupList.add(new GroupBean("+新增+", -1));
					select_model = 0;

					groupadapter.setList(groupList);
					groupadapter.height = select_model;
					groupadapter.notifyDataSetChanged();
				}
			});
			break;

		case 124:// 移动到其他分组
			// A fresh name map for the picker; the chosen name is turned into an id through
			// groups, so both maps must hold the same names.
			Map<String, Integer> mapexistGroup = ContactUtil.getGroupName(this, select_model, null);

			if (mapexistGroup.size() > 0) {
				final String[] items = ContactUtil.convertObjArrayToStringArray(mapexistGroup.keySet().toArray());
				builder.setTitle(R.string.selectgroup);
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						select_type = 2;
						// groups.get returns null for a name that groups lacks, and unboxing that
						// into an int would throw NullPointerException.
						select_group_id = groups.get(items[which]);
						Bundle bundle = new Bundle();
						bundle.putString("title", "正在移动分组...");
						bundle.putInt("operate", 2);
						bundle.putInt("count", getClickCount());
						showNewDialog(200, bundle);
					}
				});

			}
			break;
		case 125:// 复制到其他分组
			Map<String, Integer> mapexistGroupe = ContactUtil.getGroupName(this, select_model, null);
			if (mapexistGroupe.size() > 0) {
				final String[] items = ContactUtil.convertObjArrayToStringArray(mapexistGroupe.keySet().toArray());
				builder.setTitle(R.string.copygroup);
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						select_group_id = groups.get(items[which]);
						select_type = 1;
						Bundle bundle = new Bundle();
						bundle.putString("title", "正在复制分组...");
						bundle.putInt("operate", 1);
						bundle.putInt("count", getClickCount());
						showNewDialog(200, bundle);
					}
				});

			}
			break;
		// Reduced menu offering only copying, which needs a real group just as in menu 121.
		case 128:
			builder.setTitle(R.string.move_contact_title);
			builder.setItems(new String[] { "复制到其他分组" }, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int position) {
					int count = groupList.size();
					String str = String.valueOf(count);

					if (groupList.size() > 2) {

						showNewDialog(125, null);

					} else {
						Toast.makeText(getApplicationContext(), "没有可供选择的分组名，请先新建分组", Toast.LENGTH_LONG).show();
					}
				}

			});
			break;
		case 130:

			builder.setTitle("编辑组名");
			final View editt = inflater.inflate(R.layout.edit_contacts_self, null);
			final EditText ee = (EditText) editt.findViewById(R.id.et_self);
			ee.setHint(R.string.input_group_name);
			if (bundle != null && bundle.getString("groupname") != null) {
				ee.setText(bundle.getString("groupname"));
			}
			builder.setView(editt);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// An empty name closes the dialog with no change and no toast, unlike the
					// new-group dialog.
					if (TextUtils.isEmpty(ee.getText())) {
						// an empty name is ignored
					} else if (ee.getText().length() > 10) {
						showToast(getString(R.string.group_title), Toast.LENGTH_SHORT);
					} else {
						if (ContactUtil.isGroupExist(ee.getText().toString(), ContactsGroup.this)) {
							showToast(getString(R.string.groupisexist), Toast.LENGTH_SHORT);
						} else {
							UserLog.saveUserOperation(getApplicationContext(), UserLog.UserLogEnum.LOG079);
							// The stored group is renamed first, then matching grid entries are
							// renamed in place so the grid keeps its order and framing entries;
							// groups is reloaded so the pickers see the new name.
							ContactUtil.updateGroupInfo(getApplicationContext(), bundle.getInt("groupd_id"), ee.getText().toString());
							for (GroupBean item : groupList) {
								if (item.getGroup_id() == bundle.getInt("groupd_id")) {
									item.setGroup_name(ee.getText().toString());
								}
							}
							groups = ContactUtil.getGroupName(ContactsGroup.this, 0, null);
							groupadapter.height = select_model;
							groupadapter.setList(groupList);
							groupadapter.notifyDataSetChanged();
						}
					}
				}
			});

			break;
		case 200:
			// Layout and views are looked up by resource name in the skin context; progressBar and
			// progressText are fields because mHandler updates them later.
			Context context = ContactUtil.getRightContext(this.getApplicationContext());
			LayoutInflater inflater1 = LayoutInflater.from(context);
			LinearLayout contactGroupLayout = (LinearLayout) inflater1.inflate(ContactUtil.getResourceId(context, "back_progressbar_dialog", 4), null);
			progressBar = (ProgressBar) contactGroupLayout
					.findViewById(ContactUtil.getResourceId(context, "my_progressbar", 5));
			progressText = (TextView) contactGroupLayout
					.findViewById(ContactUtil.getResourceId(context, "progress_text", 5));
			progressBar.setProgress(0);
			progressText.setText("0%");
			AlertDialog.Builder contactBuilder = new AlertDialog.Builder(this);
			// Operate codes: 0 remove from group, 1 copy, 2 move, 3 export to SIM, 4 delete
			// contacts.
			int operate = bundle.getInt("operate"); // 操作标示
			if (operate == 0) { // 移除操作
				contactBuilder.setTitle("正在进行移除操作....");
			} else if (operate == 1) { // 复制操作
				contactBuilder.setTitle("正在进行复制操作....");
			} else if (operate == 2) { // 移动操作
				contactBuilder.setTitle("正在进行移动操作...");
			} else if (operate == 3) { // 导入SIM卡操作
				contactBuilder.setTitle("导入SIM卡操作中....");
			} else if (operate == 4) { // 删除操作
				contactBuilder.setTitle("正在进行删除操作....");
			}
			contactBuilder.setView(contactGroupLayout);
			contactBuilder.setInverseBackgroundForced(true);

			contactDialog = contactBuilder.create();

			// Only deletion can be cancelled, and dismissing it in any way clears the deleting
			// flag; other operations keep the dialog until the handler dismisses it.
			if (bundle.getInt("operate") == 4) {
				contactDialog.setCancelable(true);
				contactDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

						global.setDeleting(false);
					}
				});
			} else {
				contactDialog.setCancelable(false);
			}
			// The bar's maximum is the number of selected contacts, so progress messages report
			// how many are done.
			progressBar.setMax(bundle.getInt("count"));
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Flags on the shared application object mark work in progress; for deletion
					// the group-update flag is turned back off at once.
					global.setGroupUpdate(true);
					global.setDeleting(true);
					int operate = bundle.getInt("operate"); // 操作标示
					if (operate == 0) { // 移除操作
						ContactUtil.removeGroup(ContactsGroup.this, groupsList, clickedItem, select_model, mHandler);
					} else if (operate == 1) { // 复制操作
						ContactUtil.updateGroup(ContactsGroup.this, groupsList, clickedItem, select_group_id, operate, select_model, mHandler);
					} else if (operate == 2) { // 移动操作
						ContactUtil.updateGroup(ContactsGroup.this, groupsList, clickedItem, select_group_id, operate, select_model, mHandler);
					} else if (operate == 3) { // 导入SIM卡
						// An empty SIM serial number counts as no usable SIM and is reported
						// through message 132 without writing anything.
						TelephonyManager tm = (TelephonyManager) ContactsGroup.this.getSystemService(Context.TELEPHONY_SERVICE);
						String serial = tm.getSimSerialNumber();
						if (TextUtils.isEmpty(serial)) {
							mHandler.obtainMessage(132, "sim卡存入错误!").sendToTarget();
						} else {
							importToSIM();
						}
					} else if (operate == 4) { // 删除操作
						global.setGroupUpdate(false);
						ContactUtil.deleteGroupContacts(getApplicationContext(), groupsList, clickedItem, mHandler);
					}

				}

			}).start();
			// Shown after the thread starts; the early return keeps the generic builder below from
			// showing a second, empty dialog.
			contactDialog.show();
			return;

		default:
			break;
		}

		builder.create().show();
	}

	/**
	 * Runs on the main thread: 110 moves the progress bar, 111 ends a deletion, 120 and 132 end a
	 * SIM export, 130 ends a copy or move, 131 ends a removal, 140 delivers a loaded photo and 141
	 * hides the operation bar.
	 */
	public Handler mHandler = new Handler() {

		// Last progress count; the deletion case rereads it from its own message.
		int count;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 110: // 更新进度条
				count = msg.getData().getInt("count");
				int listSize = msg.getData().getInt("listSize");

				progressBar.setProgress(count);

				// Integer percentage: 3 of 8 gives 300 / 8 = 37, shown as "37%"; a listSize of 0
				// would throw ArithmeticException, but importToSIM sends 110 only after counting a
				// selected contact, so its listSize is at least 1.
				progressText.setText(count * 100 / listSize + "%");
				break;
			case 111:
				global.setGroupUpdate(false);
				global.setDeleting(true);
				UserLog.saveUserOperation(getApplicationContext(), UserLog.UserLogEnum.LOG082);
				progressBar.setProgress(progressBar.getMax());
				progressText.setText("100%");
				contactDialog.dismiss();
				// Selection is cleared before the reload, since the old positions no longer match
				// the new list.
				clickedItem.clear();
				groupsList = ContactUtil.getGroupContactById(ContactsGroup.this, select_model, selector);
				adapter.setList(groupsList);
				adapter.notifyDataSetChanged();
				count = msg.getData().getInt("count");
				showToast("成功删除" + count + "个联系人", Toast.LENGTH_SHORT);

				break;
			case 120:
				contactDialog.dismiss();
				showToast("导入sim成功", Toast.LENGTH_SHORT);
				UserLog.saveUserOperation(getApplicationContext(), UserLog.UserLogEnum.LOG083);
				break;
			case 130:
				progressBar.setProgress(progressBar.getMax());
				clickedItem.clear();
				groupsList = ContactUtil.getGroupContactById(ContactsGroup.this, select_model, selector);
				adapter.setList(groupsList);
				adapter.notifyDataSetChanged();
				showToast("操作成功!", Toast.LENGTH_SHORT);
				global.setGroupUpdate(false);
				UserLog.saveUserOperation(getApplicationContext(), UserLog.UserLogEnum.LOG081);
				contactDialog.dismiss();
				break;
			case 131:
				contactDialog.dismiss();
				clickedItem.clear();
				groupsList = ContactUtil.getGroupContactById(ContactsGroup.this, select_model, selector);
				adapter.setList(groupsList);
				adapter.notifyDataSetChanged();
				showToast("成功移除", Toast.LENGTH_SHORT);
				global.setGroupUpdate(false);
				break;
			case 140:
				// Each check drops a stale message: the view may be missing, untagged or
				// photo-less, or its cached bitmap already reclaimed, in which case the entry is
				// removed so a later fetch reloads it.
				final ImageView iv_head = (ImageView) msg.obj;
				if (iv_head == null)
					break;
				NewContactsBean info = (NewContactsBean) iv_head.getTag();
				if (info == null)
					break;
				int photoId = Integer.valueOf(info.getPhoto_id());
				if (photoId == 0)
					break;
				SoftReference<Bitmap> photoRef = mBitmapCache.get(photoId);
				if (photoRef == null)
					break;
				Bitmap photo = photoRef.get();
				if (photo == null) {
					mBitmapCache.remove(photoId);
					break;
				}
				iv_head.setImageBitmap(photoRef.get());
				// List rows are recycled, so the tag is read again to confirm the view still shows
				// the contact whose photo loaded; only then is the view taken off
				// mItemsMissingImages.
				synchronized (iv_head) {
					NewContactsBean currentInfo = (NewContactsBean) iv_head.getTag();
					int currentPhotoId = Integer.valueOf(currentInfo.getPhoto_id());
					if (currentPhotoId == photoId) {
						iv_head.setImageBitmap(photo);

						mItemsMissingImages.remove(iv_head);
					}
				}
				break;
			case 141:
				rl_group_operate.setVisibility(View.INVISIBLE);
				break;
			case 132:
				// Ends a SIM export with the text sent by importToSIM, or by the worker when no
				// SIM serial is found.
				contactDialog.dismiss();
				showToast(msg.obj + "", Toast.LENGTH_SHORT);
				UserLog.saveUserOperation(getApplicationContext(), UserLog.UserLogEnum.LOG083);
				break;
			}

		}
	};
	/**
	 * Progress dialog of the running operation with its bar and label, assigned in dialog 200 and
	 * used by mHandler.
	 */
	AlertDialog contactDialog;
	TextView progressText;
	ProgressBar progressBar;

	/**
	 * Runs on the dialog 200 worker thread: for each selected contact it adds one SIM entry per
	 * phone number and sends progress message 110, then sends 132 with the result text.
	 */
	public void importToSIM() {
		boolean status = true;
		int count = 0;
		// Taken before the loop; it equals the maximum set on the progress bar.
		int listSize = getClickCount();

		for (Integer id : clickedItem.keySet()) {

			if (clickedItem.get(id)) {
				count++;
				NewContactsBean bean = groupsList.get(id);
				for (ItemHigh item : bean.getPhoneList()) {
					// status is overwritten by each add, so the final text follows the last number
					// added.
					status = ContactUtil.addSimContact(this, bean.getDisplay_name(), item.getItem());
				}

				Message msg = new Message();
				msg.getData().putInt("count", count);
				msg.getData().putInt("listSize", listSize);
				msg.what = 110;
				mHandler.sendMessage(msg);
			}
		}
		String result;
		if (status) {
			result = "导入成功";
		} else {
			result = "导入失败";
		}
		Message msg = new Message();
		msg.what = 132;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	/**
	 * Opens the system ringtone picker with Default offered, Silent hidden and the last pick
	 * preselected; the result returns with RINGTONE_PICKED.
	 */
	private void doPickRingtone() {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

		// Allow user to pick 'Default'
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		// Show only ringtones
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);

		// Don't offer 'Silent'
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

		// Point to the current ringtone

		Uri mExistingRingtone = null;

		// After a default or empty pick mCustomRingtone is null, so the system default ringtone is
		// preselected instead.
		if (mCustomRingtone != null) {
			mExistingRingtone = Uri.parse(mCustomRingtone);
		} else {
			// No custom ringtone has been selected, try to use the default
			mExistingRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		}

		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, mExistingRingtone);
		startActivityForResult(intent, RINGTONE_PICKED);
		UserLog.saveUserOperation(getApplicationContext(), UserLog.UserLogEnum.LOG177);
	}

	private void handleRingtonePicked(Uri pickedUri) {
		// A missing or default pick stores null, and that null is what updateRingtones writes for
		// each contact.
		if (pickedUri == null || RingtoneManager.isDefault(pickedUri)) {
			mCustomRingtone = null;
		} else {
			mCustomRingtone = pickedUri.toString();
		}
		// Gathers the contacts whose positions are selected in clickedItem from the list now
		// shown.
		List<NewContactsBean> lists = ContactUtil.getSelctGroupContact(groupsList, clickedItem);
		updateRingtones(lists, mCustomRingtone);
	}

	/**
	 * Writes the ringtone for each contact on a new thread, parsing the raw contact id as a long;
	 * the loop stops at the first null contact or raw id, leaving later contacts unchanged.
	 */
	private void updateRingtones(final List<NewContactsBean> list, final String ringtoneUri) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (list != null) {
					for (NewContactsBean newContactsBean : list) {
						if(newContactsBean != null && newContactsBean.getRaw_contact_id() != null){
							ContactUtil.updateContactRing(ContactsGroup.this, Long.parseLong(newContactsBean.getRaw_contact_id()), ringtoneUri);
						}else {
							return;
						}
					}
				}			
			}
		}).start();
	}

	@Override
	public void showToast(String context, int time) {
		Toast.makeText(this, context, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void setSkinResource() {
		Context context = ContactUtil.getRightContext(getApplicationContext());
		ll_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
		btn_add_title.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
		rl_groups.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_groups"));
		lv_contacts.setSelector(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		// The select-all button shows pressed only when every row is selected, and an empty list
		// counts as fully selected since 0 equals 0; the null check covers a list not yet loaded.
		if (groupsList != null && getClickCount() == groupsList.size()) {
			btn_selectAllOrNot.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "group_allchoose_down"));
		} else {
			btn_selectAllOrNot.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "group_allchoose"));
		}

		btn_group.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "group_contacts_selector"));
		btn_delete.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "info_deleted_selector"));
		deleteZone.setImageDrawable(ContactUtil.getResourceDrawable(context, "group_delete_zone"));
		editZone.setImageDrawable(ContactUtil.getResourceDrawable(context, "group_edit_zone"));
	}
}
