/*
 * Shows the SIM card's contacts in a list with a search header, and lets the user search, select
 * entries in batch, delete them from the SIM or import them into the phone's contacts. Loading,
 * deleting and importing run on plain worker threads that post numbered messages to mHandler,
 * which makes every UI change on the main thread. Searching goes through an InitTask that prepares
 * the shared SimSearchAccessor, then one MatchTask per query, with matchQueued holding a single
 * pending query while a task is busy. Selections live in selectMap for the full list and in
 * searchSelectMap for search results. Both maps are keyed by ListView position, where the header
 * is row 0, so a key k refers to data index k - 1. onActivityResult sets isInitdata so that
 * onResume re-reads the SIM only after a child screen reports a change.
 */
package com.talbenia.contact;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.adapter.SimCardContactsAdapter;
import com.talbenia.contact.adapter.SimCardContactsSearchAdapter;
import com.talbenia.contact.model.SimContact;
import com.talbenia.contact.search.GenericTask;
import com.talbenia.contact.search.InitTask;
import com.talbenia.contact.search.MatchTask;
import com.talbenia.contact.search.SimSearchAccessor;
import com.talbenia.contact.search.TaskListener;
import com.talbenia.contact.search.TaskListenerAdapter;
import com.talbenia.contact.search.TaskParam;
import com.talbenia.contact.search.TaskResult;
import com.talbenia.contact.ui.InOrOutAnimation;
import com.talbenia.contact.ui.KeyboardLayout;
import com.talbenia.contact.ui.Ruler2;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.UserLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SIM卡联系人列表界面
 */
@SuppressLint("HandlerLeak")
public class SIMContactsActivity extends BaseActivity {

	private static final boolean INIT_ON_BACKGROUND = true;
	private static final boolean MATCH_ON_BACKGROUND = true;
	public static final String TAG = "SIMContactsActivity";
	public ListView listview = null;
	public boolean is_selected_all = false;
	private Button import_btn;
	private Button add_button; 
	private Button delete_btn;
	public View bottomBar; 
	public View topBar;
	public TextView center_text;
	private EditText editText;
	public boolean isBatch_operation;		//区分批量编辑和非批量编辑操作
	public List<Integer> selectedList;		//存储被选中的联系人的位置
	private Map<Integer, Boolean> listMap;	//用于存储全选的状态为true的item的position
	/**
	 * Static, so one list is shared by every instance and outlives the activity. initData replaces
	 * the reference from a worker thread before message 0 builds the adapter on it.
	 */
	public static List<SimContact> contactList = new ArrayList<SimContact>();
	/**
	 * Rebuilt from contactList by ContactUtil.getSortMap after each load and after each refresh.
	 */
	public Map<String, Integer> posMap = new HashMap<String, Integer>();
	ProgressBar progressBar;
	Ruler2 ruler2;
	private EditText editTextForSearch;
	ListView searchListView;
	SimSearchAccessor accessor;
	SimCardContactsAdapter simAdapter;
	SimCardContactsSearchAdapter searchAdapter;
	/**
	 * Holds only selected positions: a second tap removes the key instead of storing false.
	 * Because the header takes row 0, the first contact is key 1.
	 */
	public Map<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();
	ArrayList<Thread> threadlists = new ArrayList<Thread>();
	public boolean isSearch = false;
	View search_edit_top;
	private String filterStr = "";// 搜索输入框中的字符
	/**
	 * Set when a search is asked for while the index is not ready or a match is still running. The
	 * next init or match completion then calls doMatch again, which reads the latest filterStr.
	 */
	private boolean matchQueued = false;
	/**
	 * True only after InitTask completes. Each reload and each refresh sets it back to false, so
	 * the next search rebuilds the index from the changed list.
	 */
	private boolean isInitied = false;
	private TaskListener mInitListener;
	private TaskListener mMatchListener;
	private GenericTask mInitTask;
	private GenericTask mMatchTask;
	/**
	 * Replaced by every match result. Its row i is searchListView position i + 1, because that
	 * list has its own header row.
	 */
	List<SimContact> searchList = new ArrayList<SimContact>();
	public Map<Integer, Boolean> searchSelectMap = new HashMap<Integer, Boolean>();	//存放查找时，选择联系的其状态
	boolean isneedRefersh = false;
	TextView noResult;
	KeyboardLayout keyboardLayout;
	ProgressDialog simImportDialog;
	ProgressDialog simDeleteDialog;
	/**
	 * Written on the UI thread by the cancel dialog and polled by the import thread between
	 * contacts. Message 5 sets it back to false when an import starts.
	 */
	boolean isInterupterImport=false;	//是否终止导入
	boolean isPauseImport=false;
	AlertDialog delContactDialog; //删除联系人窗口
	ProgressBar delProgressBar;	//显示删除联系进度
	TextView delProgressText;		//显示删除联系人的进度（百分比）
	TextView title_text = null;
	int statusBarHeight;
	double token;
	/**
	 * 根据是否选中item来判断是否需要改变“选择/取消全选”按钮的状态和图标。
	 * true表示：显示图标为“全选”，并且当前“选择/取消全选”按钮的标题应该为“选择/全选”
	 * false表示：图标为“取消全选”，并且当前“选择/取消全选”按钮的标题应该为“选择/取消选择”
	 * 如果为true，那么单击后，则意味着所有的item都被选中
	 * 如果为fasle，那么被单击后，则意味着所有的item都被取消选中
	 */
	boolean isNeedAllselectedState = false;
	private ImageView all_selected_IMG;
	/**
	 * Count shown in the header hint. It is set from the size of the freshly read list and
	 * adjusted by message 9 after a delete from the full list.
	 */
	private int simContactsCount = 0;
	/**
	 * Makes scrollAnimation play the slide-out once per scroll rather than on every state change
	 * during it. It is reset when scrolling stops.
	 */
	boolean isShowAnimation = false;
	/**
	 * onActivityResult sets this to false when a child screen returns without a change, so
	 * onResume skips the reload.
	 */
	boolean isInitdata = true;//初始登录SIM卡列表第一次进入界面，要取SIM卡上数据
    
	/**
	 * Non-null only while the cancel-import confirmation is open.
	 */
	AlertDialog cancelImportAlertDialog = null;

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}

	/**
	 * Wires the views and their listeners, then gets the shared SimSearchAccessor and binds the
	 * search adapter to the still-empty searchList. Data loading is left to onResume, which always
	 * runs after this.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simcontacts_activity);
		setUpView();
		initViewListener();
		initSearchListener();
		UserLog.saveUserOperation(this, UserLog.UserLogEnum.LOG005);//保存操作记录 
		if (accessor == null)
			accessor = SimSearchAccessor.getInstance(this);	
		searchAdapter = new SimCardContactsSearchAdapter(this, searchList);
		searchListView.setAdapter(searchAdapter);
		InOrOutAnimation.init();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		setSkinResource();
		// Clearing the search field runs its afterTextChanged with an empty filter, which leaves
		// search mode and shows the full list again.
		if (editTextForSearch != null) {
			editTextForSearch.setText("");
		}
		//预加载
		if(isInitdata)
		initData();
	}
	
	/**
	 * 初始数据 
	 */
	public void initData() {
		// The SIM is read off the UI thread. The worker only swaps contactList, the count and
		// posMap, then posts message 0 so the UI thread builds the adapter, or message 4 on any
		// Throwable so the spinner is hidden and a toast shown.
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					contactList = ContactUtil.getSimCardContacts(SIMContactsActivity.this);
					// The count is taken from the list as read, before it is grouped, and message
					// 0 shows it in the hint.
					simContactsCount = contactList.size();
					ContactUtil.groupBySim(contactList);
					posMap = ContactUtil.getSortMap(SIMContactsActivity.this.contactList);
					mHandler.sendEmptyMessage(0);
				} catch (Throwable e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(4);
				}
			}
		}).start();
	}
	
	/**
	 * The contacts_top header is inflated twice. The first copy heads the full list and holds
	 * editText; the second heads searchListView and holds editTextForSearch. Text typed into the
	 * first is mirrored into the second, whose watcher drives the search. Both lists therefore
	 * start with a header row.
	 */
	@Override
	public void setUpView() {
		keyboardLayout = (KeyboardLayout) findViewById(R.id.main_view);		
		bottomBar = findViewById(R.id.bottom_bar);
		import_btn = (Button)findViewById(R.id.import2phone_sim);
		add_button = (Button)findViewById(R.id.create_btn_sim);
		delete_btn = (Button)findViewById(R.id.delete_sim_contacts);
		title_text = (TextView) findViewById(R.id.title_text);
		center_text = (TextView) findViewById(R.id.list_center_text);
		listview = (ListView) findViewById(R.id.lv_simcontacts);
		search_edit_top = (View)getLayoutInflater().inflate(R.layout.contacts_top, null);
		View  top_hide_view = search_edit_top.findViewById(R.id.top_hide_view);
		top_hide_view.setVisibility(View.VISIBLE);
		editText = (EditText) search_edit_top.findViewById(R.id.et_search_content);
		// The header is added before any adapter is set, which older ListView versions require.
		listview.addHeaderView(search_edit_top);
		noResult = (TextView) findViewById(R.id.no_result_text);
		progressBar = (ProgressBar) findViewById(R.id.global_progressBar);
		search_edit_top = (View)getLayoutInflater().inflate(R.layout.contacts_top, null);
		search_edit_top.findViewById(R.id.top_hide_view).setVisibility(View.VISIBLE);
		editTextForSearch = (EditText) search_edit_top.findViewById(R.id.et_search_content);
		searchListView = (ListView) findViewById(R.id.listview_simcontacts_search);		
		searchListView.addHeaderView(search_edit_top);
		ruler2 = (Ruler2) findViewById(R.id.ruler);
		simImportDialog = new ProgressDialog(this);
		simDeleteDialog = new ProgressDialog(this);
		// The bottom bar stays hidden until a batch selection or a scroll makes it visible.
		bottomBar.setVisibility(View.GONE);
	}
	
	
	/**
	 * Registers every click, scroll, touch, text and key handler. It must run after setUpView,
	 * because it uses the views and dialogs found there.
	 */
	public void initViewListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In batch mode a tap toggles selection. The slide-in plays when the map is empty
				// before the tap, and the slide-out when the map is empty after it.
				if(isBatch_operation){
					if(bottomBar.getVisibility() != View.VISIBLE){
						bottomBar.setVisibility(View.VISIBLE);	
					}
					if(selectMap == null || selectMap.size() == 0){
						bottomBar.startAnimation(InOrOutAnimation.mLeft_InAnimation);
					}
					if(selectMap.get(position) == null){
						selectMap.put(position, true);
					}else if(selectMap.get(position)){
						selectMap.put(position, !selectMap.get(position));
						selectMap.remove(position);						
					}else{
						selectMap.put(position, !selectMap.get(position));
						selectMap.remove(position);
					}
				    simAdapter.notifyDataSetChanged();
				    if(selectMap == null || selectMap.size() == 0){
				    	bottomBar.startAnimation(InOrOutAnimation.mLeft_OutAnimation);
					}
					
				}else{
					// position counts the header, so row 1 maps to contactList index 0. The
					// details screen's result comes back through onActivityResult with
					// SIMCONTACTS_TO_SIMINFO_REQUEST.
					SimContact simContact = contactList.get(position - 1);
					Intent intent = new Intent(SIMContactsActivity.this, SimContactsInfoActivity.class);
					intent.putExtra("name", simContact.getName());
					intent.putExtra("phone", simContact.getPhone());
					intent.putExtra("id", simContact.getId());					
					SIMContactsActivity.this.startActivityForResult(intent, SIMCONTACTS_TO_SIMINFO_REQUEST);				//请求SIM卡联系人信息界面
				}
			}
		});
		
		//监听Listview上下滚动时的状态
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// Acts only while something is selected. A stop slides the bottom bar and add button
			// in, and any other state slides them out.
			public void onScrollStateChanged(AbsListView view, int scrollState) {		
				if(selectMap != null && !selectMap.isEmpty()){
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						scrollAnimation(true);
					} else {
						scrollAnimation(false);
					}
				}
			}			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {		
				if(searchSelectMap != null && !searchSelectMap.isEmpty()){
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						scrollAnimation(true);
					} else {
						scrollAnimation(false);
					}
				}
			}			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// Works like the full-list handler but on searchSelectMap. Outside batch mode the details
		// screen receives only the name and phone of searchList at arg2 - 1.
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if(isBatch_operation){	
					if(bottomBar.getVisibility() != View.VISIBLE){
						bottomBar.setVisibility(View.VISIBLE);	
					}
					if(searchSelectMap == null || searchSelectMap.size() == 0){
						bottomBar.startAnimation(InOrOutAnimation.mLeft_InAnimation);
					}
					if(searchSelectMap.get(arg2) == null){
						searchSelectMap.put(arg2, true);
					}else if(searchSelectMap.get(arg2)){
						searchSelectMap.put(arg2, !searchSelectMap.get(arg2));
						searchSelectMap.remove(arg2);						
					}else{
						searchSelectMap.put(arg2, !searchSelectMap.get(arg2));
						searchSelectMap.remove(arg2);
					}
					searchAdapter.notifyDataSetChanged();
					 if(searchSelectMap == null || searchSelectMap.size() == 0){
						 bottomBar.startAnimation(InOrOutAnimation.mLeft_OutAnimation);
					 }
				}else{
					SimContact searchBean = searchList.get(arg2 - 1);
					Intent intent = new Intent(SIMContactsActivity.this,SimContactsInfoActivity.class);
					intent.putExtra("name", searchBean.getName());
					intent.putExtra("phone", searchBean.getPhone());
					SIMContactsActivity.this.startActivityForResult(intent, SIMCONTACTS_TO_SIMINFO_REQUEST);
				}
				
			}
		});
		
		searchListView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// The return value of false leaves the touch to the list's own scrolling and click
				// handling.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(searchListView.getWindowToken(), 0);
				return false;
			}
		});
		
		//添加联系人按钮监听事件
		add_button.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {				
				Intent intent = new Intent(SIMContactsActivity.this,	NewSimCardContactsActivity.class);				
				SIMContactsActivity.this.startActivityForResult(intent, SIMCONTACTS_TO_NEWSIM_REQUEST);
				
			}
		});
		
		//删除按钮监听事件
		delete_btn.setOnClickListener(new View.OnClickListener() {
			
			// Refuses with a toast when the shown list's map is empty. Otherwise it asks for
			// confirmation and, on confirm, shows a progress dialog and deletes on a worker
			// thread.
			public void onClick(View arg0) {
				if(isSearch){
					if (searchSelectMap.isEmpty()) {
						Toast.makeText(SIMContactsActivity.this, getString(R.string.import_nobody), Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					if (selectMap.isEmpty()) {
						Toast.makeText(SIMContactsActivity.this, getString(R.string.import_nobody), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(SIMContactsActivity.this);
				builder.setTitle(R.string.alerttitle);
				builder.setMessage("确定删除所选的会话");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface arg0, int arg1) {
						// The progress layout and its views are resolved by name through
						// ContactUtil in the context it returns, not through R ids.
						Context context = ContactUtil.getRightContext(getApplicationContext());
						LayoutInflater inflater = LayoutInflater.from(context);
						LinearLayout contactGroupLayout = (LinearLayout) inflater.inflate(
								ContactUtil.getResourceId(context, "back_progressbar_dialog",4), null);
						delProgressBar = (ProgressBar) contactGroupLayout.findViewById(ContactUtil.getResourceId(context, "my_progressbar", 5));
						delProgressText = (TextView) contactGroupLayout.findViewById(ContactUtil.getResourceId(context, "progress_text", 5));
						
						delProgressBar.setProgress(0);
						delProgressText.setText("0%");
						AlertDialog.Builder contactBuilder = new AlertDialog.Builder(SIMContactsActivity.this);
						contactBuilder.setTitle(SIMContactsActivity.this.getString(R.string.deleteing));
						contactBuilder.setView(contactGroupLayout);
						contactBuilder.setInverseBackgroundForced(true);
						
						delContactDialog = contactBuilder.create();
						delContactDialog.show();
						if (isSearch) {		//如果处于新建联系人列表搜索状态
							// The bar's max is the selection size, matching the count values that
							// message 10 sends.
							delProgressBar.setMax(searchSelectMap.size());
							new Thread(new Runnable() {
								public void run() {
									// count starts at 1, so each message 10 reports the entries
									// done including the current one. With 4 selected, the text
									// reads 25%, 50%, 75% and 100%.
									int count=1;
									int failCount = 0;
									int sum = searchSelectMap.size();
									List<SimContact> tmeplist = new ArrayList<SimContact>();
									for (Map.Entry<Integer, Boolean> entry : searchSelectMap.entrySet()) {
										int key = entry.getKey();
										boolean flag = entry.getValue();
										if (flag) {
											// Keys are searchListView positions, so key - 1
											// indexes searchList.
											SimContact simContact = searchList.get(key - 1);
											// The contact is added to tmeplist whatever
											// deleteSimContact returns. A result of 0 only raises
											// failCount.
											int i = ContactUtil.deleteSimContact(SIMContactsActivity.this, simContact.getName(), simContact.getPhone());
											if(i == 0){
												failCount++;
											}
											tmeplist.add(simContact);
											
											Message message = new Message();
											message.getData().putInt("count", count);
											message.getData().putInt("sum", sum);
											message.what = 10;
											mHandler.sendMessage(message);
											count++;
										}
									}
									// Message 8 ends a delete from search results. The UI thread
									// drops the entries from searchList and the entries with
									// matching ids from contactList.
									Message msg = new Message();
									msg.what = 8;
									msg.obj = tmeplist;
									msg.getData().putInt("failCount", failCount);
									mHandler.sendMessage(msg);
								}
							}).start();
							
						}else{
							delProgressBar.setMax(selectMap.size());
							new Thread(new Runnable() {			
								@SuppressWarnings({"unchecked" })
								public void run() {
									
									int count=1;
									int failCount = 0;
									int sum = selectMap.size();
									List<SimContact> tempList = new ArrayList<SimContact>();
									// A snapshot is taken so the header-shifted keys index the
									// rows as they were when the delete started.
									tempList.addAll(contactList);
									List<SimContact> removedList = new ArrayList<SimContact>();
									for (Map.Entry<Integer, Boolean> entry : selectMap.entrySet()) {
										Integer key = entry.getKey();
										boolean flag = entry.getValue();
										
										if (flag) {
											// key - 1 indexes the snapshot because the key counts
											// the header row. Selecting the third contact stores
											// key 3 and reads tempList.get(2).
											SimContact simContact = tempList.get((key.intValue()) - 1);
											int i = ContactUtil.deleteSimContact(SIMContactsActivity.this, simContact.getName(), simContact.getPhone());
											if(i == 0){
												failCount++;
											}
											// The same object taken from the snapshot is handed to
											// the UI thread, which removes it from contactList.
											removedList.add(simContact);//引用同一个对象
											Message message = new Message();
											message.getData().putInt("count", count);
											message.getData().putInt("sum", sum);
											message.what = 10;
											mHandler.sendMessage(message);
											count++;
										}
									}
									// Message 9 ends a delete from the full list. It carries the
									// deleted entries, so the UI thread can drop them from
									// contactList before the refresh.
									Message msg = new Message();
									msg.what = 9;
									msg.obj = removedList;
									msg.getData().putInt("failCount", failCount);
									mHandler.sendMessage(msg);
									
								}
							}).start();
						}				
						
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				});
				builder.create().show();
			}
		});
				
		// Confirms, then imports from the search selection or the full-list selection, depending
		// on which list is shown. Both paths walk a selection map, so only marked entries are
		// imported.
		import_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(SIMContactsActivity.this)
				.setTitle("导入手机")
				.setMessage("是否将sim卡中所有联系人导入到手机中")
				.setCancelable(false)
				.setPositiveButton("确定", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {							
						if (isSearch) {
							importSearchResultToPhone();
						} else {
							importAllSimContactToPhone();
						}
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.cancel();
					}
				}).show();
			}
		});
		
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-blank text in the full-list header is copied into the search header and
				// focus moves there. Further typing then lands in editTextForSearch, whose watcher
				// runs the search. Blank text does nothing here.
				if (!TextUtils.isEmpty(s.toString().trim())) {					
					filterStr = s.toString().trim();
					filterStr = filterStr.replace(" ", "").toLowerCase();
					editTextForSearch.setText(s.toString());
					editTextForSearch.requestFocus();
					// editText and the copied text have the same length, so this puts the cursor
					// at the end of the search field.
					editTextForSearch.setSelection(editText.getText().length());
				} 				
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		editTextForSearch.addTextChangedListener(new TextWatcher() {			
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
				
			}			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}			
			public void afterTextChanged(Editable s) {
				// The filter is trimmed, every space is dropped and the text is lower-cased, so "
				// Li Ming " becomes "liming".
				filterStr = s.toString().trim();
				filterStr = filterStr.replace(" ", "").toLowerCase();
				if (!TextUtils.isEmpty(filterStr)) {					
					isSearch = true;
					doMatch();	//使用线程来实现
				} else {
					// Setting editText empty does not loop back, because editText's watcher
					// ignores blank text. The hint is restored with the current contact count.
					editText.setText("");
					editText.setHint("共有"+simContactsCount+"个联系人");
					searchSelectMap.clear();
					isSearch = false;
					searchListView.setVisibility(View.GONE);
					noResult.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					ruler2.setVisibility(View.VISIBLE);
				}	
				
			}
		});
		
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			// On focus the current hint is stored in the view's tag and cleared. On blur a fixed
			// prompt is set as the hint.
			public void onFocusChange(View v, boolean hasFocus) {
				if(editText.isFocused()){
					String hint = editText.getHint().toString();
					editText.setTag(hint);
					editText.setHint("");
				} else {
					String hint = "姓名、号码";
					editText.setHint(hint);
				}
				
			}
		});
		// Back on the import dialog opens a confirmation. Confirming sets isInterupterImport,
		// which the import thread polls, and leaves batch mode. The listener returns true only
		// when it opens the confirmation. Another back press while it is open, and any other key,
		// return false.
		simImportDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// The null check keeps repeated back presses from stacking several
					// confirmation dialogs. Either button resets the field to null.
					if (cancelImportAlertDialog == null) {
						cancelImportAlertDialog = new AlertDialog.Builder(SIMContactsActivity.this)
							.setTitle("提示")
							.setMessage("是否取消导入？")
							.setCancelable(false)
							.setPositiveButton("确定", new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {	
									isInterupterImport = true;
									cancelImportAlertDialog = null;
									dialog.dismiss();
									simImportDialog.dismiss();
									isBatch_operation = false;
									simAdapter.notifyDataSetChanged();
									if(searchAdapter != null)
									searchAdapter.notifyDataSetChanged();
									if(selectedList != null)
									selectedList.clear();
								}
							}).setNegativeButton("取消",	
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialoginterface, int i){
											cancelImportAlertDialog = null;
											}
										}).show();
					return true;
					}
				} else {	
					return false;
				}
				return false;
			}
			
		});
		keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener(){  
		    @Override  
		    public void onKeyBoardStateChange(int state) {  
		        // The state codes come from KeyboardLayout. -2 shows ruler2, -3 hides it, and
		        // other values change nothing.
		        switch (state) {  
		            case -2:
		            	ruler2.setVisibility(View.VISIBLE);  
		                break;
		            case -3:
		            	ruler2.setVisibility(View.INVISIBLE);  
		                break;  
		        }  
		    }  
		}); 
		// Touching either list hides the soft keyboard. Returning false keeps the list's own touch
		// handling.
		listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInputMethod();
				return false;
			}
		});
		
		searchListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInputMethod();
				return false;
			}
		});
	}
	
	
	public void hideInputMethod() {
		// Both headers and lists live in the activity's window, so editText's token hides the
		// keyboard opened from either field.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	/**导入所有SIM卡联系人到手机*/
	public void importAllSimContactToPhone() {
		// Message 5 asks the UI thread to reset isInterupterImport and show the progress dialog
		// sized to selectMap. The worker then walks selectMap against a snapshot of contactList.
		Message message = new Message();
		message.what = 5;
		message.getData().putInt("max", selectMap.size());
		mHandler.sendMessage(message);
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				int count = 0;
				List<SimContact> tempList = new ArrayList<SimContact>();
				tempList.addAll(contactList);
				for (Map.Entry<Integer, Boolean> entry : selectMap.entrySet()) {
					Integer key = entry.getKey();
					boolean flag = entry.getValue();			
					if (!flag) {
						continue;
					}else{
						// The cancel flag is checked before and after each import. On cancel the
						// thread returns without posting message 7, so no success toast appears.
						if (isInterupterImport) {
							simImportDialog.dismiss();
							return;
						}
						SimContact simContact = tempList.get((key.intValue()) - 1);
						boolean addS = ContactUtil.importToContacts(SIMContactsActivity.this, simContact.getName(), simContact.getPhone());
						// A failed import is skipped without counting, so the progress and the
						// final toast show successes only. For 5 selected with 1 failure, both end
						// at 4.
						if(!addS){
							continue;
						}
						count++;
					}
					if (isInterupterImport) {
						simImportDialog.dismiss();
						return;
					}
					simImportDialog.setProgress(count);						
				}
				// Message 7 reports count, clears the selection of the shown list and closes the
				// dialog.
				Message message = new Message();
				message.what = 7;
				message.getData().putInt("count", count);	
				mHandler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * 导入搜索结果到手机
	 */
	public void importSearchResultToPhone() {
		
		// Follows the same flow as importAllSimContactToPhone, but over searchSelectMap and a
		// snapshot of searchList.
		Message message = new Message();
		message.what = 5;
		message.getData().putInt("max", searchSelectMap.size());
		mHandler.sendMessage(message);
		
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				int count = 0;
				List<SimContact> tempList = new ArrayList<SimContact>();
				tempList.addAll(searchList);
				for (Map.Entry<Integer, Boolean> entry : searchSelectMap.entrySet()) {
					Integer key = entry.getKey();
					boolean flag = entry.getValue();			
					if (flag) {
						if (isInterupterImport) {
							simImportDialog.dismiss();
							return;
						}
						
						// Keys of searchSelectMap are used here as header-based positions minus 1
						// into the searchList snapshot.
						SimContact simContact = tempList.get((key.intValue()) - 1);
						boolean addS = ContactUtil.importToContacts(SIMContactsActivity.this, simContact.getName(), simContact.getPhone());
						if(!addS){
							continue;
						}
						count++;						
						if (isInterupterImport) {
							simImportDialog.dismiss();
							return;
						}
						simImportDialog.setProgress(count);
					}
				}
				
				Message message = new Message();
				message.what = 7;
				message.getData().putInt("count", count);	
				mHandler.sendMessage(message);		
			}
		}).start();		
	}
	
	
	/**
	 * 发送消息显示提示信息,更新UI
	 */
	private Handler mHandler = new Handler() {

		// Runs on the main thread, whose looper the no-argument Handler takes when the activity is
		// constructed. The what codes are shared with the worker threads above.
		public void handleMessage(Message msg) {
			
			// Message 0 follows a load. A new adapter is built on the new contactList, the header
			// shows the count, and the search index is marked stale. InitTask starts only for a
			// non-empty list.
			if (msg.what == 0) {				
				isSearch = false;
				simAdapter = new SimCardContactsAdapter(SIMContactsActivity.this, contactList);
				listview.setAdapter(simAdapter);
				progressBar.setVisibility(View.INVISIBLE);
				editText.setText("");
				editText.setHint("共有"+simContactsCount+"个联系人");
				isInitied = false;
				
				if(contactList != null && contactList.size() > 0)
					doInitMemory();
				searchListView.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			} else if(msg.what == 4){
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(SIMContactsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				
			}
			
			else if(msg.what==5){//SIM卡联系人导入到手机
				// Message 5 prepares a horizontal, non-cancelable dialog. The back key is handled
				// by the key listener registered in initViewListener.
				int max = msg.getData().getInt("max");
				isInterupterImport = false;
				simImportDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				simImportDialog.setMax(max);
				simImportDialog.setTitle("sim卡联系人导入到手机");
				simImportDialog.setProgress(0);
				simImportDialog.setCancelable(false);
				simImportDialog.show();	
				
			}else if(msg.what==6){
				if (isInterupterImport) {
					simImportDialog.dismiss();
				} else {
					int i = msg.getData().getInt("process");
					simImportDialog.setProgress(i);
				}				
			}else if(msg.what==7){
				// Message 7 ends an import. Only the map of the list currently shown is cleared.
				int count = msg.getData().getInt("count");
				Toast.makeText(SIMContactsActivity.this, count+"个联系人导入成功",Toast.LENGTH_SHORT).show();
				if(isSearch){
					searchSelectMap.clear();
					searchAdapter.notifyDataSetChanged();
				}else{
					selectMap.clear();
					simAdapter.notifyDataSetChanged();
				}
				simImportDialog.dismiss();		
			}
			
			else if (msg.what == 8){	
				// Message 8 ends a delete from search results. The toast appears only when
				// something failed.
				int failCount = msg.getData().getInt("failCount");
				if(failCount > 0){
					Toast.makeText(SIMContactsActivity.this, failCount+"个联系人删除失败", Toast.LENGTH_SHORT).show();
				}
				delProgressBar.setProgress(100);
				delProgressText.setText("100" + "%");
				delContactDialog.dismiss();
				List<SimContact> templist = (List<SimContact>)msg.obj;
				searchList.removeAll(templist);
				searchSelectMap.clear();
				searchAdapter.notifyDataSetChanged();
				// Entries are matched to contactList by getId() and collected first, then removed
				// afterwards. This way contactList is not changed while the loop iterates over it.
				List<SimContact> tempContactList = new ArrayList<SimContact>();
				for(SimContact simContact : templist){
					for(SimContact contact : contactList){
						if(simContact.getId() == contact.getId())
							tempContactList.add(contact);
					}
				}
				contactList.removeAll(tempContactList);
				refreshContactsList();
			}
			
			else if (msg.what == 9){		
				// Message 9 ends a delete from the full list.
				int failCount = msg.getData().getInt("failCount");
				if(failCount > 0){
					Toast.makeText(SIMContactsActivity.this, failCount+"个联系人删除失败", Toast.LENGTH_SHORT).show();
				}
				delProgressBar.setProgress(100);
				delProgressText.setText("100" + "%");
				delContactDialog.dismiss();
				// The selection size is read before selectMap is cleared. With 50 contacts, 3
				// selected and 1 failure, the count becomes 50 - 3 + 1 = 48.
				simContactsCount = simContactsCount - selectMap.size() + failCount;
				selectMap.clear();
				for (SimContact simContact : (List<SimContact>) msg.obj) {
					// Removal uses equals on the references handed back, which are the objects
					// taken from the snapshot of contactList.
					contactList.remove(simContact);
				}
				refreshContactsList();
			}
			
			//SIM卡删除联系人等处理过程
			else if (msg.what == 10){
				// The percentage uses integer division, so 1 of 3 shows 33%.
				int count = msg.getData().getInt("count");
				int sum = msg.getData().getInt("sum");
				delProgressBar.setProgress(count);
				delProgressText.setText((count* 100/sum)+ "%");
				
			}
			
		}		
	};

	/**
	 * Request code for startActivityForResult; onActivityResult switches on it and
	 * SIMCONTACTS_TO_SIMINFO_REQUEST.
	 */
	public static final int SIMCONTACTS_TO_NEWSIM_REQUEST = 2000;	//请求SIM卡联系人添加界面
	
	public static final int SIMCONTACTS_TO_SIMINFO_REQUEST = 2001;	//请求SIM卡联系人信息界面
	
	/**
	 * 根据返回结果执行不同的操作。如果是RESULT_OK，则说明添加、修改或删除联系人的
	 * 操作有发生过，需要重新加载数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SIMCONTACTS_TO_NEWSIM_REQUEST://请求SIM卡联系人添加界面
			selectMap.clear();
			searchSelectMap.clear();
			if(resultCode == RESULT_OK){	//如果添加操作成功
				isInitdata = true;
				//需更新拨号键盘上的搜索联系人
				GlobalProperties.needUpdateDialSearch = true;
			}  else {
				isInitdata = false;
			}
			break;
		case SIMCONTACTS_TO_SIMINFO_REQUEST://请求SIM卡联系人信息界面
			selectMap.clear();
			searchSelectMap.clear();
			if(resultCode == RESULT_OK){	//如果更改或删除操作成功
				isInitdata = true;
				//需更新拨号键盘上的搜索联系人
				GlobalProperties.needUpdateDialSearch = true;
			} else {//刷新列表的勾选状态
				isInitdata = false;
				simAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Back first clears non-empty header text and consumes the key. Only once editText is empty
	 * does back go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			String key = editText.getText().toString();//获取到bar上的editView
			if (key != null && !key.equals("")) {//如果已输内容，清空
				editText.setText(null);
				flag = true;
			}
			break;
		}
		return flag ? flag : super.onKeyDown(keyCode, event);
	}
	
	//更新列表
	public void refreshContactsList(){
		// Regroups contactList and rebuilds posMap after a delete, then marks the search index
		// stale. The next doMatch therefore starts InitTask before matching. It also raises the
		// global simContactsChanage flag.
		ContactUtil.groupBySim(contactList);
		posMap = ContactUtil.getSortMap(contactList);
		simAdapter.notifyDataSetChanged();
		editText.setHint("共有"+simContactsCount+"个联系人");
		isInitied = false;
		GlobalProperties.simContactsChanage = true;
	}
	
	//初始化搜索监听器
	public void initSearchListener() {
		// If another query was queued when a match finishes, the finished result is dropped and
		// doMatch runs again with the newest filterStr. So only the latest query's results are
		// shown.
		mMatchListener = new TaskListenerAdapter() {
			/**
			 * 声明了该任务的名称
			 */
			@Override
			public String getName() {
				return "mMatchListener";
			}

			@Override
			public void onPreExecute(GenericTask task) {
				super.onPreExecute(task);
			}

			/**
			 * 该方法作用：执行完后台任务之后，显示搜索结果
			 */
			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				super.onPostExecute(task, result);

				mMatchTask = null;
				if (matchQueued) {
					doMatch();
				} else {					
					// New results clear searchSelectMap, because old keys would point at other
					// rows. The view switches to results only if the filter is still non-empty, so
					// a match that ends after the box was cleared does not reopen them.
					searchList = (List<SimContact>) result.data;
					searchSelectMap.clear();
					
					if (!TextUtils.isEmpty(filterStr)) {
						isSearch = true;	
						
						listview.setVisibility(View.GONE);		
						ruler2.setVisibility(View.GONE);				
						searchListView.setVisibility(View.VISIBLE);
						
						if (searchList.size() == 0) {
							noResult.setVisibility(View.VISIBLE);
						} else {
							noResult.setVisibility(View.GONE);
						}
						searchAdapter.update(searchList, filterStr);
					}
				}
			}

			/**
			 * 该方法作用：取消该任务
			 */
			@Override
			public void onCancelled(GenericTask task) {
				super.onCancelled(task);
				if (matchQueued) {
					doMatch();
				}
			}
		};
		// Once the index is built, any search requested in the meantime runs. A cancel leaves
		// isInitied false.
		mInitListener = new TaskListenerAdapter() {
			/**
			 * 声明了该任务的名称
			 */
			@Override
			public String getName() {
				return "mInitListener";
			}
			
			@Override
			public void onPreExecute(GenericTask task) {
				super.onPreExecute(task);
			}

			/**
			 * 该方法作用：初始化完成后，执行排队中的搜索
			 */
			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				super.onPostExecute(task, result);
				isInitied = true;
				if (matchQueued) {
					doMatch();
				}
			}
			
			/**
			 * 该方法作用：取消该任务
			 */
			@Override
			public void onCancelled(GenericTask task) {
				super.onCancelled(task);
				isInitied = false;
			}
		};
	}
	
	/**
	 * Without an index, it queues the query and starts InitTask. With an index and a match still
	 * running, it only queues the query. Otherwise it starts a new MatchTask.
	 */
	private synchronized void doMatch() {
		if (isInitied) {
			if (mMatchTask != null
					&& mMatchTask.getStatus() == AsyncTask.Status.RUNNING) {
				matchQueued = true;
			} else {
				matchQueued = false;
				TaskParam param = new TaskParam();
				// The filter is read when the task is built, so a queued query always uses the
				// text current at that moment.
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
	 * Starts InitTask only when the index is stale and no init is running, so repeated calls
	 * during a load start at most one task.
	 */
	private void doInitMemory() {
		if (!isInitied) {
			if (mInitTask == null
					|| mInitTask.getStatus() != AsyncTask.Status.RUNNING) {
				mInitTask = new InitTask();
				mInitTask.setCancelable(false);
				mInitTask.accessor = accessor;
				mInitTask.setTaskListener(mInitListener);
				mInitTask.execute(new TaskParam[0]);
			}
		}
	}
	
	/**设置皮肤资源*/	
	@Override
	public void setSkinResource(){
		// Every drawable and color is looked up by name in the context from
		// ContactUtil.getRightContext. onResume reapplies them each time the screen returns.
		Context context = ContactUtil.getRightContext(getApplicationContext());
		keyboardLayout.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
		title_text.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
		listview.setSelector(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		listview.setDivider(ContactUtil.getResourceDrawable(context, "list_divider"));
		center_text.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "k_green", 2)));
		editText.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_edit_list"));
		editTextForSearch.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_edit_list"));
		searchListView.setSelector(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		searchListView.setDivider(ContactUtil.getResourceDrawable(context, "list_divider"));
    	import_btn.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "sim_import_s"));
		add_button.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "to_add_contacts_selector"));
		delete_btn.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "sim_delete_s"));
	}
	
	/*********************************菜单的监听事件部分  *******************************************/
	/**
	 * 根据是否处于批量编辑状态加载对应的菜单
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens: the enter-batch menu outside batch mode, the
		// quit menu inside it. With an empty list and an empty map the sizes are equal (0 == 0),
		// so the item shows unselect-all.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		if (!isBatch_operation) {
			inflater.inflate(R.menu.sim_contacts_batch_menu, menu);
		} else {
			inflater.inflate(R.menu.sim_contacts_batch_quit_menu, menu);
			MenuItem item = menu.findItem(R.id.selected_all);
			// The menu shows unselect-all when the shown list's map covers every row of it.
			// isNeedAllselectedState tells case 2 which way to toggle.
			if (isSearch ? searchSelectMap.size() == searchList.size() : selectMap.size() == contactList.size()) {
				isNeedAllselectedState = false;
				item.setIcon(R.drawable.menu_unselect);
				item.setTitle(R.string.btn_unselect_all);
			} else {
				isNeedAllselectedState = true;
				item.setIcon(R.drawable.menu_all);
				item.setTitle(R.string.btn_select_all);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {   	
        // Items are told apart by getOrder(): 1 enters batch mode, 2 toggles select-all in the
        // direction set by onPrepareOptionsMenu, and 3 leaves batch mode and clears both maps.
        switch (item.getOrder()) {
		case 1://进入批量编辑
			isBatch_operation = true;
			selectedList = new ArrayList<Integer>();
			selectedList.clear();
			simAdapter.notifyDataSetChanged();
			if(searchAdapter != null)
				searchAdapter.notifyDataSetChanged();
			break;
		case 2://全选
			if(bottomBar.getVisibility() != View.VISIBLE){
				bottomBar.setVisibility(View.VISIBLE);	
			}
			if (isNeedAllselectedState) {
				listMap = new HashMap<Integer, Boolean>();
				listMap.clear();
				// Select-all writes keys 1 to n to match the header-shifted click positions, so 3
				// contacts give keys 1, 2 and 3.
				for (int pos = 0; pos < (isSearch ? searchList : contactList).size(); pos++) {
					listMap.put(pos + 1, true);
				}		
				if(isSearch){
					searchSelectMap.clear();
					searchSelectMap.putAll(listMap);
				}else{
					selectMap.clear();
					selectMap.putAll(listMap);
				}		
				bottomBar.startAnimation(InOrOutAnimation.mLeft_InAnimation);
			} else {
				if(isSearch){
					searchSelectMap.clear();
				}else{
					selectMap.clear();
				}
				bottomBar.startAnimation(InOrOutAnimation.mLeft_OutAnimation);
			}				
			
			break;
		case 3://退出批量编辑
			isBatch_operation = false;
			selectMap.clear();
			searchSelectMap.clear();
			bottomBar.setVisibility(View.GONE);
			simAdapter.notifyDataSetChanged();
			if (searchAdapter != null) {
				searchAdapter.notifyDataSetChanged();
			}
			if (selectedList != null) {
				selectedList.clear();
			}
			break;
		}
        simAdapter.notifyDataSetChanged();
        return super.onMenuItemSelected(featureId, item);
    }
    
    /**
     * @param stop_scrollState true：停止滚动时底部栏和添加按钮滑入；false：滑出
     */
	public void scrollAnimation(boolean stop_scrollState){		
		if(bottomBar.getVisibility() != View.VISIBLE){
			bottomBar.setVisibility(View.VISIBLE);						
		}
		if(add_button.getVisibility() != View.VISIBLE){
			add_button.setVisibility(View.VISIBLE);
		}
		if(stop_scrollState){			
			bottomBar.startAnimation(InOrOutAnimation.mLeft_InAnimation);		
			add_button.startAnimation(InOrOutAnimation.mRight_InAnimation);
			isShowAnimation = false;
		} else {
			if(!isShowAnimation){
				isShowAnimation = true;		
				bottomBar.startAnimation(InOrOutAnimation.mLeft_OutAnimation);
				add_button.startAnimation(InOrOutAnimation.mRight_OutAnimation);
			}
			
		}		
	}
}
