/*
 * Shows a list of contacts, groups or single phone numbers to pick from, chosen by the integer
 * "come_from" extra, and either returns the choice to the caller or starts another activity with
 * it. onResume starts a background thread that runs getListData. That method builds
 * allChoiceContactsList from the shared contact cache and posts message 1 so the handler attaches
 * the adapter on the main thread. Typing in the main list's header switches to a second list
 * filled by MatchTask runs that doMatch schedules after an InitTask has prepared the search
 * accessor. In single-choice mode a tap finishes through doSingleMode. In multi-choice mode taps
 * collect indexes in selectPosList until the confirm button builds the result, while contact
 * photos load on a small thread pool and return through the same handler.
 */
package com.talbenia.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbenia.contact.adapter.ChoiceContactsAdapter;
import com.talbenia.contact.adapter.ChoiceSearchAdapter;
import com.talbenia.contact.mms.ComposeMessageActivity;
import com.talbenia.contact.model.Favorite;
import com.talbenia.contact.model.GroupBean;
import com.talbenia.contact.model.ItemHigh;
import com.talbenia.contact.model.NewContactsBean;
import com.talbenia.contact.search.ContactSearchAccessor;
import com.talbenia.contact.search.GenericTask;
import com.talbenia.contact.search.InitTask;
import com.talbenia.contact.search.MatchTask;
import com.talbenia.contact.search.TaskListener;
import com.talbenia.contact.search.TaskListenerAdapter;
import com.talbenia.contact.search.TaskParam;
import com.talbenia.contact.search.TaskResult;
import com.talbenia.contact.ui.InOrOutAnimation;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.SearchChoiceTextWatcher;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChoiceContactsActivity extends BaseActivity {
	/**
	 * Rebuilt by getListData on every resume; main-list rows and selectPosList indexes refer to
	 * positions in this list.
	 */
	public List<NewContactsBean> allChoiceContactsList;//可供选择的联系人信息
	public ListView listView = null;
	public ListView lv_search_result = null;
	public ChoiceContactsAdapter adapter;
	public TextView center_text;
	/**
	 * Set in getListData from come_from; MULTI_MODE (1) makes the handler show confirm and cancel,
	 * and taps toggle checkboxes instead of finishing.
	 */
	public int CHOICE_MODE = 0;// 0是单选模式 ； 1为多选模式
	  public ChoiceSearchAdapter searchAdapter = null;
	/**
	 * Cleared at the start of every getListData before being handed to ContactUtil.operateList.
	 */
	public Map<String ,Integer> posMap = new HashMap<String, Integer>();//所有联系人信息及该联系人
	//对应的位置
	public List<NewContactsBean> contactsLs= new LinkedList<NewContactsBean>();//本地所有联系人信息
	public List<GroupBean> contactGroupLs= new ArrayList<GroupBean>();//本地所有联系人分组信息
	private Button confimBtn, cancelBtn;
	/**
	 * Reset to -1 on every rebuild; the confirm button treats -1 together with an empty
	 * selectPosList as nothing chosen.
	 */
	public int selectPos = -1;//我选择的联系人的pos
	/**
	 * Holds indexes into allChoiceContactsList or search_result_lists, whichever list model names
	 * when confirm is pressed.
	 */
	public List<Integer> selectPosList = new ArrayList<Integer>();//我选择的联系人的pos
	private String[] phoneS;
	private CheckBox lastCheckBox = null;
	/**
	 * quick_number defaults to 1 and is sent back only for come_from 0; come_from -1 matches no
	 * case in getListData.
	 */
	private int come_from = -1,quick_number;
	private boolean ischoiceblack = false;
	private  GlobalProperties globalProperties ;
	private RelativeLayout rl_root = null;//换皮肤
	private TextView title_text = null;
	private String phoneNumber,name;//选择的号码
	public EditText et_search, et_search_result;
	public boolean isShowPhone = false;
	//缓存需要获取头像的图片的View
	public List<ImageView> mItemsMissingImages = new ArrayList<ImageView>();
	/**
	 * Keyed by photo id and written from pool threads while the main thread reads it, hence the
	 * synchronized map; soft references let the VM reclaim bitmaps, and handler case 110 drops
	 * cleared entries.
	 */
	public Map<Integer, SoftReference<Bitmap>> mBitmapCache=Collections.synchronizedMap(new HashMap<Integer, SoftReference<Bitmap>>());
	//加载ListView图片
	private static ExecutorService sImageFetchThreadPool ;
	/**
	 * Written by both list scroll listeners and reset to idle in onResume.
	 */
	public int mScrollState;
	/**
	 * True after the buttons have played their slide-out animation, so a scroll plays it once
	 * until the list is idle again.
	 */
	boolean isShowAnimation = false;
	/**
	 * Spaces are stripped when it is set; MatchTask receives it as TaskParam.filter, and when it
	 * is empty, match results fall back to the main list.
	 */
	public String filterStr = "";//搜索输入的字段 
	/**
	 * When true, doMatch queues a request instead of starting a second match while one is still
	 * running.
	 */
	private static final boolean INIT_ON_BACKGROUND = true;
	public static final boolean DEBUG = false;
	 public static final int SINGLE_MODE = 0 ;//单LISTVIEW
	 public static final int MULTI_MODE = 1 ;//多LISTVIEW
	public ContactSearchAccessor accessor;//获取联系人信息的
	 public View ruler  = null ;
	 public SearchChoiceTextWatcher searchWatcher = null ;
	 private TaskListener mMatchListener  ;
	    private TaskListener mInitListener ;
	    private GenericTask mInitTask;
	    private GenericTask mMatchTask;
	    /**
	     * isInitied is set when InitTask finishes and cleared on its cancellation or by
	     * refreshSearchData; matchQueued records a match request that arrived while init or
	     * another match was busy.
	     */
	    private boolean isInitied = false,matchQueued = false;
	public List<NewContactsBean> search_result_lists = null;
	/**
	 * Set by whichever list was tapped last, so the confirm button reads selectPosList indexes
	 * from the matching list.
	 */
	private int model = SINGLE_MODE;//0为主列表，1为搜索结果列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choice_contacts_activity);
		come_from = getIntent().getIntExtra("come_from", -1);
		quick_number = getIntent().getIntExtra("quick_number", 1);
		globalProperties = (GlobalProperties) getApplication();
		// initView must run first, because initViewListener attaches listeners to the views and
		// header edit texts it looks up.
		initView();
		initViewListener();
		InOrOutAnimation.init();
    	// The accessor is reused if already set; initSearchListener then builds the listeners that
    	// doMatch and doInitMemory hand to their tasks.
    	if(accessor == null)
    		accessor = ContactSearchAccessor.getInstance(this);
    	    initSearchListener() ;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setSkinResource();//恢复皮肤
		mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
		// The list is built off the main thread; getListData posts message 1 when done so the
		// adapter is created on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getListData();
			}
		}).start();
	}

	//联系人数据存储
	public void getListData() {
		// Selection and position state are reset because the list is rebuilt and old indexes could
		// point at different rows.
		selectPosList.clear();
		selectPos = -1;
		posMap.clear();
		contactsLs.clear();
		//这里一定要注意，它里面装的是所有的联系人数据，这很重要
		if(GlobalProperties.contactsAll != null && GlobalProperties.contactsAll.size() != 0){
			contactsLs.addAll(GlobalProperties.contactsAll);
		}else {
			contactsLs = ContactUtil.readContacts(this);
			GlobalProperties.contactsAll.clear();
			GlobalProperties.contactsAll.addAll(contactsLs);
		}
		// Each come_from builds its own candidates: 0 and 1 all contacts; 2 contacts keeping only
		// non-blacklisted numbers; 3 and 4 contacts whose raw id is not in the passed list; 5
		// contacts outside the target group; 6 and 8 one row per number; 7 group rows followed by
		// one row per number.
		switch (come_from) {
		case 0:
		case 1://编辑联系人
			allChoiceContactsList = ContactUtil.operateList(this,contactsLs, posMap, false, false);
			CHOICE_MODE = SINGLE_MODE;
			break;
		case 2://添加黑名单
        	// Numbers are compared after ContactUtil.formatNumber; a contact with numbers A and B
        	// where only A is blacklisted stays with B alone, and one whose every number is
        	// blacklisted is dropped by the containsAll check.
        	Bundle extras = getIntent().getExtras();
        	List<String> blackNumberList = extras.getStringArrayList("blacknumber");
        	allChoiceContactsList = new ArrayList<NewContactsBean>();
        	NewContactsBean tempBean = null;
        	List<String> tempList = null;
        	List<ItemHigh> tempPhoneList = null;
        	for (NewContactsBean bean : contactsLs) {
				// The filtered phone list is set on the clone, not on the bean held in contactsLs.
				tempBean = bean.clone();
				if(tempBean.getPhoneList() == null || tempBean.getPhoneList().size() == 0)
					continue;
				tempList = new ArrayList<String>();
				tempPhoneList = new ArrayList<ItemHigh>();
				for (ItemHigh number : tempBean.getPhoneList()) {
					String f_num = ContactUtil.formatNumber(number.getItem());
					tempList.add(f_num);
					if (!blackNumberList.contains(f_num)) {
						tempPhoneList.add(number);
					}
				}
				if (!blackNumberList.containsAll(tempList)) {
					tempBean.setPhoneList(tempPhoneList);
					allChoiceContactsList.add(tempBean);
				}
        	}
        	allChoiceContactsList = ContactUtil.operateList(this,allChoiceContactsList, posMap, false, false);
        	CHOICE_MODE = SINGLE_MODE;
        	break;
		case 3://添加收藏
        	extras = getIntent().getExtras();
        	List<String> staredList = extras.getStringArrayList("staredList");            
        	allChoiceContactsList = new ArrayList<NewContactsBean>();
        	for (NewContactsBean bean : contactsLs) {
        		if (!staredList.contains(bean.getRaw_contact_id())) {
        			allChoiceContactsList.add(bean);
				}
        	}
        	allChoiceContactsList = ContactUtil.operateList(this,allChoiceContactsList, posMap, false, false);
        	CHOICE_MODE = SINGLE_MODE;
        	break;
		case 4:
        	extras = getIntent().getExtras();
        	List<String> about_contactsList = extras.getStringArrayList("aboutList");            
        	allChoiceContactsList = new ArrayList<NewContactsBean>();
        	for (NewContactsBean bean : contactsLs) {
        		if (!about_contactsList.contains(bean.getRaw_contact_id())) {
        			allChoiceContactsList.add(bean);
				}
        	}
        	allChoiceContactsList = ContactUtil.operateList(this,allChoiceContactsList, posMap, false, false);
        	CHOICE_MODE = SINGLE_MODE;
        	break;
		case 5://往群组里边添加联系人
			int groupid = getIntent().getIntExtra("groupid", 0);
			allChoiceContactsList = new ArrayList<NewContactsBean>();
			for (NewContactsBean bean : contactsLs) {
				boolean flag = true;
				// A contact is left out when any of its group ids equals the target group id.
				List<Integer> groups = bean.getGroupid();
				for (Integer item : groups) {
					 if(item == groupid){
						 flag = false;
					 }
				}
				if (flag) {
					allChoiceContactsList.add(bean);
				}
			}
			allChoiceContactsList = ContactUtil.operateList(this,allChoiceContactsList, posMap, false, false);
			CHOICE_MODE = MULTI_MODE;
			break;
		case 6:
			allChoiceContactsList = new ArrayList<NewContactsBean>();
			for (NewContactsBean bean : contactsLs) {
				if (bean.getPhoneList() == null || bean.getPhoneList().size() == 0) {
					continue;
				}
				// A contact with three numbers becomes three clones holding one number each, so
				// each number can be ticked on its own.
				for (ItemHigh phone : bean.getPhoneList()) {
					NewContactsBean tempBeann = bean.clone();
					List<ItemHigh> tempPhone = new ArrayList<ItemHigh>();
					tempPhone.add(phone);
					tempBeann.setPhoneList(tempPhone);
					allChoiceContactsList.add(tempBeann);
				}
			}
			allChoiceContactsList = ContactUtil.operateList(this,allChoiceContactsList, posMap, false, false);
			CHOICE_MODE = MULTI_MODE;
			isShowPhone = true;
			break;
		case 7:
			contactGroupLs = ContactUtil.readContactsGroup(this);
			allChoiceContactsList = new ArrayList<NewContactsBean>();
			if (contactGroupLs != null && contactGroupLs.size() > 0) {
				for (int i = 0; i < contactGroupLs.size(); i++) {
					// Group rows are bare beans carrying the group id as a string in
					// raw_contact_id and flagged with setGroup(true); the click handler parses
					// that id to find member rows.
					NewContactsBean tempBean_group = new NewContactsBean();
					GroupBean groupBean = contactGroupLs.get(i);
					tempBean_group.setRaw_contact_id(String.valueOf(groupBean.getGroup_id()));
					tempBean_group.setDisplay_name(groupBean.getGroup_name());
					tempBean_group.setGroup(true);
					allChoiceContactsList.add(tempBean_group);
				}
			}
			for (NewContactsBean bean : contactsLs) {
				if (bean.getPhoneList() == null || bean.getPhoneList().size() == 0) {
					continue;
				}
				for (ItemHigh phone : bean.getPhoneList()) {
					NewContactsBean tempBeann = bean.clone();
					List<ItemHigh> tempPhone = new ArrayList<ItemHigh>();
					tempPhone.add(phone);
					tempBeann.setPhoneList(tempPhone);
					allChoiceContactsList.add(tempBeann);
				}
			}
			allChoiceContactsList = ContactUtil.operateList(this,allChoiceContactsList, posMap, false, false);
			CHOICE_MODE = MULTI_MODE;
			isShowPhone = true;
			break;
		case 8:
			allChoiceContactsList = new ArrayList<NewContactsBean>();
			for (NewContactsBean bean : contactsLs) {
				if (bean.getPhoneList() == null || bean.getPhoneList().size() == 0) {
					continue;
				}
				for (ItemHigh phone : bean.getPhoneList()) {
					NewContactsBean tempBeann = bean.clone();
					List<ItemHigh> tempPhone = new ArrayList<ItemHigh>();
					tempPhone.add(phone);
					tempBeann.setPhoneList(tempPhone);
					allChoiceContactsList.add(tempBeann);
				}
			}
			allChoiceContactsList = ContactUtil.operateList(this,allChoiceContactsList, posMap, false, false);
			CHOICE_MODE = MULTI_MODE;
			isShowPhone = true;
			break;
		default:
			break;
		}
		// Message 1 makes mhandler create the adapter and set the button visibility on the main
		// thread.
		mhandler.sendEmptyMessage(1);
	}
	public void initView(){
		listView = (ListView) findViewById(R.id.choice_contacts_listview);
		lv_search_result = (ListView) findViewById(R.id.lv_search_result);
		center_text = (TextView) findViewById(R.id.list_center_text);
		confimBtn = (Button) findViewById(R.id.confirm_choice);
		cancelBtn = (Button) findViewById(R.id.cancel_choice);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		title_text = (TextView) findViewById(R.id.title_text);
		ruler = findViewById(R.id.ruler);
		// Buttons start invisible; message 1 sets their final visibility once CHOICE_MODE is
		// known.
		confimBtn.setVisibility(View.INVISIBLE);
		cancelBtn.setVisibility(View.INVISIBLE);
		lv_search_result.setVisibility(View.GONE);
		// Each list gets its own inflated copy of the search header: et_search in the main list,
		// et_search_result in the search list.
		View view = getLayoutInflater().inflate(R.layout.contacts_top, null);//search界面
		et_search = (EditText) view.findViewById(R.id.et_search_content); 
		listView.addHeaderView(view);
		View headerView = getLayoutInflater().inflate(R.layout.contacts_top, null);//search界面
		et_search_result = (EditText) headerView.findViewById(R.id.et_search_content); 
		lv_search_result.addHeaderView(headerView);
	}

	public void initViewListener(){
		// Scrolling cancels pending photo fetches, and going idle requests photos for waiting
		// views; in multi-choice mode the buttons slide out when scrolling starts and back in when
		// it stops.
		lv_search_result.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					processMissingImageItems(view);
					if(CHOICE_MODE == MULTI_MODE){
						confimBtn.startAnimation(InOrOutAnimation.mLeft_InAnimation);
						cancelBtn.startAnimation(InOrOutAnimation.mRight_InAnimation);
						isShowAnimation = false;
					}
				}else {
					clearImageFetching();
					if(CHOICE_MODE == MULTI_MODE && !isShowAnimation){
						isShowAnimation = true;
						confimBtn.startAnimation(InOrOutAnimation.mLeft_OutAnimation);
						cancelBtn.startAnimation(InOrOutAnimation.mRight_OutAnimation);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				model = MULTI_MODE;
				// The header is position 0, so pos - 1 indexes search_result_lists.
				int i = pos - 1;
				if(CHOICE_MODE == 0){//单选模式
					doSingleMode(i,search_result_lists);
				}else {//多选模式
					CheckBox checkbox = (CheckBox)view.findViewById(R.id.choice_contacts_checkbox);
					if(checkbox.isChecked()){
						//allChoiceContactsList  是页面显示联系人，点击某个条目后，list内容没有更改，
						//只是点击了后，取消checkBox的选中状态，所以selectPosList中对点击的索引（i）和
						//关联的群组索引删除。
						NewContactsBean contactsBean = search_result_lists.get(i);
						if(contactsBean.isGroup()){//如果是组
							// Unticking a group also removes the index of every row whose group
							// ids contain the group's id parsed from raw_contact_id.
							for (int index = 0; index < search_result_lists.size(); index++) {
								NewContactsBean newContacts = search_result_lists.get(index);
								if (contactsBean.getRaw_contact_id() != null && newContacts.getGroupid()!= null &&
										newContacts.getGroupid().contains(Integer.parseInt(contactsBean.getRaw_contact_id()))) {
									selectPosList.remove(new Integer(index));
								}
							}
							adapter.update(allChoiceContactsList, null);
						}
						checkbox.setChecked(false);
						selectPosList.remove(Integer.valueOf(i+""));
					}else {
						NewContactsBean bean = allChoiceContactsList.get(i);
						selectPosList.add(i);
						checkbox.setChecked(true);
					}
				}
			}
		});
		// 点击列表的某一项
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) {
				// Skips the header row: tapping the first contact gives pos 1 and index 0.
				int i = pos - 1;
				model = SINGLE_MODE;
				if(CHOICE_MODE == 0){//单选模式
					doSingleMode(i,allChoiceContactsList);
				}else {//多选模式
					CheckBox checkbox = (CheckBox)arg1.findViewById(R.id.choice_contacts_checkbox);
					if(checkbox.isChecked()){
						NewContactsBean contactsBean = allChoiceContactsList.get(i);
						if(contactsBean.isGroup()){//如果是组
							// Unticking a group also removes every member row's index before the
							// adapter is refreshed.
							for (int index = 0; index < allChoiceContactsList.size(); index++) {
								NewContactsBean newContacts = allChoiceContactsList.get(index);
								if (contactsBean.getRaw_contact_id() != null && newContacts.getGroupid()!= null &&
										newContacts.getGroupid().contains(Integer.parseInt(contactsBean.getRaw_contact_id()))) {
									selectPosList.remove(new Integer(index));
								}
							}
							adapter.update(allChoiceContactsList, null);
						}
						checkbox.setChecked(false);
						// Integer.valueOf yields an Integer, so remove(Object) drops the value i
						// rather than the element at position i.
						selectPosList.remove(Integer.valueOf(i+""));
					}else {
						NewContactsBean contactsBean = allChoiceContactsList.get(i);
						// Ticking a group adds its own index plus the index of every row whose
						// group list contains its id, then updates the adapter; a plain contact
						// only ticks its own checkbox.
						selectPosList.add(i);
						if(contactsBean.isGroup()){//如果是组
							for (int index = 0; index < allChoiceContactsList.size(); index++) {
								NewContactsBean newContacts = allChoiceContactsList.get(index);
								if (contactsBean.getRaw_contact_id() != null && newContacts.getGroupid()!= null &&
										newContacts.getGroupid().contains(Integer.parseInt(contactsBean.getRaw_contact_id()))) {
									selectPosList.add(index);
								}
							}
							adapter.update(allChoiceContactsList, null);
						}else{
							checkbox.setChecked(true);
						}
					}
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					processMissingImageItems(view);
					if(CHOICE_MODE == MULTI_MODE){
						confimBtn.startAnimation(InOrOutAnimation.mLeft_InAnimation);
						cancelBtn.startAnimation(InOrOutAnimation.mRight_InAnimation);
						isShowAnimation = false;
					}
				}else {
					clearImageFetching();
					if(CHOICE_MODE == MULTI_MODE && !isShowAnimation){
						isShowAnimation = true;
						confimBtn.startAnimation(InOrOutAnimation.mLeft_OutAnimation);
						cancelBtn.startAnimation(InOrOutAnimation.mRight_OutAnimation);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		confimBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected, confirm closes without setting a result.
				if(selectPos == -1 && selectPosList.size() == 0 ){
					finish();
					return ;
				}
				// Each branch maps selectPosList indexes to beans in the list named by model, then
				// returns or sends them according to come_from.
				if (come_from == 5) {//往群组里边添加联系人
					List<NewContactsBean> result = new ArrayList<NewContactsBean>();
					for (Integer key : selectPosList) {
						NewContactsBean tempbean;
						if (model == SINGLE_MODE) {
							tempbean = allChoiceContactsList.get(key);
						} else {
							tempbean = search_result_lists.get(key);
						}
						result.add(tempbean);
					}
					// The group id is read back from the int extra and turned into a string for
					// ContactUtil.addGroupContact.
					String groupid = getIntent().getIntExtra("groupid", 0)+"";
					ContactUtil.addGroupContact(ChoiceContactsActivity.this, groupid, result);
					setResult(RESULT_OK);
					finish();
				}else if (come_from == 6) {
					List<ItemHigh> phoneList = new ArrayList<ItemHigh>();
					for (Integer key : selectPosList) {
						NewContactsBean tempbean;
						if (model == SINGLE_MODE) {
							tempbean = allChoiceContactsList.get(key);
						} else {
							tempbean = search_result_lists.get(key);
						}
						phoneList.addAll(tempbean.getPhoneList());
					}
					// Numbers are joined by semicolons: each gets a leading ';' and the first is
					// removed, so "a" and "b" give ";a;b" and then "a;b".
					StringBuilder builder = new StringBuilder();
					for (ItemHigh phone : phoneList) {
						builder.append(";").append(phone.getItem());
					}
					builder.deleteCharAt(0);
					Intent intent = new Intent(ChoiceContactsActivity.this, ComposeMessageActivity.class);
					intent.putExtra("recipients", builder.toString());
					intent.putExtra("sms_body", "和我一起使用99通讯录吧，可生日提醒、安全备份、骚扰拦截、桌面操作、集成生活常用号码。下载：http://download.example");
					startActivity(intent);
					finish();
				}else if (come_from == 7) {
					ArrayList<String> phoneList = new ArrayList<String>();
					for (Integer key : selectPosList) {
						NewContactsBean tempbean;
						if (model == SINGLE_MODE) {
							tempbean = allChoiceContactsList.get(key);
						} else {
							tempbean = search_result_lists.get(key);
						}
						for (ItemHigh high : tempbean.getPhoneList()) {
							phoneList.add(high.getItem());
						}
					}
					Intent intent = new Intent();
					intent.putStringArrayListExtra("recipientsList", phoneList);
					// The image uri from the starting intent is passed back unchanged with the
					// numbers.
					intent.putExtra("imageuri", getIntent().getStringExtra("imageuri"));
					setResult(RESULT_OK, intent);
					finish();
				} else if (come_from == 8) {
					ArrayList<String> phoneList = new ArrayList<String>();
					for (Integer key : selectPosList) {
						NewContactsBean tempbean;
						if (model == SINGLE_MODE) {
							tempbean = allChoiceContactsList.get(key);
						} else {
							tempbean = search_result_lists.get(key);
						}
						// Each entry becomes "name:number", or just the number when the name is
						// empty, for example "Ann:123" or "123".
						String name = tempbean.getDisplay_name();
						if(TextUtils.isEmpty(name)){
							name = "";
						}else {
							name += ":";
						}
						for (ItemHigh high : tempbean.getPhoneList()) {
							phoneList.add(name + high.getItem());
						}
					}
					Intent intent = new Intent();
					intent.putStringArrayListExtra("recipientsList", phoneList);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		// Only non-empty text acts: the first time, the search watcher is attached to
		// et_search_result and the search list replaces the main list. The text is then copied
		// there and focus moved, so further typing lands in the search list's header.
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(!TextUtils.isEmpty(s)){
					filterStr = s.toString().replace(" ", "");
					if(searchWatcher == null){
						searchWatcher = new  SearchChoiceTextWatcher(ChoiceContactsActivity.this);
						et_search_result.addTextChangedListener(searchWatcher);
						listView.setVisibility(View.GONE);
						ruler .setVisibility(View.GONE);
						lv_search_result.setVisibility(View.VISIBLE);
					}
					et_search_result.setText(s.toString());
					et_search_result.setSelection(et_search.getText().length());
					et_search_result.setFocusable(true);
					et_search_result.setFocusableInTouchMode(true);
					et_search_result.requestFocus();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/**
	 * mMatchListener shows the result of a finished match, or starts a queued match instead;
	 * mInitListener marks the accessor ready and runs any match queued during initialization.
	 */
	public void initSearchListener(){
	        mMatchListener = new TaskListenerAdapter() {
	            @Override
	            public String getName() {
	                return "mMatchListener";
	            }
	            @Override
	            public void onPreExecute(GenericTask task) {
	            	super.onPreExecute(task);
	            }
	            @SuppressWarnings("unchecked")
				@Override
	            public void onPostExecute(GenericTask task, TaskResult result) {
	            	super.onPostExecute(task, result);
	            	mMatchTask = null;
	            	// A match requested while this one ran takes over: this result is not shown
	            	// and doMatch starts the queued one.
	            	if (matchQueued) {
	            		doMatch();
	            	}else {
						listView.setVisibility(View.GONE);
						ruler.setVisibility(View.INVISIBLE);
	             		// No hits with an empty filter restores the main list; no hits with a
	             		// filter keeps the search list visible, and search_result_lists is
	             		// replaced only when the adapter is first created.
	             		if(result.data == null || result.data.size() == 0) {
	             			Log.i("LOG","search_result_lists  = "+(search_result_lists == null ? 0 : search_result_lists.size()));
	             			if(TextUtils.isEmpty(filterStr)){
	             				lv_search_result.setVisibility(View.GONE);
	             				listView.setVisibility(View.VISIBLE);
								ruler .setVisibility(View.VISIBLE);
	             			}else {
	             				if(searchAdapter == null){
	             					search_result_lists = (List<NewContactsBean>) result.data;
	             					lv_search_result.setVisibility(View.VISIBLE);
	             					searchAdapter = new ChoiceSearchAdapter(ChoiceContactsActivity.this, search_result_lists);
	             					lv_search_result.setAdapter(searchAdapter);
	             				}else {
	             					lv_search_result.setVisibility(View.VISIBLE);
								}
	             				listView.setVisibility(View.GONE);
								ruler .setVisibility(View.INVISIBLE);
	             			}
	             			searchAdapter.update(search_result_lists, filterStr);
	                    }else {
	                    	// With hits, an empty filter still restores the main list; otherwise
	                    	// the hits replace search_result_lists and the adapter is created or
	                    	// updated.
	                    	if(TextUtils.isEmpty(filterStr)){
	                    		lv_search_result.setVisibility(View.GONE);
	                    		listView.setVisibility(View.VISIBLE);
	                    		ruler .setVisibility(View.VISIBLE);
	                    	}else{
	        					search_result_lists = (List<NewContactsBean>) result.data;
	        					lv_search_result.setVisibility(View.VISIBLE);
	        					if(searchAdapter == null){
	        						searchAdapter = new ChoiceSearchAdapter(ChoiceContactsActivity.this, search_result_lists);
	        						lv_search_result.setAdapter(searchAdapter);
	        					}else {
	        						searchAdapter.update(search_result_lists, filterStr);
	        					}
	             			}
						}
	             	
	            	}
	            }
	            @Override
	            public void onCancelled(GenericTask task) {
	            	super.onCancelled(task);
	            	if (matchQueued) {
	            		doMatch();
	            	}
	            }
	          };
	          
	          mInitListener = new TaskListenerAdapter() {
	              @Override
	              public String getName() {
	                  return "mInitListener";
	              }
	              @Override
	              public void onPreExecute(GenericTask task) {
	            	  super.onPreExecute(task);
	              }
	              @Override
	              public void onPostExecute(GenericTask task, TaskResult result) {
	            	  super.onPostExecute(task, result);
	            	  // After initialization, any match requested meanwhile is started.
	            	  isInitied = true;
	            	  if (matchQueued) {
	            		  doMatch();
	            	  }
	              }
	              @Override
	              public void onCancelled(GenericTask task) {
	            	  super.onCancelled(task);
	            	  // A cancelled init leaves the accessor not ready, so the next doMatch starts
	            	  // initialization again.
	            	  isInitied = false;
	              }
	            };
	}
	/**
	 * 单条目是的操作
	 * @param selectPos	
	 * @param list
	 */
	public void doSingleMode(int selectPos,List<NewContactsBean> list){


		// Each come_from finishes differently: 1 opens the contact editor, 3 adds a favourite and
		// returns it, 4 returns the id and name, and 0 and 2 return one number through
		// saveChoiceInfo; any other value does nothing.
		if (come_from == 1) {//编辑联系人界面
			NewContactsBean bean = list.get(selectPos);
			Intent intent = new Intent(ChoiceContactsActivity.this, EditContactsActivity.class);
			intent.putExtra("name", bean.getDisplay_name());//名字
			intent.putExtra("id", bean.getRaw_contact_id());//id
			// The phone2 extra of the starting intent is forwarded unchanged as contacts_phone.
			intent.putExtra("contacts_phone", getIntent().getStringExtra("phone2"));//该联系人具体号码（区别于联系人可以有多个号码）
			startActivity(intent);
			finish();
		}else if (come_from == 3) {//添加收藏
			NewContactsBean tempbean = list.get(selectPos);
			// The Favorite is built and returned only when ContactUtil.addFavorite reports
			// success; otherwise RESULT_CANCELED is set before finishing.
			boolean flag = ContactUtil.addFavorite(this, tempbean.getRaw_contact_id());
			if(flag){
				Favorite favorite = new Favorite();
				favorite.setRaw_contacts_id(tempbean.getRaw_contact_id());
				favorite.setContacts_headImg(tempbean.getPhoto_id());
				favorite.setContacts_name(tempbean.getDisplay_name());
				favorite.setContacts_phone(tempbean.getPhoneList());
				favorite.setSex(tempbean.getSex());
				favorite.setSort_key(tempbean.getSort_key());
				favorite.setName_pinyin(tempbean.getName_pinyin());
				favorite.setContactType(tempbean.getContactType());
				Intent intent = new Intent();
				intent.putExtra("favorite", favorite);
				setResult(RESULT_OK, intent);
			}else {
				setResult(RESULT_CANCELED);
			}
			finish();
		}
		else if (come_from == 4) {
			ArrayList<String> idList = new ArrayList<String>();//拼接选中联系人id
			ArrayList<String> nameList = new ArrayList<String>();
			
			NewContactsBean tempbean = list.get(selectPos);
			idList.add(tempbean.getRaw_contact_id());
			nameList.add(tempbean.getDisplay_name());
			Intent intent = new Intent();
			intent.putStringArrayListExtra("idList", idList);
			intent.putStringArrayListExtra("nameList", nameList);
			setResult(RESULT_OK, intent);
			finish();
		} 
		//调用来电 来源的判定
		else if (come_from == 0 || come_from == 2) {//选择联系人的联系方式
			NewContactsBean bean = list.get(selectPos);
			if(bean != null){
				name = bean.getDisplay_name();
				List<ItemHigh> phoneList = bean.getPhoneList();
				// Several numbers open a dialog to pick one and a single number is used at once; a
				// null or empty list does nothing and the activity stays open.
				if(phoneList != null && phoneList.size() > 1){
					phoneS = new String[phoneList.size()];
					for (int i =0; i < phoneList.size(); i++) {
						phoneS[i] = phoneList.get(i).getItem();
					}
					new AlertDialog.Builder(this).setTitle("选择号码")
					.setItems(phoneS, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							// phoneS is a field, so the dialog callback reads the array filled
							// just before the dialog was shown.
							phoneNumber = phoneS[which];
							saveChoiceInfo();
							dialog.dismiss();
						}
					}).show();
				}else if(phoneList != null && phoneList.size() == 1){
					phoneNumber = phoneList.get(0).getItem();
					saveChoiceInfo();
				}
			}
		}
	}
	/**
	 * 保存选择的信息
	 */
	public void saveChoiceInfo(){
		Intent intent = new Intent();
		// Case 0 also returns quick_number; any other come_from returns an intent with no extras.
		switch (come_from) {
		case 0:
			intent.putExtra("number", phoneNumber);
			intent.putExtra("name", name);
			intent.putExtra("quick_number", quick_number);
			break;
			case 2:
				intent.putExtra("number", phoneNumber);
				intent.putExtra("name", name);
        	break;
		}
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While search results are shown, Back clears the main search field, restores the main
		// list and shows the contact count as hint, for example 120 contacts gives "共有120个联系人",
		// instead of leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (lv_search_result).getVisibility() == View.VISIBLE) {
			et_search.setText("");
			listView.setVisibility(View.VISIBLE);
			ruler .setVisibility(View.VISIBLE);
			lv_search_result.setVisibility(View.GONE);
			et_search.setHint("共有" + contactsLs.size() + "个联系人");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Created with the activity on the main thread, so its messages run there; adapter creation
	 * and bitmap assignment both go through it.
	 */
	private Handler mhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 comes from getListData; the adapter receives only the activity.
				adapter = new ChoiceContactsAdapter(ChoiceContactsActivity.this);
				listView.setAdapter(adapter);
				if (CHOICE_MODE == 1) {
					confimBtn.setVisibility(View.VISIBLE);
					cancelBtn.setVisibility(View.VISIBLE);					
				}else {
					confimBtn.setVisibility(View.GONE);
					cancelBtn.setVisibility(View.GONE);
				}
				break;
			case 110://通讯录联系人头像异步加载
				// Message 110 comes from MyThread after a photo is cached; the view's tag holds
				// the photo id it wants.
				ImageView imageView = (ImageView) msg.obj;
				if (imageView != null) {
					int photoId = (Integer) imageView.getTag();
					if (photoId != 0) {
						SoftReference<Bitmap> photoRef = mBitmapCache.get(photoId);
						if(photoRef != null){
							Bitmap photo = photoRef.get();
							// A cleared soft reference means the bitmap was reclaimed, so the
							// stale cache entry is removed and nothing is drawn.
							if (photo == null) {
								mBitmapCache.remove(photoId);
								break;
							}
							imageView.setImageBitmap(photoRef.get());
							// The tag is read again under the view's lock; a reused row may now
							// carry another photo id, and only a matching view gets the bitmap and
							// leaves the waiting list.
							synchronized (imageView) {
								int currentPhotoId = (Integer) imageView.getTag();
								if (currentPhotoId == photoId) {  
									imageView.setImageBitmap(photo);
									mItemsMissingImages.remove(imageView);
								}
							}
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 发送获取联系人头像信息
	 */
	public void processMissingImageItems(AbsListView view){
		// Queues one fetch for each view waiting in mItemsMissingImages.
		for (ImageView iv : mItemsMissingImages) {
			sendFetchImageMessage(iv);
		}
	}
	/**
	 * 给线程池发送获取联系人头像消息
	 */
	public void sendFetchImageMessage(ImageView view) {
		// A tag equal to Integer 0 means no photo, so nothing is queued.
		Integer photoId = 0;
		Object id = view.getTag();
		if (id instanceof Integer) {
			photoId = (Integer) id;
			if (photoId == 0) {
				return;
			}
		}
		MyThread mImageFetcher = new MyThread(photoId, view);
		// Creation and use of the pool share the activity lock, because clearImageFetching can
		// null it at any time.
		synchronized (this) {
			if (sImageFetchThreadPool == null) {
				sImageFetchThreadPool = Executors.newFixedThreadPool(3);
			}
			sImageFetchThreadPool.execute(mImageFetcher);
		}
	}
	/**
	 *跟sendFetchImageMessage对应，不过是强制取消
	 */
	public void clearImageFetching(){
		synchronized (this) {
			if (sImageFetchThreadPool != null) {
				// shutdownNow interrupts running fetches, which MyThread checks before loading and
				// before posting; removing pending 110 messages keeps late bitmaps from landing
				// after scrolling starts.
				sImageFetchThreadPool.shutdownNow();
				sImageFetchThreadPool = null;
			}
		}
		mhandler.removeMessages(110);
	}
	/**
	 * 获取联系人头像的线程
	 */  
   private class MyThread implements Runnable {
       int photoId;
       ImageView iv_head;

       public MyThread(int photoId, ImageView iv_head) {
           this.iv_head = iv_head;
           this.photoId = photoId;
       }

       public void run() {
           if (isFinishing() ||Thread.interrupted())
               return;
           Bitmap photo=null;
			try {
				photo = ContactUtil.loadContactPhoto(photoId, iv_head.getContext());
			} catch (OutOfMemoryError e) {
			}
           if (photo != null) {
               mBitmapCache.put(photoId,new SoftReference<Bitmap>(photo));
               if (!Thread.interrupted()) {
                   Message msg=new Message();
  					msg.what=110;
  					msg.obj = iv_head;
  					mhandler.sendMessage(msg);
                  
               }
           }
       }
   }
   /**
    * With the accessor not ready, the request is queued and initialization started; with it ready,
    * a running match makes this request queued, otherwise a new MatchTask runs with the current
    * filterStr. The listeners call doMatch again to run queued requests.
    */
   public synchronized void doMatch() {
       if (isInitied) {
           if (INIT_ON_BACKGROUND && mMatchTask != null && mMatchTask.getStatus() == AsyncTask.Status.RUNNING) {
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
   private void doInitMemory() {
       // we're already initialized or initializing
       if (isInitied || (mInitTask != null && mInitTask.getStatus() == AsyncTask.Status.RUNNING)) {
           return;
       }
       
       mInitTask = new InitTask();
       mInitTask.setCancelable(false);
       mInitTask.accessor = accessor;
       mInitTask.setTaskListener(mInitListener);
       mInitTask.execute();
   }
   
	@Override
	public void setUpView() {
	}
	/**
	 * Marks the accessor not ready, cancels any existing init task and sets the accessor's
	 * isInteruptInit flag, then starts a new initialization.
	 */
	public void refreshSearchData(){
		isInitied = false;
		if(mInitTask != null){
			mInitTask.cancel(true);
			mInitTask = null;
			accessor.isInteruptInit = true;
		}
		doInitMemory();
	}
	@Override
	public void setSkinResource() {
		Context context = ContactUtil.getRightContext(getApplicationContext());
		rl_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
		title_text.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
		center_text.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "k_green",2)));
		listView.setDivider(ContactUtil.getResourceDrawable(context, "list_divider"));
		listView.setSelector(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		confimBtn.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "edit_left_selector"));
		cancelBtn.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "edit_right_selector"));
		et_search.setCompoundDrawablesWithIntrinsicBounds(ContactUtil.getResourceDrawable(context, "search_left"), 
				null, null, null);
		et_search.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_edit_list"));
		et_search_result.setCompoundDrawablesWithIntrinsicBounds(ContactUtil.getResourceDrawable(context, "search_left"), 
				null, null, null);
		et_search_result.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_edit_list"));
	}

}
