/*
 * Shows the details of one local-business entry that arrives in the launching intent under
 * "group": its name, phone, website, address, service hours, a logo, a paged coupon gallery and a
 * clickable promotional text. onCreate finds the views, styles them through ContactUtil skin
 * lookups, fills them from the entry, and then checks whether a contact with the entry's name
 * already exists. That check sets isNeedAddContact, which decides whether tapping the logo opens
 * the existing contact or offers to add the number. onStart repeats the check when
 * GlobalProperties.rawContactsChanage is set. Taps on the rows dial, browse, open a map or share,
 * and several of them record a UserLog entry.
 */
package com.talbenia.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.model.Coupon;
import com.talbenia.contact.model.LifeInfoDetial;
import com.talbenia.contact.model.NewContactsBean;
import com.talbenia.contact.util.AyncLoadImage;
import com.talbenia.contact.util.AyncLoadImage.AyncLoadInterface;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contact.util.UserLog;
import com.talbenia.contact.util.UserLog.UserLogEnum;
import com.pageview.demo.ui.PagedAdapter;
import com.pageview.demo.ui.PagedView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LifeInfoActivity extends Activity implements OnClickListener{
	
	PagedView couponGallery;
	LinearLayout lifeinfo_tel;
	LinearLayout lifeinfo_website;
	LinearLayout lifeinfo_address;
	LinearLayout lifeinfo_time;
	LinearLayout lifeinfo_showdiscount;
	ImageView lifeinfo_share;
	ImageView lifeinfoiv_head;
	RelativeLayout lifeinforl_title;
	TextView lifeinfotv_title;
	TextView tv_tel;
	TextView tv_website;
	TextView tv_address;
	TextView tv_time;
	TextView tv_showtel;
	TextView tv_showwebsite;
	TextView tv_showaddress;
	TextView tv_showtime;
	TextView tv_showdiscount;
	ImageView lifeinfoiv_tel;
	ImageView lifeinfoiv_website;
	ImageView lifeinfoiv_address;
	ImageView lifeinfoiv_time;
	ImageView lifeinfo_bchm;
	View lifeinfo_vi1;
	View lifeinfo_vi2;
	View lifeinfo_vi3;

	/**
	 * The header logo and every coupon image go through this one loader, and each call site sets
	 * the view's tag to the image location before it calls loadImage.
	 */
	AyncLoadImage lifeload = new AyncLoadImage();
	
	/**
	 * Set once in initData from the intent extra. Almost every method and click handler reads it,
	 * so initData must run before any of them.
	 */
	LifeInfoDetial life_detail = null;
	String save_num = null;
	List<Coupon> couponList = null;
	/**
	 * Overwritten by every getView call, so it holds only the coupon bound most recently.
	 */
	Coupon coupon = null;
	/**
	 * Filled from assets, from loadImage's return value, or later by the loader callback. It is
	 * handed to the add-contact dialog and can still be null there if the web image has not
	 * arrived yet.
	 */
	Bitmap bitmap_logo;
	/**
	 * True when no raw contact matches c_name. It selects the branch taken when the logo is
	 * tapped.
	 */
	boolean isNeedAddContact = false;
	
	List<NewContactsBean> list_contact = new ArrayList<NewContactsBean>();
	ScrollView life_scrollView;
	/**
	 * The contact lookup key. It must be set in initData before doContactsIsExist runs, which the
	 * order in onCreate ensures.
	 */
	String c_name = "";
	String phone = "";
	CharSequence raw_contact_id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lifeinfo);
		// Order matters: every later step uses the view fields bound here, and doContactsIsExist
		// needs the c_name that initData sets.
		setUpView();
		setSkinResource();
		setViewListener();
		initData();
		doContactsIsExist();
		UserLog.saveUserOperation(this, UserLogEnum.LOG168);
	}
	
	private void initData() {
		// The launching intent must carry a parcelable LifeInfoDetial under "group"; if it is
		// missing, the next line dereferences null.
		life_detail = getIntent().getParcelableExtra("group");
		c_name = life_detail.getName();
		lifeinfotv_title.setText(life_detail.getName());
		tv_showtel.setText(life_detail.getPhone());
		tv_showwebsite.setText(life_detail.getWebSite());
		tv_showaddress.setText(life_detail.getAddress());
		tv_showtime.setText(life_detail.getServiceTime());
		// The tag carries the logo location: an asset path for "fromExcel" entries, or the value
		// loadImage uses for "fromWeb" entries.
		lifeinfoiv_head.setTag(life_detail.getLifeHead());
		lifeinfoiv_head.setScaleType(ScaleType.CENTER);
		// The 55 pixel minimum and maximum on both axes fix the logo box at 55 by 55 pixels, and
		// CENTER shows the image at its own size inside it.
		lifeinfoiv_head.setMinimumHeight(55);
		lifeinfoiv_head.setMinimumWidth(55);
		lifeinfoiv_head.setMaxHeight(55);
		lifeinfoiv_head.setMaxWidth(55);
		couponList = life_detail.getImages();
		couponGallery.setAdapter(new ImageAdapter(this));
		couponGallery.setHorizontalFadingEdgeEnabled(false);
		couponGallery.setOnPageChangeListener(mPageChangeListener);
		// Must run after couponList and the gallery adapter are set, because it reads couponList
		// and may hide the gallery.
		initAdapter();
	}

	private void initAdapter() {
		String item_from = life_detail.getItemFrom();
		// Picks the logo source by origin. An origin other than the two strings leaves the logo
		// unset, but the coupon and promo steps below still run.
		if(item_from.equals("fromExcel")){
			try {
				// getLifeHead is treated as an asset file name. If opening it throws IOException,
				// the trace is printed, the logo stays empty, and the gallery stays visible unless
				// the coupon list is empty.
				bitmap_logo = BitmapFactory.decodeStream(getResources().getAssets().open(life_detail.getLifeHead()));
				lifeinfoiv_head.setImageBitmap(bitmap_logo);
				couponGallery.setVisibility(View.GONE);
				lifeinfo_showdiscount.setVisibility(View.GONE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(item_from.equals("fromWeb")){
			// loadImage either returns a bitmap at once or returns null. The callback may deliver
			// one later, and it updates both bitmap_logo and the view.
			bitmap_logo = lifeload.loadImage(lifeinfoiv_head,new AyncLoadInterface() {
				@Override
				public void load(Bitmap bitmap, ImageView iv) {
					bitmap_logo = bitmap;
					iv.setImageBitmap(bitmap);
				}
			});
			lifeinfoiv_head.setAdjustViewBounds(true);
			if(bitmap_logo != null){
				lifeinfoiv_head.setImageBitmap(bitmap_logo);
			}else{
				lifeinfoiv_head.setImageResource(R.drawable.lifenumber_loading);
			}
		}
		// With no coupons, both the gallery and the discount panel are hidden, whatever branch ran
		// above.
		if(couponList.size()==0){
			couponGallery.setVisibility(View.GONE);
			lifeinfo_showdiscount.setVisibility(View.GONE);
		}
		String str = life_detail.getNewInfo();
		SpannableString sp = new SpannableString(str);
		// The span covers the whole text from 0 to its length, so a tap anywhere on it opens the
		// entry's website. An empty text gets a zero-length span.
		sp.setSpan(new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				String webUrl = life_detail.getWebSite().toString().trim();
				if(webUrl.indexOf("://") < 0) webUrl = "http://" + webUrl;
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
				startActivity(it);
				UserLog.saveUserOperation(LifeInfoActivity.this, UserLogEnum.LOG172);
			}
		}, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_showdiscount.setText(sp);
		// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
		tv_showdiscount.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs right after onCreate, so the check can repeat once at launch. The flag
		// is read here but not cleared.
		if(GlobalProperties.rawContactsChanage){
			doContactsIsExist();
		}
	}
	
	/**
	 * 判断联系人是否存在
	 */
	public void doContactsIsExist(){
		// This local shadows the field of the same name. An empty or null id means no contact has
		// this name.
		String raw_contact_id = ContactUtil.getRawContactsIdByName(this,c_name);
		if(!TextUtils.isEmpty(raw_contact_id)){
			// INVISIBLE rather than GONE keeps the marker's space in the layout, so the header
			// does not shift when the state changes.
			lifeinfo_bchm.setVisibility(View.INVISIBLE);
			isNeedAddContact = false;
		}else{
			lifeinfo_bchm.setVisibility(View.VISIBLE);
			isNeedAddContact = true;
		}
	}
	
	public void setUpView(){
		lifeinforl_title = (RelativeLayout) findViewById(R.id.lifeinforl_title);
		lifeinfotv_title = (TextView) findViewById(R.id.lifeinfotv_title);
		lifeinfo_tel = (LinearLayout) findViewById(R.id.lifeinfo_tel);
		lifeinfo_website = (LinearLayout) findViewById(R.id.lifeinfo_website);
		lifeinfo_address = (LinearLayout) findViewById(R.id.lifeinfo_address);
		lifeinfo_time = (LinearLayout) findViewById(R.id.lifeinfo_time);
		lifeinfo_showdiscount = (LinearLayout) findViewById(R.id.lifeinfo_showdiscount);
		lifeinfo_vi1 = findViewById(R.id.lifeinfo_vi1);
		lifeinfo_vi2 = findViewById(R.id.lifeinfo_vi2);
		lifeinfo_vi3 = findViewById(R.id.lifeinfo_vi3);
		lifeinfoiv_tel = (ImageView) findViewById(R.id.lifeinfoiv_tel);
		lifeinfoiv_website = (ImageView) findViewById(R.id.lifeinfoiv_website);
		lifeinfoiv_address = (ImageView) findViewById(R.id.lifeinfoiv_address);
		lifeinfoiv_time = (ImageView) findViewById(R.id.lifeinfoiv_time);
		lifeinfoiv_head = (ImageView) findViewById(R.id.lifeinfoiv_head);
		lifeinfo_share = (ImageView) findViewById(R.id.lifeinfo_share);
		lifeinfo_bchm = (ImageView) findViewById(R.id.lifeinfo_bchm);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_website = (TextView) findViewById(R.id.tv_website);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_showtel = (TextView) findViewById(R.id.tv_showtel);
		tv_showwebsite = (TextView) findViewById(R.id.tv_showwebsite);
		tv_showaddress = (TextView) findViewById(R.id.tv_showaddress);
		tv_showtime = (TextView) findViewById(R.id.tv_showtime);
		tv_showdiscount = (TextView) findViewById(R.id.tv_showdiscount);
		couponGallery = (PagedView) findViewById(R.id.coupon_gallery);
		life_scrollView = (ScrollView) findViewById(R.id.life_scrollView);
	}
	
	private void setViewListener(){
		// The activity is the one listener for these views, and onClick routes each tap by view
		// id.
		lifeinfo_tel.setOnClickListener(this);
		lifeinfo_website.setOnClickListener(this);
		lifeinfo_address.setOnClickListener(this);
		lifeinfoiv_head.setOnClickListener(this);
		lifeinfo_share.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lifeinfoiv_head:
			Intent intent = null;
			if(!isNeedAddContact){
				// The id is looked up again at tap time, so ContactsInfoActivity gets the current
				// raw contact id rather than a value cached earlier.
				String raw_contact_id = ContactUtil.getRawContactsIdByName(this, c_name);
				intent = new Intent(LifeInfoActivity.this, ContactsInfoActivity.class);
				intent.putExtra("id", raw_contact_id);
				startActivity(intent);
			}else{
				// An empty phone number shows a toast instead of opening the add-contact dialog,
				// since the number is what would be saved.
				if(life_detail.getPhone().equals("")){
					Toast.makeText(this, "电话号码为空", Toast.LENGTH_SHORT).show();
				}else{
					ContactUtil.addLifeNumberDialog(this, bitmap_logo, "shop", life_detail.getPhone(), life_detail.getName());
					UserLog.saveUserOperation(this, UserLogEnum.LOG174);
				}
			}
			break;
		case R.id.lifeinfo_share:
			// Shares every field of the entry, the promotional text included, through
			// ContactUtil.sendMessage.
			ContactUtil.sendMessage(this, life_detail.getPhone(), life_detail.getName(), life_detail.getAddress(), life_detail.getWebSite(), life_detail.getServiceTime(), life_detail.getNewInfo());
			UserLog.saveUserOperation(this, UserLogEnum.LOG173);
			break;
		case R.id.lifeinfo_tel:
			// The number comes from the displayed, trimmed text, not straight from the entry.
			String number = tv_showtel.getText().toString().trim();
			ContactUtil.call(this, number);
			UserLog.saveUserOperation(this, UserLogEnum.LOG169);
			break;
		case R.id.lifeinfo_website:
			String webUrl = tv_showwebsite.getText().toString().trim();
			if(!webUrl.equals("")){
				if(webUrl.indexOf("://") < 0) webUrl = "http://" + webUrl;
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
				startActivity(it);
				UserLog.saveUserOperation(this, UserLogEnum.LOG170);
			}else{
				Toast.makeText(this, "网址为空", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.lifeinfo_address:
		  try {
			  String life_name = life_detail.getName();
			  if(!life_detail.getAddress().equals("")){
				  // A geo URI with 0,0 coordinates and a q parameter asks a map app to search for
				  // the address. Uri.encode escapes spaces and other reserved characters. The
				  // catch also covers the case where no app can handle the intent.
				  Intent address = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="+Uri.encode(life_detail.getAddress())));  
				  startActivity(address);
			  }else{
				  Toast.makeText(this, "地址为空", Toast.LENGTH_SHORT).show();
			  }
          }catch(Exception ex) {
              ex.printStackTrace();
          }
			break;
		case R.id.lifeinfo_time:
			String ctime = tv_showtime.getText().toString().trim();
			break;
		}
	}
	
	public void setSkinResource() {
		// Every drawable and color below is looked up by name in the context that getRightContext
		// returns, so a skin can replace them without code changes.
		Context context = ContactUtil.getRightContext(getApplicationContext());
		lifeinfo_vi1.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
		lifeinfo_vi2.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
		lifeinfo_vi3.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
		lifeinforl_title.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "mms_recipient_single_bg"));
		lifeinfoiv_tel.setImageDrawable(ContactUtil.getResourceDrawable(context, "mobile_phone_selector"));
		lifeinfoiv_website.setImageDrawable(ContactUtil.getResourceDrawable(context, "internet_selector"));
		lifeinfoiv_address.setImageDrawable(ContactUtil.getResourceDrawable(context, "address_selector"));
		lifeinfoiv_time.setImageDrawable(ContactUtil.getResourceDrawable(context, "time"));
		lifeinfo_share.setImageDrawable(ContactUtil.getResourceDrawable(context, "lifeinfo_share_selector"));
		// The id is resolved in the skin context, so the color list must come from that same
		// context's resources and not from the activity's own.
		tv_tel.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "green_text_return", 2)));
		tv_website.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "green_text_return", 2)));
		tv_address.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "green_text_return", 2)));
		tv_time.setTextColor(context.getResources().getColorStateList(ContactUtil.getResourceId(context, "green_text_return", 2)));
		lifeinfo_website.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		lifeinfo_tel.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		lifeinfo_address.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		lifeinfo_time.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_selecter_s"));
		lifeinfo_showdiscount.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "lifenumber_base_two"));
		couponGallery.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "lifenumber_base_one"));
	}	
	
	/**
	 * Adapter for the coupon gallery.
	 */
	private class ImageAdapter extends PagedAdapter {
		/**
		 * Kept to start the image viewer and to log the tap from inside the click listener.
		 */
		Context context;

		public ImageAdapter(Context c) {
			context = c;
		}

		public int getCount() {
			// One page per coupon, read from the activity's couponList each time it is called.
			return couponList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Standard holder reuse: only a new view is inflated and looked up, while a recycled
			// view brings its holder back through its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.lifenumber_coupon, parent, false);
				holder.imageView = (ImageView) convertView.findViewById(R.id.coupon_iv);
				holder.textView = (TextView) convertView.findViewById(R.id.coupon_txt);
				holder.bchm = (ImageView) convertView.findViewById(R.id.bchm2);
				holder.coupon_numberView = (TextView) convertView.findViewById(R.id.coupon_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imageView.setScaleType(ScaleType.CENTER);
			// The image is held to bchm's current size less 2 pixels on each axis.
			holder.imageView.setMaxHeight(holder.bchm.getHeight()-2);
			holder.imageView.setMaxWidth(holder.bchm.getWidth()-2);
			holder.imageView.setMinimumHeight(holder.bchm.getHeight()-2);
			holder.imageView.setMinimumWidth(holder.bchm.getWidth()-2);
			if (position != couponList.size()) {
				coupon = couponList.get(position);
				holder.textView.setText(coupon.getSalesPitch());
				// Pages are shown counting from 1, so position 0 of 3 coupons reads "1/3".
				int show_position = position + 1;
				holder.coupon_numberView.setText(String.valueOf(show_position)+"/"+couponList.size());
				// The tag is the coupon image location. The loader reads it, and the click
				// listener below uses it to build a file path.
				holder.imageView.setTag(coupon.getImage());
				// Unlike the logo callback, this one falls back to the loading drawable when the
				// delivered bitmap is null.
				Bitmap bitmap = lifeload.loadImage(holder.imageView, new AyncLoadInterface() {
					public void load(Bitmap bitmap, ImageView iv) {
						if(bitmap != null){
							iv.setImageBitmap(bitmap);
						}else{
							iv.setImageResource(R.drawable.lifenumber_loading);
						}
					}
				});
				holder.imageView.setAdjustViewBounds(true);
				if(bitmap != null){
					holder.imageView.setImageBitmap(bitmap);
				}else{
					holder.imageView.setImageResource(R.drawable.lifenumber_loading);
				}
			} else {
				holder.imageView.setImageResource(R.drawable.lifenumber_loading);
				// This page gets a placeholder image and, in place of the page counter, a message
				// that all coupons have been viewed.
				holder.coupon_numberView.setText("优惠券信息已阅览完，请返回前一张图片");
			}
			holder.imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String strUrl = (String) v.getTag();
					// substring keeps the text from the last "/" onward, slash included. For
					// example, ".../img/a.jpg" becomes "/a.jpg", which is then looked up under
					// Android/data/com.talbenia.contact on external storage.
					String path = strUrl.substring((strUrl.lastIndexOf("/")));
					File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.talbenia.contact" + path);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "image/*"); 
					// The flag lets the chosen viewer app read the file URI. setFlags replaces any
					// flags set before.
					intent. setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  
					context.startActivity(intent);
					UserLog.saveUserOperation(context, UserLogEnum.LOG171);
				}
			});
			return convertView;
		}
		
		/**
		 * Caches the four child views of a coupon page so recycled views skip findViewById.
		 */
		private class ViewHolder {
			private ImageView imageView;
			private ImageView bchm;
			private TextView textView;
			private TextView coupon_numberView;
		}
	}
	
	/**
	 * Page change listener; page events are ignored.
	 */
	private PagedView.OnPagedViewChangeListener mPageChangeListener = new PagedView.OnPagedViewChangeListener() {
		public void onStartTracking(PagedView pagedView) {
		}
		public void onStopTracking(PagedView page) {
		}
		// The page numbers are not used here; each page's "n/total" label is set in getView
		// instead.
		public void onPageChanged(PagedView pagedView, int previousPage, int newPage) {
		}
	};
}
