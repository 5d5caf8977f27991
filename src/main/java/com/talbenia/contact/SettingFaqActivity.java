/*
 * Pages through six FAQ images and, on each page change, shows the matching number, question and
 * answer beneath them. Entries come from three parallel string arrays, joined into SettingFaqInfo
 * objects and then into maps keyed num, question and asnwer. The page index selects a map
 * directly. Answers contain font color tags, so they go through Html.fromHtml to show colored
 * spans.
 */
package com.talbenia.contact;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenia.contact.adapter.SettingFaqListViewAdapter;
import com.talbenia.contact.model.SettingFaqInfo;
import com.pageview.demo.ui.PagedAdapter;
import com.pageview.demo.ui.PagedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingFaqActivity extends Activity{

	private static final String TAG = "SettingFaqActivity";
	//FAQ显示
	TextView faq_num;//序号
	TextView faq_question;//问题
	TextView faq_answer;//答案
	
	PagedView fagGallery;
	//测试
	LinearLayout testlayout;
	
	private List<Map<String, Object>> listItems;
	
	/**
	 * faqnum, faqquestion and faqanswer are parallel: index i in each forms one entry, and all
	 * three need the same length because getAllFaqInfo walks faqquestion and indexes the other
	 * two.
	 */
	private String[] faqnum = {"1.","2.","3.","4.","5.","6."};
	private String[] faqquestion = {"如何去除桌面各类弹出框 ?","99能帮您礼貌挂断电话!","快速让来电静音","快速找到您需要的联系人","合并或者去除重复的联系人","联系人分组可以做什么?"};
	private String[] faqanswer ={

			"点击 <font  color= 'green'> 设置 </font> , 点击<font  color= 'green'> 智能小帮手  </font> 就能设置各类弹出框啦  ! ",
			
			"点击 <font  color= 'green'> 设置 </font> , 在 <font  color= 'green'> 智能小帮手   </font>内找到  开启<font  color= 'green'> 挂断电话后  智能应答    </font> 并开启功能  , 当您不便接电话时只需挂断电话  , 便能礼貌告知对方 。",
			
			"点击<font  color= 'green'> 设置 </font> , 找到 <font  color= 'green'> 防骚扰设置 </font>功能 , 开启 <font  color= 'green'> 翻转手机  来电静音 </font>后 , 当您接到来电时 , 只需把手机翻转到背面 , 即可快速静音啦 !",
			
			"点击<font  color= 'green'> 拨号</font> 页面 , 使用<font  color= 'green'> T9输入法 </font>快速找到需要的联系人 。",
			"点击<font  color= 'green'> 设置 </font> , 在<font  color= 'green'> 智能小帮手  </font>内 , 可找到<font color='green'> 联系人智能去重  。</font> ",
			"在 <font  color= 'green'> 设置 </font> 界面中有<font  color= 'green'> 联系人分组 </font>功能 。可以<font  color= 'green'> 群发短信  、同时删除多个联系人 </font>。还可以批量设置您的联系人<font color='green'> 铃声 </font>了!"
		};
	
	public Map<Integer,Boolean> clickedItem = new HashMap<Integer, Boolean>();
	List<SettingFaqInfo>  listInfo = new ArrayList<SettingFaqInfo>();
	private SettingFaqListViewAdapter listViewAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_faq_activity);
		setView();
		
	}

	/**
	 * listItems is built before the page change listener is attached, because that listener
	 * indexes it on the first page change.
	 */
	private void setView() {
		testlayout = (LinearLayout)findViewById(R.id.testlayout);
		faq_num = (TextView)findViewById(R.id.set_faq_num);
		// Page 0 text is written here as its own literal and stays until the first page change, so
		// editing faqanswer[0] alone does not change what is shown on opening.
		faq_num.setText("1.");
		faq_question = (TextView)findViewById(R.id.set_faq_question);
		faq_question.setText("如何去除桌面各类弹出框 ?");
		faq_answer = (TextView)findViewById(R.id.set_faq_answer);
		String temp_answer = "点击 <font  color= 'green'> 设置 </font> , 您可以找到 <font  color= 'green'> 关闭各类弹出框 </font> 的入口 。";
		faq_answer.setText(Html.fromHtml(temp_answer));
		listItems = getListItems();
	
		fagGallery = (PagedView) findViewById(R.id.fag_gallery);
		fagGallery.setAdapter(new ImageAdapter(this));
		fagGallery.setHorizontalFadingEdgeEnabled(false);
		fagGallery.setOnPageChangeListener(mPageCiewChangedListener);
	}
	
	// 翻页时显示对应的问题和答案
	private PagedView.OnPagedViewChangeListener mPageCiewChangedListener = new PagedView.OnPagedViewChangeListener() {
		
		@Override
		public void onStopTracking(PagedView pagedView) {
			
		}
		
		@Override
		public void onStartTracking(PagedView pagedView) {
			
		}
		
		@Override
		public void onPageChanged(PagedView pagedView, int previousPage, int newPage) {
			
			// newPage is used as a list index, so the adapter's page count must not exceed the
			// number of entries; for example page 5 reads the sixth map, built from faqnum[5],
			// faqquestion[5] and faqanswer[5].
			Map<String,Object> map = listItems.get(newPage);
			  faq_num.setText(map.get("num").toString());
			  faq_question.setText(map.get("question").toString());
			  // The key spelling asnwer must match the one written in getListItems, or get returns
			  // null and toString throws.
			  String temp = map.get("asnwer").toString();
			  faq_answer.setText(Html.fromHtml(temp));
		
		}
	};
	
	
	private class ImageAdapter extends PagedAdapter		
	{
		/**
		 * Drawable ids indexed by page position, one per FAQ page in the same order as the text
		 * arrays.
		 */
		int[] imgs = 
		{
				R.drawable.faq_a, 
				R.drawable.faq_b, 
				R.drawable.faq_c, 
				R.drawable.faq_d, 
				R.drawable.faq_e, 
				R.drawable.faq_f ,
				R.color.transparent
		};
		Context context;
		
		public ImageAdapter(Context c)
		{
			context = c;
		}

		@Override
		public int getCount() {
			// Fixed at 6 rather than derived from the arrays, so adding an FAQ means changing this
			// count and imgs as well.
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new item view is inflated on each call; convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.setting_faq_img,parent,false);
			ImageView imageView =  (ImageView)view.findViewById(R.id.faq_img);
			if(position == 6){
				view.setBackgroundResource(imgs[position]);
			}else{
				imageView.setBackgroundResource(imgs[position]);
			}
			
			return view;
		}

	}
	
	
	
	 private List<Map<String, Object>> getListItems()
	    {
		 // Builds one map per SettingFaqInfo, copying its three fields under the keys
		 // onPageChanged reads.
		 List<SettingFaqInfo> listFaqInfo = getAllFaqInfo();
		 Map<String, Object> map;
	        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	        for(int i = 0;i<listFaqInfo.size();i++)
	        {
	       	 map = new HashMap<String, Object>();
	            map.put("num", listFaqInfo.get(i).num);
	            map.put("question", listFaqInfo.get(i).question);
	            map.put("asnwer", listFaqInfo.get(i).asnwer);
	          
	            listItems.add(map);
	        }
	        return listItems;
	    }
	
	/**
	 * Appends to the listInfo field rather than to a fresh list, so a second call would hold every
	 * entry twice; setView calls it only once, through getListItems.
	 */
	private  List<SettingFaqInfo> getAllFaqInfo(){
		   for(int i =0; i<faqquestion.length;i++){
			   SettingFaqInfo temp = new  SettingFaqInfo();
			   temp.num = faqnum[i];
			   temp.question = faqquestion[i];
			   temp.asnwer = faqanswer[i];
			   listInfo.add(temp);
		   }
		 return listInfo;
	}
	
	
	
	
}
