/*
 * Lists the user's contact backups and restores one of them into the phone's contacts. A restore
 * either deletes every existing contact first or merges the backup into contacts that share a
 * name. Loading the list and the restore itself run on plain background threads, and each result
 * comes back to the UI through mhandler as a numbered message: 0 and 1 for the history load, 5 for
 * success, 6 for progress or cancel, 7 and 8 for failures. hisList, auth and the interrupt flag
 * are fields shared by those threads and the UI. onCreate must find the views before it installs
 * listeners or starts the load, since both use them.
 */
package com.talbenia.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.model.ContactsBackHistory;
import com.talbenia.contact.util.BackUpUtil;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.UserLog;
import com.talbenia.contacts.model.ContactsBackBean;
import com.talbenia.contacts.model.ContactsBackUtilBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RevertActivity extends BaseActivity {

	/**
	 * Filled by the loader thread in initData and read by the adapter and the click handler; rows
	 * exist only after message 0 has set the adapter.
	 */
	List<ContactsBackHistory> hisList = null;
	ListView revert_listview;
	RelativeLayout rl_root = null;
	TextView title_text,tv_revert_name,tv_revert_time;
	LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can no longer be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.revert_activity);

		initView();
		initViewListener();
		initData();
	}

	ProgressBar progressBar;
	LinearLayout revertResultLayout;
	/**
	 * Token read once in initData and reused by every restore request in revertContacts.
	 */
	String auth = null;
	/**
	 * Loads the backup list off the UI thread; success posts 0 and any exception posts 1, and the
	 * handler turns either into the visible result.
	 */
	public void initData(){
		auth = ContactUtil.getSharePerference(this, "auth", "userinfo", "");
		new Thread(new Runnable(){
		
			@Override
			public void run() {
				try{
					hisList = BackUpUtil.getBackHisList(RevertActivity.this, auth);
					mhandler.sendEmptyMessage(0);
				}catch(Exception e){
					e.printStackTrace();
					mhandler.sendEmptyMessage(1);
				}
			}
			
		}).start();
	}
	
	public void initView(){
		view_flag = findViewById(R.id.view_flag);		
		tv_revert_name=(TextView) findViewById(R.id.tv_revert_name);
		tv_revert_time=(TextView) findViewById(R.id.tv_revert_time);
		title_text = (TextView)findViewById(R.id.title_text);
		rl_root = (RelativeLayout)findViewById(R.id.rl_root);
		revert_listview = (ListView)findViewById(R.id.revert_listview);
		progressBar = (ProgressBar)findViewById(R.id.global_progressBar);
		revertResultLayout = (LinearLayout)findViewById(R.id.revert_result_layout);
		mInflater = getLayoutInflater();
	}
	
	@Override
	protected void onResume(){
		// Reapplies the named skin resources each time the screen returns to the foreground,
		// before the base class resume runs.
		setSkinResource();
		super.onResume();
	}
	
	
	public void initViewListener(){
		//listview监听
		revert_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Position indexes hisList directly because the adapter's getItem returns null.
				ContactsBackHistory history = hisList.get(position);
				final String back_his_id = history.getId();
				
				LinearLayout revertModelDialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.revert_model_dialog, null);
				LinearLayout conver_layout = (LinearLayout)revertModelDialogLayout.findViewById(R.id.conver_revert_layout);
				LinearLayout increment_layout = (LinearLayout)revertModelDialogLayout.findViewById(R.id.increment_revert_layout);
				
				AlertDialog.Builder revertModelDialogBuider = new AlertDialog.Builder(RevertActivity.this);
				revertModelDialogBuider.setTitle("选择恢复方式");
				revertModelDialogBuider.setInverseBackgroundForced(true);
				revertModelDialogBuider.setView(revertModelDialogLayout);
				
				final AlertDialog dialog =revertModelDialogBuider.create();

				// The dialog is created before these listeners so both handlers can dismiss it;
				// true selects the overwrite restore that deletes every contact first, false the
				// merging one.
				conver_layout.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						revert(back_his_id,true);
					}
					
				});
				
				increment_layout.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						revert(back_his_id,false);
					}
					
				});
				
				dialog.show();
			}
		});
	}
	
	/**
	 * Row adapter over hisList that only supplies views, so getItem and getItemId return
	 * placeholders and callers index hisList themselves.
	 */
	private class BackHisAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return hisList!=null?hisList.size():0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			ViewHolder holder = null;
			// Holder reuse: a recycled row keeps its TextViews in its tag, so findViewById runs
			// only when a row is first inflated.
			if(converView == null) {
				converView = mInflater.inflate(R.layout.revert_item, null);
				holder = new ViewHolder();

				holder.name = (TextView)converView.findViewById(R.id.back_name);
				holder.size = (TextView)converView.findViewById(R.id.back_count);
				holder.time = (TextView)converView.findViewById(R.id.back_time);

				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}
			Context context = ContactUtil.getRightContext(RevertActivity.this.getApplicationContext());
			// Set on every bind, for both new and recycled rows, so each row shows the skin's
			// current drawable to the right of the time.
			holder.time.setCompoundDrawablesWithIntrinsicBounds(null, null,ContactUtil.getResourceDrawable(context,"white_tree_nomal_selector"),null); 
		
			ContactsBackHistory bean = hisList.get(position);
			if(bean != null) {
				holder.name.setText(bean.getName());
				String dateStr = bean.getDate();
				String showDateStr = "";
				// Drops two leading and three trailing characters, so the date needs at least five
				// characters or substring throws; the loop then adds '/' after the 2nd and 4th
				// remaining characters, e.g. "abcdefghijklmn" becomes "cdefghijk" and then
				// "cd/ef/ghijk".
				dateStr = dateStr.substring(2, dateStr.length()-3);
				for(int i=0;i<dateStr.length();i++){
					showDateStr+=dateStr.charAt(i);
					if(i==1||i==3){
						showDateStr+='/';
					}
				}
				holder.time.setText(showDateStr);
				holder.size.setText(bean.getSize()+"人");
			}
			return converView;
		}
		private class ViewHolder {
			TextView name;
			TextView size;
			TextView time;
		}
	}

	@Override
	public void setUpView() {
		
	}
	ProgressBar revertProgressBar;
	AlertDialog revertDialog;
	TextView progressText;
	/**
	 * Builds a fresh progress dialog for each restore and keeps its bar, text and dialog in
	 * fields, so handler messages 5 to 8 update or dismiss the dialog of the restore now running.
	 */
	public void showRevertDialog() {
		Context context = ContactUtil.getRightContext(getApplicationContext());
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout RevertProgressLayout = (LinearLayout)inflater.inflate(ContactUtil.getResourceId(context, "back_progressbar_dialog", 4), null);
		revertProgressBar = (ProgressBar)RevertProgressLayout.findViewById(ContactUtil.getResourceId(context, "my_progressbar", 5));
		progressText = (TextView)RevertProgressLayout.findViewById(ContactUtil.getResourceId(context, "progress_text", 5));
		revertProgressBar.setProgress(0);
		progressText.setText("0%");
		
		AlertDialog.Builder revertDialogBuider = new AlertDialog.Builder(RevertActivity.this);
		revertDialogBuider.setTitle("联系人恢复");
		revertDialogBuider.setView(RevertProgressLayout);
		revertDialogBuider.setInverseBackgroundForced(true);
		
		 
		revertDialog = revertDialogBuider.create();
		
		// Back does not close this dialog: the key is consumed and a confirmation opens instead.
		// Only its positive button sets interruptRevert; the worker then reports 6 at its next
		// check, and the handler dismisses this dialog.
		revertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {                                
			@Override                                 
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {                                         			
				boolean isConsume = false;                                         			
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					isPauseReverting = true;
					new AlertDialog.Builder(RevertActivity.this)                                                 
							.setTitle("提示")                                                         
							.setMessage("是否取消恢复？")                                                                 
							.setCancelable(false)                                                                 
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {                                                                         
								public void onClick(DialogInterface dialog, int which) {
									interruptRevert = true;
									progressText.setText("正在取消,请稍候...");
								}                                                                 
							}).setNegativeButton("取消", new DialogInterface.OnClickListener(){                                                                         
								public void onClick(DialogInterface dialogInterface, int i) {
									
								}
							})                                                                 
							.show();                          		
					                           		
					isConsume = true;                                            			
				}  
				return isConsume;             
			}                         
		}
		); 
		
		revertDialog.show();
	}
	/**
	 * Set by the cancel confirmation and polled by the restore thread before each step; cleared at
	 * the start of every restore.
	 */
	boolean interruptRevert = false;//中断恢复
	boolean isPauseReverting = false;//中断之前恢复
	/**
	 * Clearing the flag first keeps an earlier cancel from aborting this run; the dialog is shown
	 * on the UI thread before the worker starts, so the worker's first messages have a dialog to
	 * update.
	 */
	public void revert(final String his_id,final boolean isConverRevert){
		interruptRevert = false;
		showRevertDialog();
		new Thread (new Runnable(){

			@Override
			public void run() {
				revertContacts(his_id,isConverRevert);
			}
			
		}).start();
	}

	View view_flag;
	@Override
	public void setSkinResource(){
		Context context = ContactUtil.getRightContext(getApplicationContext());
		rl_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"bg_contact_list_x"));
		title_text.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
		tv_revert_name.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "k_green", 2)));
		tv_revert_time.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "k_green", 2)));
		
		revert_listview.setDivider(ContactUtil.getResourceDrawable(context, "list_divider"));
		revert_listview.setSelector(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		
		view_flag.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
	}
	public void revertContacts(String his_id,boolean isConverRevert){
		// Contact count before any change, used only to work out the added count reported on
		// success.
		int count = BackUpUtil.getContactsCount(this);
		ContactsBackUtilBean bean = null;
		try{
			if(interruptRevert){
				mhandler.sendEmptyMessage(6);
				return;
			}
			bean =  BackUpUtil.getRevertContactsData(RevertActivity.this, auth, his_id);
		}catch(Throwable e1){
			//失败后重试一次
			try{
				bean =  BackUpUtil.getRevertContactsData(RevertActivity.this, auth, his_id);
			}catch(Throwable e2){
				// Only a second failure is reported, as 8, and the method ends without touching
				// any contact.
				mhandler.sendEmptyMessage(8);
				e1.printStackTrace();
				return;
			}
		}
		// An empty or missing backup is reported as message 7 and returns.
		if(bean == null || bean.getContacts() == null || bean.getContacts().size() == 0){
			mhandler.sendEmptyMessage(7);
			return;
		}else{
			List<ContactsBackBean> contactlist = bean.getContacts();
			Map<String,ContactsBackBean> allContactsMap = null;
			if(!isConverRevert){
				if(interruptRevert){
					mhandler.sendEmptyMessage(6);
					return;
				}
				//获取所有联系人,
				StringBuilder names = new StringBuilder();
				// Builds a comma-separated list of quoted non-empty names, e.g. names A, empty and
				// B give "A","B" once the trailing comma below is removed. The resulting map is
				// searched by name for each backup contact in the loop below.
				for(int i=0;i<contactlist.size();i++){
					ContactsBackBean contactbean = contactlist.get(i);
					String tempname = contactbean.getName();
					if(!TextUtils.isEmpty(tempname)){
						names.append("\""+tempname+"\"").append(",");
					}
				}
				//去掉最后一个逗号
				if(names.toString().endsWith(",")){
					names =  names.deleteCharAt(names.length()-1);
				}
				allContactsMap= BackUpUtil.getUnDeletedContactsInfo(RevertActivity.this,names.toString(),true,false);
			}else{
				if(interruptRevert){
					mhandler.sendEmptyMessage(6);
					return;
					}
				//删除原有联系人
				ContactUtil.deleteAllContacts(RevertActivity.this);
			}
			//区分需要新增和需要更新的联系人
			List<ContactsBackBean> needCreateContacsList = new ArrayList<ContactsBackBean>();//需要创建且不存在
			List<ContactsBackBean> needUpdateContacsList = new ArrayList<ContactsBackBean>();//需要更新的
			for(int i=0;i<contactlist.size();i++){
				if(interruptRevert){
					mhandler.sendEmptyMessage(6);
					return;
				}
				ContactsBackBean tempBean = contactlist.get(i);
				// One map decides each contact's outcome: value false means create tempBean, true
				// means update using the key bean the util returned. Only the first entry is read,
				// and a null or empty map skips the contact.
				Map<ContactsBackBean,Boolean> needCreateOrUpdateContacts = new HashMap<ContactsBackBean,Boolean>();
				if(!isConverRevert){
					List<ContactsBackBean> sameNameList = BackUpUtil.getSameNameContacts(allContactsMap, tempBean.getName());
					// A contact goes straight to creation only when it has a name and no same-name
					// match; an unnamed contact is handed to BackUpUtil.revertContacts along with
					// its matches.
					if(sameNameList.size()==0&&!TextUtils.isEmpty(tempBean.getName())){//不存在的话直接新增
						needCreateOrUpdateContacts.put(tempBean, false);
					}else{
						needCreateOrUpdateContacts = BackUpUtil.revertContacts(this, sameNameList, tempBean);
					}
				}else{
					// In overwrite mode every backup contact is marked for creation, since the
					// phone was emptied above.
					needCreateOrUpdateContacts.put(tempBean, false);
				}
				if(needCreateOrUpdateContacts != null && needCreateOrUpdateContacts.size() >0){
					Collection<Boolean> listtemp = needCreateOrUpdateContacts.values();
					if(!listtemp.iterator().next()){//新增
						needCreateContacsList.add(tempBean);
					}else{//更新
						needUpdateContacsList.add(needCreateOrUpdateContacts.keySet().iterator().next());
					}
				}
			}
			//进行批量新增和更新
			int needRevertCount = needUpdateContacsList.size()+needCreateContacsList.size();
			//先批量新增，再批量更新
			float process = 0;
			// Creates are sent in batches of 20; each full batch adds 20 to process and posts a
			// percent, e.g. 45 creates and no updates report 44 and 88, and the last 5 bring it to
			// 100.
			if(needCreateContacsList.size()>0){
				int m=0;
				List<ContactsBackBean> temp = new ArrayList<ContactsBackBean>();
				for(m=1;m<=needCreateContacsList.size();m++){
					if(interruptRevert){
						mhandler.sendEmptyMessage(6);
						return;
					}
					temp.add(needCreateContacsList.get(m-1));//对应的集合坐标为m-1
					if(m%20==0){//批量
						try {
							BackUpUtil.createOrUpdateContacts(RevertActivity.this, temp, false);
							process+=20;
							temp.clear();
							Message msg = new Message();
							msg.what = 6;
							msg.getData().putInt("process", (int)(process/needRevertCount*100));
							mhandler.sendMessage(msg);
						} catch (Throwable e) {
							// A failed batch is dropped and the loop stops, so process stays short
							// of needRevertCount and no success message follows.
							temp.clear();
							e.printStackTrace();
							break;
						}
					}
				}
				// When the loop runs to the end, m is size+1. It can only be size or below after a
				// failed batch hit break.
				if(m<=needCreateContacsList.size()){//发生错误中断新增
					mhandler.sendEmptyMessage(7);
				}
				//最后一批
				if(interruptRevert){
					mhandler.sendEmptyMessage(6);
					return;
				}
				// Sends the remainder of fewer than 20 and adds its exact size to process.
				if(temp.size()>0){
					try {
						BackUpUtil.createOrUpdateContacts(RevertActivity.this, temp, false);
						process+=temp.size();
						temp.clear();
						Message msg = new Message();
						msg.what = 6;
						msg.getData().putInt("process", (int)(process/needRevertCount*100));
						mhandler.sendMessage(msg);
						temp.clear();
					} catch (Throwable e) {
						e.printStackTrace();
						mhandler.sendEmptyMessage(7);
					}
				}
			}
			//最后批量更新
			if(needUpdateContacsList.size()>0){
				// Updates use the same batching with true as the flag; a failed batch here posts
				// 7, and the loop goes on with the next batches.
				List<ContactsBackBean> temp = new ArrayList<ContactsBackBean>();
				for(int m=1;m<=needUpdateContacsList.size();m++){
					if(interruptRevert){
						mhandler.sendEmptyMessage(6);
						return;
					}
					temp.add(needUpdateContacsList.get(m-1));//对应的集合坐标为m-1
					if(m%20==0){//批量
						try {
							BackUpUtil.createOrUpdateContacts(RevertActivity.this, temp, true);
							process+=20;
							temp.clear();
							Message msg = new Message();
							msg.what = 6;
							msg.getData().putInt("process", (int)(process/needRevertCount*100));
							mhandler.sendMessage(msg);
						} catch (Throwable e) {
							e.printStackTrace();
							mhandler.sendEmptyMessage(7);
						}
					}
				}
				if(interruptRevert){
					mhandler.sendEmptyMessage(6);
					return;
				}
				//最后一批
				if(temp.size()>0){
					try {
						BackUpUtil.createOrUpdateContacts(RevertActivity.this, temp, true);
						process+=temp.size();
						temp.clear();
						Message msg = new Message();
						msg.what = 6;
						msg.getData().putInt("process", (int)(process/needRevertCount*100));
						mhandler.sendMessage(msg);
					} catch (Throwable e) {
						e.printStackTrace();
						mhandler.sendEmptyMessage(7);
					}
				}
			}
			if(interruptRevert){
				mhandler.sendEmptyMessage(6);
				return;
			}
			// Success is posted only when every batch was counted in process; each failure path
			// above has already posted 7. If no contact needed work, both values are 0 and success
			// is still reported.
			if((int)process==needRevertCount){//恢复成功
				 int recoverCount = BackUpUtil.getContactsCount(this);
				Message msg = new Message();
				msg.what = 5;
				msg.getData().putString("backupName", bean.getBackupName());
				msg.getData().putString("backupTime", bean.getBackupTime());
				msg.getData().putInt("allContacts", recoverCount);
				// Clamped at zero because overwrite mode can leave fewer contacts than there were
				// before.
				int addCount = recoverCount-count;
				if(addCount<0){
					addCount = 0;
				}
				msg.getData().putInt("addContacts",addCount);
				mhandler.sendMessage(msg);
			}
		}
	}
	/**
	 * Created on the UI thread without a Looper argument, so handleMessage runs on that thread;
	 * the workers only post codes and bundles, and every view change happens here.
	 */
	public Handler mhandler = new Handler(){
		
		public void handleMessage(Message msg){
			
			switch(msg.what){
			case 0:
				progressBar.setVisibility(View.GONE);
				revertResultLayout.setVisibility(View.VISIBLE);
				// With an empty list, message 0 only shows a toast, and the list view stays
				// without an adapter.
				if(hisList == null || hisList.size() == 0){
					Toast.makeText(RevertActivity.this, "您还没有备份历史记录", Toast.LENGTH_SHORT).show();
				}else{
					revert_listview.setAdapter(new BackHisAdapter());
				}
				
				break;
			case 1:
				progressBar.setVisibility(View.GONE);
				Toast.makeText(RevertActivity.this, "网络连接异常,请稍后再试", Toast.LENGTH_LONG).show();
						
				break;
			case 5:
				// Closes the progress dialog and shows the backup name, time, total and added
				// count from the bundle filled in revertContacts.
				revertDialog.dismiss();
				//提示恢复成功
				AlertDialog.Builder getRevtBakUserBuilder = new AlertDialog.Builder(RevertActivity.this);
				getRevtBakUserBuilder.setTitle("联系人恢复成功")
						.setMessage("恢复备份名:"+msg.getData().getString("backupName")+
								"\n备份时间:"+msg.getData().getString("backupTime")+
								"\n目前手机联系人总个数:"+msg.getData().getInt("allContacts")+
								"\n恢复联系人增量个数:"+msg.getData().getInt("addContacts"))
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				//用户操作记录
				UserLog.saveUserOperation(RevertActivity.this, UserLog.UserLogEnum.LOG062);
				
				break;
			case 6:
				// Code 6 has two uses: after a cancel it closes the dialog, otherwise it carries
				// the percent under the key process.
				if(interruptRevert){
					revertDialog.dismiss();
				}else{
					int process = msg.getData().getInt("process");
					revertProgressBar.setProgress(process);
					progressText.setText(process+"%");
				}
				break;
			case 7:
				revertDialog.dismiss();
				Toast.makeText(RevertActivity.this, "恢复失败,请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case 8:
				revertDialog.dismiss();
				Toast.makeText(RevertActivity.this, "连接服务器错误，请稍候重试!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
