/*
 * Shows the device's contacts as a grouped, letter-indexed list inside a tab of its parent
 * activity. It also offers a search box that swaps in a second result list, context menus for
 * calling, texting and deleting, and an offer to import SIM contacts when a new SIM serial is
 * seen. Contacts are read on a background thread into the shared GlobalProperties.contactsAll,
 * then copied into contactsLs, sorted and grouped with sort_map, and handed to
 * ContactsListAdapter; the UI handler mhandler redraws when a reader sends code 3. Searching runs
 * in two stages: doMatch first has an InitTask build the index in accessor, then runs a MatchTask
 * whose listener fills search_result_lists. Contact photos are loaded by MyThread on a
 * three-thread pool, cached as soft references in mBitmapCache and applied through myHandler. Both
 * lists carry a header row at position 0, so each data index is the list position minus one.
 */
package com.talbenia.contact;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.adapter.ContactsListAdapter;
import com.talbenia.contact.adapter.SearchAdapter;
import com.talbenia.contact.model.ContactsItem;
import com.talbenia.contact.model.ItemHigh;
import com.talbenia.contact.model.NewContactsBean;
import com.talbenia.contact.model.SimContact;
import com.talbenia.contact.search.ContactSearchAccessor;
import com.talbenia.contact.search.GenericTask;
import com.talbenia.contact.search.InitTask;
import com.talbenia.contact.search.MatchTask;
import com.talbenia.contact.search.TaskListener;
import com.talbenia.contact.search.TaskListenerAdapter;
import com.talbenia.contact.search.TaskParam;
import com.talbenia.contact.search.TaskResult;
import com.talbenia.contact.ui.InOrOutAnimation;
import com.talbenia.contact.ui.KeyboardLayout;
import com.talbenia.contact.ui.KeyboardLayout.onKybdsChangeListener;
import com.talbenia.contact.util.BlackNumberService;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.SearchTextWatcher;
import com.talbenia.contact.util.UserLog;
import com.talbenia.contact.util.UserLog.UserLogEnum;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通讯录
 * 
 */
public class ContactsListActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "ContactsListActivity";

	public static final boolean DEBUG = false;

	/**
	 * Search index shared by every InitTask and MatchTask; onCreate fetches it only when unset,
	 * and refreshSearchData sets its isInteruptInit flag when it cancels a running init.
	 */
	public ContactSearchAccessor accessor;

	private static final boolean INIT_ON_BACKGROUND = true;
	public static final boolean MATCH_ON_BACKGROUND = true;

	public List<String> namelist = new ArrayList<String>();

	public ListView contactsList = null;

	/**
	 * Floating letter overlay. It is added straight to the WindowManager rather than to the
	 * layout, and removed again in onDestroy.
	 */
	public TextView mDialogText = null;

	/**
	 * Handed to ContactUtil.operateList and then groupByList on every rebuild, so both calls work
	 * on the same map instance.
	 */
	public Map<String, Integer> sort_map = new HashMap<String, Integer>();
	/**
	 * Not read or written anywhere in this class's methods.
	 */
	public Map<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();

	/**
	 * Search box inside the header row of contactsList; once its text is non-empty it is copied
	 * into et_search_result.
	 */
	public EditText et_search;
	/**
	 * Separate copy of the same header layout, placed above searchListview; it receives the
	 * mirrored query and the SearchTextWatcher.
	 */
	public EditText et_search_result = null;
	KeyboardLayout rl_root = null;
	LayoutInflater inflater = null;
	AlertDialog dialog = null;
	ProgressDialog mProgressDialog = null;

	/**
	 * Made visible by the match listener when a non-empty query returns no rows; the back key
	 * hides it first.
	 */
	public LinearLayout searchNoResultlayout;

	Button search_online;
	public Button contact_group_btn;
	public Button btn_add; // 添加
	View view_top;
	/**
	 * Last scroll state reported by either list; onResume resets it to 0.
	 */
	public int mScrollState;
	ProgressBar global_progressBar = null;
	TextView global_progressBar_textshow;
	/**
	 * 滚动提示字体框及控制。
	 */
	private boolean mReady = false;
	/**
	 * True while mDialogText is visible; removeWindow clears it, and onScroll sets it again only
	 * when the contact name under the overlay changes.
	 */
	private boolean mShowing = true;
	/**
	 * A single shared runnable, so onScroll can cancel the pending hide with removeCallbacks
	 * before posting it again; a new instance each time could not be removed.
	 */
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	/**
	 * Full display name last shown in the overlay, compared in onScroll to decide whether the
	 * hidden overlay must reappear.
	 */
	private String mPrevLetter = "";

	/**
	 * 记录没有初始化图片的ImageView。
	 */
	public List<ImageView> mItemsMissingImages = new ArrayList<ImageView>();

	/**
	 * Written by pool threads in MyThread and read on the UI thread, hence the synchronized
	 * wrapper; soft references let the collector drop bitmaps, and myHandler removes entries whose
	 * bitmap is gone.
	 */
	public Map<Integer, SoftReference<Bitmap>> mBitmapCache = Collections.synchronizedMap(new HashMap<Integer, SoftReference<Bitmap>>());

	public BlackNumberService help = new BlackNumberService(this);

	/**
	 * Backing list of contactsList, including group header beans for which isItemTop is true; the
	 * list row at position p maps to index p - 1.
	 */
	public List<NewContactsBean> contactsLs = new LinkedList<NewContactsBean>();

	public List<NewContactsBean> contactsTemp = new LinkedList<NewContactsBean>();

	/**
	 * Created on the first non-empty query; the null check keeps it from being attached to
	 * et_search_result more than once.
	 */
	public SearchTextWatcher searchWatcher = null;

	/**
	 * Application object cast in onCreate; it holds readThread, so at most one live contact reader
	 * is started from initData.
	 */
	public GlobalProperties global = null;

	/**
	 * 
	 * android.widget.TabHost对象
	 * 
	 * 保存对外部Activity传入的mTabHost
	 */
	public TabHost mTabHost;

	/**
	 * Flipped on every touch event on contactsList or sortView; the keyboard is hidden only on
	 * events that find it false, so every other event hides it.
	 */
	private boolean ishide = true;

	LinearLayout ll_contact_bg_guide, ll_guide_contact;
	ImageView guide_contact;

	public int scroll_type = 0;

	/**
	 * The overlay in onScroll is shown only while this is 0.
	 */
	public int toucheModel = 0;

	/**
	 * Keeps the slide-out animation from replaying on each non-idle state change within one
	 * scroll, for example touch scroll followed by fling; idle resets it.
	 */
	boolean isShowingAnamation = false;

	/**
	 * Rows of the last displayed match; search list position p maps to index p - 1. It is replaced
	 * outright by the MatchTask result list.
	 */
	ArrayList<NewContactsBean> search_result_lists = new ArrayList<NewContactsBean>();

	/**
	 * Current query with all spaces removed; empty means not searching. doMatch reads it when a
	 * task is built, and the keyboard listener only toggles sortView while it is empty.
	 */
	public String filterStr = "";
	private WindowManager mWindowManager;

	/**
	 * Letter index bar. It is hidden while a query is shown and, with an empty query, while the
	 * soft keyboard is up.
	 */
	public SortView sortView;

	public ListView searchListview;

	/**
	 * Both listeners are built in initSearchListener and attached to each new task, so that method
	 * must run before any task starts.
	 */
	private TaskListener mInitListener;
	private TaskListener mMatchListener;

	/**
	 * Set to null when a match finishes; doMatch checks its status to decide between starting a
	 * match and queueing one.
	 */
	private GenericTask mMatchTask;

	private GenericTask mInitTask;

	public SearchAdapter searchAdapter;

	ContactsListAdapter contactadapter;

	/**
	 * Set when a match is requested while the index is not ready or another match is running; the
	 * listeners rerun doMatch when it is set.
	 */
	private boolean matchQueued = false;

	/**
	 * True only after an InitTask finishes. refreshSearchData and an init cancellation clear it,
	 * and doMatch will not match while it is false.
	 */
	private boolean isInitied = false;

	/**
	 * First number of the long-pressed search result, or null when that contact has none; read
	 * later by the chooser dialog.
	 */
	String searchResultphone = null;

	/**
	 * These constants serve as the dialog ids passed to showNewDialog; only ISSYNSIM, OPTIONSYNC,
	 * DELETECONTACTS, DIAL_PHONE and DIAL_MESSAGE have cases there.
	 */
	public static final int ISSYNSIM = 1;// 导入sim卡
	public static final int OPTIONSYNC = 2;// 导入到手机
	public static final int ADDOPTION = 3;// 添加联系人
	public static final int ADDGROUP = 4;// 添加群组
	public static final int STARRED = 5;// 收藏
	public static final int ADDBACKNUMBER = 6;// 添加黑名单
	public static final int ADDBACKNUMBERTITLE = 7;
	public static final int DELBACKNUMBERTITLE = 8;
	public static final int ADDBACKNUMBERFAIL = 9;
	public static final int NONUMBER = 10;
	public static final int IMPORTSIM = 11;// 导入手机
	public static final int SELECTSENDPHONT = 12;
	public static final int DELETECONTACTS = 13;// 删除联系人
	public static final int GROUPSELECT = 14;// 通讯录分组
	public static final int DIAL_PHONE = 15;// 通讯录拨号
	public static final int DIAL_MESSAGE = 16;// 通讯录发信息
	/**
	 * UI-thread handler for worker threads and list resets. Code 2 returns to the full list, 3
	 * rebuilds after a read, 4 updates import progress, and 5 ends an import and starts a reread.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Shows the full list and index bar and hides the result list and the no-result
			// layout.
			if (msg.what == 2) {
				searchAdapter.notifyDataSetChanged();
				searchListview.setVisibility(View.GONE);
				contactsList.setVisibility(View.VISIBLE);
				sortView.setVisibility(View.VISIBLE);
				searchNoResultlayout.setVisibility(View.GONE);
			} else if (msg.what == 3) {

				// Code 3 follows a background read that refilled contactsAll. Clearing et_search
				// leaves search mode first, and clearing isUpdate lets the next initData reuse the
				// cache instead of reading again.
				if (et_search != null) {
					et_search.setText("");
					contactsList.setVisibility(View.VISIBLE);
					sortView.setVisibility(View.VISIBLE);
					searchListview.setVisibility(View.GONE);
				}
				GlobalProperties.isUpdate = false;
				// Passes true because contacts may have changed, so the search index must be
				// rebuilt too.
				setupListView(true);
			} else if (msg.what == 4) {
				// msg.obj carries the boxed count of contacts imported so far; it is an Object, so
				// it is turned into a string before being parsed back to an Integer.
				mProgressDialog.setProgress(Integer.valueOf("" + msg.obj));
				mProgressDialog.show();
			} else if (msg.what == 66) {

			} else if (msg.what == 5) {
				// Code 5 is sent once, after the last SIM contact; arg1 == 1 marks a finished
				// import and triggers the toast.
				if (mProgressDialog != null) {
					mProgressDialog.setMax(mProgressDialog.getMax());
					mProgressDialog.dismiss();
				}
				if (msg.arg1 == 1) {

					showToast("导入完成", Toast.LENGTH_SHORT);
				}

				// Imports changed the device contacts, so they are reread off the UI thread; code
				// 3 then rebuilds the list on the UI thread.
				new Thread(new Runnable() {
					public void run() {
						contactsLs = ContactUtil.readContacts(ContactsListActivity.this);
						GlobalProperties.contactsAll.clear();
						GlobalProperties.contactsAll.addAll(contactsLs);
						mhandler.sendEmptyMessage(3);
					}
				}).start();

			}
		}
	};

	/**
	 * Window parameters for the letter overlay: wrap-content size, neither touchable nor
	 * focusable, and translucent, so it floats over the list without taking input.
	 */
	WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
			WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

	/**
	 * Requires the parent to be a DialActivity, because it casts getParent() to that class to
	 * borrow its TabHost. Views are bound before the search listeners and adapter are set up, and
	 * contacts are not loaded until onResume calls initData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactslist_activity);
		DialActivity dial = (DialActivity) this.getParent();
		mTabHost = dial.mTabHost;
		global = (GlobalProperties) this.getApplication();
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		setUpView();

		InOrOutAnimation.init();

		initSearchListener();

		// Starts empty; mMatchListener fills it through searchAdapter.update.
		searchAdapter = new SearchAdapter(this, new ArrayList<NewContactsBean>());
		searchListview.setAdapter(searchAdapter);

		if (accessor == null) {
			accessor = ContactSearchAccessor.getInstance(this);
		}
	}

	/**
	 * Binds the views, builds the two search header rows and installs every listener; it loads no
	 * contact data.
	 */
	@Override
	public void setUpView() {

		// Inflated without a parent because it is added directly to the window manager later, not
		// to this layout.
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		btn_add = (Button) findViewById(R.id.btn_add);
		contactsList = (ListView) this.findViewById(R.id.lv_contacts);
		search_online = (Button) findViewById(R.id.search_online);
		rl_root = (KeyboardLayout) this.findViewById(R.id.rl_root);
		global_progressBar = (ProgressBar) findViewById(R.id.global_progressBar);
		global_progressBar_textshow = (TextView) findViewById(R.id.global_progressBar_textshow);
		contactsList.setOnCreateContextMenuListener(this);
		searchListview = (ListView) findViewById(R.id.search_contacts_listview);

		inflater = LayoutInflater.from(this);
		guide_contact = (ImageView) findViewById(R.id.guide_contact);
		ll_guide_contact = (LinearLayout) findViewById(R.id.ll_guide_contact);
		ll_contact_bg_guide = (LinearLayout) findViewById(R.id.ll_contact_bg_guide);
		sortView = (SortView) findViewById(R.id.sortview);

		view_top = inflater.inflate(R.layout.contacts_top, null);
		et_search = (EditText) view_top.findViewById(R.id.et_search_content);

		view_top.setVisibility(View.VISIBLE);
		// This header takes position 0 in contactsList, which is why the click and menu handlers
		// subtract one from each position.
		contactsList.addHeaderView(view_top);

		searchNoResultlayout = (LinearLayout) findViewById(R.id.search_contacts_no_result);

		// The header layout is inflated a second time because one view cannot sit in two lists.
		view_top = inflater.inflate(R.layout.contacts_top, null);
		et_search_result = (EditText) view_top.findViewById(R.id.et_search_content);

		searchListview.addHeaderView(view_top);

		btn_add.setVisibility(View.VISIBLE);
		contact_group_btn = (Button) findViewById(R.id.contact_group);
		contact_group_btn.setOnClickListener(this);
		search_online.setOnClickListener(this);
		// Giving the root focus keeps the search box from taking the initial focus.
		rl_root.setFocusableInTouchMode(true);
		rl_root.setFocusable(true);
		rl_root.requestFocus();
		btn_add.setOnClickListener(this);
		// Hides the index bar while the soft keyboard is up (-3) and shows it again when the
		// keyboard closes (-2); this happens only while no query is entered, since search mode
		// sets sortView itself.
		rl_root.setOnkbdStateListener(new onKybdsChangeListener() {

			@Override
			public void onKeyBoardStateChange(int state) {

				if (TextUtils.isEmpty(filterStr)) {
					switch (state) {
					case -3:// 软键盘弹出
						sortView.setVisibility(View.INVISIBLE);
						break;
					case -2:// 软键盘收起
						sortView.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}

			}
		});
		// Tapping the dimmed guide background dismisses both guide layers.
		ll_contact_bg_guide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_guide_contact.setVisibility(View.GONE);
				ll_contact_bg_guide.setVisibility(View.GONE);

			}
		});
		// Position 0 is the search header and does nothing. Other rows map to search_result_lists
		// at position - 1; the click stores the searchresult flag, which onPause reads, then opens
		// the contact details by raw contact id.
		searchListview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (arg2 == 0) {

				} else {
					NewContactsBean bean = search_result_lists.get(arg2 - 1);
					ContactUtil.writeSharePerference(ContactsListActivity.this, "searchresult", "1",
							"userlog");
					UserLog.saveUserOperation(ContactsListActivity.this, UserLogEnum.LOG084);
					Intent myIntent = new Intent(ContactsListActivity.this, ContactsInfoActivity.class);
					myIntent.putExtra("id", bean.getRaw_contact_id());
					startActivity(myIntent);
				}

			}
		});
		// Posting defers adding the overlay until the message queue runs after onCreate; mReady is
		// set at the same moment, so onScroll never touches an overlay that has not been added.
		mhandler.post(new Runnable() {
			@Override
			public void run() {
				mReady = true;
				mWindowManager.addView(mDialogText, lp);
			}
		});
		// Long-pressing a result offers call, SMS or delete. The method returns true for the
		// header row and false once it has shown the chooser.
		searchListview.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				boolean back = true;
				if (arg2 == 0) {

				} else {
					ContactUtil.writeSharePerference(ContactsListActivity.this, "searchresult", "1",
							"userlog");
					UserLog.saveUserOperation(ContactsListActivity.this, UserLog.UserLogEnum.LOG084);
					final String[] items = { "拨打电话", "发送短信", "删除联系人" };
					NewContactsBean contactsBean = search_result_lists.get(arg2 - 1);
					final String raw_contact_id = contactsBean.getRaw_contact_id();
					List<ItemHigh> phonelist = contactsBean.getPhoneList();
					// Cleared first so the previous contact's number is not reused when this
					// contact has none.
					searchResultphone = null;
					if (phonelist != null && phonelist.size() > 0) {

						// Only the first stored number is used for both call and SMS.
						searchResultphone = phonelist.get(0).getItem();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(ContactsListActivity.this);
					builder.setTitle("选择操作").setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:

								if (searchResultphone != null) {
									ContactUtil.call(ContactsListActivity.this, searchResultphone);
								} else {
									Toast.makeText(ContactsListActivity.this, "该联系人无号码", Toast.LENGTH_LONG).show();
								}

								break;
							case 1:
								if (searchResultphone != null) {
									ContactUtil.sendMessage(ContactsListActivity.this, searchResultphone);
								} else {
									Toast.makeText(ContactsListActivity.this, "该联系人无号码", Toast.LENGTH_LONG).show();

								}
								break;
							case 2:
								// Closes the chooser before the confirmation dialog opens.
								dialog.cancel();
								AlertDialog.Builder builder = new AlertDialog.Builder(ContactsListActivity.this);
								builder.setTitle("删除联系人");
								// Builds the message by replacing every "x" in the string resource
								// with the display name.
								builder.setMessage(getString(R.string.confirm_del_contact1).replace("x", contactsBean.getDisplay_name()));
								builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										// Runs on confirm. The contact is deleted in the database
										// and its row removed at the captured index arg2 - 1.
										// updateGlobal drops it from both caches, the main list is
										// regrouped, and the now stale search index is rebuilt.
										ContactUtil.deleteContact(ContactsListActivity.this, raw_contact_id); // 在数据库中删除联系人
										Toast.makeText(ContactsListActivity.this, "删除成功", Toast.LENGTH_LONG).show();
										search_result_lists.remove(arg2 - 1);
										searchAdapter.setList(search_result_lists);
										searchAdapter.notifyDataSetChanged();
										updateGlobal(raw_contact_id);
										setListChanged();
										refreshSearchData();
									}
								});
								builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

									}
								});
								builder.create().show();
								break;
							}
						}
					}).show();
					back = false;
				}
				return back;
			}
		});

		// Touching the result list hides the keyboard; returning false lets the list still scroll
		// and take clicks.
		searchListview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInputMethod();
				return false;
			}
		});
		// Photos are fetched only when scrolling stops; any movement shuts the fetch pool down, so
		// rows that scroll past do not queue loads.
		searchListview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					processMissingImageItems(view);
				} else {
					clearImageFetching();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// Clears the hint on focus, and logs usage on every focus change, gained or lost.
		et_search.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (et_search.isFocused()) {
					et_search.setHint("");
				}
				UserLog.userLogContactsListOperate(ContactsListActivity.this);
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Spaces are stripped, so typing "13 8" gives filterStr "138", while
				// et_search_result still receives the raw text.
				filterStr = s.toString().replace(" ", "");
				// The buttons are hidden on every change and shown again only when the stripped
				// query is empty.
				btn_add.setVisibility(View.GONE);
				contact_group_btn.setVisibility(View.GONE);
				btn_add.invalidate();
				contact_group_btn.invalidate();
				if (TextUtils.isEmpty(filterStr)) {
					btn_add.setVisibility(View.VISIBLE);
					contact_group_btn.setVisibility(View.VISIBLE);
				} else {
					// Only the first non-empty query swaps the main list for the result list and
					// attaches the watcher; later edits just mirror the text.
					if (searchWatcher == null) {
						searchWatcher = new SearchTextWatcher(ContactsListActivity.this);
						et_search_result.addTextChangedListener(searchWatcher);
						contactsList.setVisibility(View.GONE);
						sortView.setVisibility(View.GONE);
						searchListview.setVisibility(View.VISIBLE);
					}
					// Focus moves to the mirrored box so that further typing continues there, in
					// the visible result list header.
					et_search_result.setText(s.toString());
					et_search_result.setSelection(et_search.getText().length());
					et_search_result.setFocusable(true);
					et_search_result.setFocusableInTouchMode(true);
					et_search_result.requestFocus();

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Header position 0 adds no items. Item ids 10 (call) and 11 (SMS) are added only when the
		// contact has a phone; 12 (delete) is always added. onContextItemSelected switches on
		// these ids.
		contactsList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
				AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
				if (info.position == 0) {

				} else {
					NewContactsBean bean = contactsLs.get(info.position - 1);// 获取当前选择项的数据源

					menu.setHeaderTitle(bean.getDisplay_name());
					if (bean.isHasPhone()) {
						menu.add(10, 10, 10, R.string.dial_phone);
						menu.add(11, 11, 11, R.string.send_message);
					}

					menu.add(11, 12, 12, R.string.description_minus_button);

					// Decides which usage code to log from two stored timer values, where "0"
					// means none pending: contact timer set with the char timer "0" logs LOG015,
					// the reverse logs LOG017, both set logs LOG019, and both "0" logs nothing.
					// The empty default counts as set. Each logging branch resets both timers to
					// "0".
					String charlisttimer = ContactUtil.getSharePerference(ContactsListActivity.this, "charlisttimer", "userlog", "");
					String contactlisttimer = ContactUtil.getSharePerference(ContactsListActivity.this, "contactlisttimer", "userlog", "");
					if (contactlisttimer.equals("0") == false && charlisttimer.equals("0") == true) {
						UserLog.saveUserOperation(ContactsListActivity.this, UserLogEnum.LOG015);
						ContactUtil.writeSharePerference(ContactsListActivity.this, "contactlisttimer", "0", "userlog");
						ContactUtil.writeSharePerference(ContactsListActivity.this, "charlisttimer", "0", "userlog");
					} else if (contactlisttimer.equals("0") == true && charlisttimer.equals("0") == false) {
						UserLog.saveUserOperation(ContactsListActivity.this, UserLogEnum.LOG017);
						ContactUtil.writeSharePerference(ContactsListActivity.this, "contactlisttimer", "0", "userlog");
						ContactUtil.writeSharePerference(ContactsListActivity.this, "charlisttimer", "0", "userlog");
					} else if (contactlisttimer.equals("0") == false && charlisttimer.equals("0") == false) {
						UserLog.saveUserOperation(ContactsListActivity.this, UserLog.UserLogEnum.LOG019);
						ContactUtil.writeSharePerference(ContactsListActivity.this, "contactlisttimer", "0", "userlog");
						ContactUtil.writeSharePerference(ContactsListActivity.this, "charlisttimer", "0", "userlog");
					}

					// LOG001 is saved every time the menu is built for a contact row.
					UserLog.saveUserOperation(ContactsListActivity.this, UserLog.UserLogEnum.LOG001);

				}

			}
		});
		contactsList.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The start time is stored only when the timer reads "0", that is, once per timing
				// window; a worker then waits ten seconds before calling the usage logger. The
				// empty default never matches "0", so nothing starts until the timer has been set
				// to "0" elsewhere.
				Calendar calendar = Calendar.getInstance();
				Long curTimer = calendar.getTime().getTime();
				if (ContactUtil.getSharePerference(ContactsListActivity.this, "contactlisttimer", "userlog", "").equals("0")) {
					ContactUtil.writeSharePerference(ContactsListActivity.this, "contactlisttimer", curTimer.toString(), "userlog");

					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(10000L);
								UserLog.userLogContactsListOperate(ContactsListActivity.this);

							} catch (Exception e) {

								e.printStackTrace();
							}

						}
					}).start();
				}

				mScrollState = scrollState;
				// When idle, queued photos are fetched and the add and group buttons slide back
				// in; while moving, fetches are cancelled and the buttons slide out once.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					processMissingImageItems(view);
					btn_add.startAnimation(InOrOutAnimation.mRight_InAnimation);
					contact_group_btn.startAnimation(InOrOutAnimation.mLeft_InAnimation);
					isShowingAnamation = false;
				} else {
					clearImageFetching();
					if (!isShowingAnamation) {
						isShowingAnamation = true;
						btn_add.startAnimation(InOrOutAnimation.mRight_OutAnimation);
						contact_group_btn.startAnimation(InOrOutAnimation.mLeft_OutAnimation);
					}
				}
				// Set after any scroll state change, so the overlay works again after onResume or
				// onPause have cleared the flag.
				mReady = true;
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Shows the first character of the contact just below the top row, for example
				// index 5 when firstVisibleItem is 4. At the last index it falls back to
				// firstVisibleItem. Group header beans leave the overlay unchanged, and the hide
				// is re-posted 500 ms ahead on every update, so the letter disappears half a
				// second after updates stop.
				if (mReady && toucheModel == 0 && contactsLs.size() > 0 && firstVisibleItem <= contactsLs.size()) {
					int i = firstVisibleItem + 1 < contactsLs.size() ? firstVisibleItem + 1 : firstVisibleItem;
					NewContactsBean bean = contactsLs.get(i);
					if (bean.isItemTop()) {
						return;
					}
					String firstLetter = bean.getDisplay_name();
					if (!mShowing && !firstLetter.equals(mPrevLetter)) {
						mShowing = true;
						mDialogText.setVisibility(View.VISIBLE);
					}
					if (!TextUtils.isEmpty(firstLetter)) {
						// The colour is looked up by resource name in the skin context returned by
						// getRightContext.
						mDialogText.setTextColor(ContactUtil.getRightContext(getApplicationContext()).getResources()
						        .getColor(ContactUtil.getResourceId(ContactUtil.getRightContext(getApplicationContext()), "k_green", 2)));
						mDialogText.setText(firstLetter.substring(0, 1));
						mhandler.removeCallbacks(mRemoveWindow);
						mhandler.postDelayed(mRemoveWindow, 500);
						mPrevLetter = firstLetter;
					}
				}
			}
		});
		// The same alternating keyboard hide as on sortView, keyed on the shared ishide flag.
		contactsList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ishide == false) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(contactsList.getWindowToken(), 0);
				}
				ishide = !ishide;
				return false;
			}
		});
		sortView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ishide == false) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(contactsList.getWindowToken(), 0);
				}
				ishide = !ishide;
				return false;
			}
		});

		// Position 0 is the header row; other rows log the pending usage timers exactly as the
		// context menu does, then open the details of contactsLs at position - 1.
		contactsList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (position == 0) {

				} else {
					String charlisttimer = ContactUtil.getSharePerference(ContactsListActivity.this, "charlisttimer", "userlog", "");
					String contactlisttimer = ContactUtil.getSharePerference(ContactsListActivity.this, "contactlisttimer", "userlog", "");
					if (contactlisttimer.equals("0") == false && charlisttimer.equals("0") == true) {
						UserLog.saveUserOperation(ContactsListActivity.this, UserLogEnum.LOG015);
						ContactUtil.writeSharePerference(ContactsListActivity.this, "contactlisttimer", "0", "userlog");
						ContactUtil.writeSharePerference(ContactsListActivity.this, "charlisttimer", "0", "userlog");
					} else if (contactlisttimer.equals("0") == true && charlisttimer.equals("0") == false) {
						UserLog.saveUserOperation(ContactsListActivity.this, UserLogEnum.LOG017);
						ContactUtil.writeSharePerference(ContactsListActivity.this, "contactlisttimer", "0", "userlog");
						ContactUtil.writeSharePerference(ContactsListActivity.this, "charlisttimer", "0", "userlog");
					} else if (contactlisttimer.equals("0") == false && charlisttimer.equals("0") == false) {
						UserLog.saveUserOperation(ContactsListActivity.this, UserLog.UserLogEnum.LOG019);
						ContactUtil.writeSharePerference(ContactsListActivity.this, "contactlisttimer", "0", "userlog");
						ContactUtil.writeSharePerference(ContactsListActivity.this, "charlisttimer", "0", "userlog");
					}

					NewContactsBean temp_bean = contactsLs.get(position - 1);
					myIntent = new Intent(ContactsListActivity.this, ContactsInfoActivity.class);
					myIntent.putExtra("id", temp_bean.getRaw_contact_id());
					// Drops the contact's cached photo, so it is loaded again rather than reused
					// from the cache.
					if (mBitmapCache.get(Integer.valueOf(temp_bean.getPhoto_id())) != null) {
						mBitmapCache.remove(Integer.valueOf(temp_bean.getPhoto_id()));
					}
					startActivity(myIntent);

				}

			}

		});
	}

	boolean isTransferMessage = true;

	/**
	 * Rebuilds the main list. When the global cache is non-empty, contactsLs is replaced with it,
	 * and isNeedSearch also restarts search indexing. The list is then passed through operateList
	 * with the show_phone setting and grouped. The adapter is created on the first call and
	 * updated on later ones. The hint shows the total, and the first-run guide is shown once.
	 */
	void setupListView(boolean isNeedSearch) {
		if (GlobalProperties.contactsAll.size() > 0) {
			contactsLs.clear();
			contactsLs.addAll(GlobalProperties.contactsAll);
			if (isNeedSearch) {
				refreshSearchData();
			}
		}

		boolean show_has_phone;
		// The default "1" means a missing setting counts as true.
		if ("1".equals(ContactUtil.getSharePerference(this, "show_phone", "knetsetting", "1"))) {
			show_has_phone = true;
		} else {
			show_has_phone = false;
		}

		contactsLs = ContactUtil.operateList(getApplicationContext(), contactsLs, sort_map, true, show_has_phone);

		contactsLs = ContactUtil.groupByList(contactsLs, sort_map);

		if (contactadapter != null) {
			contactadapter.setList(contactsLs);
			contactadapter.notifyDataSetChanged();
		} else {
			contactadapter = new ContactsListAdapter(this, contactsLs);
			contactsList.setAdapter(contactadapter);
		}
		// The count comes from contactsAll, not from the grouped contactsLs, so group header beans
		// are not counted.
		et_search.setHint("共有" + GlobalProperties.contactsAll.size() + "个联系人");
		global_progressBar.setVisibility(View.GONE);
		global_progressBar_textshow.setVisibility(View.GONE);

		SharedPreferences settings = getApplicationContext().getSharedPreferences("guide_contact", Context.MODE_PRIVATE);
		boolean isFirst = settings.getBoolean("isFirstGuide", true);

		if (isFirst == true) {
			ll_contact_bg_guide.setVisibility(View.VISIBLE);
			ll_guide_contact.setVisibility(View.VISIBLE);
			guide_contact.setVisibility(View.VISIBLE);
			// Flips the stored flag right away, so the guide appears only on the first rebuild
			// ever.
			isFirstGuide();
		} else {
			ll_contact_bg_guide.setVisibility(View.GONE);
			ll_guide_contact.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses commit, which writes synchronously, so the flag is stored before the next setupListView
	 * reads it.
	 */
	public void isFirstGuide() {
		SharedPreferences settings = getApplicationContext().getSharedPreferences("guide_contact", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isFirstGuide", false);
		editor.commit();
	}

	/**
	 * Any view in this window supplies a usable token; contactsList is used here.
	 */
	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contactsList.getWindowToken(), 0);
	}

	/**
	 * Marks the index stale and cancels any running init, setting accessor.isInteruptInit so it
	 * stops early. Because mInitTask is then null, doInitMemory always starts a fresh InitTask.
	 */
	public void refreshSearchData() {
		isInitied = false;
		if (mInitTask != null) {
			mInitTask.cancel(true);
			mInitTask = null;
			accessor.isInteruptInit = true;
		}
		doInitMemory();
	}

	/**
	 * The view argument is not used; a fetch is queued for every ImageView still recorded as
	 * missing, and myHandler removes each one once its photo is set.
	 */
	public void processMissingImageItems(AbsListView view) {
		for (ImageView iv : mItemsMissingImages) {
			sendFetchImageMessage(iv);
		}
	}

	/**
	 * The photo id comes from the bean stored in the view's tag; id 0 means no photo, so nothing
	 * is queued. The pool is created lazily with three threads, and again after clearImageFetching
	 * has shut it down; the lock keeps creation and shutdown from interleaving.
	 */
	public void sendFetchImageMessage(ImageView view) {
		NewContactsBean info = (NewContactsBean) view.getTag();
		if (info != null) {
			int photoId = Integer.valueOf(info.getPhoto_id());
			if (photoId != 0) {
				MyThread mImageFetcher = new MyThread(photoId, view);
				synchronized (this) {
					if (sImageFetchThreadPool == null) {
						sImageFetchThreadPool = Executors.newFixedThreadPool(3);
					}
					sImageFetchThreadPool.execute(mImageFetcher);
				}
			}
		}
	}

	private static ExecutorService sImageFetchThreadPool;

	/**
	 * shutdownNow interrupts running loads, which MyThread checks, and dropping the pending 110
	 * messages stops photos fetched before the scroll from being applied.
	 */
	public void clearImageFetching() {
		synchronized (this) {
			if (sImageFetchThreadPool != null) {
				sImageFetchThreadPool.shutdownNow();
				sImageFetchThreadPool = null;
			}
		}
		myHandler.removeMessages(110);
	}

	/*****
	 * 长按菜单
	 */

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Maps the menu position back to contactsLs at position - 1. For call and SMS, the primary
		// number wins, then a lone number, else a chooser: three numbers with none primary opens a
		// dialog listing all three. A contact with no numbers does nothing.
		Bundle bundle = new Bundle();
		AdapterContextMenuInfo info;
		try {
			info = (AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			return false;
		}
		NewContactsBean temp = contactsLs.get(info.position - 1);
		switch (item.getItemId()) {
		case 10:// 拨号
			List<ContactsItem> list;
			UserLog.saveUserOperation(this, UserLogEnum.LOG087);
			list = ContactUtil.getPhoneList(this, temp.getRaw_contact_id());
			if (list.size() > 0) {
				String phonenum = "";
				for (ContactsItem p : list) {
					if (p.isIsprimary()) {
						phonenum = p.getData1();
						break;
					}
				}
				if (!TextUtils.isEmpty(phonenum)) {
					ContactUtil.call(this, phonenum);
				} else {
					if (list.size() == 1) {
						ContactUtil.call(this, list.get(0).getData1());
						break;
					}
					// A new bundle is built for the chooser's number list.
					bundle = new Bundle();
					String[] phones = new String[list.size()];
					int count = 0;
					for (ContactsItem phone : list) {
						phones[count] = phone.getData1();
						count++;
					}
					bundle.putStringArray("phones", phones);
					showNewDialog(DIAL_PHONE, bundle);
				}
			}

			break;
		case 11:// 发短信
			UserLog.saveUserOperation(this, UserLogEnum.LOG088);
			List<ContactsItem> plist;
			plist = ContactUtil.getPhoneList(this, temp.getRaw_contact_id());
			if (plist.size() > 0) {
				String phonenum = "";
				for (ContactsItem p : plist) {
					if (p.isIsprimary()) {
						phonenum = p.getData1();
						break;
					}
				}
				if (!TextUtils.isEmpty(phonenum)) {
					ContactUtil.sendMessage(this, phonenum);
				} else {
					if (plist.size() == 1) {
						ContactUtil.sendMessage(this, plist.get(0).getData1());
						break;
					}
					bundle = new Bundle();
					String[] phones = new String[plist.size()];
					int count = 0;
					for (ContactsItem phone : plist) {
						phones[count] = phone.getData1();
						count++;
					}
					bundle.putStringArray("phones", phones);
					showNewDialog(DIAL_MESSAGE, bundle);
				}
			}
			break;
		// The position is stored in the bundle, but the delete dialog finds the contact by raw id
		// only.
		case 12:// 删除联系人
			UserLog.saveUserOperation(this, UserLogEnum.LOG089);
			bundle.putString("raw_contact_id", temp.getRaw_contact_id());
			bundle.putInt("position", info.position - 1);
			bundle.putString("contact_name", temp.getDisplay_name());
			showNewDialog(DELETECONTACTS, bundle);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Builds and shows one dialog per id. OPTIONSYNC returns early because it shows its own
	 * progress dialog. The bundle is null for the SIM cases and must be non-null for the others.
	 */
	protected void showNewDialog(int id, final Bundle bundle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		// Confirming moves on to the import; cancelling loads the contacts without importing.
		case ISSYNSIM:
			builder.setMessage("是否将sim卡联系人导入到手机?");
			builder.setPositiveButton(getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					showNewDialog(OPTIONSYNC, null);
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					initData();
				}
			});
			break;
		case OPTIONSYNC:

			try {
				// Imports each SIM contact on a worker thread. Every contact except the last sends
				// code 4 with the running count, and the last sends code 5, so three contacts give
				// 4(1), 4(2), 5, and a single contact gives only 5. An empty SIM shows a toast and
				// loads normally.
				List<SimContact> simContacts = ContactUtil.getSimCardContacts(getApplicationContext());
				if (simContacts.size() > 0) {
					mProgressDialog = new ProgressDialog(this);
					mProgressDialog.setTitle("导入手机");
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mProgressDialog.setIndeterminate(false);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setMax(simContacts.size());
					mProgressDialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {

							int count = 0;
							for (SimContact item : simContacts) {
								count++;
								Message msg = new Message();
								ContactUtil.importContactToNative(getApplicationContext(), item);
								if (count != simContacts.size()) {
									msg.obj = count;
									msg.what = 4;
									mhandler.sendMessage(msg);
								} else {
									if (count == simContacts.size()) {
										msg.arg1 = 1;
										msg.what = 5;
										mhandler.sendMessage(msg);
									}

								}

							}

						}
					}).start();
					mProgressDialog.show();
				} else {
					showToast("sim卡中没有联系人", Toast.LENGTH_SHORT);
					initData();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			return;
		case DELETECONTACTS:
			builder.setTitle("删除联系人");
			// Deletes by raw id and drops the bean from both caches. The hint is refreshed only
			// when the box is unfocused, since focusing clears it. The list is then regrouped and
			// the index rebuilt.
			builder.setMessage(getString(R.string.confirm_del_contact1).replace("x", bundle.getString("contact_name")));
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					ContactUtil.deleteContact(getApplicationContext(), bundle.getString("raw_contact_id")); // 在数据库中删除联系人
					updateGlobal(bundle.getString("raw_contact_id"));
					if (!et_search.isFocused()) {
						et_search.setHint(getString(R.string.search_hint).replace("x", GlobalProperties.contactsAll.size() + ""));
					}
					setListChanged();
					refreshSearchData();
					Toast.makeText(ContactsListActivity.this, R.string.deletesuccess, Toast.LENGTH_SHORT).show();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			break;
		case DIAL_PHONE:
			builder.setTitle("拨打电话");
			// The tapped index which selects the number from this same array.
			final String[] items = bundle.getStringArray("phones");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					ContactUtil.call(ContactsListActivity.this, items[which]);
				}
			});
			break;
		case DIAL_MESSAGE:
			builder.setTitle("发送短信");
			final String[] pitems = bundle.getStringArray("phones");
			builder.setItems(pitems, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					ContactUtil.sendMessage(ContactsListActivity.this, pitems[which]);
				}
			});
			break;
		default:
			break;
		}
		builder.create().show();
	}

	/**
	 * Finds the first matching bean in contactsAll and the last matching non-header bean in
	 * contactsLs, skipping group header beans before comparing ids. Removal happens after each
	 * loop, not inside it, so the for-each iteration is not disturbed.
	 */
	void updateGlobal(String raw_contact_id) {

		NewContactsBean bean_temp = null;
		NewContactsBean bean_temp1 = null;
		for (NewContactsBean bean : GlobalProperties.contactsAll) {
			if (bean.getRaw_contact_id().equals(raw_contact_id)) {
				bean_temp = bean;
				break;
			}
		}
		for (NewContactsBean bean : contactsLs) {
			if (bean.isItemTop()) {
				continue;
			}
			if (bean.getRaw_contact_id().equals(raw_contact_id)) {
				bean_temp1 = bean;
			}
		}

		if (bean_temp != null) {
			GlobalProperties.contactsAll.remove(bean_temp);
		}
		if (bean_temp1 != null) {
			contactsLs.remove(bean_temp1);
		}
	}

	/**
	 * Returns true when the current SIM serial is non-empty and differs from the stored one,
	 * storing it at once. The first run with a SIM (stored value "") reports true, the same SIM
	 * afterwards reports false, and no serial always reports false.
	 */
	public boolean isNewSim() {
		boolean issim = false;
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String serial = tm.getSimSerialNumber();
		SharedPreferences sp = this.getSharedPreferences("phoneSerial", Context.MODE_PRIVATE);
		String serial1 = sp.getString("serial", "");
		SharedPreferences.Editor et;
		if (!TextUtils.isEmpty(serial) && !serial1.equals(serial)) {
			et = sp.edit();
			et.putString("serial", serial);
			et.commit();
			issim = true;
		}

		return issim;
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.search_online:
			// Without a stored auth value the user goes to UserInfoActivity with a flag and the
			// query, so backup search can continue after login; otherwise backup search opens
			// directly. The key is the mirrored text, spaces included.
			String auth = ContactUtil.getSharePerference(this, "auth", "userinfo", null);
			String key2 = et_search_result.getText().toString();
			if (TextUtils.isEmpty(auth)) {
				intent = new Intent(this, UserInfoActivity.class);
				intent.putExtra("gotoSearchBackUp", true);
				intent.putExtra("key", key2);
				startActivity(intent);
			} else {
				intent = new Intent(this, SearchBackupActivity.class);
				intent.putExtra("key", key2);
				startActivity(intent);
			}

			break;
		case R.id.btn_add:// 添加
			myIntent = new Intent(this, EditContactsActivity.class);
			startActivity(myIntent);
			UserLog.saveUserOperation(this, UserLogEnum.LOG002);

			break;
		case R.id.contact_group:// 分组
			intent = new Intent(this, ContactsGroup.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Regroups after a removal. It assumes setupListView has already created contactadapter.
	 */
	void setListChanged() {
		contactsLs = ContactUtil.groupByList(contactsLs, sort_map);
		contactadapter.setList(contactsLs);
		contactadapter.notifyDataSetChanged();
		et_search.setHint("共有" + GlobalProperties.contactsAll.size() + "个联系人");
	}

	/**
	 * Resets the overlay and scroll state and clears the mirrored query. A new SIM leads to the
	 * import prompt, which loads contacts itself through initData or, after an import, through the
	 * code 5 reread; otherwise contacts load directly.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("SAFENG", "ContactsListActivity onResume");
		setSkinResource();
		mReady = false;
		mScrollState = 0;
		if (et_search_result != null) {
			et_search_result.setText("");
		}
		if (isNewSim() == true) {
			showNewDialog(ISSYNSIM, null);
		} else {

			initData();
		}
	}

	/**
	 * 加载联系人列表
	 */
	public void initData() {
		// Reuses the cache when it is non-empty and not flagged for update; otherwise it reads on
		// a thread stored in the application object, which sends code 3 when done.
		if (GlobalProperties.contactsAll.size() != 0 && !GlobalProperties.isUpdate) {
			contactsLs.addAll(GlobalProperties.contactsAll);
			setupListView(false);

		} else {
			// A reader that is still alive is left alone rather than started twice; its code 3
			// will rebuild this list.
			if (global.readThread != null) {
				if (!global.readThread.isAlive()) {
					global.readThread = new Thread(new Runnable() {

						@Override
						public void run() {
							contactsLs = ContactUtil.readContacts(ContactsListActivity.this);
							GlobalProperties.contactsAll.clear();
							GlobalProperties.contactsAll.addAll(contactsLs);
							mhandler.sendEmptyMessage(3);
						}
					});
					global.readThread.start();
				}
			} else {
				global.readThread = new Thread(new Runnable() {

					@Override
					public void run() {
						contactsLs = ContactUtil.readContacts(ContactsListActivity.this);
						GlobalProperties.contactsAll.clear();
						GlobalProperties.contactsAll.addAll(contactsLs);
						mhandler.sendEmptyMessage(3);
					}
				});
				global.readThread.start();
			}
		}

	}

	/**
	 * The back key steps out of search one level at a time: from no-result to the result list,
	 * from the result list to the full list with the query cleared, and otherwise returns what
	 * cancleDialog returns. Other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的是返回键
			if (searchNoResultlayout.getVisibility() == View.VISIBLE) {
				contactsList.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
				searchListview.setVisibility(View.VISIBLE);
				searchNoResultlayout.setVisibility(View.GONE);
			} else if (searchListview.getVisibility() == View.VISIBLE) {
				et_search.setText("");
				contactsList.setVisibility(View.VISIBLE);
				sortView.setVisibility(View.VISIBLE);

				searchListview.setVisibility(View.GONE);
				searchNoResultlayout.setVisibility(View.GONE);
				et_search.setHint("共有" + GlobalProperties.contactsAll.size() + "个联系人");
			} else {
				back = cancleDialog();
			}

		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	/**
	 * Runs 500 ms after the last overlay update and hides the overlay once, until onScroll shows
	 * it again.
	 */
	private void removeWindow() {
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Wraps removeWindow in a runnable so one instance can be posted and removed with mhandler.
	 */
	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}

	/**
	 * Removes the overlay from the window manager before destroy; removeView throws if the view
	 * was never added, and that exception is only printed.
	 */
	@Override
	protected void onDestroy() {
		try {
			mWindowManager.removeView(mDialogText);
			mReady = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("SAFENG", "ContactsListActivity onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onStart() {

		Log.i("SAFENG", "ContactsListActivity onStart");
		super.onStart();
	}

	@Override
	protected void onRestart() {

		Log.i("SAFENG", "ContactsListActivity onRestart");
		super.onRestart();
	}

	@Override
	protected void onStop() {

		Log.i("SAFENG", "ContactsListActivity onStop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Stops overlay updates while the activity is not visible.
		mReady = false;
		UserLog.userLogContactsListOperate(ContactsListActivity.this);
		String result = ContactUtil.getSharePerference(ContactsListActivity.this, "searchresult", "userlog", "");
		// Logs LOG085 when a query was typed but no result was opened; a result click stores the
		// searchresult flag.
		if ("".equals(result) && !et_search.getText().toString().equals("")) {

			UserLog.saveUserOperation(this, UserLogEnum.LOG085);
		}

		// Hides the keyboard through both the list's and the search box's window tokens.
		hideInputMethod();
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
		Log.i("SAFENG", "ContactsListActivity onPause");
		super.onPause();
	}

	/**
	 * Synchronized so that the queue flag and task fields change together. With the index ready, a
	 * running match only sets matchQueued; otherwise a new MatchTask runs with the current
	 * filterStr. If the user types "1", then "13" while the first match runs, the listener skips
	 * the "1" results and reruns with "13". An unready index queues the match and starts init.
	 */
	public synchronized void doMatch() {
		if (isInitied) {
			if (mMatchTask != null && mMatchTask.getStatus() == AsyncTask.Status.RUNNING) {
				matchQueued = true;
			} else {
				matchQueued = false;
				TaskParam param = new TaskParam();
				param.filter = filterStr;

				mMatchTask = new MatchTask();
				mMatchTask.setCancelable(false);
				mMatchTask.accessor = accessor;
				mMatchTask.setTaskListener(mMatchListener);
				mMatchTask.execute(param);
			}
		} else {
			matchQueued = true;
			doInitMemory();
		}
	}

	/**
	 * Starts an InitTask only when the index is not ready and no init is running; calls made
	 * meanwhile are covered because matchQueued makes the init listener run doMatch.
	 */
	private void doInitMemory() {
		if (!isInitied) {
			if (mInitTask == null || mInitTask.getStatus() != AsyncTask.Status.RUNNING) {

				mInitTask = new InitTask();
				mInitTask.setCancelable(false);
				mInitTask.accessor = accessor;
				mInitTask.setTaskListener(mInitListener);
				mInitTask.execute();
			}
		}
	}

	/******
	 * 菜单
	 */

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt each time the menu opens, so titles follow the current settings; clearing first
		// avoids duplicate items.
		menu.clear();
		getMenuInflater().inflate(R.menu.contact_list_menu, menu);
		MenuItem mitem1 = (MenuItem) menu.findItem(R.id.menu_head);
		MenuItem mitem2 = (MenuItem) menu.findItem(R.id.menu_contact_number);
		String show_head = ContactUtil.getSharePerference(this, "show_head", "knetsetting", "1");
		if ("1".equals(show_head)) {
			mitem1.setIcon(R.drawable.menu_head);
			mitem1.setTitle(R.string.menu_head_hide);
		} else {
			mitem1.setIcon(R.drawable.menu_head_show);
			mitem1.setTitle(R.string.menu_head_show);
		}
		String show_phone = ContactUtil.getSharePerference(this, "show_phone", "knetsetting", "1");
		if ("1".equals(show_phone)) {
			mitem2.setIcon(R.drawable.contacts_number_setting_off);
			mitem2.setTitle(R.string.menu_contacts_number_all);
		} else {
			mitem2.setIcon(R.drawable.contacts_number_setting_off);
			mitem2.setTitle(R.string.menu_contacts_number);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Applies a photo when MyThread reports a load (code 110), unless the activity is finishing.
	 * The photo id is read again from the view's current tag, since the adapter may have rebound
	 * the view. A collected soft reference drops its cache entry, and the view stays listed as
	 * missing for the next idle pass.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				case 110:
					ImageView imageView = (ImageView) msg.obj;
					if (imageView != null) {
						NewContactsBean info = (NewContactsBean) imageView.getTag();
						if (info != null) {
							int photoId = Integer.valueOf(info.getPhoto_id());
							if (photoId != 0) {
								SoftReference<Bitmap> photoRef = mBitmapCache.get(photoId);
								if (photoRef != null) {

									Bitmap photo = photoRef.get();
									if (photo == null) {
										mBitmapCache.remove(photoId);
										break;
									}

									imageView.setImageBitmap(photoRef.get());
									// Rechecks the tagged id under the view's lock before drawing
									// and removing the view from the missing list.
									synchronized (imageView) {
										int currentPhotoId = Integer.valueOf(info.getPhoto_id());
										if (currentPhotoId == photoId) {
											imageView.setImageBitmap(photo);
											mItemsMissingImages.remove(imageView);
										}
									}
								}
							}
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * Loads one contact photo off the UI thread for one ImageView.
	 */
	private class MyThread implements Runnable {

		ImageView iv_head;
		int photoId;

		public MyThread(int photoId, ImageView iv_head) {
			this.iv_head = iv_head;
			this.photoId = photoId;
		}

		/**
		 * Exits early when the activity is finishing or the pool was shut down with an interrupt.
		 * An out-of-memory error leaves the photo null, so nothing is cached. An interrupt after
		 * loading still caches the photo but skips the redraw.
		 */
		public void run() {
			if (isFinishing()) {
				return;
			}
			if (Thread.interrupted()) {
				return;
			}

			Bitmap photo = null;
			try {
				photo = ContactUtil.loadContactPhoto(photoId, iv_head.getContext());
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			if (photo != null) {
				mBitmapCache.put(photoId, new SoftReference<Bitmap>(photo));
				if (Thread.interrupted()) {
					return;
				}
				Message msg = new Message();
				msg.what = 110;
				msg.obj = iv_head;
				myHandler.sendMessage(msg);

			}

		}
	}

	/**
	 * Dispatches on the item's order, not its id, so the orders in contact_list_menu must match: 0
	 * groups, 1 SIM contacts (only when readSIMCard returns the accepted status string), 2 toggles
	 * photos and redraws, 3 backup (login first without auth), 4 toggles the phone filter.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		String auth;
		Intent intent;
		switch (item.getOrder()) {

		case 0:
			UserLog.saveUserOperation(this, UserLogEnum.LOG007);
			intent = new Intent(this, ContactsGroup.class);
			startActivity(intent);
			break;
		case 1:
			String state = ContactUtil.readSIMCard(this);
			if ("良好".equals(state)) {
				intent = new Intent(this, SIMContactsActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "sim卡不可用", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			String show_head = ContactUtil.getSharePerference(this, "show_head", "knetsetting", "1");
			// Any stored value other than "0" is switched to "0".
			if ("0".equals(show_head)) {

				ContactUtil.writeSharePerference(this, "show_head", "1", "knetsetting");
			} else {

				ContactUtil.writeSharePerference(this, "show_head", "0", "knetsetting");
			}
			contactadapter.notifyDataSetChanged();
			break;
		case 3:
			auth = ContactUtil.getSharePerference(this, "auth", "userinfo", null);
			if (TextUtils.isEmpty(auth)) {
				intent = new Intent(this, UserInfoActivity.class);
				intent.putExtra("gotoBackUp", true);
				startActivity(intent);
			} else {
				intent = new Intent(this, BackUpAndRevertActivity.class);
				startActivity(intent);
			}

			break;

		case 4:

			String show_phone = ContactUtil.getSharePerference(this, "show_phone", "knetsetting", "1");
			// The log code reflects the value before toggling: "1" logs LOG033.
			if (show_phone.equals("1")) {
				UserLog.saveUserOperation(this, UserLogEnum.LOG033);
			} else {
				UserLog.saveUserOperation(this, UserLogEnum.LOG034);
			}

			if ("0".equals(show_phone)) {

				ContactUtil.writeSharePerference(this, "show_phone", "1", "knetsetting");
			} else {

				ContactUtil.writeSharePerference(this, "show_phone", "0", "knetsetting");
			}
			// Passes true because filtering changes the list, so the search index is rebuilt as
			// well.
			setupListView(true);
			break;

		default:

			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/*********
	 * 初始化搜索
	 */
	public void initSearchListener() {
		// Handles a finished match. A queued request reruns instead of showing stale rows. If the
		// query has been cleared meanwhile, the full list returns. Otherwise an empty result shows
		// the no-result layout, and a non-empty one replaces search_result_lists and updates the
		// adapter.
		mMatchListener = new TaskListenerAdapter() {
			@Override
			public String getName() {
				return "mMatchListener";
			}

			@Override
			public void onPreExecute(GenericTask task) {
				super.onPreExecute(task);
			}

			public void onPostExecute(GenericTask task, TaskResult result) {
				super.onPostExecute(task, result);
				mMatchTask = null;
				if (matchQueued) {
					doMatch();
				} else {
					contactsList.setVisibility(View.GONE);
					sortView.setVisibility(View.INVISIBLE);
					// result.data may be null as well as empty; both cases clear the shown rows.
					if (result.data == null || result.data.size() == 0) {
						search_result_lists.clear();
						if (TextUtils.isEmpty(filterStr)) {
							searchListview.setVisibility(View.GONE);
							contactsList.setVisibility(View.VISIBLE);
							searchNoResultlayout.setVisibility(View.GONE);
							sortView.setVisibility(View.VISIBLE);
						} else {
							searchNoResultlayout.setVisibility(View.VISIBLE);
							searchListview.setVisibility(View.VISIBLE);
							contactsList.setVisibility(View.GONE);
							sortView.setVisibility(View.INVISIBLE);
						}
						searchAdapter.update(search_result_lists, filterStr);
					} else {

						if (TextUtils.isEmpty(filterStr)) {
							searchListview.setVisibility(View.GONE);
							contactsList.setVisibility(View.VISIBLE);
							searchNoResultlayout.setVisibility(View.GONE);
							sortView.setVisibility(View.VISIBLE);
						} else {
							// The result list itself becomes search_result_lists, so a later
							// delete from the long-press dialog removes its row from this same
							// list.
							search_result_lists = (ArrayList<NewContactsBean>) result.data;
							searchListview.setVisibility(View.VISIBLE);
							searchNoResultlayout.setVisibility(View.GONE);
							searchAdapter.update(search_result_lists, filterStr);
						}
					}
				}
			}

			@Override
			public void onCancelled(GenericTask task) {
				super.onCancelled(task);
				// A cancelled match still honours a queued request; its task is no longer running,
				// so doMatch starts a new one.
				if (matchQueued) {
					doMatch();
				}
			}
		};

		// Handles init completion: finishing marks the index ready and runs any pending match;
		// cancellation leaves it unready, so the next doMatch starts init again.
		mInitListener = new TaskListenerAdapter() {
			@Override
			public String getName() {
				return "mInitListener";
			}

			@Override
			public void onPreExecute(GenericTask task) {
				super.onPreExecute(task);
			}

			public void onPostExecute(GenericTask task, TaskResult result) {
				super.onPostExecute(task, result);
				isInitied = true;
				if (matchQueued) {
					doMatch();
				}
			}

			@Override
			public void onCancelled(GenericTask task) {
				super.onCancelled(task);
				isInitied = false;
			}
		};
	}

	/**
	 * Looks up each drawable by name in the skin context from getRightContext and applies it to
	 * backgrounds, selectors and the search icons; onResume calls this each time, so a skin change
	 * shows on return.
	 */
	@Override
	public void setSkinResource() {
		Context context = ContactUtil.getRightContext(getApplicationContext());
		rl_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
		search_online.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "search_from_backup_s"));
		btn_add.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "to_add_contacts_selector"));
		et_search_result.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_edit_list"));

		et_search.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_edit_list"));
		contactsList.setSelector(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		searchListview.setSelector(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		contact_group_btn.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "contacts_group_s"));
		et_search.setCompoundDrawablesWithIntrinsicBounds(ContactUtil.getResourceDrawable(context, "search_left"), null, null, null);
		et_search_result.setCompoundDrawablesWithIntrinsicBounds(ContactUtil.getResourceDrawable(context, "search_left"), null, null, null);
	}

}
