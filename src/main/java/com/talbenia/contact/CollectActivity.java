/*
 * Shows the starred contacts in a grid whose last cell opens a contact picker. A full-screen popup
 * lets the user call, message, unstar or open the details of the tapped contact. initData loads
 * favorites on a background thread and hands them to mhandler, which refills starredContactsList
 * and staredList in place on the UI thread and creates or refreshes the adapter. The adapter reads
 * that same list and caches photos in headMap by position, which showPopupWindow reads back.
 * onResume reloads only on first entry or when GlobalProperties.needUpdateFavorite is set, and
 * skips the reload right after the picker returns, because onActivityResult has already posted the
 * merged list.
 */
package com.talbenia.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.model.Favorite;
import com.talbenia.contact.model.ItemHigh;
import com.talbenia.contact.model.NewContactsBean;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.UserLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectActivity extends BaseActivity {

	private GridView gridView;
	MyGridAdapter adapter;
	/**
	 * Shared by reference with MyGridAdapter, so it is cleared and refilled in place rather than
	 * replaced; the adapter then always reads the current data.
	 */
	List<Favorite> starredContactsList = new ArrayList<Favorite>();
	private LayoutInflater mInflater;
	/**
	 * True until the first background load has run; refresh() uses it to force the initial load.
	 */
	boolean isFirstInited = true;
	/**
	 * Photos decoded by the adapter, keyed by grid position; a null entry makes the popup fall
	 * back to a default head image.
	 */
	Map<Integer, Bitmap> headMap = new HashMap<Integer, Bitmap>();
	/**
	 * Raw contact ids of the current favorites; they are passed to the picker and kept in step
	 * when a contact is unstarred.
	 */
	ArrayList<String> staredList = new ArrayList<String>();
	/**
	 * Raw id of the tapped favorite, read later by the popup's unstar and detail actions.
	 */
	private String handlerContactsId;
	boolean flag = true;
	PopupWindow mPopupWindow;
	/**
	 * Request code for the picker started from the add cell; onActivityResult matches on it.
	 */
	private static final int contact_list_request_code = 0x03e9;
	String choiceNumber;
	GlobalProperties globalProperties;
	List<NewContactsBean> globalContactsBeans;
	/**
	 * Set when the picker returns, so the next onResume does not start a reload on top of the list
	 * already merged in onActivityResult.
	 */
	boolean isFromChoice = false;
	LinearLayout ll_root = null;
	TextView title_text = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favorite);

		globalProperties = (GlobalProperties) getApplication();
		// setUpView must run first, because initViewListener attaches to the gridView it assigns.
		setUpView();
		initViewListener();
	}

	@Override
	public void setUpView() {
		gridView = (GridView) findViewById(R.id.favorite_gridview);
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		mInflater = LayoutInflater.from(this);
		title_text = (TextView) findViewById(R.id.title_text);
		
	}

	/**
	 * Loads favorites off the UI thread and posts them as message 1, so only mhandler touches the
	 * lists and adapter; nothing loads until refresh() calls this.
	 */
	public void initData() {
		new Thread(new Runnable() {
			public void run() {
				List<Favorite> tempList = ContactUtil
				.getFavorite(CollectActivity.this);
				Message message = new Message();
				message.what = 1;
				message.obj = tempList;
				mhandler.sendMessage(message);
				isFirstInited = false;
			}
		}).start();
	}

	
	public void initViewListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The adapter reports one extra cell after the favorites, so a position equal to
				// the list size is the add cell; with 3 favorites, position 3 opens the picker.
				if (pos == starredContactsList.size()) {
					Intent intent = new Intent(CollectActivity.this,
							ChoiceContactsActivity.class);
					// The picker gets a come_from value of 3 and the ids already starred; its
					// result arrives in onActivityResult.
					intent.putExtra("come_from", 3);
					intent.putStringArrayListExtra("staredList", staredList);
					startActivityForResult(intent, contact_list_request_code);
				} else {
					// Saved so the popup listeners, which run later, act on this contact's raw id.
					handlerContactsId = starredContactsList.get(pos).getRaw_contacts_id();
					showPopupWindow(pos);
				}
			}

		});
	}
	
	/**
	 * Builds the popup for the favorite at pos, with skinned backgrounds, the cached photo or a
	 * default head, and listeners for unstar, call, message and the detail screen.
	 */
	public void showPopupWindow(final int pos) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popwindow = layoutInflater.inflate(R.layout.pop, null);
		ImageView cancel = (ImageView) popwindow
				.findViewById(R.id.cancel_favorite_img);
		ImageView call = (ImageView) popwindow
				.findViewById(R.id.call_favorite_img);
		ImageView msg = (ImageView) popwindow.findViewById(R.id.msg_favorite_img);
		View favorite_item = popwindow.findViewById(R.id.favorite_item);
		ImageView contact_head = (ImageView) popwindow.findViewById(R.id.favorite_head_img);
		TextView contact_name = (TextView) popwindow.findViewById(R.id.favorite_name);
		LinearLayout ll_sub = (LinearLayout) popwindow.findViewById(R.id.ll_sub);
		
		contact_name.setFocusable(true);
		contact_name.setFocusableInTouchMode(true);
		contact_name.requestFocus();
		
		Favorite favorite = starredContactsList.get(pos);
		contact_name.setText(favorite.getContacts_name());
		Bitmap bitmap = headMap.get(pos);
		// Drawables are looked up by name through the context returned by
		// ContactUtil.getRightContext, the same lookup that setSkinResource and the adapter use.
		Context context = ContactUtil.getRightContext(getApplicationContext());
		
		favorite_item.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"favorite_item_bg_s"));
		contact_head.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "collect_boy_head"));
		ll_sub.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "collect_operate_bg"));
		
		call.setImageDrawable(ContactUtil.getResourceDrawable(context,"call_favorite_s"));
		msg.setImageDrawable(ContactUtil.getResourceDrawable(context,"msg_favorite_s"));
		cancel.setImageDrawable(ContactUtil.getResourceDrawable(context,"cancel_favorite_s"));
		
		// Head image priority is the cached photo, then the girl head when the sex matches, then
		// the shop icon for contact type "1", and otherwise the boy head; the adapter uses the
		// same order.
		if (bitmap != null) {
			contact_head.setImageBitmap(bitmap);
		} else if ("女".equals(favorite.getSex())) {
			contact_head.setImageDrawable(ContactUtil.getResourceDrawable(context,"collect_gril_head"));
		} else if ("1".equals(favorite.getContactType())) {
			contact_head.setImageDrawable(ContactUtil.getResourceDrawable(context, "collect_shop"));
		} else {
			contact_head.setImageDrawable(ContactUtil.getResourceDrawable(context, "collect_boy_head"));
		}
		
		// FILL_PARENT width and height make the popup cover the whole window.
		mPopupWindow = new PopupWindow(popwindow, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mPopupWindow.showAtLocation((View) popwindow.findViewById(R.id.main),
				Gravity.TOP, 0, 0);

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(CollectActivity.this)
						.setTitle("提示").setMessage("取消收藏该联系人？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										// The unstar request runs first. Only if it reports
										// success are the lists, the grid and the home-screen
										// shortcut updated; otherwise a short toast reports the
										// failure.
										boolean flag = ContactUtil.cancelFavorite(CollectActivity.this, handlerContactsId);
										mPopupWindow.dismiss();
										if (flag) {
											String name = starredContactsList.get(pos).getContacts_name();
											// staredList is trimmed by raw id before
											// starredContactsList drops the entry, because that id
											// is read from the entry.
											staredList.remove(starredContactsList.
													get(pos).getRaw_contacts_id());
											starredContactsList.remove(pos);
											adapter.notifyDataSetChanged();
											// The shortcut is removed by the name captured before
											// the entry was dropped.
											ContactUtil.delShortcut(CollectActivity.this, name);
										} else {
											Toast.makeText(CollectActivity.this,
													"取消收藏失败..", Toast.LENGTH_SHORT).show();
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										return;
									}
								}).show();

				
			}
		});
		call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Favorite favoriteItem = starredContactsList.get(pos);
				List<ItemHigh> phoneList = favoriteItem.getContacts_phone();
				// More than one number opens the chooser in mode 0 (call). Exactly one number is
				// dialled directly. A null or empty list shows a toast.
				if(phoneList != null && phoneList.size() > 1){
					showChoiceNumberDialog(phoneList,0);
				}else if(phoneList != null && phoneList.size() == 1){
					ContactUtil.call(CollectActivity.this, phoneList.get(0).getItem());
				} else {
					showToast("没有号码可供拨打", Toast.LENGTH_SHORT);
				}
				// The popup closes in every branch; the number chooser is a separate dialog and
				// stays open.
				mPopupWindow.dismiss();
				UserLog.saveUserOperation(CollectActivity.this,UserLog.UserLogEnum.LOG059);
			}
		});

		msg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Favorite favoriteItem = starredContactsList.get(pos);
				List<ItemHigh> phoneList = favoriteItem.getContacts_phone();
				// Same branching as the call action, but mode 1 makes the chooser send a message.
				if(phoneList != null && phoneList.size() > 1){
					showChoiceNumberDialog(phoneList,1);
				}else if(phoneList != null && phoneList.size() == 1){
					ContactUtil.sendMessage(CollectActivity.this, phoneList.get(0).getItem());
				} else {
					showToast("没有号码可供发送短信", Toast.LENGTH_SHORT);
				}
				mPopupWindow.dismiss();
				UserLog.saveUserOperation(CollectActivity.this,UserLog.UserLogEnum.LOG060);
			}
		});
		
		// Tapping the contact card opens its detail screen with the raw id held in
		// handlerContactsId.
		favorite_item.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				mPopupWindow.dismiss();
				Intent myIntent = new Intent();
				myIntent.setClass(CollectActivity.this,
						ContactsInfoActivity.class);
				myIntent.putExtra("id", handlerContactsId);
				startActivity(myIntent);
				UserLog.saveUserOperation(CollectActivity.this,UserLog.UserLogEnum.LOG061);
			}
		});
	}

	/**
	 * Numbers shown by the latest chooser, kept in a field so the item listener can index the
	 * tapped row.
	 */
	String[] phoneS;

	/**
	 * flag picks the action for the chosen number: 0 calls and any other value sends a message.
	 * Both callers pass only non-null lists with more than one entry.
	 */
	public void showChoiceNumberDialog(List<ItemHigh> phoneList,final int flag) {
		phoneS = new String[phoneList.size()];
		for (int i = 0; i < phoneList.size(); i++) {
			phoneS[i] = phoneList.get(i).getItem();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择号码");
		builder.setItems(phoneS, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped row, so tapping the second number gives which 1
				// and phoneS[1].
				choiceNumber = phoneS[which];
				if (flag == 0) {
					ContactUtil.call(CollectActivity.this, choiceNumber);
				} else {
					ContactUtil.sendMessage(CollectActivity.this, choiceNumber);
				}
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Holds the two child views of a grid cell so that recycled cells skip findViewById.
	 */
	private class ViewHolder {
		private ImageView headImg;
		private TextView nameText;
	}

	/**
	 * Grid adapter over the activity's list plus one trailing add cell; since it holds the same
	 * list, notifyDataSetChanged is enough after in-place changes.
	 */
	private class MyGridAdapter extends BaseAdapter {
		List<Favorite> starredContactsList;

		public MyGridAdapter(List<Favorite> tempList) {
			this.starredContactsList = tempList;
		}

		public int getCount() {
			// One more than the favorites for the add cell, so an empty list still shows one cell;
			// a null list shows none.
			return starredContactsList != null ? starredContactsList.size() + 1: 0;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A holder is created and tagged only for a new cell; a recycled cell gets its holder
			// back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.favorite_item, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.favorite_name);
				holder.headImg = (ImageView) convertView
						.findViewById(R.id.favorite_head_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The skinned background is set again on every bind, so reused cells pick up the
			// current skin.
			convertView.setBackgroundDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext
					(getApplicationContext()), "favorite_item_bg_s"));
			
			// The last position is the add cell, with a fixed label and icon instead of a
			// favorite.
			if (position == starredContactsList.size()) {
				holder.nameText.setText("添加收藏");
				holder.headImg.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext(getApplicationContext()), "collect_add_head"));
			} else {
				Bitmap bitmap = null;
				Favorite favorite = starredContactsList.get(position);
				holder.nameText.setText(favorite.getContacts_name());
				
				// The head image field is parsed as a numeric photo id; a non-numeric value throws
				// NumberFormatException, which is printed, and the rest of the head setup for that
				// cell is skipped.
				try {
					if (favorite.getContacts_headImg() != null) {
						bitmap = ContactUtil.loadContactPhoto(Integer.parseInt
								(favorite.getContacts_headImg()),CollectActivity.this);
					}
					// Cached by position so the popup can reuse the photo without loading it
					// again.
					headMap.put(position, bitmap);
					if (bitmap != null) {
						holder.headImg.setImageBitmap(bitmap);
					} else if ("女".equals(favorite.getSex())) {
						holder.headImg.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext
								(getApplicationContext()), "collect_gril_head"));
					} else if ("1".equals(favorite.getContactType())) {
						holder.headImg.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext
								(getApplicationContext()), "collect_shop"));
					} else {
						holder.headImg.setImageDrawable(ContactUtil.getResourceDrawable(ContactUtil.getRightContext
								(getApplicationContext()), "collect_boy_head"));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}
	}

	/**
	 * Created with the activity on the UI thread, so list and adapter changes posted from initData
	 * and onActivityResult run there.
	 */
	private Handler mhandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				List<Favorite> tempList = (List<Favorite>) msg.obj;
				// Both lists are rebuilt from the new favorites, and staredList gets their raw ids
				// in the same order.
				staredList.clear();
				for (Favorite key : tempList) {
					staredList.add(key.getRaw_contacts_id());
				}
				starredContactsList.clear();
				starredContactsList.addAll(tempList);
				// The adapter is created for the first result only; later results just notify it.
				if (adapter == null) {
					adapter = new MyGridAdapter(starredContactsList);
					gridView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// Cleared so that later resumes skip reloading until the flag is set again.
				GlobalProperties.needUpdateFavorite = false;
				break;
			default:
				break;
			}
		}
	};

	public void refresh() {
		// Loads on the first visit or when needUpdateFavorite is set; otherwise the current list
		// stays.
		if (isFirstInited || GlobalProperties.needUpdateFavorite)
			initData();
	}

	protected void onResume() {
		super.onResume();
		// Rebinds the existing cells, which reapplies skin drawables, before any reload starts.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		
		setSkinResource();
		if (!isFromChoice) {
			refresh();
		}
		// Reset so that only the resume directly after the picker skips refresh.
		isFromChoice = false;
	}

	public void showNewDialog(int id, Bundle bundle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
		final String[] items;
		switch (id) {
		case 110:
			builder.setTitle("拨打电话");
			items = bundle.getStringArray("phones");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ContactUtil.call(CollectActivity.this, items[which]);
				}
			});
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open popup and consumes the key; if no popup is showing,
			// control falls through to default for normal handling.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				result = true;
				break;
			}
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case contact_list_request_code:
			// Set for any result, including a cancel, so the following onResume does not reload.
			isFromChoice = true;
			if (resultCode == RESULT_OK) {
				Favorite favorite = (Favorite) data.getSerializableExtra("favorite");
				// The picked contact is added to a copy of the current list, sorted by
				// ContactUtil.getSortFavorite, and posted as message 1, so mhandler rebuilds both
				// lists and the grid as it does after a normal load.
				List<Favorite> tempList = new ArrayList<Favorite>();
				tempList.addAll(starredContactsList);
				tempList.add(favorite);
				tempList = ContactUtil.getSortFavorite(tempList);
				Message message = new Message();
				message.what = 1;
				message.obj = tempList;
				mhandler.sendMessage(message);
				// Then offers to add a home-screen shortcut for the new favorite.
				showNewDialog(favorite.getRaw_contacts_id(),favorite.getContacts_name());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * ContactUtil.addShortCut runs only if the box is checked when the user confirms; dismissing
	 * the dialog does nothing.
	 */
	public void showNewDialog(final String uid, final String name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.addshorcut);
		View addshortcut_view = LayoutInflater.from(this).inflate(R.layout.add_shortcut, null);
		final CheckBox cb_short = (CheckBox) addshortcut_view.findViewById(R.id.cb_shortcut);
		builder.setView(addshortcut_view);
		builder.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (cb_short.isChecked()) {
					ContactUtil.addShortCut(CollectActivity.this, uid, name);
				}
			}
		});
		builder.create().show();
	}

	@Override
	public void setSkinResource() {
		Context context = ContactUtil.getRightContext(getApplicationContext());
		ll_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
		title_text.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
	}
}
