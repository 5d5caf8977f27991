/*
 * Shows one SMS/MMS conversation, or a blank editor for a new message, and sends, forwards,
 * resends and deletes messages from it. initActivitystate picks the mode from the launching intent
 * and fills recipientsList or needSendRecipientList. initData loads the thread on a worker thread
 * into tempMessageinfos, and mhandler message 1 copies that into messageList, the list the adapter
 * shows; the SMS content observer and the transaction-completed receiver call initData again
 * between onStart and onStop. sendMsg sends SMS through WorkingMessage; for MMS it builds a
 * PduBody with a text part and a SMIL part, saves it as a draft and sends that draft through
 * MmsMessageSender. When the activity is finishing, onStop stores the unsent text and attachment
 * as drafts; batch mode keeps the chosen row positions in selectedList for deleting or forwarding.
 */
package com.talbenia.contact.mms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mms.dom.smil.parser.SmilXmlSerializer;
import com.talbenia.contact.BaseActivity;
import com.talbenia.contact.ChoiceContactsActivity;
import com.talbenia.contact.ContactsInfoActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.SimContactsInfoActivity;
import com.talbenia.contact.mms.adapter.MessageInfoAdapter;
import com.talbenia.contact.mms.data.RecipientIdCache;
import com.talbenia.contact.mms.data.RecipientIdCache.Entry;
import com.talbenia.contact.mms.data.WorkingMessage;
import com.talbenia.contact.mms.model.Conversation;
import com.talbenia.contact.mms.model.MmsSmsMessageInfo;
import com.talbenia.contact.mms.model.Part;
import com.talbenia.contact.mms.model.SmilHelper;
import com.talbenia.contact.mms.pdu.GenericPdu;
import com.talbenia.contact.mms.pdu.MultimediaMessagePdu;
import com.talbenia.contact.mms.pdu.PduBody;
import com.talbenia.contact.mms.pdu.PduPart;
import com.talbenia.contact.mms.pdu.PduPersister;
import com.talbenia.contact.mms.pdu.RetrieveConf;
import com.talbenia.contact.mms.pdu.SendReq;
import com.talbenia.contact.mms.transcation.MessagingNotification;
import com.talbenia.contact.mms.transcation.MmsMessageSender;
import com.talbenia.contact.mms.transcation.TransactionService;
import com.talbenia.contact.mms.util.MmsException;
import com.talbenia.contact.mms.util.MmsUtil;
import com.talbenia.contact.mms.util.ResizeImageResultCallback;
import com.talbenia.contact.mms.util.SmsUtil;
import com.talbenia.contact.model.ObjectItem;
import com.talbenia.contact.ui.InOrOutAnimation;
import com.talbenia.contact.util.BlackNumberService;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.UserLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * initView inflates all three header stubs once, so the rest of the class only switches their
 * visibility and looks up views by id; fields bound to stub views stay null until the matching
 * init method has run.
 */
public class ComposeMessageActivity extends BaseActivity {



	
	/**
	 * onQueryComplete builds a message list only for this token and ignores any other.
	 */
	private static final int MESSAGE_LIST_QUERY_TOKEN = 9527;

	public static final int REQUEST_CODE_FROM_PICBASE = 0;
	public static final int REQUEST_CODE_TAKE_PICTURE = 1;

	
	/**
	 * Built once when the class loads; each camera capture gets a new file name in this directory
	 * from ContactUtil.getPhotoFileName.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()+"/DCIM/Camera");

	/**
	 * Several names appear twice ("date", "read", "address", "_id", "ct_l", "locked"), so these
	 * columns are read by name rather than by position.
	 */
	static final String[] PROJECTION = { "transport_type", "_id", "thread_id", "address", "body", "date", "read",
			"type", "status", "locked", "error_code", "sub", "sub_cs", "date", "read", "m_type", "msg_box", "d_rpt",
			"rr", "address", "ct_l", "ct", "text", "mid", "_id", "exp", "ct_l", "m_size", "m_id", "resp_st",
			"err_type", "locked" };
	

	public static final int REQUEST_CODE_ADD_RECIPIENTS = 20;
	public static final int REQUEST_CODE_ADD_CARD = 21;

	/**
	 * Chooses the UserLog entry that sendMsg records: 2 is set by forwarding and logs nothing, 3
	 * by resending, 1 by an MMS send that is neither, and 4 by any send to more than one
	 * recipient; sendMsg resets it to 0 afterwards.
	 */
	private int msgType = 0;
	
	private UserLog.UserLogEnum userLogEnum = null;
	
	SMSContentObserve smsObserver;

	/**
	 * Static and created on demand with three threads in sendFetchImageMessage; clearImageFetching
	 * shuts it down and sets it to null once scrolling starts, and both methods lock this activity
	 * while they touch it.
	 */
	private static ExecutorService sImageFetchThreadPool;

	BackgroundQueryHandler backgroundQueryHandler;

	LinearLayout ll_new_msg_root;

	EditText recipient_editText;

	RelativeLayout rl_root = null;
	RelativeLayout rl_more_root = null;



	ViewStub editorViewStub;

	ViewStub recipientSingleViewStub;

	ViewStub recipientMoreViewStub;

	LinearLayout smsEditorlayout;

	Button add_mms_attachment_btn;

	Button send_msg_btn;

	EditText msgEdittext;

	Button forwardBtn;

	Button deleteBtn;

	ListView messageListView;

	LinearLayout recipient_show_layout;

	ImageView headImg;

	ImageView callImg;

	TextView nameText;

	TextView numberText;

	TextView msgCountText;

	RelativeLayout rl_singal_root;

	ImageView mms_recipient_more_head = null;

	ImageView recipient_confirm_Img;

	ImageView recipient_add_img;

	LinearLayout mms_recipient_editor_layout;

	LinearLayout mms_recipient_show_layout;

	HorizontalScrollView hs_flag;

	WorkingMessage workingMessage;

	MessageInfoAdapter messageInfoAdapter;

	/**
	 * Written by a worker thread (initData or onQueryComplete) and read by mhandler case 1, which
	 * copies it into messageList on the main thread.
	 */
	List<MmsSmsMessageInfo> tempMessageinfos;

	/**
	 * Holds row positions in messageList, not message ids, so the delete thread and
	 * doForwardSendMsg read the rows that sit at those positions when they run.
	 */
	public List<Integer> selectedList;

	/**
	 * 0 means no thread is known yet; initData loads nothing in that case, and sendMsg or onStop
	 * looks up or creates a thread from the recipients.
	 */
	long thread_id;

	/**
	 * The adapter gets this same list object, so the code clears and refills it in place rather
	 * than replacing it.
	 */
	List<MmsSmsMessageInfo> messageList = new ArrayList<MmsSmsMessageInfo>();

	/**
	 * While true, a tap toggles a row's checkbox, a long press does nothing, the options menu
	 * offers select-all and quit, and the forward and delete buttons take the place of the editor.
	 */
	public boolean isBatch_operation = false;

	/**
	 * Set by onPrepareOptionsMenu from the current selection; the select-all menu action selects
	 * every row when it is true and clears the selection when it is false.
	 */
	boolean isNeedAllselectedState = false;

	/**
	 * Numbers of the conversation on screen; the first entry is used for the single-recipient
	 * header, the call button, the blacklist menu and cancelNotify.
	 */
	public List<String> recipientsList;

	BlackNumberService blackNumberService;

	/**
	 * Cached blacklist state of the single recipient; it sets the menu title and chooses between
	 * delete and save in onMenuItemSelected.
	 */
	boolean isblacknumber;

	/**
	 * True when the single recipient has no contact name, so a tap on the head image offers to add
	 * the number to contacts instead of opening the contact.
	 */
	boolean isNeedisNeedAddContact;

	ProgressDialog batchDeleteProgressDialog;

	PopupWindow popupWindow;

	View attachmentLayout;

	Button take_pic_btn;

	Button from_picbase_btn;

	Button insert_card_btn;

	Button del_attach_btn;

	public int mScrollState;

	SmsUtil smsUtil;

	/**
	 * True while the message being written is to go out as MMS. Attaching an image, loading a
	 * draft that has parts or forwarding an MMS sets it; a successful MMS send or deleting the
	 * attachment clears it.
	 */
	boolean isMMs = false;

	/**
	 * Makes the slide-out animation of the batch buttons start once per scroll gesture; it is
	 * reset when scrolling stops.
	 */
	boolean isShowingAnamation = false;

	/**
	 * Parts of the pending MMS: the resized image, or parts copied from forwarded MMS. sendMsg
	 * stores them into a new draft when no sender exists yet, and onStop stores the first one.
	 */
	List<PduPart> mmsPduParts = new ArrayList<PduPart>();

	/**
	 * Numbers added in the new-message editor. Each has a chip in recipient_show_layout tagged
	 * with the number, and callers use contains to avoid adding a number twice; sendMsg moves them
	 * into recipientsList and then sets this to null.
	 */
	List<String> needSendRecipientList;

	/**
	 * True while the recipient editor bar is shown; onPrepareOptionsMenu leaves the menu alone in
	 * this state.
	 */
	boolean isNewMessage = false;

	MmsTrancationReceiver mmsTrancationReceiver;

	/**
	 * The chip currently marked for deletion; marking another chip first resets this one, so at
	 * most one chip is marked at a time.
	 */
	TextView lastTimeClickRecipientTextView;

	/**
	 * Bound to the URI of the MMS draft that will be sent; when it is null, sendMsg first saves a
	 * new draft and binds a sender to it.
	 */
	MmsMessageSender mmsMessageSender;

	/**
	 * Array copy of a recipient list made by initRecipients; saveAsMms, sendSms and the draft code
	 * take their recipients from here.
	 */
	String[] recipients;

	/**
	 * Image views still waiting for an MMS picture; processMissingImageItems fetches each when
	 * scrolling stops, and myHandler removes a view once its bitmap is set.
	 */
	public List<ImageView> mItemsMissingImages = new ArrayList<ImageView>();

	/**
	 * Maps a part id to its bitmap through a soft reference. The map is synchronized because pool
	 * threads put entries while the main thread reads them; myHandler drops an entry whose bitmap
	 * has been cleared.
	 */
	public Map<Integer, SoftReference<Bitmap>> mBitmapCache = Collections.synchronizedMap(new HashMap<Integer, SoftReference<Bitmap>>());

	/**
	 * Set to false after a single delete so the next provider change does not reload a list that
	 * was already updated locally; the observer sets it back to true.
	 */
	boolean isUpdateMmsSmsDate=true;

	/**
	 * True once the MMS parts are already stored as a draft (an image attached with recipients
	 * known, or a forwarded MMS), so onStop does not store them again.
	 */
	boolean isAlreadSaveMmsDraft =false;

	boolean DEBUG = false;

	/**
	 * Output file handed to the camera; onActivityResult attaches the image from it.
	 */
	private File mCurrentPhotoFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mms_compose_message);
		if (DEBUG)
			Log.v("messageInfo", "ComposeMessageActivity onCreate....");
		// The helpers are created before initView, and initView runs before initViewListener and
		// initActivitystate, which both use the views it finds; the observer and receiver are only
		// created here and are registered in onStart.
		backgroundQueryHandler = new BackgroundQueryHandler(
				this.getContentResolver());
		smsUtil = new SmsUtil(this);
		blackNumberService = new BlackNumberService(this);
		workingMessage = new WorkingMessage(this);
		// The Handler is created on the main thread, so the observer's onChange and the initData
		// it starts both begin there.
		smsObserver = new SMSContentObserve(new Handler());
		mmsTrancationReceiver = new MmsTrancationReceiver();
		InOrOutAnimation.init();
		initView();
		initViewListener();
		initActivitystate(getIntent());
		UserLog.saveUserOperation(this,UserLog.UserLogEnum.LOG143);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// initActivitystate and sendMsg read extras through getIntent(), so the new intent must
		// replace the stored one before the state is rebuilt.
		setIntent(intent);
		if (DEBUG)
			Log.v("messageInfo", "ComposeMessageActivity onNewIntent....");
		initActivitystate(intent);
	}

	public void registerMmsTrancationCompletedReceiver() {
		IntentFilter filter = new IntentFilter(
				"android.intent.action.TRANSACTION_COMPLETED_ACTION");
		registerReceiver(mmsTrancationReceiver, filter);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms"), true, smsObserver);
	}

	public void unregisterMmsTrancationCompletedReceiver() {
		unregisterReceiver(mmsTrancationReceiver);
		getContentResolver().unregisterContentObserver(smsObserver);
	}

	/**
	 * Tries the launch sources in order and stops at the first that applies: a Conversation extra,
	 * a positive threadId extra, a data URI, an ACTION_SEND share, a semicolon-separated
	 * recipients extra, an address extra. If none applies, an empty editor opens, filled with
	 * sms_body when present. The Conversation extra and sms_body come from getIntent(); the other
	 * values come from the intent argument.
	 */
	public void initActivitystate(Intent intent) {
		if (DEBUG)
			Log.v("messageInfo", "ComposeMessageActivity initActivitystate....");
		Conversation conversation;
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			conversation = (Conversation) bundle.getSerializable("conversation");
			if (null != conversation) {
				// A conversation without recipients is opened as a new message with its snippet as
				// text; sendMsg later reuses that conversation's thread id and deletes the old
				// thread.
				if (conversation.getRecipientList().size() == 0) {
					msgEdittext.setText(conversation.getSnippet());
					initCreateNewMessageViewStub();
				} else {
					initHeaderInfo(conversation);
				}
				return;
			}
		}


		// A missing extra gives 0, which falls through to the URI and extra checks below.
		long threadId = intent.getLongExtra("threadId", 0);

		if (DEBUG)
			Log.v("messageInfo", "ComposeMessageActivity threadId...." + threadId);

		if (threadId > 0) {
			conversation = smsUtil.getConversationByThreadId(threadId);
			// When no conversation exists for the id, the recipient list comes from the address
			// extra; initHeaderInfo(null) below then keeps that list and the thread id set here.
			if (conversation == null) {
				String number = intent.getStringExtra("address");
				recipientsList = new ArrayList<String>();
				recipientsList.add(number);
				thread_id = threadId;
				initRecipients(recipientsList);
			}
			initHeaderInfo(conversation);
		} else {
			Uri intentData = intent.getData();
			if (intentData != null) {
				String uriString = intentData.toString();
				String smsBody = getIntent().getStringExtra("sms_body");

				// Takes everything after the first colon and splits it on semicolons:
				// "smsto:123;456" becomes "123" and "456".
				String recipientString = uriString.substring(uriString
						.indexOf(":") + 1);
				String[] recipient = recipientString.split(";");
				recipientsList = new ArrayList<String>();
				for (int i = 0; i < recipient.length; i++) {
					// Removes encoded spaces from each number: "12%2034" becomes "1234".
					String number = recipient[i].replaceAll("%20", "");
					recipientsList.add(number);
				}

				initNewMsgHeaderInfo(recipientsList, smsBody);
				return;
			}
			if (Intent.ACTION_SEND.equals(intent.getAction())) {
				Bundle extras = intent.getExtras();
				String mimeType = intent.getType();
				// A shared image opens the editor and asks ChoiceContactsActivity for recipients,
				// passing the image URI along; it comes back as the "imageuri" result and
				// onActivityResult attaches it. A share of any other stream type goes on to the
				// checks below.
				if (extras.containsKey(Intent.EXTRA_STREAM)) {
					Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
					if (mimeType.startsWith("image/")) {
						initCreateNewMessageViewStub();
						Intent intent2 = new Intent(ComposeMessageActivity.this,ChoiceContactsActivity.class);//新建选择联系人
						intent2.putExtra("come_from", 7);
						intent2.putExtra("imageuri", uri.toString());
						startActivityForResult(intent2, REQUEST_CODE_ADD_RECIPIENTS);
						return;
					}
				} else if (extras.containsKey(Intent.EXTRA_TEXT)) {
					// Shared text goes into the editor, and recipients are then entered by hand.
					String smsBody = extras.getString(Intent.EXTRA_TEXT);
					if (!TextUtils.isEmpty(smsBody)) {
						msgEdittext.setText(smsBody);
					}
					initCreateNewMessageViewStub();
					return;
				}
			}
			// Same split as the data URI, but without removing "%20".
			String recipients = intent.getStringExtra("recipients");
			if (!TextUtils.isEmpty(recipients)) {


				String smsBody = getIntent().getStringExtra("sms_body");
				String[] recipient = recipients.split(";");
				recipientsList = new ArrayList<String>();
				for (int i = 0; i < recipient.length; i++) {
					recipientsList.add(recipient[i]);
				}

				initNewMsgHeaderInfo(recipientsList, smsBody);
				return;
			}
			// A single address opens its existing thread or a new message for it; otherwise a
			// blank editor opens.
			String address = intent.getStringExtra("address");
			String smsBody = getIntent().getStringExtra("sms_body");

			if (!TextUtils.isEmpty(address)) {

				recipientsList = new ArrayList<String>();
				recipientsList.add(address);

				initNewMsgHeaderInfo(recipientsList, smsBody);
			} else {
				if (!TextUtils.isEmpty(smsBody)) {
					msgEdittext.setText(smsBody);
				}
				initCreateNewMessageViewStub();
			}
		}
	}

	/**
	 * getThreadIdByNumbers returns 0 when no thread exists for these numbers; that case opens the
	 * editor with one chip per number, added in order, while any other value opens the existing
	 * conversation.
	 */
	public void initNewMsgHeaderInfo(List<String> recipientsList, String smsBody) {
		long threadId = smsUtil.getThreadIdByNumbers(recipientsList);
		if (threadId == 0) {
			initCreateNewMessageViewStub();
			if (needSendRecipientList == null) {
				needSendRecipientList = new ArrayList<String>();
			}
			for (String number : recipientsList) {
				if (!needSendRecipientList.contains(number)) {
					addToRecipients(number, false);
				}
			}
			// The callers in initActivitystate pass the recipientsList field itself, so this
			// empties the field; the numbers now live in needSendRecipientList.
			recipientsList.clear();
			msgEdittext.requestFocus();
			msgEdittext.requestFocusFromTouch();
			msgEdittext.setText(smsBody);
		} else {
			// initHeaderInfo sets thread_id from the conversation found, so the draft calls below
			// act on that thread, and the draft address is the first number passed in.
			Conversation conversation = smsUtil
					.getConversationByThreadId(threadId);
			initHeaderInfo(conversation);
			// A body from the intent replaces any earlier SMS draft of the thread, both in the
			// provider and in draftSmsMap.
			if (!TextUtils.isEmpty(smsBody)) {
				msgEdittext.setText(smsBody);
				workingMessage.deleteDraftSmsMessage(thread_id);
				SmsUtil.draftSmsMap.remove(thread_id);
				workingMessage.saveDraft(thread_id, recipientsList.get(0),
						smsBody);
			}
		}

	}

	/**
	 * Given a conversation, it takes the thread id and numbers from it; given null, it keeps the
	 * recipientsList and thread_id the caller already set. recipientsList must then hold at least
	 * one number, because cancelNotify reads its first entry.
	 */
	public void initHeaderInfo(Conversation conversation) {
		if (conversation != null) {
			thread_id = conversation.getThread_id();
			recipientsList = new ArrayList<String>();
			for (RecipientIdCache.Entry entry : (conversation.getRecipientList())) {
				recipientsList.add(entry.number);
			}
			initRecipients(recipientsList);
		}
		// One number gets the single-contact header and more than one the group header.
		if (recipientsList.size() == 1) {
			initSingleRecipientViewStub(0);
		} else {
			initMuliRecipientViewStub();
		}
		// Clears the notification and the unread state before loading, so the thread is shown as
		// read.
		cancelNotify();
		initData();
	}

	@Override
	protected void onStart() {
		registerMmsTrancationCompletedReceiver();
		setSkinResource();
		if (recipientsList != null && recipientsList.size() == 1)
			GlobalProperties.currentConversationNumber = recipientsList.get(0);
		// Posted to the main thread's queue so it runs after onStart returns; when contacts
		// changed, the cache is reloaded and the header rebuilt so names and photos are current.
		mhandler.post(new Runnable() {

			@Override
			public void run() {
				if (GlobalProperties.rawContactsChanage) {

					RecipientIdCache.init(ComposeMessageActivity.this);
					if (recipientsList != null && recipientsList.size() == 1) {

						initSingleRecipientViewStub(0);
					} else if (recipientsList != null
							&& recipientsList.size() > 1) {
						initMuliRecipientViewStub();
					}
				}
			}
		});
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * All three stubs are inflated here, and calling setVisibility on an inflated ViewStub applies
	 * to the layout it inflated, which the init methods rely on to switch headers.
	 */
	public void initView() {
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		editorViewStub = (ViewStub) findViewById(R.id.mms_recipient_editor_viewstub);
		editorViewStub.inflate();

		recipientSingleViewStub = (ViewStub) findViewById(R.id.mms_recipient_single_viewstub);
		recipientSingleViewStub.inflate();

		recipientMoreViewStub = (ViewStub) findViewById(R.id.mms_recipient_more_viewstub);
		recipientMoreViewStub.inflate();

		// The attachment panel is a view inside this layout; showOrClosePopupWindow shows and
		// hides it by visibility.
		attachmentLayout = findViewById(R.id.mms_attachment_pop_layout);
		initPopView(attachmentLayout);
		smsEditorlayout = (LinearLayout) findViewById(R.id.sms_editor_layout);


		add_mms_attachment_btn = (Button) findViewById(R.id.add_mms_attachment_btn);
		send_msg_btn = (Button) findViewById(R.id.send_sms_btn);
		msgEdittext = (EditText) findViewById(R.id.msg_edittext);

		// Horizontal style so the batch delete can show how many of the selected messages are
		// done.
		batchDeleteProgressDialog = new ProgressDialog(this);
		batchDeleteProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		forwardBtn = (Button) findViewById(R.id.sms_forward_btn);
		deleteBtn = (Button) findViewById(R.id.delete_sms_btn);
		messageListView = (ListView) findViewById(R.id.message_info_listview);

		mms_recipient_editor_layout = (LinearLayout) findViewById(R.id.mms_recipient_editor_bar);
		mms_recipient_show_layout = (LinearLayout) findViewById(R.id.mms_recipient_show_bar);
	}

	/**
	 * Switches to new-message mode: editor bar shown, conversation list emptied under a new
	 * adapter, chips and needSendRecipientList cleared, skin drawables applied and the add and
	 * confirm buttons wired.
	 */
	public void initCreateNewMessageViewStub() {
		isNewMessage = true;

		mms_recipient_editor_layout.setVisibility(View.VISIBLE);
		mms_recipient_show_layout.setVisibility(View.GONE);

		editorViewStub.setVisibility(View.VISIBLE);
		// Clearing messageList also empties the adapter used before, which holds the same list
		// object.
		messageList.clear();


		messageInfoAdapter = new MessageInfoAdapter(this, messageList);
		messageListView.setAdapter(messageInfoAdapter);

		recipient_confirm_Img = (ImageView) findViewById(R.id.mms_number_confirm_img);
		recipient_add_img = (ImageView) findViewById(R.id.mms_add_recipients);


		ll_new_msg_root = (LinearLayout) findViewById(R.id.ll_new_msg_root);
		recipient_show_layout = (LinearLayout) findViewById(R.id.mms_recipients_show_layout);
		recipient_editText = (EditText) findViewById(R.id.mms_number_edittext);
		hs_flag = (HorizontalScrollView) findViewById(R.id.hs_flag);
		// Clearing the chips and the number list together keeps each chip matched to one entry of
		// needSendRecipientList.
		recipient_show_layout.removeAllViews();
		if (needSendRecipientList != null)
			needSendRecipientList.clear();


		ll_new_msg_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				ContactUtil.getRightContext(getApplicationContext()),
				"mms_recipient_editor_layout_bg"));
		recipient_editText.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				ContactUtil.getRightContext(getApplicationContext()),
				"mms_number_input_bg"));
		recipient_confirm_Img.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				ContactUtil.getRightContext(getApplicationContext()),
				"mms_recipient_editor_done_selector"));
		hs_flag.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				ContactUtil.getRightContext(getApplicationContext()),
				"mms_recipients_show_layout_bg"));
		recipient_add_img.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				ContactUtil.getRightContext(getApplicationContext()),
				"mms_add_recipients_selector"));

		// Opens the contact picker in recipient mode (come_from 7); the picked numbers come back
		// in onActivityResult.
		recipient_add_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ComposeMessageActivity.this,ChoiceContactsActivity.class);
				intent.putExtra("come_from", 7);
				startActivityForResult(intent, REQUEST_CODE_ADD_RECIPIENTS);
			}
		});
		// Adds the typed number as the first chip and clears the field; an empty field does
		// nothing.
		recipient_confirm_Img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String number = recipient_editText.getText().toString();
				if (!TextUtils.isEmpty(number)) {
					if (needSendRecipientList == null)
						needSendRecipientList = new ArrayList<String>();
					// The check compares exact strings, so a number written in two different ways
					// is accepted twice.
					if (needSendRecipientList.contains(number)) {
						Toast.makeText(ComposeMessageActivity.this, "该号码已存在收信人集合中", Toast.LENGTH_SHORT).show();
					} else {
						addToRecipients(number, true);
					}
					recipient_editText.setText("");
				}
			}
		});

	}

	/**
	 * Fills the single-contact header from RecipientIdCache using the formatted first number. The
	 * head image is the contact photo when there is one, otherwise a default icon chosen from sex,
	 * then contact type, then the boy icon. A cached name shows name and number and lets the head
	 * open the contact; without a name the number is shown and the head offers to add a contact.
	 */
	public void initSingleRecipientViewStub(int msgCount) {
		if ((recipientsList == null|| recipientsList.size() == 0)) {
			return;
		}
		// Returns early when there are no recipients, because every step below reads the first
		// number.
		GlobalProperties.currentConversationNumber = recipientsList.get(0);
		isNewMessage = false;
		mms_recipient_show_layout.setVisibility(View.VISIBLE);
		mms_recipient_editor_layout.setVisibility(View.GONE);
		recipientSingleViewStub.setVisibility(View.VISIBLE);
		recipientMoreViewStub.setVisibility(View.GONE);
		headImg = (ImageView) findViewById(R.id.mms_recipient_single_head);
		callImg = (ImageView) findViewById(R.id.mms_recipient_single_call);
		nameText = (TextView) findViewById(R.id.mms_recipient_name_text);
		numberText = (TextView) findViewById(R.id.mms_recipient_number_text);
		msgCountText = (TextView) findViewById(R.id.mms_recipient_single_msgcount);
		rl_singal_root = (RelativeLayout) findViewById(R.id.rl_singal_root);

		final Context context = ContactUtil
				.getRightContext(getApplicationContext());

		callImg.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,
				"mms_recipient_call_s"));

		rl_singal_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				context, "mms_recipient_single_bg"));

		// The cache is keyed by the formatted number, so the same formatting is applied before the
		// lookup.
		Entry entry = RecipientIdCache.getInstance().number_name_Cache
				.get(ContactUtil.formatNumber(recipientsList.get(0)));
		String nameStr = null;
		String numberStr = null;
		if (entry != null) {
			Bitmap photo = null;
			if (entry.photo_id != null) {
				// photo_id is stored as a string and must hold a decimal integer for parseInt.
				int photo_id = Integer.parseInt(entry.photo_id);
				photo = ContactUtil.loadContactPhoto(photo_id,
						ComposeMessageActivity.this);
			}
			if (photo != null) {
				headImg.setImageBitmap(photo);
			} else {
				// The sex string decides between the girl and boy icons; with no sex set, contact
				// type "1" gets the shop icon and any other type gets the boy icon.
				if (entry.sex != null) {
					if ("女".equals(entry.sex)) {
						headImg.setImageDrawable(ContactUtil.getResourceDrawable(
								context, "default_girl_icon"));
					} else {
						headImg.setImageDrawable(ContactUtil.getResourceDrawable(
								context, "default_boy_icon"));
					}
				}else{
					if("1".equals(entry.contactType)){
						headImg.setImageDrawable(ContactUtil.getResourceDrawable(
								context, "shop_icon"));
					}else{
						headImg.setImageDrawable(ContactUtil.getResourceDrawable(
								context, "default_boy_icon"));
					}
				}
			}
			String name = entry.name;
			if (!TextUtils.isEmpty(name)) {
				nameText.setText(name);
				if (!TextUtils.isEmpty(entry.number)) {
					numberText.setText(entry.number);
					numberStr =entry.number;
				} else {
					numberText.setText("");
				}
				// A named entry means the head tap opens the contact instead of the
				// add-to-contacts dialog.
				isNeedisNeedAddContact = false;
				nameStr = name;
			} else {
				nameText.setText(entry.number);
				isNeedisNeedAddContact = true;
				numberStr =entry.number;
			}

			// The blacklist is checked with the formatted number, the same form that
			// onMenuItemSelected deletes with.
			String number = ContactUtil.formatNumber(entry.number);
			isblacknumber = blackNumberService.isBlackNumber(number);
		} else {
			headImg.setImageDrawable(ContactUtil.getResourceDrawable(context,
					"default_boy_icon"));
			String number = recipientsList.get(0);
			nameText.setText(number);
			numberText.setText("");
			isblacknumber = blackNumberService.isBlackNumber(ContactUtil
					.formatNumber(number));
			isNeedisNeedAddContact = true;
			numberStr = number;
		}

		callImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactUtil.call(ComposeMessageActivity.this,
						recipientsList.get(0));
			}
		});

		// The number and name resolved above are captured by the listener, so it keeps them even
		// if recipientsList changes later.
		doContactsHeadClickListener(headImg, numberStr, nameStr);

	}

	/**
	 * On a tap for a known contact, it finds the raw contact id from tel2NameMap by formatted
	 * number when that map is loaded, otherwise by name. "-1" opens the SIM contact screen with
	 * name and number, "-2" opens the add-to-contacts dialog, and any other id opens the contact
	 * details; an unknown contact always gets the add dialog.
	 */
	public void doContactsHeadClickListener(ImageView headImg,
			final String number, final String name) {
		headImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("LOG", "onClick = onClick");
				if (!isNeedisNeedAddContact) {
					UserLog.saveUserOperation(ComposeMessageActivity.this,
							UserLog.UserLogEnum.LOG113);

					String raw_contact_id = null;

					if (GlobalProperties.tel2NameMap != null) {
						String key = ContactUtil.formatNumber(number);
						ObjectItem item = GlobalProperties.tel2NameMap
								.get(key);
						raw_contact_id = item.getData2();
					} else {
						raw_contact_id = ContactUtil.getRawContactsIdByName(
								ComposeMessageActivity.this, name);
					}
					if ("-1".equals(raw_contact_id)) {

						Intent myIntent = new Intent(ComposeMessageActivity.this,
								SimContactsInfoActivity.class);
						myIntent.putExtra("name", name);
						myIntent.putExtra("phone", number);
						startActivity(myIntent);

					} else if ("-2".equals(raw_contact_id)) {

						ContactUtil.addtoContactsDialog(ComposeMessageActivity.this,
								number, name);

					} else {

						Intent myIntent = new Intent(ComposeMessageActivity.this,
								ContactsInfoActivity.class);
						myIntent.putExtra("id", raw_contact_id);
						startActivity(myIntent);
					}
				} else {
					ContactUtil.addtoContactsDialog(ComposeMessageActivity.this,
							number, name);

				}
			}
		});
	}

	/**
	 * Shows the group header: a comma-joined list of names and the recipient count.
	 */
	public void initMuliRecipientViewStub() {
		isNewMessage = false;

		mms_recipient_show_layout.setVisibility(View.VISIBLE);
		mms_recipient_editor_layout.setVisibility(View.GONE);
		recipientMoreViewStub.setVisibility(View.VISIBLE);
		recipientSingleViewStub.setVisibility(View.GONE);

		TextView namesText = (TextView) findViewById(R.id.mms_recipients_names_text);
		TextView recipientCountText = (TextView) findViewById(R.id.mms_recipients_count_text);
		mms_recipient_more_head = (ImageView) findViewById(R.id.mms_recipient_more_head);
		rl_more_root = (RelativeLayout) findViewById(R.id.rl_more_root);

		final Context context = ContactUtil
				.getRightContext(getApplicationContext());

		mms_recipient_more_head.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(context, "mms_recipients"));
		rl_more_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				context, "mms_recipient_single_bg"));
		// Each number is shown as its cached name, else its tel2NameMap name, else the raw number.
		// For numbers 111 (cached name N) and 222 (unknown) the builder holds ",N,222", and
		// removing the first character gives "N,222".
		StringBuilder nameBuilder = new StringBuilder();
		for (String tempnumber : recipientsList) {

			Entry temp = RecipientIdCache.getInstance().number_name_Cache
					.get(ContactUtil.formatNumber(tempnumber));
			if (temp != null && !TextUtils.isEmpty(temp.name)) {
				nameBuilder.append(",").append(temp.name);
			} else {
				ObjectItem item = GlobalProperties.tel2NameMap == null ? null
						: GlobalProperties.tel2NameMap.get(ContactUtil.formatNumber(tempnumber));
				if (item != null && !TextUtils.isEmpty(item.getData1())) {
					nameBuilder.append(",").append(item.getData1());
				} else {
					nameBuilder.append(",").append(tempnumber);
				}

			}
		}
		if (nameBuilder.length() > 0) {
			nameBuilder.deleteCharAt(0);
		}
		namesText.setText(nameBuilder.toString());
		int recipientCount = recipientsList.size();
		recipientCountText.setText("(共" + recipientCount + "人)");

	}

	/**
	 * Wires the list, the batch buttons, the attachment and send buttons, and the scroll listener.
	 */
	public void initViewListener() {
		messageListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap in batch mode toggles the row's selection; outside batch mode it only acts
				// on an MMS that has not been downloaded.
				final MmsSmsMessageInfo info = messageList.get(position);
				if (isBatch_operation) {
					CheckBox checkbox = (CheckBox) view
							.findViewById(R.id.checked_mms);

					// undownloaded incoming MMS cannot be selected
					if (info.getMms_sms() == 1
							&& info.getType() == 1
							&& info.getMms_exp() > 0) {

					} else {
						// The checkbox state flips, and selectedList is kept in step with it
						// without duplicates.
						boolean isChecked = checkbox.isChecked();
						isChecked = isChecked ? false : true;
						checkbox.setChecked(isChecked);
						if (isChecked) {
							if (!selectedList.contains(position))
								selectedList.add(position);
						} else {
							if (selectedList.contains(position))
								selectedList
										.remove(Integer.valueOf(position));
						}
					}
				} else {

					// mms_sms 1, type 1 and a positive expiry mark an undownloaded incoming MMS,
					// the same test that keeps such rows out of batch selection.
					if (info.getMms_sms() == 1
							&& info.getType() == 1
							&& info.getMms_exp() > 0) {
						Uri uri = Uri.parse("content://mms/inbox/"
								+ info.getMid());
						// Unless the stored state equals 135, the row stops taking clicks and
						// TransactionService is started with the message URI and type 1 to fetch
						// it; the start is made from a new thread.
						if (smsUtil.getState(uri) != 135) {
							view.setClickable(false);
							new Thread(new Runnable() {
								@Override
								public void run() {
									Uri uri = Uri.parse("content://mms/inbox/"
											+ info.getMid());
									Intent intent = new Intent(
											ComposeMessageActivity.this,
											TransactionService.class);
									intent.putExtra("uri", uri.toString());
									intent.putExtra("type", 1);
									startService(intent);
								}
							}).start();

						}
					}
				}
			}
		});

		messageListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so no tap is delivered after it.
				if (!isBatch_operation) {
					doItemLongClick(position);
				}
				return true;
			}
		});

		deleteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected the button does nothing.
				if (selectedList == null || selectedList.size() == 0);
				else {
					batchDeleteProgressDialog.setMax(selectedList.size());
					batchDeleteProgressDialog.setProgress(0);
					batchDeleteProgressDialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Deletes each selected row on a worker thread, SMS by _id and MMS by
							// mid, and collects those that succeeded. The result goes to mhandler
							// as message 201 with failcount equal to selected minus succeeded: 5
							// selected and 4 deleted gives a failcount of 1.
							int successCount = 0;
							List<MmsSmsMessageInfo> tempList = new ArrayList<MmsSmsMessageInfo>();
							for (int pos : selectedList) {
								MmsSmsMessageInfo info = messageList.get(pos);
								int mms_sms_type = info.getMms_sms();
								boolean issuccess;
								if (mms_sms_type == 0) {
									int msgId = info.get_id();
									issuccess = smsUtil.deleteSmsByMsgId(msgId);
								} else {
									int msgId = info.getMid();
									issuccess = smsUtil.deleteMmsByMsgId(msgId);
								}
								if (issuccess) {
									successCount++;
									batchDeleteProgressDialog.setProgress(successCount);
									tempList.add(info);
								}
							}
							Message message = new Message();
							message.what = 201;
							message.obj = tempList;
							message.getData().putInt("failcount",
									(selectedList.size() - successCount));
							mhandler.sendMessage(message);
						}
					}).start();
				}
			}
		});
		forwardBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doForwardSendMsg();
			}
		});
		add_mms_attachment_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showOrClosePopupWindow();
			}
		});
		// Empty text sends only when there are MMS parts or MMS mode is on; otherwise the tap is
		// ignored.
		send_msg_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = msgEdittext.getText().toString();
				if (TextUtils.isEmpty(content)){
					if((mmsPduParts != null && mmsPduParts.size() > 0)|| isMMs) {
						sendMsg(content);
					}
				} else {
					sendMsg(content);
				}
			}
		});
		messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
				// State 0 is AbsListView.SCROLL_STATE_IDLE: fetching of missing images resumes and
				// the batch buttons slide back in.
				if (mScrollState == 0) {
					processMissingImageItems();
					isShowingAnamation = false;
					if (isBatch_operation) {
						forwardBtn.startAnimation(InOrOutAnimation
								.mLeft_InAnimation);
						deleteBtn.startAnimation(InOrOutAnimation
								.mRight_InAnimation);
					}
				} else {
					// Any scrolling cancels image fetches, and the slide-out starts once per
					// gesture because of isShowingAnamation.
					clearImageFetching();
					if (!isShowingAnamation) {
						isShowingAnamation = true;
						if (isBatch_operation) {
							forwardBtn.startAnimation(InOrOutAnimation
									.mLeft_OutAnimation);
							deleteBtn.startAnimation(InOrOutAnimation
									.mRight_OutAnimation);
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

	}

	/**
	 * Resets the selection to the pressed row so forward and delete act on it, then shows a menu.
	 * Rows of type 1 get forward and delete, the delete taking effect at once; other rows get
	 * forward, delete after a confirm dialog, and resend.
	 */
	public void doItemLongClick(final int position) {
		final MmsSmsMessageInfo info = messageList.get(position);
		final String contents = info.getBody();
		final int mms_sms = info.getMms_sms();
		if (selectedList == null) {
			selectedList = new ArrayList<Integer>();
		}
		selectedList.clear();
		selectedList.add(position);
		int type = info.getType();
		if (type == 1) {
			final String[] items = { "转发", "删除信息" };

			new AlertDialog.Builder(this)
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								doForwardSendMsg();
								break;
							case 1:
								if (mms_sms == 0) {
									smsUtil.deleteSmsByMsgId(info.get_id());
								} else {
									smsUtil.deleteMmsByMsgId(info.getMid());
								}
								// The row is removed from the local list at once, and the header
								// count is updated to the new size.
								messageList.remove(position);
								if (msgCountText != null)
									msgCountText.setText("(" + messageList.size()
											+ ")");

								messageInfoAdapter.notifyDataSetChanged();
								break;
							}

						}
					}).show();
		} else {
			final String[] items = { "转发", "删除信息", "重发" };

			new AlertDialog.Builder(this)
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								doForwardSendMsg();
								break;
							case 1:
								AlertDialog dialog2 = new AlertDialog.Builder(
										ComposeMessageActivity.this)
										.setTitle("注意")
										.setMessage("确认删除该信息？")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														if (mms_sms == 0) {
															smsUtil.deleteSmsByMsgId(info
																	.get_id());
														} else {
															smsUtil.deleteMmsByMsgId(info
																	.getMid());
														}
														// The list is already updated here, so the provider
														// change caused by this delete should not trigger a
														// reload.
														isUpdateMmsSmsDate=false;
														messageList
																.remove(position);

														if (msgCountText != null)
															msgCountText
																	.setText("("
																			+ messageList
																					.size()
																			+ ")");

														messageInfoAdapter
																.notifyDataSetChanged();
														dialog.cancel();
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.cancel();
													}
												}).show();
								break;
							case 2:

								// Resend: an SMS with a body goes back through repeatSendSms with
								// its own URI and recipient, and an MMS through a new sender bound
								// to its stored URI.
								msgType = 3;
								if (mms_sms == 0) {
									if (!TextUtils.isEmpty(contents)) {
										isUpdateMmsSmsDate=true;
										Uri uri = Uri.parse("content://sms/"
												+ info.get_id());
										String[] temp = { info
												.getRecipient_number() };
										workingMessage.repeatSendSms(thread_id,
												contents, temp, uri);
									}
								} else {
									Uri repeatSenduri = Uri
											.parse("content://mms/"
													+ info.getMid());
									try {
										mmsMessageSender = new MmsMessageSender(
												ComposeMessageActivity.this,
												repeatSenduri);
										mmsMessageSender
												.repeatSendMsg(repeatSenduri);
									} catch (MmsException e) {
										e.printStackTrace();
									}
								}
								break;
							}

						}
					}).show();

		}
	}

	/**
	 * Builds a new message from the selected rows: SMS bodies are joined in list order with no
	 * separator ("hi" and "there" give "hithere"), and the parts of each downloaded MMS are
	 * collected into mmsPduParts. The attachment button shows the first image, audio or video
	 * found, and the editor then opens with no recipients and msgType 2.
	 */
	protected void doForwardSendMsg() {
		if (selectedList == null || selectedList.size() == 0);
		else {
			mmsMessageSender = null;
			// Forwarding starts a new message, so the current thread, any existing sender and any
			// body kept from an earlier message are cleared.
			thread_id = 0;
			pb = null;
			// Positions are sorted so the bodies are joined in the order the messages appear in
			// the list.
			Collections.sort(selectedList);
			StringBuilder builder = new StringBuilder();
			if (mmsPduParts == null) {
				mmsPduParts = new ArrayList<PduPart>();
			}
			mmsPduParts.clear();
			boolean hasAttachment = false;
			for (int pos : selectedList) {
				MmsSmsMessageInfo info = messageList.get(pos);
				int mms_sms = info.getMms_sms();
				if (mms_sms == 0) {
					builder.append(info.getBody());
				} else {
					isAlreadSaveMmsDraft= true;
					if(info.isIsdownloaded()){
						long msgid = info.getMid();
						getPudPartByMsgId(msgid);
						List<Part> parts = info.getParts();
						// Once one attachment has set the button icon, later MMS add their parts
						// but leave the icon unchanged.
						if (!hasAttachment) {
							for (int i = 0; i < parts.size(); i++) {
								Part part = parts.get(i);
								String part_ct = part.getPart_ct();
								if (part_ct.equals("image/jpeg") ||part_ct.equals("image/bmp") ||part_ct.equals("image/gif")
										||part_ct.equals("image/jpg") ||part_ct.equals("image/png")) {
									Bitmap bitmap = SmsUtil.getMmsImage(this, part.getPart_id());
									add_mms_attachment_btn.setBackgroundDrawable(new BitmapDrawable(bitmap));
									hasAttachment = true;
									break;
								}else if ("audio/mp3".equals(part_ct)) {
									add_mms_attachment_btn.setBackgroundResource(R.drawable.mms_music_select_selector);
									hasAttachment = true;
									break;
								}  else if ("video/3gpp".equals(part_ct)) {
									add_mms_attachment_btn.setBackgroundResource(R.drawable.mms_video_select_selector);
									hasAttachment = true;
									break;
								}
							}
						}
					}
				}
			}
			String contents = builder.toString();

			// Batch mode ends before the editor opens; initCreateNewMessageViewStub clears the
			// recipients but not the text set just before it.
			isBatch_operation = false;
			doBatchOperation();
			msgEdittext.setText(contents);
			initCreateNewMessageViewStub();
			msgType = 2;
			
			UserLog.saveUserOperation(this,UserLog.UserLogEnum.LOG144);
		}
	}

	/**
	 * Restores the MMS draft of thread_id; mhandler calls it after each list load. A draft with
	 * parts turns on MMS mode and binds the sender to the draft URI, so the next send reuses that
	 * draft. Image parts set the attachment icon, and a text/plain part fills the editor from its
	 * cached text or, when that is empty, from the stored part.
	 */
	public void loadDraft() {
		MmsSmsMessageInfo smsInfo = smsUtil.getDraftMmsInfoByThreadId(thread_id);
		List<Part> parts = smsInfo.getParts();
		if(parts.size() >0){
			isMMs = true;
			Uri   messageUri = Uri.parse("content://mms/drafts/" + smsInfo.getMid());
			mmsMessageSender = new MmsMessageSender(this, messageUri);
		}
		for (int i = 0; i < parts.size(); i++) {
			Part part = parts.get(i);
			String part_ct = part.getPart_ct();
			if (part_ct.equals("image/jpeg") ||part_ct.equals("image/bmp")||part_ct.equals("image/gif")
					||part_ct.equals("image/jpg") ||part_ct.equals("image/png")) {
				Bitmap bitmap = SmsUtil.getMmsImage(this, part.getPart_id());
				add_mms_attachment_btn.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}else{
				if(part_ct.equals("text/plain")){
					String part_text = part.getPart_text();
					if(TextUtils.isEmpty(part_text)){
						part_text = SmsUtil.getMmsText(this, part.getPart_id());
					}
					if(!TextUtils.isEmpty(part_text)){
						msgEdittext.setText(part_text);
					}
				}
			}
		}
	}

	private void getPudPartByMsgId(long msgid) {
		// Sets MMS mode first, so the caller's message goes out as MMS even when loading the parts
		// fails.
		isMMs=true;
		PduPersister pduPersister = PduPersister.getPduPersister(this);
		GenericPdu pdu;
		try {
			pdu = pduPersister.load(Uri.parse("content://mms/" + msgid));
			com.talbenia.contact.mms.pdu.PduBody pduBody;
			// A stored outgoing message loads as SendReq; any other type makes the cast throw, and
			// the body is then read as RetrieveConf.
			try {
				SendReq sendReq = ((SendReq) pdu);
				pduBody = sendReq.getBody();
			}catch (Exception e) {
				RetrieveConf retrieveConf = ((RetrieveConf) pdu);
				pduBody = retrieveConf.getBody();
				e.printStackTrace();
			}
			// Non-null parts are appended to mmsPduParts without clearing it first, so callers
			// that forward several MMS collect all of their parts in one list. The old SMIL part is
			// left out: sending builds a new one.
			for (int i = 0; i < pduBody.getPartsNum(); i++) {
				PduPart part = pduBody.getPart(i);
				if (part != null && !"application/smil".equals(new String(part.getContentType()))){
					mmsPduParts.add(part);
				}
			}
		} catch (MmsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the thread on a new worker thread and hands the list to mhandler as message 1; with
	 * thread_id 0 nothing is loaded.
	 */
	public void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (thread_id != 0) {
					tempMessageinfos = smsUtil
							.getSMSInfoByThreadId(thread_id);
					mhandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	public void cancelNotify() {
		String number = recipientsList.get(0);
		// SmsUtil posts the new-SMS notice under the sender's last four digits
		if (number != null && number.length() >= 4 && TextUtils.isDigitsOnly(number.substring(number.length() - 4))) {
			MessagingNotification.cancelNotification(this,
					Integer.parseInt(number.substring(number.length() - 4)));
		}
		// Marks the thread's unread messages as read and seen. For "13800001234" the notification
		// id above is 1234, and a number shorter than four characters skips the cancel.
		smsUtil.setUnreadSmsToReadAndSeen(thread_id);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = true;
		// In new-message mode the menu is left as it is and true is returned without calling the
		// superclass.
		if (!isNewMessage) {
			menu.clear();
			MenuInflater inflater = getMenuInflater();
			if (!isBatch_operation) {

				inflater.inflate(R.menu.mms_messageinfo_batch_menu, menu);
				// The blacklist item is removed for group conversations; for one recipient its
				// title shows whether tapping adds or removes.
				if (recipientsList.size() > 1) {
					menu.removeItem(R.id.mms_info_menu_black);
				} else {
					MenuItem item = null;
					item = menu.findItem(R.id.mms_info_menu_black);
					if (isblacknumber) {
						item.setTitle(R.string.mms_remove_blacknumber);
					} else
						item.setTitle(R.string.mms_add_blacknumber);

				}

			} else {
				inflater.inflate(R.menu.mms_conversation_quit_batch_menu, menu);

				MenuItem item = null;
				item = menu.findItem(R.id.selected_all);
				// Comparing the counts decides whether the item reads select-all or unselect-all,
				// and the next tap acts on that.
				if (selectedList.size() == messageList.size()) {
					isNeedAllselectedState = false;
					item.setIcon(R.drawable.menu_unselect);
					item.setTitle(R.string.btn_unselect_all);
				} else {
					isNeedAllselectedState = true;
					item.setIcon(R.drawable.menu_all);
					item.setTitle(R.string.btn_select_all);
				}
			}
			result = super.onPrepareOptionsMenu(menu);
		}
		return result;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Actions are chosen by the item's order value from the menu resources, not by its id: 1
		// enters batch mode, 2 toggles the blacklist, 3 selects or clears all rows and 4 leaves
		// batch mode.
		switch (item.getOrder()) {

		case 1:
			isBatch_operation = true;
			selectedList = new ArrayList<Integer>();
			selectedList.clear();
			doBatchOperation();
			break;
		case 2:
			// Removal uses the formatted number, while saving uses the raw number and a name
			// looked up by the raw number; the flag changes only when the service call succeeds.
			String number = recipientsList.get(0);
			if (isblacknumber) {
				boolean issuccess = blackNumberService.delete(ContactUtil
						.formatNumber(number));
				if (issuccess) {
					isblacknumber = false;
				}
			} else {
				String name = null;
				Entry entry = RecipientIdCache.getInstance().number_name_Cache
						.get(number);
				if (entry != null) {
					name = entry.name;
				}
				boolean issuccess = blackNumberService.save(number, name);
				if (issuccess) {
					isblacknumber = true;
				}
			}
			break;
		case 3:
			// Selects every position from 0 to size−1, or clears the selection, according to the
			// state onPrepareOptionsMenu set.
			if (isNeedAllselectedState) {
				selectedList.clear();
				for (int pos = 0; pos < messageList.size(); pos++) {
					if (!selectedList.contains(pos))
						selectedList.add(pos);
				}
			} else {
				selectedList.clear();
			}
			break;
		case 4:
			isBatch_operation = false;
			if (selectedList != null)
				selectedList.clear();
			doBatchOperation();
			break;
		}
		// Every action refreshes the list so checkboxes follow the new selection state.
		messageInfoAdapter.notifyDataSetChanged();
		return super.onMenuItemSelected(featureId, item);
	}

	public void doBatchOperation() {
		if (isBatch_operation) {
			forwardBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.VISIBLE);
			smsEditorlayout.setVisibility(View.INVISIBLE);
		} else {
			// Animations started while scrolling are cleared before the buttons are hidden.
			forwardBtn.clearAnimation();
			deleteBtn.clearAnimation();
			forwardBtn.setVisibility(View.INVISIBLE);
			deleteBtn.setVisibility(View.INVISIBLE);
			smsEditorlayout.setVisibility(View.VISIBLE);
		}

	}
	
	public void showOrClosePopupWindow(){
		if (attachmentLayout.getVisibility() == View.GONE)
			showPopupwindow();
		else
			closePopupwindow();
	}

	public void showPopupwindow() {
		attachmentLayout.setVisibility(View.VISIBLE);
	}

	public void closePopupwindow() {
		attachmentLayout.setVisibility(View.GONE);
	}

	/**
	 * Wires the four buttons of the attachment panel; each first hides the panel.
	 */
	public void initPopView(View attachmentLayout) {
		take_pic_btn = (Button) findViewById(R.id.mms_take_pic_btn);
		from_picbase_btn = (Button) findViewById(R.id.mms_from_picbase_btn);
		insert_card_btn = (Button) findViewById(R.id.mms_insert_card_btn);
		del_attach_btn = (Button) findViewById(R.id.mms_del_attach_btn);
		take_pic_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopupwindow();
				// A new file per capture; EXTRA_OUTPUT makes the camera write the picture there,
				// and onActivityResult reads it back from mCurrentPhotoFile.
				mCurrentPhotoFile = new File(PHOTO_DIR, ContactUtil.getPhotoFileName());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
				startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
			}
		});
		from_picbase_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopupwindow();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				Intent wrapperIntent = Intent.createChooser(intent, null);
				startActivityForResult(wrapperIntent, REQUEST_CODE_FROM_PICBASE);
			}
		});
		insert_card_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopupwindow();
				Intent intent = new Intent(ComposeMessageActivity.this, ChoiceContactsActivity.class);
				intent.putExtra("come_from", 8);
				startActivityForResult(intent, REQUEST_CODE_ADD_CARD);
			}
		});
		// Removing the attachment resets the icon, deletes the stored MMS draft of the thread in
		// the background, drops its draftMmsMap entry and returns to SMS mode.
		del_attach_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopupwindow();
				add_mms_attachment_btn.setBackgroundDrawable(ContactUtil.getResourceDrawable(
						ContactUtil.getRightContext(getApplicationContext()),"sms_acce_s"));
				workingMessage.asyncDeleteDraftMmsMessage(thread_id);
				SmsUtil.draftMmsMap.remove(thread_id);
				isMMs = false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_RECIPIENTS:
				ArrayList<String> phoneList = data.getStringArrayListExtra("recipientsList");

				if (needSendRecipientList == null) {
					needSendRecipientList = new ArrayList<String>();
				}
				// Picked numbers become chips at the front, skipping any already listed, and the
				// recipients array is rebuilt from the full list.
				for (String number : phoneList) {
					if (!needSendRecipientList.contains(number)) {
						addToRecipients(number, true);
					}
				}
				initRecipients(needSendRecipientList);

				// The image from a share is attached after the recipients array is built, so the
				// resize callback can save the MMS draft for them.
				String imageuri = data.getStringExtra("imageuri");
				if (!TextUtils.isEmpty(imageuri)) {
					attachImage(Uri.parse(imageuri));
				}

				break;
			case REQUEST_CODE_ADD_CARD:
				ArrayList<String> phoneNameList = data.getStringArrayListExtra("recipientsList");
				// Each picked entry is appended to the text with a trailing semicolon: entries "X
				// 1" and "Y 2" add "X 1;Y 2;".
				StringBuilder sb = new StringBuilder();
				for (String nameAndnumber : phoneNameList) {
					sb.append(nameAndnumber).append(";");
				}
				msgEdittext.append(sb.toString());

				break;
			case REQUEST_CODE_FROM_PICBASE:
				Uri  uri = data.getData();
				attachImage(uri);
				break;
			case REQUEST_CODE_TAKE_PICTURE:
				if(mCurrentPhotoFile !=null){
					attachImage(Uri.fromFile(mCurrentPhotoFile));
				}
				break;

			}
		}

	}

	/**
	 * Receives the resized image from MmsUtil.resizeImage. null shows a failure toast and leaves
	 * MMS mode. Otherwise recipients are gathered from the field and chips when the array is
	 * empty, any older MMS draft of the thread is deleted, and with recipients known the image
	 * becomes a new draft, bound to a new sender, and is shown on the attachment button.
	 */
	private final ResizeImageResultCallback mResizeImageCallback = new ResizeImageResultCallback() {
		@Override
		public void onResizeResult(PduPart part) {
			if (part == null) {
				isMMs = false;
				Toast.makeText(ComposeMessageActivity.this, "添加附件失败...", Toast.LENGTH_SHORT).show();
			} else {

				// With no recipients array yet, the typed number and the chips are used, and a
				// thread is looked up or created for them.
				if ((recipients==null||recipients.length==0)){
					String recipientTemp =  recipient_editText.getText().toString();
					if(!TextUtils.isEmpty(recipientTemp)){
						if(needSendRecipientList==null){
							needSendRecipientList = new ArrayList<String>();
						}
						needSendRecipientList.add(recipientTemp);
					}
					if (needSendRecipientList != null) {
						initRecipients(needSendRecipientList);
						thread_id = getThreadsId(needSendRecipientList);
					}
				}

				if (thread_id != 0) {
					workingMessage.syncDeleteDraftMmsMessage(thread_id);
					SmsUtil.draftMmsMap.remove(thread_id);
				}

				// Without recipients the image is not kept: no draft is saved and mmsPduParts is
				// left unchanged.
				if(recipients!=null&&recipients.length>0){
					pb = new com.talbenia.contact.mms.pdu.PduBody();
					mmsPduParts = new ArrayList<PduPart>();
					try {
						mmsPduParts.add(part);
						if (recipients != null && recipients.length > 0) {
							isAlreadSaveMmsDraft =true;
							pb.addPart(part);
							messageUri = workingMessage.saveAsMms(recipients,null,pb);
							mmsMessageSender = new MmsMessageSender(ComposeMessageActivity.this,messageUri);
						}
						BitmapFactory.Options opt = new BitmapFactory.Options();
						// inSampleSize 2 decodes the image at half width and half height, a
						// quarter of the pixels, which is enough for the button icon.
						opt.inSampleSize = 2;
						Bitmap bitmap = BitmapFactory
								.decodeByteArray(part.getData(), 0,
										part.getData().length, opt);
						add_mms_attachment_btn
								.setBackgroundDrawable(new BitmapDrawable(
										bitmap));
						isMMs = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * URI of the MMS draft saved by the resize callback; onStop passes it back to saveAsMms.
	 */
	Uri messageUri=null;

	/**
	 * Body of the pending MMS; when it is null, sendMsg loads the body from the stored draft
	 * before adding text.
	 */
	PduBody pb=null;

	/**
	 * The Handler is created on the calling thread, the main thread for every call here.
	 */
	public void attachImage(Uri imgUri) {
		MmsUtil.resizeImage(this, imgUri, new Handler(), mResizeImageCallback);
	}

	/**
	 * Copies the list into a new array, so later changes to the list do not touch recipients until
	 * this is called again.
	 */
	public void initRecipients(List<String> recipientList) {
		recipients = new String[recipientList.size()];
		for (int i = 0; i < recipientList.size(); i++) {
			recipients[i] = recipientList.get(i);
		}
	}


	/**
	 * A HashSet drops repeated numbers before Telephony.Threads.getOrCreateThreadId, which returns
	 * the thread for that set of numbers and creates one if none exists.
	 */
	public long getThreadsId(List<String> numbers) {
		HashSet<String> recipientsSet = new HashSet<String>();
		for (String recipient : numbers) {
			recipientsSet.add(recipient);
		}
		return (int) Telephony.Threads.getOrCreateThreadId(this, recipientsSet);
	}

	public long getThreadsId(String[] numbers) {
		HashSet<String> recipientsSet = new HashSet<String>();
		for (String recipient : numbers) {
			recipientsSet.add(recipient);
		}
		return (int) Telephony.Threads.getOrCreateThreadId(this, recipientsSet);
	}

	/**
	 * Sends the current text, as SMS or as MMS. In new-message mode it first settles the
	 * recipients and thread and switches to the conversation header; it then sends, clears the
	 * editor, logs by msgType and resets msgType to 0.
	 */
	public void sendMsg(String contents) {

		if (isNewMessage) {
			// A number still in the field counts as a recipient without pressing confirm.
			String recipientTemp =  recipient_editText.getText().toString();
			if(!TextUtils.isEmpty(recipientTemp)){
				if(needSendRecipientList==null){
					needSendRecipientList = new ArrayList<String>();
				}
				if (!needSendRecipientList.contains(recipientTemp))
					needSendRecipientList.add(recipientTemp);
			}
			if(needSendRecipientList==null||needSendRecipientList.size()==0){
				Toast.makeText(ComposeMessageActivity.this, "请添加收信人", Toast.LENGTH_SHORT).show();
				return;
			}

			// A recipient-less conversation from the intent gives its thread id, and that thread
			// is deleted first; otherwise the thread for the recipients is found or created.
			Conversation conversation = (Conversation) getIntent().getSerializableExtra("conversation");
			if (conversation != null
					&& (conversation.getRecipientList() == null ||conversation.getRecipientList().size() == 0)) {
				thread_id =  conversation.getThread_id();
				smsUtil.deleteConversationByThreadId(thread_id);
			}else{
				thread_id = getThreadsId(needSendRecipientList);
			}

			initRecipients(needSendRecipientList);

			if (recipientsList == null) {
				recipientsList = new ArrayList<String>();
			} else {
				recipientsList.clear();
			}
			recipientsList.addAll(needSendRecipientList);
			// The numbers now live in recipientsList; setting this to null starts the next new
			// message empty.
			needSendRecipientList = null;
			if (recipientsList.size() == 1) {
				initSingleRecipientViewStub(0);
			} else {
				initMuliRecipientViewStub();
			}
		}
		isUpdateMmsSmsDate=true;
		if (isMMs) {
			int mmsSize =0;
			PduPersister persister =PduPersister.getPduPersister(this);
			// With no sender yet, an empty draft is saved and each collected part is stored into
			// it by its message id; a part that fails to store is skipped.
			if(mmsMessageSender==null){
				Uri messageUri = workingMessage.saveAsMms(recipients, null, null);
				mmsMessageSender = new MmsMessageSender(this, messageUri);
				long msgId = ContentUris.parseId(messageUri);
				for (PduPart part : mmsPduParts) {
					try {
						persister.persistPart(part, msgId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Text adds a text part and a SMIL part to the body, and the draft is saved again with
			// both.
			if (!TextUtils.isEmpty(contents)) {
				if (pb == null) {// forwarded parts and a loaded draft are only in the stored draft
					try {
						pb = ((MultimediaMessagePdu) persister.load(mmsMessageSender.getmMessageUri())).getBody();
					} catch (MmsException e) {
						e.printStackTrace();
					}
				}
				PduPart part = new PduPart();
				part.setCharset(106);
				part.setName("text".getBytes());
				part.setContentType("text/plain".getBytes());
				part.setData(contents.getBytes());
				pb.addPart(part);

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The SMIL document is built after the text part is added, so its layout includes
				// the text.
				SmilXmlSerializer.serialize(SmilHelper.getDocument(pb), out);

				PduPart smilPart = new PduPart();
				smilPart.setContentId("smil".getBytes());
				smilPart.setContentLocation("smil.xml".getBytes());
				smilPart.setContentType("application/smil".getBytes());
				smilPart.setData(out.toByteArray());
				// Inserted at index 0, so it comes before the media and text parts in the body.
				pb.addPart(0, smilPart);

				workingMessage.saveAsMms(recipients, mmsMessageSender.getmMessageUri(), pb);
				mmsSize += part.getData().length;
			}
			// mmsSize adds the byte length of the text part; when it is over 307200 the send stops
			// and the draft is deleted in the background.
			if(mmsSize >307200){
				Toast.makeText(this, "彩信大小超过限制", Toast.LENGTH_SHORT).show();
				workingMessage.asyncDeleteDraftMmsMessage(thread_id);
				return;
			}
			// On success the parts and drafts are cleared and the list reloads; on an exception
			// MMS mode and the parts stay as they are.
			try {
				mmsMessageSender.sendMessage(thread_id);
				isMMs = false;
				mmsPduParts.clear();
				deleteDraft();
				initData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(msgType!= 2 && msgType!=3){
				msgType = 1;
			}
		} else {
			// SMS goes out through WorkingMessage with the thread and the recipients array.
			workingMessage.sendSms(thread_id, contents, recipients);
		}

		// More than one recipient sets msgType 4, overriding forward and resend, so group sends
		// are logged as such.
		if(recipients!=null&&recipients.length>1|| needSendRecipientList!=null&&needSendRecipientList.size()>1){
			msgType = 4;
		}
		
		msgEdittext.setText("");
		add_mms_attachment_btn.setBackgroundDrawable(ContactUtil
				.getResourceDrawable(
						ContactUtil.getRightContext(getApplicationContext()),
						"sms_acce_s"));
		
		  switch(msgType){
			  case 0:
				  userLogEnum=UserLog.UserLogEnum.LOG141;
				  break;
			  case 1:
				  userLogEnum=UserLog.UserLogEnum.LOG142;
				  break;
			  case 4:
				  userLogEnum=UserLog.UserLogEnum.LOG145;
				  break;
			  case 2:
				  userLogEnum=null;
				  break;
			  case 3:
				  userLogEnum=UserLog.UserLogEnum.LOG146;
				  break;
		  }
		  if(userLogEnum!=null){
			  UserLog.saveUserOperation(this,userLogEnum);
		  }
		  userLogEnum=null;
		  msgType = 0;
	}

	/**
	 * Clears both cached drafts of the thread and deletes the stored MMS draft in the background.
	 */
	private void deleteDraft() {
		SmsUtil.draftSmsMap.remove(thread_id);
		SmsUtil.draftMmsMap.remove(thread_id);
		workingMessage.asyncDeleteDraftMmsMessage(thread_id);
	}

	/**
	 * Builds one recipient chip; its content description holds its state ("nomal" or "del") and
	 * addToRecipients sets its tag to the number.
	 */
	public TextView getTextView() {
		TextView textView = new TextView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, 0, 5, 0);
		textView.setLayoutParams(layoutParams);
		textView.setTextColor(getResources().getColor(R.color.k_white));
		textView.setTextSize(14);
		textView.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				ContactUtil.getRightContext(getApplicationContext()),
				"mms_recipient_bg_nomal"));
		textView.setContentDescription("nomal");
		// first click marks the recipient for deletion, second click removes it
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String contentDescription = v.getContentDescription()
						.toString();

				// The second tap removes the chip and its number from needSendRecipientList,
				// matching by the tag.
				if ("del".equals(contentDescription)) {
					recipient_show_layout.removeView(v);
					String number = (String) v.getTag();
					needSendRecipientList.remove(number);
					lastTimeClickRecipientTextView = null;
				} else 
					if ("nomal"
						.equals(contentDescription)) {
					changeLastClickRecipientTextViewState();
					lastTimeClickRecipientTextView = (TextView) v;
					v.setBackgroundDrawable(ContactUtil.getResourceDrawable(
							ContactUtil
									.getRightContext(getApplicationContext()),
									"mms_recipient_bg_del"));
					v.setContentDescription("del");
				}
			}
		});
		return textView;
	}

	public void changeLastClickRecipientTextViewState() {
		if (lastTimeClickRecipientTextView != null) {
			lastTimeClickRecipientTextView
					.setBackgroundDrawable(ContactUtil.getResourceDrawable(
							ContactUtil
									.getRightContext(getApplicationContext()),
									"mms_recipient_bg_nomal"));
			lastTimeClickRecipientTextView.setContentDescription("nomal");
		}
	}


	/**
	 * needSendRecipientList must already exist; the callers create it first.
	 */
	public void addToRecipients(String number, boolean isAddToFirst) {
		needSendRecipientList.add(number);
		TextView recipientText = getTextView();


		// The cache is set up on demand, because this can run before any header code has loaded
		// it.
		if (RecipientIdCache.getInstance()==null){
			RecipientIdCache.init(this);
		}

		String name = null;
		Entry entry = RecipientIdCache.getInstance().number_name_Cache
				.get(SmsUtil.formatNumber(number));
		if (entry != null) {
			name = entry.name;
		}
		if (TextUtils.isEmpty(name))
			name = number;
		recipientText.setText(name);
		recipientText.setTag(number);
		// Chips added from the confirm button or the picker go first, so the newest is leftmost;
		// chips from an intent keep their order.
		if (isAddToFirst)
			recipient_show_layout.addView(recipientText, 0);
		else
			recipient_show_layout.addView(recipientText);

	}

	/**
	 * Unregisters the observer and receiver on every stop. Drafts are written only when the
	 * activity is finishing, so other stops leave them untouched.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		unregisterMmsTrancationCompletedReceiver();
		GlobalProperties.currentConversationNumber = null;
		// A number typed but not confirmed joins the recipients; with text and recipients, a
		// thread is found or created so the draft has one.
		if(isFinishing()){
			if (recipient_editText != null) {
				String number = recipient_editText.getText().toString();
				if (!TextUtils.isEmpty(number)) {
					if (needSendRecipientList == null)
						needSendRecipientList = new ArrayList<String>();
					needSendRecipientList.add(number);
				}
			}
			String contents = msgEdittext.getText().toString();
			if(needSendRecipientList!=null&&needSendRecipientList.size()>0){
				if (!TextUtils.isEmpty(contents)) {
					initRecipients(needSendRecipientList);
					thread_id = getThreadsId(needSendRecipientList);
				}
			}

			// Text with a thread is saved as an SMS draft under the first recipient and cached;
			// empty text deletes the thread's SMS draft.
			if (!TextUtils.isEmpty(contents) && thread_id != 0) {
				String address = null;
				if(recipients!=null&&recipients.length>0){
					address =recipients[0];
				}
				workingMessage.saveDraft(thread_id, address, contents);
				SmsUtil.draftSmsMap.put(thread_id, contents);
				Toast.makeText(ComposeMessageActivity.this, "信息已保存为草稿", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(contents) && thread_id != 0) {
				workingMessage.deleteDraftSmsMessage(thread_id);
				SmsUtil.draftSmsMap.remove(thread_id);
			}

			// An MMS not yet stored as a draft is saved now, and the first collected part is
			// stored into it.
			if (isMMs && !isAlreadSaveMmsDraft) {
				if (mmsPduParts != null && mmsPduParts.size() > 0&& recipients!=null&&recipients.length>0) {
					PduPersister persister = PduPersister.getPduPersister(this);

					if(recipients!=null&&recipients.length>0){
						persister =PduPersister.getPduPersister(this);
						messageUri = workingMessage.saveAsMms(recipients,messageUri,null);
						mmsMessageSender = new MmsMessageSender(this,
								messageUri);
						// An empty cached entry is added for the thread when none exists, so
						// draftSmsMap has a key for a thread that has only an MMS draft.
						if(!SmsUtil.draftSmsMap.containsKey(thread_id)){
							SmsUtil.draftSmsMap.put(thread_id, "");
						}
					}

					try {
						persister.persistPart(mmsPduParts.get(0), ContentUris.parseId(messageUri));
					} catch (MmsException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void processMissingImageItems() {
		for (ImageView iv : mItemsMissingImages) {
			sendFetchImageMessage(iv);
		}
	}

	public void sendFetchImageMessage(ImageView view) {
		// The view's tag must hold the Integer part id; 0 means there is nothing to fetch.
		int partId = (Integer) view.getTag();
		if (partId != 0) {
			MyThread mImageFetcher = new MyThread(partId, view);
			synchronized (this) {
				if (sImageFetchThreadPool == null) {
					sImageFetchThreadPool = Executors.newFixedThreadPool(3);
				}
				sImageFetchThreadPool.execute(mImageFetcher);
			}
		}
	}

	public void clearImageFetching() {
		synchronized (this) {
			if (sImageFetchThreadPool != null) {
				// shutdownNow interrupts running fetches, and MyThread checks for interruption
				// before posting; setting the field to null makes the next fetch create a new
				// pool.
				sImageFetchThreadPool.shutdownNow();
				sImageFetchThreadPool = null;
			}
		}
		// Removes results already posted, so no image is set after scrolling started.
		myHandler.removeMessages(110);
	}

	/**
	 * Pool task that loads one MMS image by part id, caches it and posts message 110 with the
	 * target view.
	 */
	private class MyThread implements Runnable {

		int partId;
		ImageView iv_head;

		public MyThread(int partId, ImageView iv_head) {
			this.iv_head = iv_head;
			this.partId = partId;
		}

		@Override
		public void run() {
			// An OutOfMemoryError while decoding leaves bitmap null, and nothing is cached or
			// posted.
			if (!isFinishing() && !Thread.interrupted()) {
				Bitmap bitmap = null;
				try {
					bitmap = SmsUtil.getMmsImage(
							ComposeMessageActivity.this, partId);
				} catch (OutOfMemoryError oe) {
					oe.printStackTrace();
				}
				if (bitmap != null) {
					mBitmapCache.put(partId,
							new SoftReference<Bitmap>(bitmap));
					if (!Thread.interrupted()) {
						Message msg = new Message();
						msg.what = 110;
						msg.obj = iv_head;
						myHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Message 110 sets a fetched image on the main thread. The part id is read from the view's tag
	 * when the message arrives, so a view now tagged with another part gets that part's cached
	 * bitmap, or keeps its image when that part is not cached.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(!isFinishing()){
				switch (msg.what) {
				case 110:
					ImageView imageView = (ImageView) msg.obj;
					if (imageView != null) {
						int partId = (Integer) imageView.getTag();
						if (partId != 0) {
							SoftReference<Bitmap> photoRef = mBitmapCache.get(partId);
							if (photoRef != null) {
								Bitmap bitmap = photoRef.get();
								// A cleared soft reference has its entry removed, so the part can
								// be fetched again later.
								if (bitmap == null) {
									mBitmapCache.remove(partId);
								} else {
									synchronized (imageView) {
										imageView.setImageBitmap(bitmap);
										mItemsMissingImages.remove(imageView);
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

	@Override
	public void setUpView() {

	}

	/**
	 * Applies drawables and text color from the context ContactUtil.getRightContext returns; views
	 * that belong to a header are skinned once their init method has set their fields.
	 */
	@Override
	public void setSkinResource() {
		final Context context = ContactUtil
				.getRightContext(getApplicationContext());
		msgEdittext.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "mms_edit", 2)));
		rl_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"bg_contact_list_x"));
		smsEditorlayout.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"sms_iputbase_0"));
		add_mms_attachment_btn.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "sms_acce_s"));
		msgEdittext.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "sms_input"));
		send_msg_btn.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"sms_send_s"));
		take_pic_btn.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "mms_take_pic_s"));
		from_picbase_btn.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"mms_from_picbase_s"));
		insert_card_btn.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "mms_insert_card_s"));
		del_attach_btn.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"mms_del_attach_s"));
		forwardBtn.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "mms_forward_s"));
		deleteBtn.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "group_delete_selector"));

		if(recipient_add_img!=null){
			recipient_add_img.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"mms_add_recipients_selector"));
			ll_new_msg_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "mms_recipient_editor_layout_bg"));
			recipient_editText.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "mms_number_input_bg"));
			recipient_confirm_Img.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"mms_recipient_editor_done_selector"));
			hs_flag.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,"mms_recipients_show_layout_bg"));
		}
		if(callImg!=null){
			callImg.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "mms_recipient_call_s"));
			rl_singal_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "mms_recipient_single_bg"));
		}
		if(mms_recipient_more_head!=null){
			rl_more_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "mms_recipient_single_bg"));
			mms_recipient_more_head.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "mms_recipients"));
		}
	}

	private class SMSContentObserve extends ContentObserver {

		public SMSContentObserve(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Provider changes reload the list, except the one change that a local delete has
			// just caused.
			if(isUpdateMmsSmsDate){
				initData();
			} else {
				isUpdateMmsSmsDate = true;
			}

		}
	}

	/**
	 * Handles async queries started with MESSAGE_LIST_QUERY_TOKEN and turns the combined SMS/MMS
	 * rows into a list sorted by date.
	 */
	private final class BackgroundQueryHandler extends AsyncQueryHandler {
		public BackgroundQueryHandler(ContentResolver contentResolver) {
			super(contentResolver);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			switch (token) {
			case MESSAGE_LIST_QUERY_TOKEN:

				List<MmsSmsMessageInfo>  smsInfoList = new ArrayList<MmsSmsMessageInfo>();
				Map<Integer, MmsSmsMessageInfo> infoMap = new HashMap<Integer, MmsSmsMessageInfo>();
				if (cursor != null) {
					// Each SMS row is one message. An MMS row without m_id is a placeholder for an
					// undownloaded message, and each other MMS row is one part, grouped under its
					// message by mid.
					while (cursor.moveToNext()) {
						String messagetype = cursor.getString(cursor
								.getColumnIndex("transport_type"));
						if ("sms".equals(messagetype)) {
							long date = cursor.getLong(cursor
									.getColumnIndex("date"));
							int _id = cursor.getInt(cursor
									.getColumnIndex("_id"));
							int status = cursor.getInt(cursor
									.getColumnIndex("status"));
							int type = cursor.getInt(cursor
									.getColumnIndex("type"));
							String body = cursor.getString(cursor
									.getColumnIndex("body"));
							String recipient_number = cursor.getString(cursor
									.getColumnIndex("address"));
							MmsSmsMessageInfo info = new MmsSmsMessageInfo();
							info.set_id(_id);
							info.setBody(body);
							info.setDate(date);
							info.setMms_sms(0);
							info.setRecipient_number(recipient_number);
							info.setType(type);
							info.setStatus(status);
							info.isLocalSend=false;
							smsInfoList.add(info);
						} else if ("mms".equals(messagetype)) {
							// no message id means the MMS has not been downloaded yet
							if(cursor.getString(cursor.getColumnIndex("m_id"))==null){
								// Undownloaded MMS keep the content location, size and expiry
								// needed to fetch them later.
								String contentLocation = cursor.getString(cursor.getColumnIndex("ct_l"));
								long mms_size=cursor.getLong(cursor.getColumnIndex("m_size"));
								long mms_exp=cursor.getLong(cursor.getColumnIndex("exp"));
								long date = cursor.getLong(cursor.getColumnIndex("date"));
								int msg_box = cursor.getInt(cursor.getColumnIndex("msg_box"));
								int _id = cursor.getInt(cursor.getColumnIndex("_id"));
								MmsSmsMessageInfo smsInfo = new MmsSmsMessageInfo();
								// MMS dates are stored in seconds and SMS dates in milliseconds,
								// so MMS dates are multiplied by 1000 before the sort.
								smsInfo.setDate(date * 1000);
								smsInfo.setMid(_id);
								smsInfo.setType(msg_box);
								smsInfo.setMms_exp(mms_exp);
								smsInfo.setMms_size(mms_size);
								smsInfo.setMmscontentLocation(contentLocation);
								smsInfo.setMms_sms(1);
								smsInfo.setIsdownloaded(false);
								smsInfoList.add(smsInfo);
							}else{
								long date = cursor.getLong(cursor.getColumnIndex("date"));
								String sub = cursor.getString(cursor.getColumnIndex("sub"));
								if (!TextUtils.isEmpty(sub)) {
									try {
										// The subject's characters are turned back into bytes as
										// ISO-8859-1 and read again as UTF-8.
										sub = new String(sub.getBytes("iso-8859-1"), "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
								int msg_box = cursor.getInt(cursor.getColumnIndex("msg_box"));
								int mid = cursor.getInt(cursor.getColumnIndex("mid"));

								int part_id = cursor.getInt(cursor.getColumnIndex("_id"));
								String part_ct = cursor.getString(cursor.getColumnIndex("ct"));
								String part_text = cursor.getString(cursor.getColumnIndex("text"));

								int resp_st = cursor.getInt(cursor.getColumnIndex("resp_st"));

								MmsSmsMessageInfo smsInfo ;
								// infoMap keeps one entry per mid, so later part rows of the same
								// MMS add parts to it instead of adding a new row.
								if(infoMap.containsKey(mid)){
									smsInfo = infoMap.get(mid);
								}else{
									smsInfo = new MmsSmsMessageInfo();
									smsInfo.setDate(date * 1000);
									smsInfo.setBody(sub);
									smsInfo.setType(msg_box);
									smsInfo.setMms_sms(1);
									smsInfo.setMid(mid);
									smsInfo.setIsdownloaded(true);
									smsInfo.setStatus(resp_st);
									smsInfoList.add(smsInfo);
									infoMap.put(mid, smsInfo);
								}
								Part part = new Part();
								part.setPart_id(part_id);
								part.setPart_ct(part_ct);
								// Missing part text becomes an empty string.
								if(TextUtils.isEmpty(part_text)){
									part_text="";
								}
								part.setPart_text(part_text);
								part.setMid(mid);
								smsInfo.getParts().add(part);
							}
						}
					}
					cursor.close();
				}
				Collections.sort(smsInfoList, new Comparator<MmsSmsMessageInfo>() {
					@Override
					public int compare(MmsSmsMessageInfo lhs, MmsSmsMessageInfo rhs) {
						// Long.signum keeps only the sign of the date difference, which the
						// comparator needs.
						return Long.signum(lhs.getDate() - rhs.getDate());
					}
				});
				tempMessageinfos = smsInfoList;
				mhandler.sendEmptyMessage(1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Any completed transaction broadcast reloads the thread, so sent or downloaded MMS appear.
	 */
	private class MmsTrancationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}
	}


	/**
	 * Main-thread handler: message 1 shows a freshly loaded list and restores drafts, and message
	 * 201 finishes a batch delete.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The adapter holds messageList, so it is refilled in place before the adapter is
				// notified.
				messageList.clear();
				messageList.addAll(tempMessageinfos);
				if (DEBUG)
					Log.v("messageInfo", "ComposeMessageActivity messageList...."+ messageList.size());
				if (msgCountText != null)
					msgCountText.setText("(" + messageList.size()+ ")");

				// A cached SMS draft of the thread is put back into the editor after each load.
				String contents = SmsUtil.draftSmsMap.get(thread_id);
				if (!TextUtils.isEmpty(contents)){
					msgEdittext.setText(contents);
				}

				loadDraft();
				if (messageInfoAdapter == null) {
					if (DEBUG)
						Log.v("messageInfo", "ComposeMessageActivity messageInfoAdapter is null....");
					messageInfoAdapter = new MessageInfoAdapter(
							ComposeMessageActivity.this, messageList);
					messageListView.setAdapter(messageInfoAdapter);
				} else {
					if (DEBUG)
						Log.v("messageInfo", "ComposeMessageActivity messageInfoAdapter update....");
					messageInfoAdapter.notifyDataSetChanged();
				}
				messageListView.setVisibility(View.VISIBLE);
				break;
			case 201:

				int failcount = msg.getData().getInt("failcount");
				if (failcount > 0) {
					Toast.makeText(ComposeMessageActivity.this,failcount + "条信息删除失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ComposeMessageActivity.this, "信息删除成功",	Toast.LENGTH_SHORT).show();
				}
				batchDeleteProgressDialog.cancel();

				List<MmsSmsMessageInfo> tempList = (List<MmsSmsMessageInfo>) msg.obj;

				// Removes the exact objects the delete thread took from messageList, then leaves
				// batch mode.
				messageList.removeAll(tempList);

				if (msgCountText != null)
					msgCountText.setText("(" + messageList.size() + ")");

				isBatch_operation = false;
				if (selectedList != null)
					selectedList.clear();

				doBatchOperation();

				messageInfoAdapter.notifyDataSetChanged();
				break;
			}

		};
	};
}
