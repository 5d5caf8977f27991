package com.talbenia.contact;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.util.BackUpUtil;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.UserLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class BackUpAndRevertActivity extends BaseActivity implements View.OnClickListener {
	String auth = null;
	String email = null;
	ImageView backLayout;
	ImageView revertLayout;
	ImageView searchLayout;
	ProgressDialog backUpProgressDialog;
	AlertDialog backupDialog;
	EditText emailEdit;
	EditText nameEditText = null ;
	ProgressBar progressBar;
	TextView progressText;
	double token;
	boolean isPauseBacking = false;
	String responsecode;
	String BackupTime;
	String BackupName;
	LinearLayout ll_root = null;
	TextView title_text = null;
	int m_count = 0;
	int backupCount = 0;
	boolean noError = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.back_and_revert);
		initView();
		initViewListener();
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		setSkinResource();
		// The count is refreshed on every resume, so the empty-contacts check reflects changes
		// made in other screens.
		backupCount = BackUpUtil.getContactsCount(this);
	}
    
	public void initView(){
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		title_text = (TextView) findViewById(R.id.title_text);
		backLayout = (ImageView)findViewById(R.id.back_img);
		revertLayout = (ImageView)findViewById(R.id.revert_img);
		searchLayout = (ImageView)findViewById(R.id.search_backup_img);
	}
	
	public void initViewListener(){
		backLayout.setOnClickListener(this);
		revertLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
	}
	
	View backNamedialog;
    public void initBackNamedialog(){
		backNamedialog = this.getLayoutInflater().inflate(R.layout.back_up_item, null);
		nameEditText = (EditText)backNamedialog.findViewById(R.id.backup_name);
		emailEdit = (EditText)backNamedialog.findViewById(R.id.email_edit);
		email = ContactUtil.getSharePerference(this, "back_to_email", "knetsetting","");	
		emailEdit.setText(email);
		emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					email = emailEdit.getText().toString();
					ContactUtil.writeSharePerference(BackUpAndRevertActivity.this, "back_to_email", email,"knetsetting");
				}
			}
		});
    }
    
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_img:
			auth = ContactUtil.getSharePerference(BackUpAndRevertActivity.this, "auth" , "userinfo", "");
			if(TextUtils.isEmpty(auth)){
				startActivity(new Intent(BackUpAndRevertActivity.this, UserInfoActivity.class));
			}else{
				if(backupCount == 0){
					Toast.makeText(BackUpAndRevertActivity.this, "本地暂无联系人数据,无需备份", Toast.LENGTH_SHORT).show();
				}else{
					initBackNamedialog();
					SimpleDateFormat yyyymmdd = new SimpleDateFormat("yyyyMMdd HH:mm:ss");  
					BackupTime = yyyymmdd.format(new Date()); 
					// The default name is the first eight characters of the timestamp, its
					// yyyyMMdd date part. The typed name is capped at 16 characters below.
					nameEditText.setText(BackupTime.substring(0, 8));
					nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
					new AlertDialog.Builder(BackUpAndRevertActivity.this).setTitle("请输入备份名称")
					.setView(backNamedialog)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							emailEdit.clearFocus();
							email = emailEdit.getText().toString();
							// An empty email is accepted as is. A non-empty one must pass
							// emailFormat, and otherwise the dialog's action only shows a toast.
							if ("".equals(email)) {
								BackupName = nameEditText.getText().toString();
								dialog.dismiss();
								// The progress dialog is shown through the handler before the
								// worker starts, so its flags are reset before the backup thread
								// runs.
								mHandler.sendEmptyMessage(1);
								startBackThread();
							}else {
								if(ContactUtil.emailFormat(email)){
									BackupName = nameEditText.getText().toString();
									dialog.dismiss();
									mHandler.sendEmptyMessage(1);
									startBackThread();
								}else {
									Toast.makeText(getApplicationContext(), "邮箱地址不正确", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}).show();
				}
			}
			break;
			
		case R.id.revert_img:
			startActivity(new Intent(BackUpAndRevertActivity.this, RevertActivity.class));
			break;
			
		case R.id.search_backup_img:
			Intent intent = new Intent(BackUpAndRevertActivity.this,SearchBackupActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(emailEdit!=null){
			String email = emailEdit.getText().toString();
			if(!TextUtils.isEmpty(email)){
				ContactUtil.writeSharePerference(BackUpAndRevertActivity.this, "back_to_email", email,"knetsetting");
			}
		}
	}
	ExecutorService startBackUpPool;
	public void startBackThread() {
		// These fields are shared with the previous run, so they are reset before the worker, the
		// new dialog and its progress thread start.
		responsecode = null;
		interruptBack = false;
		isPauseBacking = false;
		noError = true;
		// Each run gets a fresh random token. Only a result message carrying the current token is
		// acted on, so a stale run's completion is ignored.
		double temp = Math.random();
		token = temp;
		MyBackThread backThread = new MyBackThread(temp);
		// The single-thread pool is created lazily under the lock, so backups run one at a time. A
		// stopped pool is rebuilt on the next start.
		synchronized (this) {
			if (startBackUpPool == null) {
				startBackUpPool = Executors.newFixedThreadPool(1);
			}
			startBackUpPool.execute(backThread);
		}
	}
	
	public void stopBackThread(){
		synchronized (this) {
			if (startBackUpPool != null) {
				// shutdownNow interrupts the running backup and drops queued ones. The field is
				// cleared so the next start builds a new pool.
				startBackUpPool.shutdownNow();
				startBackUpPool = null;
			}
		}
	}
	
	/**
	 * This flag is static, so it is shared by every instance and is reset only when a progress
	 * dialog is shown.
	 */
	public static boolean interruptBack = false;
	
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:
				showBackProgressDialog();
				break;
				
			case 2:
				backupDialog.dismiss();
				Toast.makeText(BackUpAndRevertActivity.this, "数据格式解析错误", Toast.LENGTH_LONG).show();
				break;

			case 4:
				int pro = msg.getData().getInt("pro");
				progressBar.setProgress(pro);
				progressText.setText(pro+"%");
				break;
				
			case 3:
				double random = msg.getData().getDouble("token");
				// The token is compared with exact double equality. This works because the same
				// value is copied into the message and the field.
				if (random == token ) {
					if(interruptBack){
						backupDialog.dismiss();
					}else{
						if(cancelBackdialog!=null){
							cancelBackdialog.dismiss();
						}
						progressBar.setProgress(100);
						progressText.setText(100+"%");
						try {
							// This pauses the main thread for 200 ms before the success dialog
							// replaces the progress dialog.
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						backupDialog.dismiss();
						new AlertDialog.Builder(BackUpAndRevertActivity.this)   
						.setTitle("联系人备份成功")    
						.setMessage("备份名："+ BackupName +"\n备份时间："+ BackupTime+"\n"+"备份联系人个数："+ BackUpUtil.getBackSuccressCount())
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {    
							@Override
							public void onClick(DialogInterface dialog, int which) {  
								dialog.dismiss();
							} 
						}).show(); 
						
						UserLog.saveUserOperation(BackUpAndRevertActivity.this, UserLog.UserLogEnum.LOG014);
					}
				}
				break;
				
			case 21:
				backupDialog.dismiss();
				Toast.makeText(BackUpAndRevertActivity.this, "网络连接失败,请稍后重试", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	private class MyBackThread implements Runnable {
		/**
		 * One message is built per run, carrying the token and what=3. It is sent only when the
		 * server answers with code 700.
		 */
		Message msg = new Message();
		public MyBackThread(double temp) {
			msg.getData().putDouble("token", temp);
			msg.what = 3;
		}
		@Override
		public void run() {
			// A second attempt is made only when backUp returns false. Only after that attempt
			// also fails is the network error (21) shown.
			boolean flag = backUp(msg);

			if (!flag) {
				boolean flag1 = backUp(msg);
				if (!flag1) {
					noError = false;
					mHandler.sendEmptyMessage(21);
				}
			}
		}
	}
	
	/**
	 * 备份方法
	 */
	public boolean backUp(Message msg){
		// Returns false only for a non-JSON throwable, which triggers the retry. A JSON error or a
		// non-700 code reports error 2 and still returns true, and a null response returns true
		// with no message at all.
		try {
			String backup = BackUpUtil.BackUp(BackUpAndRevertActivity.this,BackupName,BackupTime,auth,email);
			if(backup != null){
				JSONObject resultObject = new JSONObject(backup);
				responsecode = (String) resultObject.get("code");
				// Code 700 is the server's success code. The progress thread also watches
				// responsecode for it to jump to 100%.
				if(responsecode.equals("700")){//备份数据成功
					mHandler.sendMessage(msg);
				}else{
					noError=false;
					mHandler.sendEmptyMessage(2);
				}
			}
		} catch (JSONException e) {
			noError=false;
			mHandler.sendEmptyMessage(2);
		}catch (Throwable arg3) {
			return false;
		}
		return true;
	}
	
	AlertDialog cancelBackdialog;
	public void showBackProgressDialog(){
		Context c_r = ContactUtil.getRightContext(getApplicationContext());
		LayoutInflater mLayoutInflater = LayoutInflater.from(c_r);
		
		LinearLayout backProgressLayout = (LinearLayout) mLayoutInflater.inflate(ContactUtil.getResourceId(c_r  ,
				"back_progressbar_dialog", 4), null);
		progressBar = (ProgressBar) backProgressLayout
				.findViewById(ContactUtil.getResourceId(c_r  ,
						"my_progressbar", 5));
		progressText = (TextView) backProgressLayout
				.findViewById(ContactUtil.getResourceId(c_r  , "progress_text",
						5));
		progressBar.setProgress(0);
		progressText.setText("0%");
		AlertDialog.Builder builder = new AlertDialog.Builder(BackUpAndRevertActivity.this);
		builder.setTitle("联系人备份");
		builder.setView(backProgressLayout);
		builder.setInverseBackgroundForced(true);
		
		backupDialog = builder.create();
		backupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back does not cancel immediately. It pauses progress and asks first, and only
				// confirming sets interruptBack and stops the pool.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					isPauseBacking = true;
					cancelBackdialog = new AlertDialog.Builder(BackUpAndRevertActivity.this)   
					.setTitle("提示")    
					.setMessage("是否取消备份？")
					.setCancelable(false)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {    
						@Override
						public void onClick(DialogInterface dialog, int which) {  
							interruptBack = true;
							isPauseBacking = false;
							backupDialog.dismiss();
							stopBackThread();
						} 
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialoginterface, int i) {
							isPauseBacking = false;
						}
					}).show(); 
					
					return true;
				}
				return false;
			}
		});
		
		backupDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int pro = 0;
				// Progress advances 0, 25, 50, 75, one step every 500 ms, then holds at 75 until
				// code 700 arrives or an error clears noError.
				while (pro < 100 && noError) {//更新进度条
					if("700".equals(responsecode)){
						pro = 100;
						Message msg = new Message();
						msg.what = 4;
						msg.getData().putInt("pro", pro);
						mHandler.sendMessage(msg);
						break;
					}else{
						
						if(interruptBack){
							break;
						}else if(isPauseBacking){
							// While the cancel prompt is open the loop keeps running but neither
							// advances nor posts progress.
							continue;
						}else{
							Message msg = new Message();
							msg.what = 4;
							msg.getData().putInt("pro", pro);
							mHandler.sendMessage(msg);
							if(pro == 75){
							}else{
								pro = pro + 25; 
							}
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}
					}
				}
			}
		}).start();
	}
	
	@Override
	public void setUpView() {
		
	}

	@Override
	public void setSkinResource() {
		Context c_r = ContactUtil.getRightContext(getApplicationContext());
		Drawable bg = ContactUtil.getResourceDrawable(c_r, "bg_contact_list_x");
		ll_root.setBackgroundDrawable(bg);
		title_text.setBackgroundDrawable(ContactUtil.getResourceDrawable(c_r, "bg_top_bar"));
		backLayout.setImageDrawable(ContactUtil.getResourceDrawable(c_r, "back_up_btn_s"));
		revertLayout.setImageDrawable(ContactUtil.getResourceDrawable(c_r, "revert_btn_s"));
		searchLayout.setImageDrawable(ContactUtil.getResourceDrawable(c_r, "search_his_back_up_s"));
	}
}
