/*
 * Builds the screen for creating a new contact or editing an existing one, and saves it. setUpView
 * wires the fixed views and turns edit mode on when the intent carries an "id". initView then
 * fills ll_add_root with rows, either from a loaded or merged ContactsInfo or from a default set
 * of phone, description, ring and group rows. Each row's btn_item holds a category key in its
 * content description and the backing ContactsItem in its tag. getValues walks those rows to
 * rebuild the ContactsInfo, and insertOrUpdate runs it on a worker thread and passes it to
 * ContactUtil.addContacts, which reports back through mHandler. Dialogs come from showNewDialog by
 * int id, picker results return through onActivityResult by request code, and fields such as
 * btn_tag, items, t_bundle and sex carry state from a click to its later callback.
 */
package com.talbenia.contact;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.model.ContactsInfo;
import com.talbenia.contact.model.ContactsItem;
import com.talbenia.contact.ui.PhotoEditorView;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.TextWatcherUtil;
import com.talbenia.contact.util.UserLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so the fixed header and gender buttons all go through the single
 * onClick below, which tells them apart by identity against the view fields.
 */
public class EditContactsActivity extends BaseActivity implements OnClickListener{
	

	/**
	 * Dialog id for showNewDialog; the caller's bundle must carry an "array" resource id naming
	 * the menu entries to show.
	 */
	public static final int SELECT_PHOTO = 5;//选择头像
	/**
	 * Request code used when an existing related-contact row is re-picked; the result replaces the
	 * name and id shown on that row, which is found through btn_tag.
	 */
	public static final int EDIT_CONTACT = 8;//更换相关联系人
	/**
	 * Request code for camera capture; a successful result starts a crop of mCurrentPhotoFile
	 * instead of reading a bitmap directly.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
    private static final int RINGTONE_PICKED = 3024;
    /**
     * Request code for choosing a new related contact; a successful result builds a fresh row in
     * onActivityResult rather than going through addItem.
     */
    public static final int ADD_ABOUT = 3025;
    /**
     * Camera output folder; doTakePhoto calls mkdirs on it before each capture so the capture
     * intent has a directory to write into.
     */
    private static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Request code shared by gallery pick and crop; both results are read as a Bitmap from the
	 * "data" extra and put into mEditPhoto.
	 */
	public static final int PHOTO_PICKED_WITH_DATA = 3021;
	
	PhotoEditorView mEditPhoto = null;
	/**
	 * Null while creating a contact until getValues makes one; in edit mode initView loads it, and
	 * mHandler later reads its id after a save.
	 */
	ContactsInfo info = null;
    RelativeLayout rl_eroot = null;
    LinearLayout ll_add_root = null;  //根视图
    LayoutInflater inflater = null;
    TextView tv_center_head = null;//头像
    EditText et_self=null; //添加自定义属性
    /**
     * btn_tag is the title button that the next SELECT_TITLE, EIDT_TITLE or related-contact result
     * writes into, so each click handler sets it before opening the dialog or picker.
     */
    Button btn_tag = null, btn_shop;  //当前操作的tag
    /**
     * Dialog ids for showNewDialog; ADD_GROUP is also reused as the "come_from" extra sent to
     * ChoiceContactsActivity.
     */
    public static final int ADD_PROPERTY = 1; //添加属性
    public static final int SELECT_TITLE = 2; //选择title
    public static final int EIDT_TITLE = 3;   //编辑自定义title
    public static final int ADD_GROUP = 4;   //添加分组
    public static final int ADD_CONTACT = 6; //保存等待提示
    public static final int SURETOSHOP = 7; //转换为公司联系人提示
    Button btn_add_item;//添加属性
    ImageView iv_save, iv_cancle;//保存，返回
    Button btn_girl, btn_boy;  //男和女
    EditText et_name = null;//名字
    Button btn_ring;//铃声
    TextView btn_add_title;//标题
    ScrollView edit_scrollview = null;//滚动条
    ProgressDialog mdialog = null;//等待提示框
    /**
     * Entries of the list dialog currently shown; the dialog listeners index into this field when
     * clicked, so it must still hold the array that dialog was built with.
     */
    String[] items = null;//属性名称
    /**
     * Reused bundle for SELECT_TITLE; it is cleared before each use so only the "tag" key of the
     * current row is passed.
     */
    Bundle t_bundle = new Bundle();//添加编辑信息
    /**
     * Group name to group id map loaded each time the group dialog opens; the confirm listener
     * looks ids up here by the checked names.
     */
    Map<String, Integer> group_map = null;//所有分组
    View view_flag; //分隔线
    /**
     * URI string of the chosen ringtone, or null for the default; doPickRingtone uses it to
     * preselect and updateView to redraw btn_ring.
     */
    private String mCustomRingtone = ""; //当前铃声Uri
    /**
     * Holds "男", "女", "boy", "girl" or "shop" depending on which path set it; getValues and
     * ADD_PROPERTY accept both spellings of each gender.
     */
    private String sex="男"; //性别
    /**
     * updated is set only in setUpView when an "id" extra exists; birthday_updated turns true once
     * a birthday date dialog is opened and becomes the birthday item's update flag.
     */
    boolean updated, birthday_updated=false;  //是否为编辑和是否更新生日
    Button btn_group;//分组
    /**
     * Checked state per entry of items in the group dialog, kept in step with it by the
     * multi-choice listener.
     */
    boolean[] group_select = null; //分组选择的数据
    /**
     * Set whenever the group dialog opens, even if it is cancelled, and passed to
     * ContactsInfo.setGroupUpdate at save time.
     */
    boolean group_updated; //分组是否有更改
    /**
     * Ids of the contacts merged into this screen; after a successful getValues the save thread
     * deletes them before adding the merged result.
     */
    ArrayList<String> meger_list = null;  //合成联系人的 id列表
    /**
     * Context from ContactUtil.getRightContext; all skin drawables and colour lists on this screen
     * are looked up through it.
     */
    Context context = null;  //上下文对象
    public int setFlag = 1;
    
    /**
     * setUpView must run before initView, because initView needs the inflater, the found views and
     * the updated flag that setUpView sets.
     */
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE); 
      setContentView(R.layout.editcontacts_activity);
      setUpView();
      initView();
    }
    /**
     * 初始化
     */
    private void initView() {
    	// Optional extras: a phone number to prefill or append, and a name shown in et_name until
    	// edit mode overwrites it with the stored name.
    	String add_phone = getIntent().getStringExtra("contacts_phone");
    	String name = getIntent().getStringExtra("name");
    	//contactType为shop时设置为企业联系人
		String contactType = getIntent().getStringExtra("contactType");
		// A "shop" contactType starts the screen with the shop button selected and sex "shop"; any
		// other value selects the boy button.
		if("shop".equals(contactType))
		{
			sex="shop";
			mEditPhoto.setImageDrawable(ContactUtil.getResourceDrawable(context, "info_shop")); //添加头像
			btn_girl.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_girl"), null);
            btn_boy.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_boy"), null);
            btn_shop.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "neutral_select"), null);
		}
		else
		{
			mEditPhoto.setImageDrawable(ContactUtil.getResourceDrawable(context, "info_man")); //添加头像
			btn_girl.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_girl"), null);
            btn_boy.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_boy_select"), null);
            btn_shop.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "neutral"), null);
		}
    	// The headPic extra is read only when ContactUtil.flag_mhead is 1; when it is present the
    	// photo view is set from GlobalProperties.mHead.
    	Bitmap headBit = null;
    	if(ContactUtil.flag_mhead==1)
    	{
    		headBit = getIntent().getParcelableExtra("headPic");
    	}
    	if(headBit!=null)
    	{
    		mEditPhoto.setPhotoBitmap(GlobalProperties.mHead);
    	}
		if (!TextUtils.isEmpty(name)) et_name.setText(name);
    	// Edit mode: load the contact, select the gender or shop button from it, then add one row
    	// per stored item so each row's tag points at the item it edits.
    	if(updated)
    	{
    		btn_add_title.setText(R.string.editcontacts);
    		String uid = getIntent().getStringExtra("id");
    		// A "meger" id list means several contacts are combined into one info by
    		// ContactUtil.megerContacts; the list is kept so the save thread deletes the originals
    		// afterwards.
    		if(getIntent().getStringArrayListExtra("meger")!=null)  //合并
    		{
    			meger_list = getIntent().getStringArrayListExtra("meger");
    			info = ContactUtil.megerContacts(getApplicationContext(), meger_list);
    		}
    		else
    		{
    			info = ContactUtil.getContactInfoById(uid, getApplicationContext());  //根据id获取填充联系人详细信息
    		}
    		
    		// The name item goes into et_name's tag so the text watcher from setUpView can mark it
    		// updated on any edit.
    		et_name.setText(info.getNameItem().getData1());
    		et_name.setTag(info.getNameItem());  //名字
    		//控制头像，性别
    		if(info.getType()==1)  //企业联系人
    		{
    			btn_boy.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_boy"), null);
                btn_girl.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_girl"), null);
                btn_shop.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "neutral_select"), null);
                mEditPhoto.setImageDrawable(ContactUtil.getResourceDrawable(context, "info_shop")); //添加头像
                sex="shop";
    		}
    		else
    		{
    			// An empty stored sex is treated like "男", so a contact with no sex opens with the
    			// boy button selected.
    			if("男".equals(info.getSexItem().getData1()) || TextUtils.isEmpty(info.getSexItem().getData1()))
    			{
    				sex = "boy";
    				mEditPhoto.setImageDrawable(ContactUtil.getResourceDrawable(context, "info_man"));
    				btn_boy.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_boy_select"), null);
    				btn_girl.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_girl"), null);
    				btn_shop.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "neutral"), null);
    			}
    			else if("女".equals(info.getSexItem().getData1()))
    			{
    				sex = "girl";
    				mEditPhoto.setImageDrawable(ContactUtil.getResourceDrawable(context, "info_wowen"));
    				btn_boy.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_boy"), null);
    				btn_girl.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_girl_select"), null);
    				btn_shop.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "neutral"), null);
    			}
    			
    		}

    		// A stored photo replaces the default avatar chosen above.
    		if(info.getPhotoItem().getPhoto()!=null)
    		{
    			mEditPhoto.setPhotoBitmap(info.getPhotoItem().getPhoto());
    		}

            // A phone passed with the intent is appended to the loaded phone list as an extra
            // item, so it gets its own row and is saved with the contact.
            if(!TextUtils.isEmpty(add_phone)){
            	ContactsItem it = new ContactsItem();
            	it.setTag(getString(R.string.phone2));
            	it.setData1(add_phone);
            	info.getPhone_list().add(it);
            }
    		//电话，邮件，网址，即时通信，地址，昵称，籍贯
    		for(ContactsItem item : info.getPhone_list())
    		{
    			addItem(getString(R.string.phone2), item);
    		}
    		for(ContactsItem item : info.getEmail_list())
    		{
    			addItem("Email", item);
    		}
    		for(ContactsItem item : info.getWebsite_list())
    		{
    			addItem(getString(R.string.website), item);
    		}
    		for(ContactsItem item : info.getInternet_list())
    		{
    			addItem(getString(R.string.internet_account), item);
    		}
    		for(ContactsItem item : info.getAddress_list())
    		{
    			addItem(getString(R.string.dizhi), item);
    		}
    		for(ContactsItem item : info.getNickname_list())
    		{
    			addItem(getString(R.string.nickname), item);
    		}
    		for(ContactsItem item : info.getJiguan_list())
    		{
    			addItem(getString(R.string.jiguan), item);
    		}
    		//生日
    		if(!TextUtils.isEmpty(info.getBirthDay().getData1()))
    		{
    			info.getBirthDay().setTag(getString(R.string.birthday));
    			String result = ContactUtil.getFullDateByLongTime(info.getBirthDay().getData1());
    			if(!TextUtils.isEmpty(info.getBirthDay().getData3()))
        		{
    				info.getBirthDay().setData1(new StringBuilder(String.valueOf(result)).append("\n").append(info.getBirthDay().getData3()).toString());
        		}
    			else
    			{
    				info.getBirthDay().setData1(result);
    			}
    			addItem(getString(R.string.birthday), info.getBirthDay());
    		}
    		//纪念日
    		for(ContactsItem item : info.getJinianri_list())
    		{
    			String result = ContactUtil.getFullDateByLongTime(item.getData1());
    			item.setData1(result);
    			addItem(getString(R.string.jinianri), item); 
    		}
    		//公司
    		for(ContactsItem item : info.getOrganization_list())
    		{
    			addItem(getString(R.string.organization), item);
    		}
    		//备注
    		for(ContactsItem item : info.getDescription_list())
    		{
    			addItem(getString(R.string.description), item);
    		}
    		//相关联系人
    		for(ContactsItem item : info.getContact_list())
    		{
    			addItem(getString(R.string.item_contacts), item);
    		}
    		//分组
    		String group = "";
    		String group_id = "";
    		for(String key : info.getGroup_map().keySet())
    		{
    			group = new StringBuilder(String.valueOf(group)).append(key).append(",").toString();
    			group_id = new StringBuilder(String.valueOf(group_id)).append(info.getGroup_map().get(key).getData1()).append(",").toString();
    		}
    		// With no stored groups an empty group row is added here, before the ring row; with
    		// groups the filled row is added after the ring row.
    		if(info.getGroup_map().size()==0)
    		{
    			addItem(getString(R.string.group), null);
    		}
    		//铃声
    		if(!TextUtils.isEmpty(info.getRingItem().getData1()))
    		{
    			addItem(getString(R.string.ring), info.getRingItem());
    		}
    		else
    		{
    			addItem(getString(R.string.ring), null);
    		}
    		if(!TextUtils.isEmpty(group))
    		{
    			ContactsItem group_item = new ContactsItem();
    			group_item.setTag(getString(R.string.group));
    			group_item.setData1(group.substring(0, group.lastIndexOf(",")));
    			group_item.setData2(group_id.substring(0, group_id.lastIndexOf(",")));
    			addItem(getString(R.string.group), group_item);
    		}
    		
    		
    	}
    	else
    	{
    		//手机号
	    	LinearLayout view = (LinearLayout)inflater.inflate(R.layout.edit_item, null);
			Button btn_item = (Button)view.findViewById(R.id.btn_item);
			EditText et_values = (EditText)view.findViewById(R.id.et_item_value);
			ImageView iv_delete = (ImageView)view.findViewById(R.id.iv_delete);
			View view_flag = view.findViewById(R.id.view_flag);
			view_flag.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
			btn_item.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "item_right_selector"), null);
	        btn_item.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "edit_item_selector"));
	        btn_item.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "green_text_return", 2)));
	        iv_delete.setImageDrawable(ContactUtil.getResourceDrawable(context, "edit_deleted_selector")); 
	        et_values.setHint("请输入电话");
	        et_values.setInputType(InputType.TYPE_CLASS_PHONE);
	        if(!TextUtils.isEmpty(add_phone)){
	        	et_values.setText(add_phone);
	        }

			// The "phone" content description is the key getValues, SELECT_TITLE and the other row
			// checks use to recognise this row.
			btn_item.setText(R.string.btn_add_phone);
			btn_item.setContentDescription("phone");
			// Tapping the title opens the phone title list; btn_tag records this button so the
			// chosen title is written back to it.
			btn_item.setOnClickListener(new OnClickListener(){									
				public void onClick(View v) {
					btn_tag = (Button)v;
					t_bundle.clear();
					t_bundle.putString("tag", btn_tag.getContentDescription().toString());  //分类
					showNewDialog(SELECT_TITLE, t_bundle);
				}});
			iv_delete.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					// The delete icon sits two levels below the row, so its grandparent is the row
					// removed from ll_add_root.
					View view = (View)v.getParent().getParent();
					ll_add_root.removeView(view);
				}});
	        ll_add_root.addView(view);
	        
	      //备注
		   	view = (LinearLayout)inflater.inflate(R.layout.edit_item, null);
			view_flag = view.findViewById(R.id.view_flag);
			view_flag.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
			btn_item = (Button)view.findViewById(R.id.btn_item);
			btn_item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			et_values = (EditText)view.findViewById(R.id.et_item_value);
			iv_delete = (ImageView)view.findViewById(R.id.iv_delete);
	        btn_item.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "edit_item_selector"));
	        btn_item.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "green_text_return", 2)));
	        iv_delete.setImageDrawable(ContactUtil.getResourceDrawable(context, "edit_deleted_selector")); 
	        et_values.setHint("请输入备注");
			btn_item.setText(R.string.description);
			// The description row has a fixed title, so its button takes no clicks.
			btn_item.setClickable(false); //不可点击
			btn_item.setContentDescription("description");
			iv_delete.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					View view = (View)v.getParent().getParent();
					ll_add_root.removeView(view);
				}

				});
	        ll_add_root.addView(view);
	        
	        //铃声
	        view = (LinearLayout)inflater.inflate(R.layout.other_item, null);
	        LinearLayout ll_edit = (LinearLayout)view.findViewById(R.id.ll_other);
	        view_flag = view.findViewById(R.id.view_flag);
	        view_flag.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
	        btn_item = (Button)view.findViewById(R.id.btn_item);
	        Button tv_title = (Button)view.findViewById(R.id.btn_item_value);
	        iv_delete = (ImageView)view.findViewById(R.id.iv_delete);
	        btn_item.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "edit_item_selector"));
	        btn_item.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "green_text_return", 2)));
	        iv_delete.setImageDrawable(ContactUtil.getResourceDrawable(context, "item_arrow_selector")); 
	        tv_title.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "black_text_return", 2)));
	        view.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "edit_item_selector"));
	        // Before opening the picker, mCustomRingtone is seeded from what btn_ring shows so the
	        // picker preselects it; rows built here have no tagged item, so the update mark is
	        // skipped.
	        ll_edit.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					if(getString(R.string.default_ringtone).equals(btn_ring.getText()))
		     		{
		     			mCustomRingtone = null;
		     		}
		     		else
		     		{
		     			mCustomRingtone = btn_ring.getContentDescription().toString();
		     		}
		     		doPickRingtone();
					if(btn_ring.getTag()!=null)
	     			{
	     				ContactsItem item = (ContactsItem)btn_ring.getTag();
	     				item.setUpdate(true);
	     			}
				}});
	        // btn_ring is assigned after the listener is built; the listener reads the field at
	        // click time, so it sees this button.
	        btn_ring = tv_title;
	        btn_ring.setText(R.string.default_ringtone);
	        btn_item.setText(R.string.ring);
	        btn_item.setContentDescription("ring");
	        ll_add_root.addView(view);
	        
	        
	      //分组
	        view = (LinearLayout)inflater.inflate(R.layout.other_item, null);
	        view_flag = view.findViewById(R.id.view_flag);
	        view_flag.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
	        ll_edit = (LinearLayout)view.findViewById(R.id.ll_other);
	        
	        btn_item = (Button)view.findViewById(R.id.btn_item);
	        
	        btn_item.setText(R.string.group);
	        btn_group = (Button)view.findViewById(R.id.btn_item_value);
	        btn_group.setText(R.string.group_select1);
	        // Tapping the group row opens the multi-choice group dialog, whose confirm writes
	        // names and ids back into btn_group.
	        ll_edit.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					showNewDialog(ADD_GROUP, null);
				}});
	        iv_delete = (ImageView)view.findViewById(R.id.iv_delete);
	        btn_group.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "black_text_return", 2)));
	        btn_item.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "edit_item_selector"));
	        btn_item.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "green_text_return", 2)));
	        iv_delete.setImageDrawable(ContactUtil.getResourceDrawable(context, "item_arrow_selector")); 
	        btn_group.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "black_text_return", 2)));
	        view.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "edit_item_selector"));
	        btn_item.setContentDescription("group");
	        ll_add_root.addView(view);
    	}
    }
    
    
    /**
     * 初始化界面
     */
    public void setUpView() {
        // Edit mode depends only on an "id" extra being present; nothing sets updated back to
        // false.
        if(this.getIntent().getStringExtra("id")!=null){  //有ID时为编辑联系人
        	updated = true;
       }
        context = ContactUtil.getRightContext(getApplicationContext());  //上下文对象
        //控件初始化
        ll_add_root = (LinearLayout)findViewById(R.id.ll_add_root);
        btn_add_item = (Button)findViewById(R.id.btn_add_item);//添加属性
        et_name = (EditText)findViewById(R.id.et_name); //名字
        btn_add_title = (TextView)findViewById(R.id.btn_add_title);//标题
        rl_eroot = (RelativeLayout)findViewById(R.id.rl_eroot);
        mEditPhoto = (PhotoEditorView) findViewById(R.id.view_photo);  //头像
        iv_save = (ImageView)findViewById(R.id.iv_save);
        iv_cancle = (ImageView)findViewById(R.id.iv_cancle);
        edit_scrollview  = (ScrollView)findViewById(R.id.edit_scrollview); //滚动条
        //男女
        btn_girl =  (Button)findViewById(R.id.btn_girl);
        btn_boy =  (Button)findViewById(R.id.btn_boy);
        btn_shop = (Button)findViewById(R.id.btn_shop);
        //头像设置
        tv_center_head = (TextView)findViewById(R.id.tv_center_head); 
        view_flag = findViewById(R.id.view_flag);
        
        // Any touch on the scroll view hides the keyboard; returning false leaves the event for
        // the scroll view to handle normally.
        edit_scrollview.setOnTouchListener(new OnTouchListener(){

                    public boolean onTouch(View v, MotionEvent event) {
                            //隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
                            return false;
                    }});
        //用于更改判别
        et_name.addTextChangedListener(new TextWatcher() {

                    public void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
                            // Only edit mode tags et_name, so for a new contact typing has no
                            // update effect here.
                            if(et_name.getTag()!=null)
                            {
                                    ContactsItem item = (ContactsItem)et_name.getTag();
                                    item.setUpdate(true);
                            }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

                    }

                    public void afterTextChanged(Editable s) {

                    }
            });
        //点击监听
        btn_girl.setOnClickListener(this);
        btn_boy.setOnClickListener(this);
        btn_shop.setOnClickListener(this);
        tv_center_head.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        iv_cancle.setOnClickListener(this);
        btn_add_item.setOnClickListener(this);
        //生成
        inflater = LayoutInflater.from(this);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Skin drawables are reapplied on every resume, so a change of skin while the screen was
		// hidden shows when it returns.
		setSkinResource();
	}
    /**
     * 点击监听
     */
    public void onClick(View v) {
        // Routes clicks from the fixed views by comparing the clicked view against each field.
        if(v==btn_add_item)
        {
            this.showNewDialog(ADD_PROPERTY, null);
        }
        else if(v==tv_center_head)
        {
            Bundle bundler = new Bundle();
            // The photo menu comes from a different array depending on whether a photo is already
            // set; SELECT_PHOTO treats entry 2 as removal only when a photo exists.
            if(!mEditPhoto.hasSetPhoto()){
                bundler.putInt("array", R.array.head_setting_options);
                this.showNewDialog(SELECT_PHOTO, bundler);
            }
            else
            {
                bundler.putInt("array", R.array.photo_new);
                this.showNewDialog(SELECT_PHOTO, bundler);
            }
        }
        else if(v==iv_save)
        {
        	//保存
        	insertOrUpdate();
        }
        else if(v==iv_cancle)
        {
        	//取消
        	finish();
        }
        else if(v==btn_girl)
        {
        	// Gender buttons only swap the default avatar; a real photo already set in mEditPhoto
        	// is left as it is.
        	sex="女";
        	btn_girl.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_girl_select"), null);
			btn_boy.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_boy"), null);
			btn_shop.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "neutral"), null);
			if(!mEditPhoto.hasSetPhoto())
			{
				mEditPhoto.setImageDrawable(ContactUtil.getResourceDrawable(context, "info_wowen"));
			}
        }
        else if(v==btn_boy)
        {
        	sex="男";
        	btn_girl.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_girl"), null);
			btn_boy.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_boy_select"), null);
			btn_shop.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "neutral"), null);
			if(!mEditPhoto.hasSetPhoto())
			{
				mEditPhoto.setImageDrawable(ContactUtil.getResourceDrawable(context, "info_man"));
			}
        }
        else if(v==btn_shop)
        {
        	//需要确认时先弹出提示
        	if(ContactUtil.isShowDialog(ll_add_root))
        	{
        		this.showNewDialog(SURETOSHOP, null);//选择是否转为企业联系人
        	}
        	else
        	{
        		sex="shop";
        		if(!mEditPhoto.hasSetPhoto())
        		{
        			mEditPhoto.setImageDrawable(ContactUtil.getResourceDrawable(context, "info_shop"));
        		}
        		btn_boy.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_boy"), null);
        		btn_girl.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_girl"), null);
        		btn_shop.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "neutral_select"), null);
        	}
        	
        }
    }
    
    /**
     * 显示dialog
     * @param id
     * @param bundle
     */
    public void showNewDialog(int id, final Bundle bundle) {
        // ADD_CONTACT and, with no groups, ADD_GROUP return before the builder is shown; every
        // other id falls through to the create and show at the end.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch(id){
        case ADD_CONTACT:
        	// The progress dialog cannot be cancelled; mHandler dismisses it when the save
        	// finishes or the e-mail check fails.
        	mdialog = new ProgressDialog(this);
        	mdialog.setMessage("请稍等...");
        	mdialog.setIndeterminate(false);
        	mdialog.setCancelable(false);//不可取消
        	mdialog.show();
        	return;
        case SURETOSHOP:
        	builder.setTitle("确定转为企业联系人?");
        	builder.setMessage("原生日、籍贯、公司、性别内容将丢失");
        	builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){

                        public void onClick(DialogInterface dialog,
                                        int which) {
                        	// Confirming switches to shop, then removes every birthday,
                        	// organization and jiguan row and marks their items deleted.
                        	sex="shop";
                        	if(!mEditPhoto.hasSetPhoto())
                    		{
                    			mEditPhoto.setImageDrawable(ContactUtil.getResourceDrawable(context, "info_shop"));
                    		}
                    		btn_boy.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_boy"), null);
                    		btn_girl.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "info_girl"), null);
                    		btn_shop.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "neutral_select"), null);
                    		// Matching rows are collected first and removed after the loop,
                    		// because removing while walking by index would shift later children
                    		// down and skip some of them.
                    		List<View> list = new ArrayList<View>(); //同时去掉生日、公司、籍贯
                    		for(int i=0;i<ll_add_root.getChildCount();i++)
                    		{
                    			View view = ll_add_root.getChildAt(i);
                    			Button btn = (Button)view.findViewById(R.id.btn_item);
                    			if("birthday".equals(btn.getContentDescription()) || "organization".equals(btn.getContentDescription())
                    					|| "jiguan".equals(btn.getContentDescription()))
                    			{
                    				if(btn.getTag()!=null)
                    				{
                    					ContactsItem item = (ContactsItem)btn.getTag();
                    					item.setDelete(true);
                    				}
                    				// In edit mode the birthday item on info is marked updated and
                    				// deleted for every matching row, not just a birthday row.
                    				if(info!=null)
                    				{
                    					info.getBirthDay().setUpdate(true);
                    					info.getBirthDay().setDelete(true);
                    				}
                    				
                    				list.add(view);
                    			}
                    		}
                    		for(View item : list)
                    		{
                    			ll_add_root.removeView(item);
                    		}
                    		list.clear();
                        }
                });
        	builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){

                        public void onClick(DialogInterface dialog,
                                        int which) {

                        }
                });
        	break;
        case ADD_PROPERTY:
            builder.setTitle(R.string.add_property);
            // Personal contacts get item_name_array and shop contacts item_shop_array;
            // ContactUtil.getItemName builds the offered names from that array and the current
            // rows.
            if("boy".equals(sex) || "girl".equals(sex) || "男".equals(sex) || "女".equals(sex))
            {
            	items = ContactUtil.getItemName(ll_add_root, getResources().getStringArray(R.array.item_name_array));
            }
            else
            {
            	items = ContactUtil.getItemName(ll_add_root, getResources().getStringArray(R.array.item_shop_array));
            }
            builder.setItems(items, new DialogInterface.OnClickListener(){

                public void onClick(DialogInterface dialog, int which) {
                	// Choosing the related-contact entry opens ChoiceContactsActivity with the ids
                	// already on screen plus this contact's own id, and the choice comes back as
                	// ADD_ABOUT; any other entry adds an empty row with that label.
                	if("相关联系人".equals(items[which]))
                	{
                		myIntent = new Intent(EditContactsActivity.this, ChoiceContactsActivity.class);
                		myIntent.putExtra("come_from", ADD_GROUP);
                		ArrayList<String> temp_array = ContactUtil.getAboutList(ll_add_root); //当前的相关联系人ID列表
                		if(info!=null)
                		{
                			temp_array.add(info.getId()); //添加自己ID
                		}
                		myIntent.putStringArrayListExtra("aboutList", temp_array);
                		startActivityForResult(myIntent, ADD_ABOUT);
                	}
                	else
                	{
                		addItem(items[which], null);
                	}
                        
                }});
            break;
        case SELECT_TITLE:
        	builder.setTitle(R.string.select_title);
        	// The bundle's "tag" is a row key; these seven keys each pick a title array, and any
        	// other key leaves items holding the array it held before.
        	if("phone".equals(bundle.getString("tag")))
        	{
        		items = getResources().getStringArray(R.array.phone_title_array);
        	}
        	else if("email".equals(bundle.getString("tag")))
        	{
        		items = getResources().getStringArray(R.array.email_title_array);
        	}
        	else if("website".equals(bundle.getString("tag")))
        	{
        		items = getResources().getStringArray(R.array.website_title_array);
        	}
        	else if("internet".equals(bundle.getString("tag")))
        	{
        		items = getResources().getStringArray(R.array.internet_title_array);
        	}
        	else if("address".equals(bundle.getString("tag")))
        	{
        		items = getResources().getStringArray(R.array.address_title_array);
        	}
        	else if("jinianri".equals(bundle.getString("tag")))
        	{
        		items = getResources().getStringArray(R.array.special_title_array);
        	}
        	else if("organization".equals(bundle.getString("tag")))
        	{
        		items = getResources().getStringArray(R.array.organization_title_array);
        	}
        	builder.setItems(items, new DialogInterface.OnClickListener(){

                public void onClick(DialogInterface dialog, int which) {
                	// The custom-title entry chains to EIDT_TITLE with the same bundle; any other
                	// entry is written straight onto btn_tag.
                	if(items[which].equals(getString(R.string.contacts_self_tag)))
                	{
                		showNewDialog(EIDT_TITLE, bundle);
                	}
                	else
                	{
                		btn_tag.setText(items[which]);
                	}
                        
                }});
        	break;
        case EIDT_TITLE:
        	builder.setTitle(R.string.self_tag);
        	View view = inflater.inflate(R.layout.edit_contacts_self, null);
        	et_self = (EditText)view.findViewById(R.id.et_self);
        	builder.setView(view);
        	builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){

                public void onClick(DialogInterface dialog, int which) {
                	// Empty input leaves the title unchanged.
                	if(!TextUtils.isEmpty(et_self.getText()))
                	{
                		btn_tag.setText(et_self.getText());
                	}
                        
                }});
        	builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){

                        public void onClick(DialogInterface dialog,
                                        int which) {

                        }
                });
        	break;
        case ADD_GROUP:
        	group_updated = true;
        	builder.setTitle(R.string.group_select1);
        	// ContactUtil.getGroupName returns group names mapped to ids; the names become the
        	// dialog entries, and an empty map shows a toast and no dialog.
        	group_map = ContactUtil.getGroupName(getApplicationContext(), 0, null);
        	items = ContactUtil.convertObjArrayToStringArray(group_map.keySet().toArray());
        	if(items.length==0)
        	{
        		showToast("没有分组可以选择", Toast.LENGTH_SHORT);
        		return;
        	}
        	group_select = new boolean[items.length];
        	String groups = btn_group.getText().toString();
        	// Checks are restored by splitting btn_group's text on commas; text "A,B" against
        	// entries A, B, C gives checks true, true, false.
        	if(!"添加分组".equals(groups))
        	{
        		String[] select_g = groups.split(","); 
        		for(int i=0;i<items.length;i++)
        		{
        			for(int k=0;k<select_g.length;k++)
        			{
        				if(items[i].equals(select_g[k]))
                		{
                			group_select[i]=true;
                		}
        			}
        		}
        	}
        	builder.setMultiChoiceItems(items, group_select, new DialogInterface.OnMultiChoiceClickListener(){

                public void onClick(DialogInterface dialog, int which,
                                boolean isChecked) {
                	group_select[which] = isChecked;
                }});
        	builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){

                        public void onClick(DialogInterface dialog, int which) {
                        	// In edit mode, a checked group missing from info's map gets a new
                        	// item with its id and update set; a checked group already present has
                        	// delete and update cleared; an unchecked present group is marked
                        	// deleted.
                        	for(int g=0;g<items.length;g++)
                        	{
                        		if(updated)
            					{
            						if(group_select[g])
                            		{
                            			if(info.getGroup_map().get(items[g])==null)
                            			{
                            				ContactsItem gitem = new ContactsItem();
                            				gitem.setData1(""+String.valueOf(group_map.get(items[g])));
                            				gitem.setUpdate(true);
                            				info.getGroup_map().put(items[g], gitem);
                            			}
                            			else
                            			{
                            				info.getGroup_map().get(items[g]).setDelete(false);
                            				info.getGroup_map().get(items[g]).setUpdate(false);
                            			}
                            		}
                            		else
                            		{
                            			if(info.getGroup_map().get(items[g])!=null)
                            			{
                            				info.getGroup_map().get(items[g]).setDelete(true);
                            			}	
                            		}
            					}
                        	}
                        	String groups = "";
                        	String groups_id = "";
                        	// Rebuilds the display text and id list from the checks; checking A
                        	// with id 3 and C with id 9 gives text "A,C" and content description
                        	// "3,9,".
                        	for(int i=0;i<group_select.length;i++)
                        	{
                        		if(group_select[i])
                        		{
                        			groups = new StringBuilder(String.valueOf(groups)).append(items[i]).append(",").toString();
                        			groups_id = new StringBuilder(String.valueOf(groups_id)).append(group_map.get(items[i])).append(",").toString();
                        		}
                        	}
                        	// With nothing checked the button shows the group prompt and its
                        	// content description becomes empty, so getValues adds no groups for a
                        	// new contact.
                        	if(TextUtils.isEmpty(groups))
                        	{
                        		btn_group.setText(R.string.group_select1);
                        	}
                        	else
                        	{
                        		if(groups.lastIndexOf(",")!=-1)
                        		{
                        			btn_group.setText(groups.substring(0, groups.lastIndexOf(",")));
                        		}
                        		else
                        		{
                        			btn_group.setText(groups);
                        		}
                        	}
                        	
                        	btn_group.setContentDescription(groups_id);
                        	
                        }
                });
        	break;
        case SELECT_PHOTO:
            //选择头像
              builder.setTitle(R.string.add_photo);
              // Entry 0 takes a photo, entry 1 picks from the gallery, and entry 2 removes the
              // photo only if one is set; in edit mode any choice marks the photo item updated.
              builder.setItems(getResources().getStringArray(bundle.getInt("array")),new DialogInterface.OnClickListener(){

                              public void onClick(DialogInterface dialog, int which) {
                                	if(info!=null)
                                	{
                                		info.getPhotoItem().setUpdate(true);
                                	}
                                    if(which==0)
                                    {
                                            doTakePhoto();
                                    }
                                    else if(which==1)
                                    {
                                            doPickPhotoFromGallery();
                                    }
                                    else if(which==2 && mEditPhoto.hasSetPhoto())
                                    {
                                    	// removeBitmap gets the current sex value.
                                    	mEditPhoto.removeBitmap(sex);
                                    	if(info!=null)
                                    	{
                                    		info.getPhotoItem().setPhoto(null);
                                    	}
                                    }
                              }});
            break;
        }
        builder.create().show();
    }
    
    /**
     * 获得填写的内容
     * @return
     */
    public ContactsInfo getValues(){
    	// Maps each plain text row key to the info list it belongs to, so a new item is added to
    	// the right list; email, birthday, jinianri, related contacts and organization are handled
    	// in their own branches.
    	Map<String,List<ContactsItem>> map = new HashMap<String,List<ContactsItem>>(); //按类型存放的列表
        if(info==null)  //当不是编辑的时候
        {
	        info = new ContactsInfo();
        }
        // Copies group_updated onto info so the save can tell whether the group dialog was opened.
        info.setGroupUpdate(group_updated);
        map.put("phone", info.getPhone_list());
        map.put("email", info.getEmail_list());
        map.put("internet", info.getInternet_list());
        map.put("address", info.getAddress_list());
        map.put("nickname", info.getNickname_list());
        map.put("jiguan", info.getJiguan_list());
        map.put("description", info.getDescription_list());
        map.put("website", info.getWebsite_list());
        ContactsItem item=null;
        // In edit mode the name item from et_name's tag is reused; otherwise a new item becomes
        // info's name item.
        if(et_name.getTag()!=null)
        {
        	item = (ContactsItem)et_name.getTag();
        }
        else
        {
        	item = new ContactsItem();
        	info.setNameItem(item);
        }
    	item.setData1(et_name.getText().toString()); //姓名就一个
    	// Both spellings map to one stored value, so "boy" and "男" store "男", "girl" and "女" store
    	// "女", and anything else, such as "shop", is stored as it is.
    	if("boy".equals(sex) || "男".equals(sex))
    	{
    		info.getSexItem().setData1("男");
    	}
    	else if("girl".equals(sex) || "女".equals(sex))
    	{
    		info.getSexItem().setData1("女");
    	}
    	else
    	{
    		info.getSexItem().setData1(sex);
    	}
    	// Shop status 2 marks an enterprise contact; every other sex value gives 1.
    	if("shop".equals(sex))
    	{
    		info.setShopStatus(2);//企业联系人
    	}
    	else
    	{
    		info.setShopStatus(1);
    	}
    	// The photo is copied only when mEditPhoto holds one, and that case also marks it updated.
    	if(mEditPhoto.hasSetPhoto()){
	    	info.getPhotoItem().setPhoto(mEditPhoto.getHead()); //添加头像
	    	info.getPhotoItem().setUpdate(mEditPhoto.hasSetPhoto()); //是否更改了
    	}
    	
    	// Every row has a btn_item; et_item_value and btn_item_value exist only in the layouts
    	// that define them, and each branch reads only the views of its own layout.
    	for(int i=0;i<ll_add_root.getChildCount();i++)  //遍历所有的ll_sub
    	{
    		LinearLayout ll_sub = (LinearLayout) ll_add_root.getChildAt(i);
    		Button btn = (Button) ll_sub.findViewById(R.id.btn_item);  //前面的Button
    		EditText et_values = (EditText) ll_sub.findViewById(R.id.et_item_value);
    		Button btn_item_value = (Button) ll_sub.findViewById(R.id.btn_item_value);
    		String tag = btn.getContentDescription().toString();
    		if("phone".equals(tag) || "internet".equals(tag)
    				|| "address".equals(tag) || "nickname".equals(tag)
    				|| "jiguan".equals(tag) || "description".equals(tag)
    				|| "website".equals(tag))
    		{
    			//电话、即时通讯、地址、昵称、籍贯、备注、网站
    			if(!TextUtils.isEmpty(et_values.getText()))  //有数据
    			{
    				if(btn.getTag()!=null)  //对联系人本身有的值,更新内容必有这个
    				{
    					item = (ContactsItem)btn.getTag();
    				}
    				else
    				{
    					item = new ContactsItem();  //没有就添加，比如添加联系人的时候
    					map.get(tag).add(item);
    					btn.setTag(item); // a save stopped by a bad e-mail must not add the row again
    				}
    				// The row key becomes the item's mimetype and the visible title its tag.
    				item.setData1(et_values.getText().toString()); //讲值保存在item中
    				item.setMimetype(tag);
    				item.setTag(btn.getText().toString());
    			}
    		}
    		else if("email".equals(tag))
    		{
    			if(!TextUtils.isEmpty(et_values.getText()))
    			{
    				// An invalid address stops the whole save: message 130 dismisses the progress
    				// dialog and shows a toast, and null tells the save thread to stop; rows read
    				// before it have already been written into info.
    				if(!ContactUtil.emailFormat(et_values.getText().toString()))
    				{
    					mHandler.sendEmptyMessage(130);
    					return null;
    				}  //邮箱单独处理
    				if(btn.getTag()!=null)
    				{
    					item = (ContactsItem)btn.getTag();
    				}
    				else
    				{
    					item = new ContactsItem();
    					map.get(tag).add(item);
    					btn.setTag(item);
    				}
    				item.setData1(et_values.getText().toString());
    				item.setMimetype(tag);
    				item.setTag(btn.getText().toString());
    			}
    		}
    		else if("ring".equals(tag)) //铃声的更换
    		{
    			// An empty content description means the default ringtone, stored as an empty
    			// string.
    			if(!TextUtils.isEmpty(btn_item_value.getContentDescription())) //选择的值不为空，更换的时候可能为空
    			{
    				info.getRingItem().setData1(btn_item_value.getContentDescription().toString());  
    			}
    			else
    			{
    				info.getRingItem().setData1("");
    			}
    		}
    		else if("birthday".equals(tag))
    		{
    			// The birthday's update flag is birthday_updated, so the displayed text is saved
    			// as changed only after a date dialog was opened.
    			info.getBirthDay().setUpdate(birthday_updated);
    			info.getBirthDay().setData1(btn_item_value.getText().toString()); //将数据存入实体类
    			info.getBirthDay().setTag(getString(R.string.birthday));
    		}
    		else if("jinianri".equals(tag)) 
    		{  
    			// Rows still showing the jinianri prompt text are skipped; a content description
    			// of "1", set when a date is picked, marks an existing item updated.
    			if(!"设置纪念日".equals(btn_item_value.getText()))
    			{
    				boolean flag = false;  //判断是否为主纪念日  
    				if("1".equals(btn_item_value.getContentDescription()))
    				{
    					flag = true;                              
    				}
    				if(btn.getTag()!=null)  //编辑的时候
    				{
    					item = (ContactsItem)btn.getTag();
    					item.setUpdate(flag);
    				}
    				else
    				{
    					item = new ContactsItem();
    					info.getJinianri_list().add(item);
    				}
    				
    				item.setData1(btn_item_value.getText().toString());
	    			item.setData3(btn.getText().toString());
    			}
    		}
    		else if("about_contact".equals(tag)) //相关联系人
    		{
    			// The related contact's id lives in et_item_value's content description; data2
    			// gets that id, data1 the typed relation and data3 the button text.
    			if(!TextUtils.isEmpty(et_values.getContentDescription())) //获取他在数据库中ID
    			{
    				if(btn.getTag()!=null)  //对联系人本身有的值,更新内容必有这个
    				{
    					item = (ContactsItem)btn.getTag();
    				}
    				else
    				{
    					item = new ContactsItem();
    					info.getContact_list().add(item);
    				} 
    				item.setData3(btn.getText().toString());
    				item.setData2(et_values.getContentDescription().toString());//ID
    				item.setData1(et_values.getText().toString());  //相关联系人的名称
    			}
    		}
    		else if("organization".equals(tag))  //公司
    		{
    			// The organization row is saved when either company or position is filled; the
    			// position goes into data4.
    			EditText et_trade = (EditText) ll_sub.findViewById(R.id.et_trade);
    			if(!TextUtils.isEmpty(et_values.getText()) || !TextUtils.isEmpty(et_trade.getText()))
    			{
    				if(btn.getTag()!=null)
    				{
    					item = (ContactsItem)btn.getTag();
    				}
    				else
    				{
    					item = new ContactsItem();
    					info.getOrganization_list().add(item);
    				}
    				item.setData1(et_values.getText().toString());
    				item.setTag(btn.getText().toString());
    				item.setData4(et_trade.getText().toString());  //公司职位
    			}
    		}
    		// Groups are read here only for a new contact; in edit mode the group dialog's confirm
    		// has already updated info's group map.
    		if("group".equals(tag)) //分组加
    		{
    			if(!updated)
    			{
    				if(!TextUtils.isEmpty(btn_item_value.getContentDescription()))
    				{
    					String[] groups = btn_item_value.getText().toString().split(",");
    					// Names and ids are split in parallel; ids "3,9," split to "3" and "9",
    					// because split drops the empty string after the trailing comma.
    					String[] groups_id = btn_item_value.getContentDescription().toString().split(",");
    					for(int g=0;g<groups.length;g++)
                    	{
    						if(info.getGroup_map().get(groups[g])==null)
                			{
                				item = new ContactsItem();
                				item.setData1(groups_id[g]);
                				item.setUpdate(true);
                				info.getGroup_map().put(groups[g], item);
                			}	
                    	}
    				}
    			}
    		}
    	}
		// Returns the info field, so later saves reuse and add to the same object.
		return info;
	}
    
    /**
     * 添加项目
     * @param tag  属性名称
     * @param item  属性值
     */
    public void addItem(String tag, ContactsItem item){
        // tag is the row's display label, matched against string resources; setMimeType later
        // turns it into the category key on btn_item.
        LinearLayout sub = null;
        ImageView iv_delete = null;
        Button btn_item = null;
        EditText et_values=null;
        View view_flag = null;
        // Ring, group, birthday and jinianri use other_item, whose value is a button rather than a
        // text field, so et_values stays null for them.
        if(getString(R.string.ring).equals(tag) || getString(R.string.group).equals(tag) 
			   || getString(R.string.birthday).equals(tag) || getString(R.string.jinianri).equals(tag))  //铃声、分组、生日、纪念日
	    {
		   sub = (LinearLayout)inflater.inflate(R.layout.other_item, null);
		   LinearLayout ll_other = (LinearLayout)sub.findViewById(R.id.ll_other);
		   btn_item = (Button)sub.findViewById(R.id.btn_item);
		   Button tv_title = (Button)sub.findViewById(R.id.btn_item_value);
		   iv_delete = (ImageView)sub.findViewById(R.id.iv_delete);
           view_flag = sub.findViewById(R.id.view_flag);
           view_flag.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
           sub.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "edit_item_selector"));
           tv_title.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "black_text_return", 2)));
           btn_item.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "edit_item_selector"));
           btn_item.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "green_text_return", 2)));
           iv_delete.setImageDrawable(ContactUtil.getResourceDrawable(context, "edit_deleted_selector")); 
	       // The ring row works like the default one in initView, but marks info's ring item
	       // updated when info exists.
	       if(getString(R.string.ring).equals(tag))
	       {
	    	   iv_delete.setImageDrawable(ContactUtil.getResourceDrawable(context, "item_arrow_selector"));
	           tv_title.setText(R.string.default_ringtone);
	           btn_ring = tv_title;
	           ll_other.setOnClickListener(new OnClickListener(){

	               public void onClick(View v) {
	            	   if(getString(R.string.default_ringtone).equals(btn_ring.getText()))
	            	   {
	            		   mCustomRingtone = null;
	            	   }
	            	   else
	            	   {
	            		   mCustomRingtone = btn_ring.getContentDescription().toString();
	            	   }
	                   doPickRingtone();
	                   if(info!=null)
	                   {
	                	    info.getRingItem().setUpdate(true);
	                   }
	               }});
	       }
	       else if(getString(R.string.group).equals(tag))  //分组的设置
	       {
	    	   iv_delete.setImageDrawable(ContactUtil.getResourceDrawable(context, "item_arrow_selector"));
	           // btn_group is pointed at this row's value button so the group dialog reads and
	           // writes it.
	           tv_title.setText("添加分组");
	           btn_group = tv_title;
	           ll_other.setOnClickListener(new OnClickListener(){

                                public void onClick(View v) {
                                	showNewDialog(ADD_GROUP, null);
                                }});
	       }
	       else if(getString(R.string.birthday).equals(tag))
	       {
	    	   iv_delete.setImageDrawable(ContactUtil.getResourceDrawable(context, "edit_deleted_selector"));
	           tv_title.setText("设置生日");
	           // ll_other carries its value button as its tag, so the date listener finds it
	           // through the clicked view.
	           ll_other.setTag(tv_title);
	           // Adding a birthday row again clears a delete flag left by an earlier shop
	           // conversion.
	           if(info!=null && info.getBirthDay().isDelete())
	           {
	        	   info.getBirthDay().setDelete(false);
	           }
	           
	           ll_other.setOnClickListener(new OnClickListener(){

                                public void onClick(final View v) {

                                	final Calendar c = Calendar.getInstance(); 
                                	birthday_updated = true;
                                	new DatePickerDialog( EditContactsActivity.this,    
                                	        new DatePickerDialog.OnDateSetListener() {   
                                	            public void onDateSet(DatePicker view, int year,    
                                	                                  int monthOfYear, int dayOfMonth) {  
                                	            	Button t = (Button) v.getTag();
                                					// The content description becomes c's millisecond
                                					// time, a newline, and the text just set on the
                                					// button.
                                					t.setText(ContactUtil.getOldYearByYMD(year, monthOfYear, dayOfMonth));              
	                	  					 	t.setContentDescription(new StringBuilder().append(c.getTimeInMillis()).append("\n").append(t.getText()).toString());
                                	            }   
                                	        },   
                                	        c.get(Calendar.YEAR), // 传入年份  
                                	        c.get(Calendar.MONTH), // 传入月份  
                                	        c.get(Calendar.DAY_OF_MONTH) // 传入天数  
                                	).show();  
                                        	
                                        }
                                });
	           // The delete icon's parent holds btn_item; a tagged item is cleared and marked
	           // deleted and updated before the row, its grandparent, is removed.
	           iv_delete.setOnClickListener(new OnClickListener(){

                    public void onClick(View v) {
                       Button btn = (Button) ((LinearLayout)v.getParent()).findViewById(R.id.btn_item);
   					   ContactsItem item = (ContactsItem)btn.getTag();
   					   if(item!=null)
   					   {
   						  	item.setDelete(true);
   						  	item.setUpdate(true);
   						  	item.setData1("");
   						  	item.setData2("");
   					   }
   					   LinearLayout ll_s = (LinearLayout)v.getParent().getParent();
   					   ll_add_root.removeView(ll_s);
                    }});
	       }
	       else if(getString(R.string.jinianri).equals(tag))
	       {
	           tv_title.setText("设置纪念日");
	           // Stops the title button from showing pressed when the row is pressed, since the
	           // title and the date value react to separate clicks.
	           btn_item.setDuplicateParentStateEnabled(false);
	           btn_item.setOnClickListener(new OnClickListener(){

                           public void onClick(View v) {
                        	   btn_tag.setContentDescription("1");
                               t_bundle.clear();
                               // v's content description is "jinianri" here, so SELECT_TITLE shows
                               // special_title_array.
                               t_bundle.putString("tag", v.getContentDescription().toString());  //分类 
                               showNewDialog(SELECT_TITLE, t_bundle);
                           }});
	           // btn_tag is pointed at this row's date button when the row is built.
	           btn_tag = tv_title;
	           tv_title.setOnClickListener(new OnClickListener(){

	                 public void onClick(final View v) {
	             	   // "1" marks that a date was picked; getValues uses it as the update flag
	             	   // for an existing jinianri item.
	             	   v.setContentDescription("1");
	             	   final Calendar c = Calendar.getInstance(); 
	                   new DatePickerDialog( EditContactsActivity.this,    
	                           new DatePickerDialog.OnDateSetListener() {   
	                               public void onDateSet(DatePicker view, int year,    
	                                                     int monthOfYear, int dayOfMonth) { 
	                                           Button t = (Button) v;
	                                           // The picker's month starts at 0, so +1 converts it;
	                                           // picking March gives monthOfYear 2 and passes 3.
	                                           t.setText(ContactUtil.getFullDate(year, monthOfYear + 1, dayOfMonth));                     
	                                           t.setContentDescription("1");
	                               }   
	                           },   
	                           c.get(Calendar.YEAR), // 传入年份  
	                           c.get(Calendar.MONTH), // 传入月份  
	                           c.get(Calendar.DAY_OF_MONTH) // 传入天数  
	                   ).show();  
	               }});
	           iv_delete.setOnClickListener(new OnClickListener(){

                        public void onClick(View v) {
                           Button btn = (Button) ((LinearLayout)v.getParent()).findViewById(R.id.btn_item);
      					   ContactsItem item = (ContactsItem)btn.getTag();
      					   
      					   if(item!=null)
      					   {
      						    item.setDelete(true);
      						  	item.setUpdate(true);
      						  	item.setData1("");
      						  	item.setData2("");
      					   }
      					   LinearLayout ll_s = (LinearLayout)v.getParent().getParent();
         				   ll_add_root.removeView(ll_s);
                        }});
	       }
	       tv_title.setFocusable(true);
	       tv_title.setFocusableInTouchMode(true);
	       tv_title.requestFocus();
	       // The given item, or null, goes into btn_item's tag; an item also fills the value text,
	       // its data2 content description and the title.
	       btn_item.setTag(item);//将ContactsItem交给btn保管
	       if(item!=null)
	       {
	    	   tv_title.setText(item.getData1());
	    	   tv_title.setContentDescription(item.getData2());
	    	   btn_item.setText(item.getTag());
	       }
	    }
        else
        {
	        if(getString(R.string.organization).equals(tag))
	        {
	        	sub = (LinearLayout)inflater.inflate(R.layout.edit_organization_item, null);
	        	view_flag = sub.findViewById(R.id.view_flag);
	        	view_flag.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
				iv_delete = (ImageView)sub.findViewById(R.id.iv_delete);
				iv_delete.setImageDrawable(ContactUtil.getResourceDrawable(context, "edit_deleted_selector")); 
				EditText et_trade = (EditText)sub.findViewById(R.id.et_trade);
				et_trade.setHint("请输入职位");
				// Only an existing item gets a watcher on the position field, added after the text
				// is set so the initial fill is not reported to it.
				if(item!=null)
				{
					 et_trade.setText(item.getData4());
			         et_trade.addTextChangedListener(new TextWatcherUtil(item));
				} 
				// The delete icon's grandparent is the organization row; a tagged item is marked
				// deleted before the row is removed.
				iv_delete.setOnClickListener(new OnClickListener(){

	                 public void onClick(View v) {
	                     LinearLayout ll_sub = (LinearLayout)v.getParent().getParent();
	                     Button btn = (Button)ll_sub.findViewById(R.id.btn_item);
	                     if(btn.getTag()!=null)
		   	   				{
		   	   					((ContactsItem)btn.getTag()).setDelete(true);
		   	   				}
	                     ll_add_root.removeView(ll_sub);
	                 }});
	        }
		    else
		    {
		   	   sub = (LinearLayout)inflater.inflate(R.layout.edit_item, null);
		   	   view_flag = sub.findViewById(R.id.view_flag);
		   	   view_flag.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
			   iv_delete = (ImageView)sub.findViewById(R.id.iv_delete);
			   iv_delete.setImageDrawable(ContactUtil.getResourceDrawable(context, "edit_deleted_selector")); 
			   iv_delete.setOnClickListener(new OnClickListener(){

	                        public void onClick(View v) {
	                        	// In edit_item the delete icon's parent sits inside the row, so
	                        	// the row is its grandparent.
	                        	LinearLayout ll_sub = (LinearLayout)v.getParent();
	           				    LinearLayout t = (LinearLayout)ll_sub.getParent();
	           				    Button btn = (Button)t.findViewById(R.id.btn_item);
	           				    if(btn.getTag()!=null)
	           				    {
	           				    	((ContactsItem)btn.getTag()).setDelete(true);
	           				    }
	           				    ll_add_root.removeView(t);
	                        }});
		   	}
	        btn_item = (Button)sub.findViewById(R.id.btn_item);
	        btn_item.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "item_right_selector"), null);
	        btn_item.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "edit_item_selector"));
	        btn_item.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "green_text_return", 2)));
	        et_values = (EditText)sub.findViewById(R.id.et_item_value);
	       
	        // For an existing item the watcher is attached after setText, so filling the field
	        // from stored data is not reported to it as an edit.
	        btn_item.setTag(item);  //先存入编辑的联系人的具体属性值
	        // A new empty row takes focus so the user can type into it at once.
	        if(item==null)  //当初始化或添加联系人时
	        {
	   	    	et_values.setFocusable(true);
	   	 		et_values.setFocusableInTouchMode(true);
	   	 		et_values.requestFocus();
	        }
	        else
	        {
	        	btn_item.setText(item.getTag());
	        	et_values.setText(item.getData1());
	        	et_values.addTextChangedListener(new TextWatcherUtil(item));
	        }
        }
        // setMimeType must run before the checks below, which all read the category key it writes.
        setMimeType(btn_item, tag);
        // Only rows that have a text field get a hint, picked by category key.
        if(null!=et_values){ //空指针判断
        	et_values.setHint(ContactUtil.getHintByTag(btn_item.getContentDescription().toString()));
	        ContactUtil.getHintByTag(tag);
        }
        if("phone".equals(btn_item.getContentDescription())) //电话
        {
        	et_values.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // Re-picking a related contact marks the old item deleted and drops the tag, so getValues
        // makes a new item for the new choice.
        if("about_contact".equals(btn_item.getContentDescription())) 
        {
        	if(item!=null)
        	{
        		et_values.setContentDescription(item.getData2());
        	}
        	iv_delete.setImageDrawable(ContactUtil.getResourceDrawable(context, "edit_deleted_selector")); 
        	btn_item.setOnClickListener(new OnClickListener(){									
        		public void onClick(View v) {
					btn_tag = (Button)v;
					if(btn_tag.getTag()!=null)
					{
						((ContactsItem)btn_tag.getTag()).setDelete(true); //选择的时候，原来的置为delete
						btn_tag.setTag(null);
					}
					myIntent = new Intent(EditContactsActivity.this, ChoiceContactsActivity.class);
            		myIntent.putExtra("come_from", ADD_GROUP);
            		ArrayList<String> temp_array = ContactUtil.getAboutList(ll_add_root);
            		if(info!=null)
            		{
            			temp_array.add(info.getId()); //添加自己ID
            		}
            		myIntent.putStringArrayListExtra("aboutList", temp_array);
            		startActivityForResult(myIntent, EDIT_CONTACT);
					
				}
			});
        }

	    if("description".equals(btn_item.getContentDescription())) 
	    {
	    	btn_item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	    }

        // These categories get no title chooser; the empty branch also keeps the related-contact
        // listener set above from being replaced.
        if("ring".equals(btn_item.getContentDescription()) || "birthday".equals(btn_item.getContentDescription())
        		|| "nickname".equals(btn_item.getContentDescription()) || "description".equals(btn_item.getContentDescription())
        		|| "about_contact".equals(btn_item.getContentDescription()) || "group".equals(btn_item.getContentDescription())
        		|| "jiguan".equals(btn_item.getContentDescription()))
	    {
	    	
	    }
	    else
	    {
		    // Tapping the title marks its item updated and opens the title list for this row's
		    // category.
		    btn_item.setOnClickListener(new OnClickListener(){									
				public void onClick(View v) {
					btn_tag = (Button)v;
					if(btn_tag.getTag()!=null)
					{
						 ((ContactsItem)btn_tag.getTag()).setUpdate(true);
					}
					t_bundle.clear();
					t_bundle.putString("tag", btn_tag.getContentDescription().toString());  //分类
					showNewDialog(SELECT_TITLE, t_bundle);
				}});
	    }
	    
	    if("description".equals(btn_item.getContentDescription())) 
	    {
	    	btn_item.setClickable(false);
	    }
	    // A new row takes a default title from ContactUtil.getTagByOrder, based on the rows
	    // already present for its category.
	    if(item==null)
	    {
    		btn_item.setText(ContactUtil.getTagByOrder(btn_item.getContentDescription().toString(),ll_add_root)); //设置唯一的tag  
	    }
        // ContactUtil.getViewIndex chooses the insert position from the category key, so rows are
        // not simply appended.
        ll_add_root.addView(sub, ContactUtil.getViewIndex(ll_add_root, btn_item.getContentDescription().toString())); //插入指定位置
    }
    
    /**
     * 设置分类
     * @param btn
     * @param tag
     */
    public void setMimeType(Button btn, String tag){  //根据属性名放入内容Mime类型
    	// Maps display labels to the category keys that getValues, SELECT_TITLE and the shop
    	// conversion compare against; a label not listed leaves the content description unchanged.
    	if(getString(R.string.phone2).equals(tag))
        {
        	btn.setContentDescription("phone");
        }
        else if("Email".equals(tag))
        {
        	btn.setContentDescription("email");
        }
        else if(getString(R.string.website).equals(tag))
        {
        	btn.setContentDescription("website");
        }
        else if(getString(R.string.internet_account).equals(tag))
        {
        	btn.setContentDescription("internet");
        }
        else if(getString(R.string.dizhi).equals(tag))
        {
        	btn.setContentDescription("address");
        }
        else if(getString(R.string.nickname).equals(tag))
        {
        	btn.setContentDescription("nickname");
        }
        else if(getString(R.string.birthday).equals(tag))
        {
        	btn.setContentDescription("birthday");
        }
        else if(getString(R.string.jiguan).equals(tag))
        {
        	btn.setContentDescription("jiguan");
        }
        else if(getString(R.string.jinianri).equals(tag))
        {
        	btn.setContentDescription("jinianri");
        }
        else if(getString(R.string.organization).equals(tag))
        {
        	btn.setContentDescription("organization");
        }
        else if(getString(R.string.description).equals(tag))
        {
        	btn.setContentDescription("description");
        }
        else if(getString(R.string.item_contacts).equals(tag))
        {
        	btn.setContentDescription("about_contact");
        }
        else if(getString(R.string.group).equals(tag))
        {
        	btn.setContentDescription("group");
        }
        else if(getString(R.string.ring).equals(tag))
        {
        	btn.setContentDescription("ring");
        }
    }
    /**
     * 保存联系人信息
     */
    public void insertOrUpdate(){
         // An empty name shows a toast and saves nothing.
         if(TextUtils.isEmpty(et_name.getText()))
         {
                 Toast.makeText(this, getString(R.string.namenotnull), Toast.LENGTH_SHORT).show();
         }
         else
         {
        	 // The progress dialog is shown on the UI thread before reading and saving run on a
        	 // worker thread.
        	 showNewDialog(ADD_CONTACT, null); //添加进度条
                 new Thread(new Runnable(){
                         public void run() {
                            // getValues returns null after a failed e-mail check, in which case
                            // nothing is logged, deleted or saved.
                            ContactsInfo info =	getValues();
                            if(info!=null){
                            	// Logs an edit, or a new shop or a new personal contact, before
                            	// writing.
                            	if(updated){
                            		UserLog.saveUserOperation(EditContactsActivity.this, UserLog.UserLogEnum.LOG008);
                            	}else{
                            		 if("shop".equals(sex)){
                            			 UserLog.saveUserOperation(EditContactsActivity.this, UserLog.UserLogEnum.LOG091);
                                	 }else{
                                		 UserLog.saveUserOperation(EditContactsActivity.this, UserLog.UserLogEnum.LOG090);
                                 	 }
                            	}
	                            // The merged originals are deleted before the combined contact is
	                            // added.
	                            if(meger_list!=null)  //将原有的合并联系人删除
	                            {
	                            	ContactUtil.deleteContact(EditContactsActivity.this, meger_list);
	                            }
	                            // ContactUtil.addContacts gets mHandler so it can report back on
	                            // the UI thread.
	                            ContactUtil.addContacts(info, EditContactsActivity.this, mHandler);
                            }
                         }}).start();
         }

    }
    
    /**
     * Handle
     */
    Handler mHandler = new Handler(){
            // 111 reports a finished save and 130 a rejected e-mail address; both dismiss the
            // progress dialog if it exists.
            public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case 111:
                	showToast("联系人已保存", Toast.LENGTH_SHORT);
                    	if(mdialog!=null)
                    	{
                    		mdialog.dismiss();
                    	}
                    	// come_from decides where to go after saving: none finishes, "edit"
                    	// returns the contact id, the call log source logs and finishes, "meger"
                    	// returns OK; any other value leaves the screen open.
                    	String comefrom = getIntent().getStringExtra("come_from");
                    	if(comefrom==null)	{
		            		  finish();
		            	}else{
			            	  if("edit".equals(comefrom)){  //当是返回编辑界面的时候把id存入，更新联系人信息
			            		  EditContactsActivity.this.myIntent = new Intent();
			            		  // info.getId is read after the save, so the calling screen can
			            		  // reload this contact by id.
			            		  myIntent.putExtra("id", info.getId());
			            		  setResult(RESULT_OK, myIntent); //返回编辑界面
				            	  finish(); //结束自己
				              }  else if(GlobalProperties.CallLog_ACTIVITY.equals(comefrom)){
				            	  UserLog.saveUserOperation(EditContactsActivity.this, UserLog.UserLogEnum.LOG116);
				            	  finish(); 
			            	  }else if("meger".equals(comefrom)){
				            	  setResult(RESULT_OK); //返回未合并
				            	  finish(); 
		            		  }
		            	   }
                    	break;
                    case 130:
                    	if(mdialog!=null)
                    	{
                    		mdialog.dismiss();
                    	}
                    	showToast("邮箱地址不正确", Toast.LENGTH_SHORT);
                    	break;
                    }
            }

    };
    
  /**
     * <pre>
     * 跳转到铃声设置界面
     * @category 铃声设置
     * </pre>
     */
        private void doPickRingtone() {
            // Opens the system ringtone picker for ringtone sounds with the default entry shown
            // and no silent entry.
            final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

            // 显示默认铃声选项
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            // 只显示来电铃声
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);

            // 不包含静音选项
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

            Uri ringtoneUri;
            // A null mCustomRingtone preselects the system default ringtone URI.
            if(mCustomRingtone != null){
            	ringtoneUri = Uri.parse(mCustomRingtone);
            }
            else
            {
            	ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
            startActivityForResult(intent, RINGTONE_PICKED);
        }
        /**
         * 更新铃声显示
         */
        private void updateView() {
            	// Null means default: the prompt text is shown and the content description
            	// cleared, which getValues saves as an empty ring value.
            	if(mCustomRingtone == null){
                    btn_ring.setText(getString(R.string.default_ringtone));
                    btn_ring.setTextColor(Color.BLACK);
                    btn_ring.setContentDescription("");
            	}else{
            		Uri ringtoneUri = Uri.parse(mCustomRingtone);
            		Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
            		
   
                    btn_ring.setTextColor(Color.BLACK);
                    // The content description always gets the URI, while the title changes only
                    // when RingtoneManager can resolve it.
                    btn_ring.setContentDescription(ringtoneUri.toString());
                    if(ringtone != null)
                    	btn_ring.setText(ringtone.getTitle(this));        		
            	}

        }
        
        @Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Only RESULT_OK results are handled; cancelled pickers change nothing.
			if(resultCode==RESULT_OK)
			{
		        //处理返回
				switch(requestCode){
				case PHOTO_PICKED_WITH_DATA:
					final Bitmap photo = data.getParcelableExtra("data");
					mEditPhoto.setPhotoBitmap(photo);
					break;
				case RINGTONE_PICKED:  //铃声设置
		            final Uri pickedUri = data
		                    .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
		            handleRingtonePicked(pickedUri);
		            break;
		        case CAMERA_WITH_DATA:  //拍照
		            // mCurrentPhotoFile was set in doTakePhoto before the capture started; its
		            // crop result returns as PHOTO_PICKED_WITH_DATA.
		            doCropPhoto(mCurrentPhotoFile);
		            break;
		        case EDIT_CONTACT:  //相关联系人
		        	// Only the first returned id and name are used; the name goes on btn_tag and
		        	// the id on the text field in the same parent.
		        	ArrayList<String> ids = data.getStringArrayListExtra("idList");
					ArrayList<String> names = data.getStringArrayListExtra("nameList");
		        	btn_tag.setText(names.get(0));
		        	EditText et_value = (EditText)((View)btn_tag.getParent()).findViewById(R.id.et_item_value);
		        	et_value.setContentDescription(ids.get(0));
		        	break;
		        // Builds a related-contact row by hand with no tagged item, so getValues creates a
		        // new item; the picked id goes in the text field's content description.
		        case ADD_ABOUT: //添加相关联系
		        	ids = data.getStringArrayListExtra("idList");
					names = data.getStringArrayListExtra("nameList");
		        	LinearLayout sub = (LinearLayout)inflater.inflate(R.layout.edit_item, null);
		        	ImageView iv_delete = (ImageView)sub.findViewById(R.id.iv_delete);
		            View view_flag = sub.findViewById(R.id.view_flag);
		            view_flag.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
					iv_delete.setOnClickListener(new OnClickListener(){
	
	                        public void onClick(View v) {
	                        	LinearLayout ll_sub = (LinearLayout)v.getParent();
	           				    LinearLayout t = (LinearLayout)ll_sub.getParent();
	           				    Button btn = (Button)t.findViewById(R.id.btn_item);
	           				    if(btn.getTag()!=null)
	           				    {
	           				    	((ContactsItem)btn.getTag()).setDelete(true);
	           				    }
	           				    ll_add_root.removeView(t);
	                        }});
		        	Button btn_item = (Button)sub.findViewById(R.id.btn_item);
		        	// Re-picking from this row marks any tagged item deleted and opens the chooser
		        	// with EDIT_CONTACT, like rows built by addItem.
		        	btn_item.setOnClickListener(new OnClickListener(){									
						public void onClick(View v) {
							btn_tag = (Button)v;
							if(btn_tag.getTag()!=null)
							{
								((ContactsItem)btn_tag.getTag()).setDelete(true); //选择的时候，原来的置为delete
								btn_tag.setTag(null);
							}
							myIntent = new Intent(EditContactsActivity.this, ChoiceContactsActivity.class);
		            		myIntent.putExtra("come_from", ADD_GROUP);
		            		ArrayList<String> temp_array = ContactUtil.getAboutList(ll_add_root);
		            		if(info!=null)
		            		{
		            			temp_array.add(info.getId()); //添加自己ID
		            		}
		            		myIntent.putStringArrayListExtra("aboutList", temp_array);
		            		startActivityForResult(myIntent, EDIT_CONTACT);
							
						}
					});
		        	iv_delete.setImageDrawable(ContactUtil.getResourceDrawable(context, "edit_deleted_selector")); 
		        	btn_item.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "edit_item_selector"));
		        	btn_item.setCompoundDrawablesWithIntrinsicBounds(null, null, ContactUtil.getResourceDrawable(context, "item_right_selector"), null);
		        	btn_item.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "green_text_return", 2)));
		        	btn_item.setText(names.get(0));
		        	btn_item.setContentDescription("about_contact");
		        	EditText et_values = (EditText)sub.findViewById(R.id.et_item_value);
		        	et_values.setContentDescription(ids.get(0));
		        	et_values.setHint("在此输入关系，如同事、同学");
		        	et_values.setFocusable(true);
		        	et_values.setFocusableInTouchMode(true);
		        	et_values.requestFocus();
		        	// Inserted at the position ContactUtil.getViewIndex gives for "about_contact".
		        	ll_add_root.addView(sub, ContactUtil.getViewIndex(ll_add_root, btn_item.getContentDescription().toString()));
		        	break;
				default:
					break;
				}

			}

		}
		
		protected void doCropPhoto(File f) {
	        try {

	            // Any failure while building or starting the crop intent ends in a toast rather
	            // than a crash.
	            final Intent intent = ContactUtil.getCropImageIntent(Uri.fromFile(f));
	            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	        } catch (Exception e) {
	            Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
	        }
	    }
		
		private void handleRingtonePicked(Uri pickedUri) {
	        // Picking nothing or the default entry stores null, so updateView shows the default
	        // ringtone.
	        if (pickedUri == null || RingtoneManager.isDefault(pickedUri)) {
	        	mCustomRingtone = null;
	        } else {
	        	mCustomRingtone = pickedUri.toString();
	        }
	        updateView();
	    }
		/**
	     * 拍照
	     */
	    protected void doTakePhoto() {
	    	try {
	    		 // Launch camera to take photo for selected contact
		    	 PHOTO_DIR.mkdirs();
		         mCurrentPhotoFile = new File(PHOTO_DIR, ContactUtil.getPhotoFileName());
		         final Intent intent = ContactUtil.getTakePickIntent(mCurrentPhotoFile);
		         startActivityForResult(intent, CAMERA_WITH_DATA);
	    	}catch (ActivityNotFoundException e) {
	             Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
	         }
	    }

	    /**
	     * 从相册获取图片
	     */
	    protected void doPickPhotoFromGallery() {
	        try {
	            // Launch picker to choose photo for selected contact
	            final Intent intent = ContactUtil.getPhotoPickIntent();
	            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	        } catch (ActivityNotFoundException e) {
	            Toast.makeText(this, R.string.photoPickerNotFoundText1, Toast.LENGTH_LONG).show();
	        }
	    }
	    @Override
		public void setSkinResource() {
	    	// Reapplies the skin backgrounds to the fixed header and footer views; onResume calls
	    	// it on every resume.
	    	rl_eroot.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
	    	btn_add_title.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
	    	tv_center_head.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "edit_head_selector"));
	    	view_flag.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "line"));
	    	btn_add_item.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "to_add_more_info_selector"));  
            iv_save.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "edit_left_selector"));  
            iv_cancle.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "edit_right_selector"));  
		}
}
