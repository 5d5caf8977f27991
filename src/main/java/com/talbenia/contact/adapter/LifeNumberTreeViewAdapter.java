/*
 * Supplies an expandable list with a two-level tree: each LifeNumberNode is a group whose trimmed
 * name picks an icon, and its LifeInfoDetial children become rows. Row and group views are
 * recycled through holder objects kept in each view's tag, so every bind must reset whatever
 * visibility or image it changes. A child row picks its head image by the item's origin string: an
 * asset file, an asynchronous web load, a contact photo id, or a fixed add-favourite tile. Counts
 * and lookups all read the node list live from the constructor's reference.
 */
package com.talbenia.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenia.contact.R;
import com.talbenia.contact.model.LifeInfoDetial;
import com.talbenia.contact.model.LifeNumberNode;
import com.talbenia.contact.util.AyncLoadImage;
import com.talbenia.contact.util.CallShowService;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.DBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活号tree view 适配器
 */
public class LifeNumberTreeViewAdapter extends BaseExpandableListAdapter {

	private int groupheight;
	private int childheight;

	/**
	 * Public and static, so each new adapter replaces the context held here; it is used for
	 * inflating, resource lookups and the CallShowService.
	 */
	public static Context parentContext;
	DBHelper dbHelper;
	CallShowService callShowService;

	Map<String, Integer> groupPosMap = new HashMap<String, Integer>();
	private LayoutInflater mInflater;
	/**
	 * A single loader instance serves the head image of every fromWeb row.
	 */
	AyncLoadImage lifeload = new AyncLoadImage();
	Map<String, List<LifeInfoDetial>> map = null;
	/**
	 * Held by reference, not copied; counts, groups and children are read from it on every call.
	 */
	List<LifeNumberNode> nodes;
	List<String> groupName = new ArrayList<String>();
	public static String couponUrl;

	public LifeNumberTreeViewAdapter(Context context, List<LifeNumberNode> nodes) {
		parentContext = context;
		this.callShowService = new CallShowService(parentContext);
		mInflater = (LayoutInflater) parentContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.nodes = nodes;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Assumes each node's child list is non-null; an out-of-range position throws from
		// List.get.
		return nodes.get(groupPosition).getChilds().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child's position within its group serves as its id.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return nodes.get(groupPosition).getChilds().size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewChildHolder holder;
		// Views are inflated once and their sub-views cached in a holder stored in the tag;
		// recycled views reuse that holder.
		if (convertView == null) {
			holder = new ViewChildHolder();
			convertView = mInflater.inflate(R.layout.lifenumber_tree_child_item,
					parent, false);
			holder.fl_lifenumber = (FrameLayout) convertView.findViewById(R.id.fl_lifenumber);
			holder.ll_lifenumber= (LinearLayout) convertView.findViewById(R.id.ll_lifenumber);
			holder.iv_contact_head = (ImageView) convertView.findViewById(R.id.iv_contact_head);
			holder.nameText = (TextView) convertView.findViewById(R.id.child_name_text);
			holder.phoneText = (TextView) convertView.findViewById(R.id.child_phone_text);
			holder.newinfoText = (TextView) convertView.findViewById(R.id.child_newinfo_text);
			holder.head = (ImageView) convertView.findViewById(R.id.head_img);
			holder.upLine = convertView.findViewById(R.id.shadow_up_img);
			holder.downLine = convertView.findViewById(R.id.shadow_down_img);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewChildHolder) convertView.getTag();
		}
		
		// The last child of the first group is drawn as the add-favourite tile instead of the
		// normal row; with three children, childPosition 2 takes this branch. Both branches set
		// both visibilities because a recycled view may carry the other state.
		if(groupPosition ==0 && childPosition==getChildrenCount(groupPosition)-1){
			holder.ll_lifenumber.setVisibility(View.GONE);
			holder.iv_contact_head.setVisibility(View.VISIBLE);
			holder.iv_contact_head.setImageDrawable(	ContactUtil.getResourceDrawable(
					ContactUtil.getRightContext(parentContext),
					"add_favorite_contact"));
		}else{
			holder.iv_contact_head.setVisibility(View.GONE);
			holder.ll_lifenumber.setVisibility(View.VISIBLE);
			holder.ll_lifenumber.setBackgroundDrawable(ContactUtil.getResourceDrawable(
					ContactUtil.getRightContext(parentContext),
					"list_selecter_s"));
		}
		// Separators are reset on every bind because the view may be recycled; only the first
		// child of a group shows the upper shadow, and the lower one stays hidden.
		holder.upLine.setVisibility(View.GONE);
		holder.downLine.setVisibility(View.GONE);
		if(childPosition==0){
			holder.upLine.setVisibility(View.VISIBLE);
		}
		
		// 获取数据
		LifeInfoDetial info = (LifeInfoDetial) nodes.get(groupPosition)
				.getChilds().get(childPosition);
		
		holder.nameText.setText(info.getName());
		// An empty phone is written as empty text explicitly so a recycled row does not keep the
		// previous number.
		if(!"".equals(info.getPhone())){
			holder.phoneText.setText(info.getPhone());
		}else{
			holder.phoneText.setText("");
		}
		holder.newinfoText.setText(info.getNewInfo());
		// Selecting the TextView is what lets a marquee ellipsize setting scroll the text;
		// unselected, such text stays still.
		holder.newinfoText.setSelected(true);
		
		String item_from = info.getItemFrom();
		// The head view is tagged with this row's image key on every bind, replacing any key from
		// a recycled row.
		holder.head.setTag(info.getLifeHead());
		
		// 图片加载
		//本地资源文件
		if (item_from.equals("fromExcel")) {
			try {
				// The image key is treated as a path inside the app's assets; if opening fails,
				// the trace is printed and the previous image stays.
				Bitmap bitmap = BitmapFactory.decodeStream(parentContext
						.getResources().getAssets()
						.open(info.getLifeHead()));
				holder.head.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		//网络数据
		} else if (item_from.equals("fromWeb")) {// 网络图片
			final ViewChildHolder holder2 = holder;
			// loadImage's return value is shown right away, and the callback sets the image again
			// when it delivers; either way a null bitmap falls back to life_icon.
			Bitmap bitmap = lifeload.loadImage(holder.head,
					new AyncLoadImage.AyncLoadInterface() {

						@Override
						public void load(Bitmap bitmap, ImageView imageView) {
							if (bitmap != null) {
								holder2.head.setImageBitmap(bitmap);
							} else {
								holder2.head.setImageResource(R.drawable.life_icon);
							}
						}
					});
			holder.head.setAdjustViewBounds(true);
			if (bitmap != null) {
				holder.head.setImageBitmap(bitmap);
			} else {
				holder.head.setImageResource(R.drawable.life_icon);
			}
		}else if (item_from.equals("fromContact")) {
			Bitmap thunbaiObject = null;
			if(info.getLifeHead() != null){
				// For contact rows the image key must be a numeric contact photo id; a non-numeric
				// key throws NumberFormatException.
				thunbaiObject = ContactUtil.loadContactPhoto(Integer.parseInt(info.getLifeHead()), parentContext);
			}
			if (thunbaiObject != null) {
				holder.head.setImageBitmap(thunbaiObject);
			} else {
				// Fallback order without a photo: female contacts get the girl head, contact type
				// "1" gets the shop icon, everything else the boy head.
				if ("女".equals(info.getContactSex())) {
					holder.head.setImageDrawable(ContactUtil.getResourceDrawable(parentContext, "collect_gril_head"));
				} else if ("1".equals(info.getContactType())) {
					holder.head.setImageDrawable(ContactUtil.getResourceDrawable(parentContext, "collect_shop"));
				} else {
					holder.head.setImageDrawable(ContactUtil.getResourceDrawable(parentContext, "collect_boy_head"));
				}
			}
		}else if (item_from.equals("addFavorite")) {
			// An addFavorite item shows the tile at any position, not only at the last child of
			// the first group.
			holder.iv_contact_head.setVisibility(View.VISIBLE);
			holder.ll_lifenumber.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object is the node's name string; getGroupView casts it back to String.
		return nodes.get(groupPosition).getP_name();
	}

	@Override
	public int getGroupCount() {
		return nodes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGroupHolder holder;
		if (convertView == null) {
			holder = new ViewGroupHolder();
			convertView = mInflater.inflate(R.layout.lifenumber_tree_group_item,
					parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.group_text);
			holder.head = (ImageView) convertView.findViewById(R.id.head_img);
			holder.img = (ImageView) convertView.findViewById(R.id.group_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewGroupHolder) convertView.getTag();
		}
		// 获取数据
		String name = ((String) getGroup(groupPosition)).replaceAll("\t", "").trim();
		convertView.setBackgroundDrawable(ContactUtil.getResourceDrawable(
				ContactUtil.getRightContext(parentContext),
				"lifenum_listview_bg"));
		// Eleven category names each map to an icon; any other name keeps whatever icon the
		// recycled view already showed.
		if ("联系人收藏".equals(name)) {
			holder.head.setImageDrawable(ContactUtil.getResourceDrawable(
					ContactUtil.getRightContext(parentContext),
					"myfavorite"));
		} else if ("餐饮外卖".equals(name)) {
			holder.head.setImageDrawable(ContactUtil.getResourceDrawable(
					ContactUtil.getRightContext(parentContext),
					"lifenumber_cywm"));
		} else if ("购物".equals(name)) {
			holder.head.setImageDrawable(ContactUtil.getResourceDrawable(
					ContactUtil.getRightContext(parentContext),
					"lifenumber_gw"));
		} else if ("休闲娱乐".equals(name)) {
			holder.head.setImageDrawable(ContactUtil.getResourceDrawable(
					ContactUtil.getRightContext(parentContext),
					"lifenumber_xxyl"));
		}  else if ("交通出行".equals(name)) {
			holder.head.setImageDrawable(ContactUtil.getResourceDrawable(
					ContactUtil.getRightContext(parentContext),
					"lifenumber_lycx"));
		}  else if ("旅游酒店".equals(name)) {
			holder.head.setImageDrawable(ContactUtil.getResourceDrawable(
					ContactUtil.getRightContext(parentContext),
					"lifenumber_lyjd"));
		} else if ("生活常用".equals(name)) {
			holder.head.setImageDrawable(ContactUtil.getResourceDrawable(
					ContactUtil.getRightContext(parentContext),
					"lifenumber_shcy"));
		} else if ("快递".equals(name)) {
			holder.head.setImageDrawable(ContactUtil.getResourceDrawable(
					ContactUtil.getRightContext(parentContext),
					"lifenumber_kd"));
		} else if ("家电维修".equals(name)) {
			holder.head.setImageDrawable(ContactUtil.getResourceDrawable(
					ContactUtil.getRightContext(parentContext),
					"lifenumber_jdwx"));
		} else if ("药店医院".equals(name)) {
			holder.head.setImageDrawable(ContactUtil.getResourceDrawable(
					ContactUtil.getRightContext(parentContext),
					"lifenumber_yl"));
		} else if ("银行理财".equals(name)) {
			holder.head.setImageDrawable(ContactUtil.getResourceDrawable(
					ContactUtil.getRightContext(parentContext),
					"lifenumber_yhlc"));
		}

		holder.text.setText(name);
		// Groups with no children hide the expand arrow entirely.
		if (getChildrenCount(groupPosition) == 0) {
			holder.img.setVisibility(View.GONE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
		}
		// The arrow drawable follows the expanded state: tree_down when open, tree_nomal when
		// closed.
		if (isExpanded) {
			holder.img.setImageDrawable(ContactUtil.getResourceDrawable(
					ContactUtil.getRightContext(parentContext),
					"tree_down"));
		} else {
			holder.img.setImageDrawable(ContactUtil.getResourceDrawable(
					ContactUtil.getRightContext(parentContext),
					"tree_nomal"));
		}
		return convertView;
	}

	public int getGroupHeight() {
		return groupheight;
	}

	public int getChildHeight() {
		return childheight;
	}

	@Override
	public boolean hasStableIds() {
		// Stable ids let the list keep expansion and selection tied to ids across data changes.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be clicked, the add-favourite tile included.
		return true;
	}

	private class ViewGroupHolder {
		public TextView text;
		public ImageView img;
		public ImageView head;
	}

	private class ViewChildHolder {
		public FrameLayout fl_lifenumber;
		public ImageView iv_contact_head;
		public LinearLayout ll_lifenumber;
		public TextView nameText;
		public TextView phoneText;
		public TextView newinfoText;
		public ImageView head;
		public View upLine;
		public View downLine;
	}

	public Map<String, Integer> getGroupPosMap() {
		return groupPosMap;
	}

}
