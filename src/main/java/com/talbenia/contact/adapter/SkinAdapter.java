/*
 * Shows the available skins. Each item is either a SkinPackageInfo carrying its own package name,
 * icon and label, or a PackageInfo whose icon and label come from the package manager. A flag
 * marks the row whose package name equals the skin stored in shared preferences, which getSkin
 * reads again on every bind.
 */
package com.talbenia.contact.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbenia.contact.R;
import com.talbenia.contact.model.SkinPackageInfo;
import com.talbenia.contact.util.ContactUtil;

import java.util.List;

public class SkinAdapter extends BaseAdapter{
	List<Object> list = null;
	LayoutInflater inflater = null;
	String packageName;
	String label;
	Drawable drawable = null;
	Context c = null;
	
	public SkinAdapter(Context c, List<Object> list) {
		inflater = LayoutInflater.from(c);
		this.c = c;
		this.list = list;
	}
	
	/**
	 * Only swaps the reference and does not notify, so the caller must call notifyDataSetChanged
	 * for the new list to appear.
	 */
	public void setList(List<Object> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	

	@Override
	public Object getItem(int position) {
		// Returns null and getItemId returns 0, so click handling has to work from the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.skin_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_skin_title);
			holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_skin_item);
			holder.iv_flag = (ImageView) convertView.findViewById(R.id.iv_flag);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		Object obj =  list.get(position);
		if(obj instanceof SkinPackageInfo) {
			SkinPackageInfo sinfo = (SkinPackageInfo)obj;
			packageName = sinfo.getPackageName();
			drawable = sinfo.getDrawable();
			label = sinfo.getLabel();
		} else if(obj instanceof PackageInfo){
			PackageInfo pinfo = (PackageInfo)obj;
			packageName = pinfo.packageName;
			// A PackageInfo at position 0 is shown with a bundled drawable and string resource
			// instead of its own icon and label.
			if(position == 0) {
				drawable = inflater.getContext().getResources().getDrawable(R.drawable.ziranlv);
				label = inflater.getContext().getString(R.string.nature_green);
			} else {
				drawable =pinfo.applicationInfo.loadIcon(inflater.getContext().getPackageManager());
				label = pinfo.applicationInfo.loadLabel(inflater.getContext().getPackageManager()) + "";
			}
		}
		// The stored value is compared with the row's package name. The default passed to the
		// preference read is "", which matches no non-empty package name.
		if(getSkin().equals(packageName)) {
			holder.iv_flag.setVisibility(View.VISIBLE);
		} else {
			holder.iv_flag.setVisibility(View.GONE);
		}
		holder.iv_item.setImageDrawable(drawable);
		holder.tv_title.setText(label);
		return convertView;
	}
	
	public String getSkin() {
		// Not cached, so a newly stored skin name takes effect at the next bind.
		String skin = ContactUtil.getSharePerference(c, "skin_name", "theme","");
		return skin;
	}
	
	class Holder {
		ImageView iv_item;
		TextView tv_title;
		ImageView iv_flag;
	}

}
