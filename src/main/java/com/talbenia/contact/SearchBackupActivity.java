/*
 * Searches the user's contact backups on a server by keyword and shows the matching contacts in a
 * paged list. A search click resets paging and calls getWebData, which builds the request URL on a
 * worker thread and hands it to getWebResult. getWebResult parses the JSON page and posts it to
 * mhandler, which appends it to searchlist on the UI thread. Scrolling to the bottom while hasNext
 * is set and isloading is clear fetches the next page the same way. A random token stamped on each
 * request lets the handler ignore replies from an older request. Tapping a result fetches its full
 * backup record and opens ContactsInfoActivity with it.
 */
package com.talbenia.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.model.ContactBackSearchBean;
import com.talbenia.contact.util.BackUpUtil;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.UserLog;
import com.talbenia.contact.util.WebdataUtil;
import com.talbenia.contacts.model.ContactsBackBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模糊搜索备份页面
 * 
 */
public class SearchBackupActivity extends BaseActivity implements
		View.OnClickListener {
	LayoutInflater mInflater;
	TextView title_text = null;
	/** 模糊搜索备份列表 */
	ListView searchlistview;
	/** 搜索输入框 */
	EditText editText;
	/** 搜索按钮 */
	Button searchBtn;
	/** 搜索结果展示列表适配器 */
	SearchAdapter adapter;
	/** 搜索关键字 */
	public String keyWord;
	/** 总的搜索结果数据 */
	List<ContactBackSearchBean> searchlist = new ArrayList<ContactBackSearchBean>();
	/** 顶部颜色分割线 */
	View view_flag = null;
	/** 是否还有下一页 */
	boolean hasNext = false;
	/** 是否正在加载下一页 */
	boolean isloading = false;
	/** 页码 */
	int pageNo = 1;
	/** 每页结果数 */
	int pageSize = 20;
	/** 搜索结果总数 */
	int recordCount = 0;
	/** 加载下一页布局 */
	RelativeLayout loadinglayout;

	/**
	 * Root layout whose background setSkinResource replaces.
	 */
	RelativeLayout rl_root;

	// 进度条
	ProgressBar progressBar;
	/** 无查询结果提示语 */
	TextView noDataText;
	/**
	 * Random value of the latest request from getWebData. mhandler applies a page only if the
	 * page's token equals this, so a page from a superseded search is dropped.
	 */
	double token;
	GlobalProperties global = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.back_up_search);
		mInflater = LayoutInflater.from(this);
		global = (GlobalProperties) getApplication();

		// The initial keyword from the "key" extra is only shown in the input box. No search runs
		// until the button is pressed.
		keyWord = getIntent().getStringExtra("key");
		setUpView();
		initViewListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skin drawables are reapplied on every resume, so a skin chosen on another screen shows
		// when the user returns.
		setSkinResource();
	}

	@Override
	public void setUpView() {
		view_flag = findViewById(R.id.view_flag);
		searchlistview = (ListView) findViewById(R.id.back_up_search_listview);
		editText = (EditText) findViewById(R.id.search_his_back_edittext);
		searchBtn = (Button) findViewById(R.id.search_his_back_btn);
		// 显示传入的搜索关键字
		editText.setText(keyWord);
		// 进度条
		progressBar = (ProgressBar) findViewById(R.id.global_progressBar);
		// 无查询结果提示语
		noDataText = (TextView) findViewById(R.id.no_data_text);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		title_text = (TextView) findViewById(R.id.title_text);
	}

	/**
	 * 设置控件监听事件
	 */
	public void initViewListener() {
		searchBtn.setOnClickListener(this);
		adapter = new SearchAdapter();
		// The footer is attached before setAdapter, as older Android versions require. It is
		// removed when no page remains or a new search starts, and mhandler adds it back while
		// hasNext is set.
		loadinglayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.list_loading, null);
		searchlistview.addFooterView(loadinglayout);
		searchlistview.setAdapter(adapter);
		// Read once here and reused by every item click, while getWebData reads the value afresh
		// for each request.
		final String auth2 = ContactUtil.getSharePerference(
				SearchBackupActivity.this, "auth", "userinfo", null);
		searchlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The loading footer sits at position searchlist.size(), so this guard makes taps
				// on it do nothing.
				if (position >= searchlist.size()) {
					return;
				}
				ContactBackSearchBean bean = searchlist.get(position);
				int cid = bean.getId();
				ContactsBackBean contactsBackbean = null;
				// The lookup runs on the UI thread and is tried twice. If both attempts throw, a
				// toast is shown and contactsBackbean stays null, so nothing opens.
				try {
					contactsBackbean = BackUpUtil.getContactInfo(
							SearchBackupActivity.this, auth2, cid);
				} catch (Throwable t) {
					try {
						contactsBackbean = BackUpUtil.getContactInfo(
								SearchBackupActivity.this, auth2, cid);
					} catch (Throwable t1) {
						Toast.makeText(SearchBackupActivity.this,
								"连接服务器错误，请稍候重试!", Toast.LENGTH_SHORT).show();
					}
				}
				if (contactsBackbean != null) {
					Intent intent = new Intent(SearchBackupActivity.this,
							ContactsInfoActivity.class);
					intent.putExtra("bean", contactsBackbean);
					intent.putExtra("info_type", 2);
					startActivity(intent);
				}
			}
		});
		searchlistview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(SearchBackupActivity.this.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						editText.getWindowToken(), 0);

				// Returning false leaves scrolling and item clicks to the list; the touch only
				// hides the keyboard.
				return false;
			}
		});
		searchlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer, so this fires once the last row or the
				// footer is on screen. For example, 20 rows plus the footer give 21, which is
				// reached when firstVisibleItem is 12 and visibleItemCount is 9.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (hasNext) {
						// isloading is set by getWebData and cleared by mhandler, so repeated
						// scroll callbacks start no second load while one is pending.
						if (!isloading) {
							// 加载下一页
							getWebData(keyWord);
						}
					} else {
						// With no further page, the loading footer is dropped.
						searchlistview.removeFooterView(loadinglayout);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_his_back_btn:
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchlistview.getWindowToken(), 0);

			// 清空页面缓存 关键字替换并初始化数据列表
			keyWord = ContactUtil.StringUtils(editText.getText().toString());
			// If the cleaned text is empty, nothing is reset or requested. Otherwise paging
			// restarts at page 1 and old rows are cleared. The footer is removed so that mhandler
			// re-adds it only if the first page reports more results.
			if (!TextUtils.isEmpty(keyWord)) {
				pageNo = 1;
				searchlist.clear();
				searchlistview.removeFooterView(loadinglayout);
				progressBar.setVisibility(View.VISIBLE);
				getWebData(keyWord);
			}
			break;
		}
	}

	/**
	 * 网络请求结果的存储
	 */
	public boolean getWebResult(String path, boolean isShowError, double random) {
		try {
			List<ContactBackSearchBean> tempList = new ArrayList<ContactBackSearchBean>();
			String jsonData = WebdataUtil.doPost(path, null);
			// An empty response still posts an empty list and leaves recordCount and hasNext
			// unchanged.
			if (!TextUtils.isEmpty(jsonData)) {
				// 获得JSONObject
				JSONObject jsonObject = new JSONObject(jsonData);
				recordCount = jsonObject.getInt("recordCount");
				// pageNo was already advanced when the URL was built, so (pageNo - 1) * pageSize
				// counts the rows fetched so far. With recordCount 45 and pageSize 20, the checks
				// run 45 > 20, then 45 > 40, then 45 > 60, so hasNext turns false after the third
				// page.
				if (recordCount > (pageNo - 1) * pageSize) {
					hasNext = true;
				} else {
					hasNext = false;
				}
				// JSONArray
				JSONArray array = jsonObject.getJSONArray("recordList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					// 获得数据
					String backUpName = item.getString("backupName");
					String backUpTime = item.getString("backupTime");
					String contactName = item.getString("contactName");
					int id = item.getInt("id");
					ContactBackSearchBean bean = new ContactBackSearchBean(id,
							backUpName, backUpTime, contactName);
					tempList.add(bean);
				}
			}
			// The page goes to mhandler as what 1, together with the request token, so the UI
			// thread can discard it if a newer request has started.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = tempList;
			msg.getData().putDouble("token", random);
			mhandler.sendMessage(msg);
		}catch (JSONException e) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = "数据格式解析错误";
			mhandler.sendMessage(msg);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 创建线程调用getWebResult 获取数据
	 */
	public void getWebData(final String keyword) {
		// Blocks further scroll-triggered loads until mhandler handles a reply.
		isloading = true;
		// A fresh token marks this request as the latest; replies still in flight from earlier
		// calls no longer match it.
		final double random = Math.random();
		token = random;
		final String auth = ContactUtil.getSharePerference(
				SearchBackupActivity.this, "auth", "userinfo", null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = "http://www.apphost.example/searcher/search/backupSearch.do";
				// pageNo++ runs on the worker thread: the URL uses the current page and the field
				// moves on to the next one. getWebResult relies on that advanced value for its
				// hasNext check.
				path += "?keyword=" + encodeParam(keyword) + "&encryptedUserInfo=" + encodeParam(auth)
						+ "&pageNo=" + (pageNo++) + "&pageSize=" + pageSize;
				// The retry reuses the same path and therefore the same page number. The network
				// toast appears only when both attempts fail for a reason other than JSON parsing.
				boolean flag = getWebResult(path, false, random);
				if (!flag) {
					if (!getWebResult(path, false, random)) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = "网络连接异常,请稍后再试";
						mhandler.sendMessage(msg);
					}
				}
			}
		}).start();

		// 记录搜索备份日志
		UserLog.saveUserOperation(SearchBackupActivity.this,
				UserLog.UserLogEnum.LOG086);
	}

	/**
	 * 对URL参数进行编码
	 */
	private static String encodeParam(String value) {
		// A null value is returned as null. If UTF-8 were reported unsupported, the raw value
		// would be used unencoded. Otherwise a space becomes "+" and non-ASCII characters become
		// %XX escapes of their UTF-8 bytes.
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/*
	 * handler处理界面上的数据更新
	 */
	private Handler mhandler = new Handler() {
		// Runs on the main thread. Case 1 carries a page from getWebResult and is applied only
		// when its token matches the latest request. Case 2 carries an error text with no token
		// and is always shown.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				double temp_token = msg.getData().getDouble("token", 0);
				if (temp_token == token) {
					List<ContactBackSearchBean> tempList = (List<ContactBackSearchBean>) msg.obj;
					// Rows are appended rather than replaced, so successive pages accumulate; a
					// new search clears searchlist before it requests.
					if (tempList != null && tempList.size() != 0) {
						for (int i = 0; i < tempList.size(); i++) {
							searchlist.add(tempList.get(i));
							adapter.notifyDataSetChanged();
						}
					}
					// The no-data text shows only when the whole accumulated list is empty, not
					// when a later page comes back empty.
					if (searchlist.size() == 0) {
						noDataText.setVisibility(View.VISIBLE);
					} else {
						noDataText.setVisibility(View.GONE);
					}
					isloading = false;
					// The footer is put back only while more pages remain and no footer is
					// attached, so it is never added twice.
					if (hasNext
							&& searchlistview.getFooterViewsCount() == 0) {
						searchlistview.addFooterView(loadinglayout);
					}
					adapter.notifyDataSetChanged();
					progressBar.setVisibility(View.GONE);
				}
				break;
			case 2:
				// Errors also clear isloading, so a later scroll can start another load.
				isloading = false;
				progressBar.setVisibility(View.GONE);
				String errMsg = (String) msg.obj;
				Toast.makeText(SearchBackupActivity.this, errMsg,
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**
	 * Reads searchlist directly. getItem returns the position rather than a bean, so callers index
	 * searchlist themselves, as the item click handler does.
	 */
	private class SearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return searchlist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is supplied. The ViewHolder tag spares
			// recycled rows the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.back_up_search_item, null);

				holder = new ViewHolder();
				holder.resultText = (TextView) convertView
						.findViewById(R.id.search_result);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.search_back_name);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			ContactBackSearchBean bean = searchlist.get(position);
			if (bean != null) {
				String name = bean.getContactName();
				// An empty contact name is shown as 未知; the second text view shows the backup
				// time.
				if (TextUtils.isEmpty(name)) {
					name = "未知";
				}
				holder.resultText.setText(name);
				holder.nameText.setText(bean.getBackTime());
			}

			return convertView;
		}

		private class ViewHolder {
			TextView resultText;
			TextView nameText;
		}
	}

	@Override
	public void setSkinResource() {
		// Drawables are looked up by name in the context returned by ContactUtil.getRightContext,
		// so these names resolve against that context.
		Context mContext = ContactUtil.getRightContext(getApplicationContext());
		rl_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				mContext, "bg_contact_list_x"));
		title_text.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				mContext, "bg_top_bar"));
		editText.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				mContext, "back_up_search_left"));
		searchBtn.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				mContext, "back_up_search_right_selector"));
		searchlistview.setDivider(ContactUtil.getResourceDrawable(
				mContext, "list_divider"));
		searchlistview.setSelector(ContactUtil.getResourceDrawable(
				mContext, "list_selector"));
		view_flag.setBackgroundDrawable(ContactUtil.getResourceDrawable(mContext,
				"list_divider"));
	}
}
