/*
 * Shows the phone numbers from the shared call log. When one is tapped, it returns that number and
 * its contact name to the caller through setResult and closes. initData loads list and map from
 * GlobalProperties on a worker thread. It refreshes the call log or the number-to-name map when
 * their flags say they changed, then posts a token-stamped message. mhandler builds the adapter on
 * the first reply, only refreshes it afterwards, and then clears the call-log update flag.
 */
package com.talbenia.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenia.contact.adapter.SecondWayBlackAdapter;
import com.talbenia.contact.model.CallLog;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondWayForBlackActivity extends BaseActivity {
	/** 顶级布局 */
	LinearLayout ll_root = null;
	TextView title_text = null;
	ListView listView;
	/** 通话记录号码的集合 */
	List<String> list = new ArrayList<String>();
	/** 号码对应的通话记录的map集合 */
	Map<String, CallLog> map = new HashMap<String, CallLog>();
	SecondWayBlackAdapter blackAdapter;
	/** 全局属性对象 */
	GlobalProperties globalProperties;
	/** 是否第一次进入界面 */
	boolean isInit = false;
	double token;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.secondway_black);
		globalProperties = (GlobalProperties) getApplication();
		initView();
		// isInit makes the first onResume load data; later resumes reload only when
		// GlobalProperties reports updated call logs.
		isInit = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setSkinResource();
		if (isInit || GlobalProperties.isUpdateCallLogs()) {
			initData();
			isInit = false;
		}
	}

	@Override
	public void setUpView() {

	}

	public void initView() {
		listView = (ListView) findViewById(R.id.listview);
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		title_text = (TextView) findViewById(R.id.title_text);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list holds the numbers in display order and map gives each number's CallLog. A
				// number with no entry leaves the screen open.
				String key = list.get(position);
				CallLog callLog = map.get(key);
				// 如果callLog中的信息不为空时，将号码和名字通过setResult返回
				if (callLog != null) {
					Intent intent = new Intent();
					intent.putExtra("number", key);
					intent.putExtra("name", callLog.getName());
					// -1 is the value of Activity.RESULT_OK.
					setResult(-1, intent);
					finish();
				}
			}

		});
	}

	public void initData() {
		final double random = Math.random();
		this.token = random;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Prepares a Looper for this worker thread, which any Handler created on it
					// requires.
					Looper.prepare();
					// 将通话记录Map集合赋值
					map = globalProperties.getCallLogMap();
					// The call log is re-read when none is cached or the update flag is set. The
					// flag is cleared later by mhandler, not here.
					if (map == null || GlobalProperties.isUpdateCallLogs()) {
						globalProperties.getCalllog(null);
						map = globalProperties.getCallLogMap();
					}
					// 将存储号码的List集合赋值
					list = globalProperties.getList();
					//如果联系人发生变化
					if( GlobalProperties.rawContactsChanage ) {
						// The number-to-name map is rebuilt only after contacts changed, and the
						// flag is reset right afterwards.
						GlobalProperties.setTel2NameMap(ContactUtil.getPhone2Name(SecondWayForBlackActivity.this) ) ;
						GlobalProperties.rawContactsChanage = false ;
					}
					Message message = new Message();
					message.what = 1;
					message.getData().putDouble("token", random);
					mhandler.sendMessage(message);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}).start();
	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				double temp_token = msg.getData().getDouble("token", 0);
				// Only the reply of the most recent initData call is applied.
				if (token == temp_token) {
					if (blackAdapter == null) {
						// The adapter receives the current list and map on first use; later
						// replies only call notifyDataSetChanged.
						blackAdapter = new SecondWayBlackAdapter(
								SecondWayForBlackActivity.this, list, map);
						listView.setAdapter(blackAdapter);
					} else {
						blackAdapter.notifyDataSetChanged();
					}
					GlobalProperties.setUpdateCallLogs(false);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void setSkinResource() {
		Context mContext = ContactUtil.getRightContext(getApplicationContext());
		ll_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				mContext, "bg_contact_list_x"));
		title_text.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				mContext, "bg_top_bar"));
		listView.setDivider(ContactUtil.getResourceDrawable(mContext,
				"list_divider"));
		listView.setSelector(ContactUtil.getResourceDrawable(mContext,
				"list_selecter_s"));
	}
}
