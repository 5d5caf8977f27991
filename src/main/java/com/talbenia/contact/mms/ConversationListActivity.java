/*
 * Shows the phone's SMS/MMS conversation list. It loads the list on a worker thread and hands it
 * to the main thread through the mhHandler. The shared copy in GlobalProperties is reused when
 * nothing is flagged as changed. A content observer on the mms-sms provider reloads the list on
 * every change, except while isupdateConversation is false during a deletion. Single and batch
 * deletions run through an AsyncQueryHandler; a batch chains one delete per selected position from
 * each completion, then reports progress and the final result as messages 203 and 201. Contact
 * photos are fetched on a small pool when scrolling stops and are applied only if the ImageView
 * still carries the same photo id.
 */
package com.talbenia.contact.mms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.BaseActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.mms.adapter.ConversationListAdapter;
import com.talbenia.contact.mms.data.RecipientIdCache;
import com.talbenia.contact.mms.model.Conversation;
import com.talbenia.contact.mms.util.SmsUtil;
import com.talbenia.contact.ui.InOrOutAnimation;
import com.talbenia.contact.util.BlackNumberService;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConversationListActivity extends BaseActivity {
	ListView conversationListView;
	Button createMmsBtn, deleteMmsBtn;
	ConversationListAdapter listAdapter;
	public List<Conversation> conversationList = new ArrayList<Conversation>();
	/**
	 * True while the list is in multi-select mode; it changes item clicks, the options menu, which
	 * floating button is visible, and whether message 1 replaces the list.
	 */
	public boolean isBatch_operation;
	/**
	 * Positions in conversationList picked in batch mode, kept without duplicates; it is null
	 * until batch mode is first entered, hence the null checks.
	 */
	public List<Integer> selectedList;
	/**
	 * Set in onPrepareOptionsMenu: true makes the select-all item select every position, false
	 * makes it clear the selection.
	 */
	boolean isNeedAllselectedState = false;
	ProgressBar progressBar;
	TextView progressText;
	AlertDialog deleteSmsDialog;
	ProgressDialog progressDialog;

	/**
	 * Views still waiting for a photo; each one is fetched again when scrolling goes idle and is
	 * dropped once its bitmap is applied.
	 */
	public List<ImageView> mItemsMissingImages = new ArrayList<ImageView>();
	/**
	 * Photo id to soft-referenced bitmap, synchronized because pool threads write to it while the
	 * main thread reads it.
	 */
	public Map<Integer, SoftReference<Bitmap>> mBitmapCache = Collections.synchronizedMap(new HashMap<Integer, SoftReference<Bitmap>>());
	/**
	 * Static and created lazily; it is shut down and nulled on a fling, so a new pool is built on
	 * the next fetch.
	 */
	private static ExecutorService sImageFetchThreadPool;
	public int mScrollState;
	/**
	 * Keeps the slide-out animation from restarting on every fling until the list is idle again.
	 */
	boolean isShowingAnamation = false;
	RelativeLayout rl_root = null;

	/**
	 * Cleared while a deletion runs so observer callbacks do not reload the list under it; the
	 * delete result handlers set it back.
	 */
	boolean isupdateConversation = true;
	/**
	 * Raised on every onStart so the next load refreshes RecipientIdCache once before querying.
	 */
	boolean isUpdateRecipientIdCache = false;
	ThreadListQueryHandler threadListQueryHandler;
	private static final int THREAD_LIST_DELETE_TOKEN = 1001;// 声明异步删除的token
	private static final int THREAD_LIST_DELETE_TOKEN_BATCH = 1002;// 批量删除的token

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mms_conversation);
		InOrOutAnimation.init();
		initView();
		initViewListener();
		addConversationListener();
		threadListQueryHandler = new ThreadListQueryHandler(getContentResolver());
	}

	@Override
	protected void onStart() {
		super.onStart();
		isUpdateRecipientIdCache = true;
		// Reload when no shared list exists yet or a change was flagged while this screen was
		// finished; otherwise reuse the shared copy.
		if ((GlobalProperties.global_conversationList == null) || (GlobalProperties.isNeedUpdateConversation == true)) {
			initData();
		} else {
			conversationList.clear();
			conversationList.addAll((GlobalProperties.global_conversationList));
			// Sent with no object, so the handler keeps the list just copied and only refreshes
			// the adapter and hides the spinner.
			mhHandler.sendEmptyMessage(1);
		}

	}

	@Override
	public void setUpView() {

	}

	public void initView() {
		// The adapter holds this same list instance, which the handlers change in place, so
		// notifyDataSetChanged is enough to redraw.
		this.listAdapter = new ConversationListAdapter(this, conversationList);

		conversationListView = (ListView) findViewById(R.id.conversation_listview);
		conversationListView.setAdapter(listAdapter);
		createMmsBtn = (Button) findViewById(R.id.create_mms_btn);
		deleteMmsBtn = (Button) findViewById(R.id.delete_mms_btn);
		progressDialog = new ProgressDialog(this);
		progressBar = (ProgressBar) findViewById(R.id.mms_progressBar);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);

	}

	/**
	 * Loads conversations on a new thread and fills the global cache. It then posts the list with
	 * message 1, so the screen list and the adapter change together on the main thread.
	 */
	public void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				if (isUpdateRecipientIdCache == true) {
					// 每次获取会话列表之前，更新一下RecipientIdCache
					RecipientIdCache.init(ConversationListActivity.this);
					isUpdateRecipientIdCache = false;
				}

				List<Conversation> list = new SmsUtil(ConversationListActivity.this).getConversationList();
				// The shared copy is a separate list, so the delete handlers that clear and refill
				// it do not touch the list posted below.
				GlobalProperties.global_conversationList = new ArrayList<Conversation>(list);
				mhHandler.obtainMessage(1, list).sendToTarget();

			}
		}).start();

	}

	/**
	 * 监听会话列表数据库的变化
	 */
	public class ConversationContentObserver extends ContentObserver {

		/**
		 * Built with a null handler, so onChange is not posted to the main thread; initData only
		 * starts a worker thread, so it does not need to be.
		 */
		public ConversationContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			if (isupdateConversation) {// 删除会话期间不刷新列表

				if (ConversationListActivity.this.isFinishing()) {
					GlobalProperties.isNeedUpdateConversation = true;// 用于标识当前界面已经被finish后，重新进入此界面时重新去刷新一下当前会话列表
				} else {
					initData();
				}

			}

		}

	}

	ConversationContentObserver conversationObserver;

	public void addConversationListener() {
		Uri uri = Uri.parse("content://mms-sms");
		ContentResolver resolver = getContentResolver();
		conversationObserver = new ConversationContentObserver(null);
		resolver.registerContentObserver(uri, true,
				conversationObserver);

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onCreate, so no callbacks reach a destroyed screen.
		if (conversationObserver != null) {
			getContentResolver().unregisterContentObserver(conversationObserver);
			conversationObserver = null;
		}
		super.onDestroy();
	}

	public void initViewListener() {

		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions past the end of the list, for example after it shrank, are ignored.
				if (position >= conversationList.size()) return;
				if (isBatch_operation) {
					CheckBox checkbox = (CheckBox) view
							.findViewById(R.id.checked_mms);
					boolean isChecked = checkbox.isChecked();
					// Flips the checkbox and keeps selectedList in step; the contains checks
					// prevent duplicate positions.
					isChecked = isChecked ? false : true;
					checkbox.setChecked(isChecked);

					if (isChecked) {
						if (!selectedList.contains(position)) {
							selectedList.add(position);
						}
					} else {
						if (selectedList.contains(position)) {
							// The cast makes remove work by value, so position 3 removes the entry
							// 3 and not the element at index 3.
							selectedList.remove((Integer) position);
						}
					}

				} else {
					Intent intent = new Intent(
							ConversationListActivity.this,
							ComposeMessageActivity.class);
					Conversation conversation = conversationList.get(position);
					Bundle bundle = new Bundle();
					// The whole Conversation is passed serialized under "conversation" for the
					// compose screen to open that thread.
					bundle.putSerializable("conversation", conversation);
					intent.putExtras(bundle);
					ConversationListActivity.this.startActivity(intent);
				}

			}
		});

		conversationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position >= conversationList.size()) return false;
				TextView nameText = (TextView) view
						.findViewById(R.id.name_text);
				String recipientNameStr = nameText.getText().toString();

				final Conversation bean = conversationList.get(position);
				List<RecipientIdCache.Entry> recipientList = bean.getRecipientList();

				// With several recipients the dialog offers only deletion: each item of that array
				// calls deleteConversation.
				if (recipientList.size() > 1) {
					// 如果是多接收人的会话
					new AlertDialog.Builder(ConversationListActivity.this)
							.setTitle(recipientNameStr)
							.setItems(R.array.mms_conversation_muliRecipients,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											deleteConversation(bean);

										}
									}).show();
				} else {

					// With no recipients, number stays null, so the call and blacklist actions in
					// the dialog do nothing.
					String number = null;
					String name = null;
					boolean isblack = false;
					int itemsId = R.array.mms_conversation_noblack;
					if ((recipientList != null) && (recipientList.size() > 0)) {
						RecipientIdCache.Entry entry = recipientList.get(0);
						// The formatted number is used for both the blacklist lookup and the later
						// call or blacklist change.
						number = ContactUtil.formatNumber(entry.number);
						name = entry.name;
						isblack = new BlackNumberService(
								ConversationListActivity.this)
										.isBlackNumber(number);
						if (isblack) {
							itemsId = R.array.mms_conversation_isblack;// 如果号码在黑名单内拉入黑名单数组
						}

					}

					showSingleRecipientConversationDialog(recipientNameStr,
							itemsId,
							number, name, isblack, position);
				}

				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});

		createMmsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ConversationListActivity.this,
						ComposeMessageActivity.class);
				// An empty address opens the compose screen for a new message with no recipient.
				intent.putExtra("address", "");
				ConversationListActivity.this.startActivity(intent);

			}
		});

		deleteMmsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((selectedList != null) && (selectedList.size() != 0)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ConversationListActivity.this);
					builder.setTitle(R.string.alerttitle);
					builder.setMessage("确定删除所选的会话");
					builder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									// The progress layout and its views are looked up by resource
									// name through the context from getRightContext.
									Context context = ContactUtil.getRightContext(getApplicationContext());
									LayoutInflater inflater = LayoutInflater.from(context);
									LinearLayout conversationLayout = (LinearLayout) inflater.inflate(
											ContactUtil.getResourceId(context,
													"back_progressbar_dialog", 4),
											null);

									progressBar = (ProgressBar) conversationLayout
											.findViewById(ContactUtil.getResourceId(context,
													"my_progressbar", 5));
									progressText = (TextView) conversationLayout
											.findViewById(ContactUtil.getResourceId(context,
													"progress_text", 5));
									progressBar.setProgress(0);
									progressText.setText("0%");
									AlertDialog.Builder contactBuilder = new AlertDialog.Builder(
											ConversationListActivity.this);
									contactBuilder.setTitle("正在删除......");
									contactBuilder.setView(conversationLayout);
									contactBuilder
											.setInverseBackgroundForced(true);

									deleteSmsDialog = contactBuilder.create();

									// The bar's maximum is the number of selections, and progress
									// counts successful deletes, reported by message 203.
									progressBar.setMax(selectedList.size());
									isupdateConversation = false;
									// currentDelPos indexes selectedList; only the first delete
									// starts here, and onDeleteComplete starts each following one.
									currentDelPos = 0;
									Conversation conversation = conversationList
											.get(selectedList.get(currentDelPos));
									if (conversation != null) {
										Uri t_uri = MmsSmsURL;
										Uri uri = ContentUris.withAppendedId(
												t_uri,
												conversation.getThread_id());
										// 1002 is THREAD_LIST_DELETE_TOKEN_BATCH, so this
										// completion goes to the batch branch.
										threadListQueryHandler.startDelete(
												1002, conversation, uri,
												null, null);
									}

									deleteSmsDialog.show();

								}

							});
					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
								}

							});
					builder.create().show();

				} else {
					Toast.makeText(ConversationListActivity.this, "没有选择需要删除的会话",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		conversationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
				// When idle, queued photo fetches start and the visible action button slides back
				// in.
				if (scrollState == SCROLL_STATE_IDLE) {
					processMissingImageItems();
					isShowingAnamation = false;
					if (isBatch_operation) {
						deleteMmsBtn
								.startAnimation(InOrOutAnimation.mRight_InAnimation);
					} else {
						createMmsBtn
								.startAnimation(InOrOutAnimation.mRight_InAnimation);
					}

				} else if (scrollState == SCROLL_STATE_FLING) {
					// On a fling, pending fetches are dropped and the button slides out once per
					// fling.
					clearImageFetching();
					if (!isShowingAnamation) {
						isShowingAnamation = true;
						if (isBatch_operation) {
							deleteMmsBtn
									.startAnimation(InOrOutAnimation.mRight_OutAnimation);
						} else {
							createMmsBtn
									.startAnimation(InOrOutAnimation.mRight_OutAnimation);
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

	protected void showSingleRecipientConversationDialog(
			String recipientNameStr,
			int itemsId, final String number,
			final String name, final boolean isblack,
			final int position) {
		// The list may be reloaded while the dialog is open, so the conversation is found again by
		// its thread id when delete is chosen.
		final long threadId = conversationList.get(position).getThread_id();
		new AlertDialog.Builder(ConversationListActivity.this)
				.setTitle(recipientNameStr)
				.setItems(itemsId,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:// 打电话
									if (!TextUtils.isEmpty(number)) {
										ContactUtil.call(
												ConversationListActivity.this,
												number);
									}

									break;
								case 1:// 加入/移除 黑名单
									if (!TextUtils.isEmpty(number)) {
										if (isblack) {
											new BlackNumberService(
													ConversationListActivity.this)
															.delete(number);
										} else {
											new BlackNumberService(
													ConversationListActivity.this)
															.save(number,
																	name);
										}
									}
									break;
								case 2:// 删除会话
									// deleteConversation only opens a confirm dialog, so the list
									// is not changed while this loop runs; the removal happens
									// later in onDeleteComplete.
									for (Conversation conversation : conversationList) {
										if (conversation.getThread_id() == threadId) {
											deleteConversation(conversation);
										}
									}
									break;

								}
							}
						}).show();
	}

	public void processMissingImageItems() {
		for (ImageView iv : mItemsMissingImages) {
			sendFetchImageMessage(iv);
		}
	}

	public void sendFetchImageMessage(ImageView view) {
		// The view's tag holds the contact photo id; 0 means no photo, so nothing is fetched.
		int photoId = (Integer) view.getTag();
		if (photoId != 0) {
			MyThread mImageFetcher = new MyThread(photoId, view);
			// Locking on the activity, shared with clearImageFetching, stops a task being handed
			// to a pool that is being shut down.
			synchronized (this) {
				if (null == sImageFetchThreadPool) {
					sImageFetchThreadPool = Executors.newFixedThreadPool(3);
				}
				sImageFetchThreadPool.execute(mImageFetcher);
			}

		}
	}

	public void clearImageFetching() {

		synchronized (this) {
			if (null != sImageFetchThreadPool) {
				// shutdownNow interrupts running fetches and discards queued ones; removing
				// message 110 drops results already posted.
				sImageFetchThreadPool.shutdownNow();
				sImageFetchThreadPool = null;
			}
		}
		myHandler.removeMessages(110);

	}

	private class MyThread implements Runnable {

		ImageView iv_head;
		int photoId;

		public MyThread(int photoId, ImageView iv_head) {
			this.iv_head = iv_head;
			this.photoId = photoId;
		}

		@Override
		public void run() {
			// Work is skipped once the activity is finishing or the pool was shut down with an
			// interrupt.
			if ((!isFinishing()) && !Thread.interrupted()) {
				Bitmap photo = null;
				try {
					photo = ContactUtil.loadContactPhoto (photoId,
							iv_head.getContext());
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				if (photo != null) {
					// The bitmap is cached before posting; the message carries only the view, and
					// the handler finds the bitmap by the view's tag.
					mBitmapCache.put(photoId, new SoftReference<Bitmap>(
							photo));
					if (!Thread.interrupted()) {
						Message msg = new Message();
						msg.what = 110;
						msg.obj = iv_head;
						myHandler.sendMessage(msg);
					}

				}
			}
		}
	};

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity started finishing are dropped.
			if (isFinishing()) {

			} else {
				switch (msg.what) {

				case 110:
					ImageView imageView = (ImageView) msg.obj;
					if (imageView != null) {
						// The tag is read on the main thread at delivery time, since a reused row
						// may now show another contact.
						int photoId = (Integer) imageView.getTag();
						if (photoId != 0) {
							SoftReference<Bitmap> photoRef = mBitmapCache
									.get(photoId);
							if (photoRef != null) {
								Bitmap photo = photoRef.get();
								if (photo != null) {
									imageView
											.setImageBitmap(photoRef.get());
									// Only when the view still carries the fetched id is it taken
									// off mItemsMissingImages, so idle scrolling stops fetching
									// for it.
									synchronized (imageView) {
										int currentPhotoId = (Integer) imageView
												.getTag();
										if (currentPhotoId == photoId) {
											imageView.setImageBitmap(photo);
											mItemsMissingImages
													.remove(imageView);

										}
									}
								} else {
									// The bitmap was collected, so the stale entry is removed and
									// a later fetch can load it again.
									mBitmapCache.remove(photoId);
								}
							}
						}
					}

					break;

				}
			}
		};
	};

	private Handler mhHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A loaded list replaces the screen's, but not under a batch selection, whose
				// positions index into it; the list is loaded again when batch mode ends.
				if (msg.obj != null && !isBatch_operation) {
					conversationList.clear();
					conversationList.addAll((List<Conversation>) msg.obj);
				}
				// initView normally creates the adapter; the else branch only covers it being
				// missing.
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				} else {
					listAdapter = new ConversationListAdapter(
							ConversationListActivity.this, conversationList);
					conversationListView.setAdapter(listAdapter);
				}

				// Hides the loading spinner once a list is shown.
				progressBar.setVisibility(View.GONE);

				break;

			// Final batch result: msg.obj holds the conversations whose delete removed rows.
			case 201:
				int failCount = msg.getData().getInt("failCount");
				if (failCount > 0) {
					Toast.makeText(ConversationListActivity.this,
							failCount + "个会话删除失败", Toast.LENGTH_SHORT)
							.show();
				}
				progressBar.setProgress(100);
				progressText.setText("100%");

				deleteSmsDialog.cancel();
				List<Conversation> temp = (List<Conversation>) msg.obj;
				// Removes the deleted conversations from the screen list and mirrors the result
				// into the shared copy.
				conversationList.removeAll(temp);
				GlobalProperties.global_conversationList.clear();
				GlobalProperties.global_conversationList
						.addAll(conversationList);

				// Leaves batch mode, restores the create button, re-enables observer reloads and
				// loads the list again from the provider.
				isBatch_operation = false;
				if (selectedList != null) {
					selectedList.clear();
				}
				doBatchOperation();
				listAdapter.notifyDataSetChanged();
				isupdateConversation = true;
				initData();

				break;
			case 202:
				progressDialog.cancel();
				boolean issuccess = Boolean.valueOf(msg.getData().getBoolean(
						"issuccess"));
				Conversation conversation = (Conversation) msg.obj;
				if (issuccess) {
					Toast.makeText(ConversationListActivity.this, "删除成功",
							Toast.LENGTH_SHORT).show();
					conversationList.remove(conversation);
					GlobalProperties.global_conversationList.clear();
					GlobalProperties.global_conversationList
							.addAll(conversationList);
				} else {
					Toast.makeText(ConversationListActivity.this, "删除失败",
							Toast.LENGTH_SHORT).show();
				}
				listAdapter.notifyDataSetChanged();
				isupdateConversation = true;

				break;

			case 203:

				int progress = msg.getData().getInt("progress");
				int count = msg.getData().getInt("count");
				progressBar.setProgress(progress);
				// Shows the successes as a percentage of selections, for example 2 of 5 gives 40%;
				// count is never 0 because a batch only starts with a non-empty selection.
				progressText.setText((progress * 100 / count) + "%");
				break;

			}
		};
	};

	List<Conversation> convtempList;
	/**
	 * The conversations URI with simple=true; a thread id is appended to it to delete one whole
	 * thread.
	 */
	Uri MmsSmsURL = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
			.appendQueryParameter("simple", "true")
			.build();
	/**
	 * Number of batch deletes finished so far, which is also the index of the next selection to
	 * delete.
	 */
	int currentDelPos = 0;

	private final class ThreadListQueryHandler extends AsyncQueryHandler {
		public ThreadListQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onDeleteComplete(int token, Object cookie, int result) {
			

			switch (token) {
			case THREAD_LIST_DELETE_TOKEN:


				progressDialog.cancel();
				// The cookie is the conversation given to startDelete, so it can be removed from
				// the list by equality.
				Conversation conversation = (Conversation) cookie;
				if (result != 0) {
					Toast.makeText(ConversationListActivity.this, "删除成功",
							Toast.LENGTH_SHORT).show();
					conversationList.remove(conversation);
					GlobalProperties.global_conversationList.clear();
					GlobalProperties.global_conversationList
							.addAll(conversationList);
				} else {
					Toast.makeText(ConversationListActivity.this, "删除失败",
							Toast.LENGTH_SHORT).show();
				}
				listAdapter.notifyDataSetChanged();
				// Only the shown lists change here; observer reloads are allowed again for later
				// changes.
				isupdateConversation = true;

				break;

			case THREAD_LIST_DELETE_TOKEN_BATCH:// 批量删除
				Conversation convitem = (Conversation) cookie;
				// Counts this completion first, so a value of 1 marks the first completion of a
				// new batch and starts a new success list.
				currentDelPos++;
				if (currentDelPos == 1) {
					convtempList = new ArrayList<Conversation>();
				}
				if (result != 0) {
					convtempList.add(convitem);// 删除成功的会话放进列表里面
				}
				// With 3 selections, completions bring the count to 1 and 2 and each starts the
				// next delete; at 3 it equals the size, so message 201 goes out with failCount 3
				// minus the successes.
				if (currentDelPos < selectedList.size()) {
					Conversation conversation1 = conversationList
							.get(selectedList.get(currentDelPos));
					if (conversation1 != null) {
						Uri t_uri = MmsSmsURL;
						Uri uri = ContentUris.withAppendedId(t_uri,
								conversation1.getThread_id());
						threadListQueryHandler.startDelete(
								THREAD_LIST_DELETE_TOKEN_BATCH, conversation1,
								uri, null, null);
					}

					Message msg = new Message();
					msg.getData().putInt("progress", convtempList.size());
					msg.getData().putInt("count", selectedList.size());
					msg.what = 203;
					mhHandler.sendMessage(msg);

				} else {
					Message msg = new Message();
					msg.obj = convtempList;
					// 选中总数减去删除成功的数就是删除失败的数
					msg.getData().putInt("failCount",
							selectedList.size() - convtempList.size());
					msg.what = 201;
					mhHandler.sendMessage(msg);// 在消息队列里面发送消息，让主线程刷新UI
				}

				break;

			}
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		setSkinResource();
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	// ------------------------------顶部菜单项目处理----------------------//

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every opening so it matches the current batch state and selection
		// count.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		if (!isBatch_operation) {// 非批量处理状态下
			inflater.inflate(R.menu.mms_conversation_batch_menu, menu);
		} else {// 批量处理状态下

			inflater.inflate(R.menu.mms_conversation_quit_batch_menu, menu);
			MenuItem item = menu.findItem(R.id.selected_all);
			// When every position is selected, the item becomes unselect-all; otherwise it selects
			// all.
			if (selectedList.size() == conversationList.size()) {// 说明已经全部都选择了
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
		// Menu items are told apart by their order value from the menu resources, not by id.
		switch (item.getOrder()) {
		case 1:// 批量处理
			isBatch_operation = true;
			// Each batch session starts with a new, empty selection.
			selectedList = new ArrayList<Integer>();
			selectedList.clear();
			doBatchOperation();
			break;
		case 2:// 全部已读
			new SmsUtil(this).setUnreadSmsToReadAndSeen(0L);
			Toast.makeText(this, "全部信息已置为已读", Toast.LENGTH_SHORT).show();
			// Reloads so the unread state shown in the list reflects the change.
			initData();
			break;
		case 3:// 全选
			int pos;
			if (isNeedAllselectedState) {
				selectedList.clear();
				for (pos = 0; pos < conversationList.size(); pos++) {
					if (!selectedList.contains(pos)) {
						selectedList.add(pos);
					}
				}
			} else {
				selectedList.clear();
			}
			break;
		case 4:// 取消批量操作
			isBatch_operation = false;
			doBatchOperation();
			if (selectedList != null) {
				selectedList.clear();
			}
			// Reloads because list updates were held back while batch mode was on.
			initData();

			break;

		}

		// Redraws rows so checkboxes and the batch layout follow the new state.
		listAdapter.notifyDataSetChanged();
		return super.onMenuItemSelected(featureId, item);
	}

	@SuppressWarnings("deprecation")
	public void doBatchOperation() {
		// Running slide animations are cleared before the visibility switch, so an unfinished
		// animation does not override it.
		deleteMmsBtn.clearAnimation();
		createMmsBtn.clearAnimation();
		if (isBatch_operation) {
			deleteMmsBtn.setVisibility(View.VISIBLE);
			createMmsBtn.setVisibility(View.GONE);
		} else {
			createMmsBtn.setVisibility(View.VISIBLE);
			deleteMmsBtn.setVisibility(View.GONE);
		}

	}

	public void deleteConversation(Conversation conversation) {
		new AlertDialog.Builder(ConversationListActivity.this)
				.setMessage("确定删除该会话信息？")
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.cancel();
								confirmDeleteConversation(conversation);

							}
						}).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.cancel();

							}
						}).show();
	}

	public void confirmDeleteConversation(Conversation conversation) {

		// Suspends observer reloads until onDeleteComplete re-enables them.
		isupdateConversation = false;
		progressDialog.setMessage("正在删除,请稍候...");
		progressDialog.show();
		// Cancels an earlier single delete that has not started yet; one already running still
		// completes.
		threadListQueryHandler.cancelOperation(THREAD_LIST_DELETE_TOKEN);// 取消之前的异步删除
		Uri t_uri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
				.appendQueryParameter("simple", "true")
				.build();
		Uri uri = ContentUris.withAppendedId(t_uri,
				conversation.getThread_id());
		// The conversation is the cookie, so the completion handler knows which entry to remove.
		threadListQueryHandler.startDelete(THREAD_LIST_DELETE_TOKEN,
				conversation, uri, null, null);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 屏蔽掉返回键
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setSkinResource() {
		// Drawables are looked up by name in the context from getRightContext; this runs from
		// onResume, so a new skin applies when the screen returns.
		Context context = ContactUtil.getRightContext(getApplicationContext());
		rl_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context,
				"bg_contact_list_x"));

		createMmsBtn.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				context,
				"sms_add_selector"));
		deleteMmsBtn
				.setBackgroundDrawable(ContactUtil.getResourceDrawable(
						context,
						"group_delete_selector"));
		conversationListView.setSelector(ContactUtil.getResourceDrawable(context,"list_selecter_s"));
		
	}
}
