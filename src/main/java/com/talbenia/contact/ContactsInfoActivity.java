package com.talbenia.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.model.ContactsInfo;
import com.talbenia.contact.model.ContactsItem;
import com.talbenia.contact.util.BackUpUtil;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;
import com.talbenia.contacts.model.ContactsBackBean;

import java.util.List;

/**
 * 联系人详情
 * 
 * Extra "id" is the raw_contact_id of a phone contact. With "info_type" 2 the contact comes from
 * the backup server as extra "bean" and is shown read-only. The result is RESULT_OK when the
 * contact is left un-starred after a star toggle, so the favorite lists can drop it.
 */
public class ContactsInfoActivity extends BaseActivity {

    private static final int EDIT_CONTACT_REQUEST = 1;

    LinearLayout ll_root, top_bar, bottom_bar;
    ImageView contacts_photo, iv_starred, iv_edit;
    TextView tv_name;
    // 电话、邮箱、网址、即时通讯、地址、其他信息、公司、备注、群组
    LinearLayout ll_phone, ll_email, ll_website, ll_internet, ll_address, ll_infos, ll_organization,
            ll_description, ll_group;
    LayoutInflater inflater;
    /**
     * Set in setUpView, before showInfo, setStarredImage and setSkinResource, which all read it.
     */
    Context context;// 皮肤资源
    ContactsInfo info;
    String id;// raw_contact_id,备份联系人为空

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contactsinfo_activity);
        setUpView();
        // A backup contact has no raw_contact_id, so starring is hidden and loadInfo is never
        // called.
        if (getIntent().getIntExtra("info_type", 0) == 2) {// 云端备份的联系人,只能查看
            info = BackUpUtil.convertToContactsInfo(this,
                    (ContactsBackBean) getIntent().getSerializableExtra("bean"));
            iv_starred.setVisibility(View.GONE);
            bottom_bar.setVisibility(View.GONE);
            showInfo();
        } else {
            // Read after setUpView. toggleStarred and the edit screen both use it.
            id = getIntent().getStringExtra("id");
            loadInfo();
        }
    }

    @Override
    public void setUpView() {
        context = ContactUtil.getRightContext(getApplicationContext());
        inflater = LayoutInflater.from(this);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        top_bar = (LinearLayout) findViewById(R.id.top_bar);
        bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
        contacts_photo = (ImageView) findViewById(R.id.contacts_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_starred = (ImageView) findViewById(R.id.iv_starred);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_email = (LinearLayout) findViewById(R.id.ll_email);
        ll_website = (LinearLayout) findViewById(R.id.ll_website);
        ll_internet = (LinearLayout) findViewById(R.id.ll_internet);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_infos = (LinearLayout) findViewById(R.id.ll_infos);
        ll_organization = (LinearLayout) findViewById(R.id.ll_organization);
        ll_description = (LinearLayout) findViewById(R.id.ll_description);
        ll_group = (LinearLayout) findViewById(R.id.ll_group);

        iv_starred.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleStarred();
            }
        });
        iv_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // EditContactsActivity returns RESULT_OK with the id when come_from is "edit".
                myIntent = new Intent(ContactsInfoActivity.this, EditContactsActivity.class);
                myIntent.putExtra("id", id);
                myIntent.putExtra("come_from", "edit");
                startActivityForResult(myIntent, EDIT_CONTACT_REQUEST);
            }
        });
    }

    @Override
    protected void onResume() {
        setSkinResource();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_CONTACT_REQUEST && resultCode == RESULT_OK) {
            // Reloads the whole contact. showInfo clears each group before refilling it, so rows
            // are not doubled.
            loadInfo();
        }
    }

    /** 从通讯录读出联系人并显示 */
    private void loadInfo() {
        info = ContactUtil.getContactInfoById(id, getApplicationContext());
        showInfo();
    }

    /** 收藏或取消收藏;取消后返回RESULT_OK */
    private void toggleStarred() {
        // The starred state changes only when the provider call succeeds. A failure leaves it as
        // it was.
        if (info.getStarred() == 1) {
            if (ContactUtil.cancelFavorite(this, id)) {
                info.setStarred(0);
                showToast("已取消收藏", Toast.LENGTH_SHORT);
            }
        } else if (ContactUtil.addFavorite(this, id)) {
            info.setStarred(1);
            showToast("已收藏", Toast.LENGTH_SHORT);
        }
        // Set on every toggle attempt, whether it succeeded or not.
        GlobalProperties.needUpdateFavorite = true;
        // Each toggle overwrites the result, so the last state decides. Starred, then un-starred
        // gives RESULT_OK. A failed star on an un-starred contact also gives RESULT_OK.
        setResult(info.getStarred() == 0 ? RESULT_OK : RESULT_CANCELED);
        setStarredImage();
    }

    private void setStarredImage() {
        iv_starred.setImageDrawable(ContactUtil.getResourceDrawable(context,
                info.getStarred() == 1 ? "contact_favorit_1" : "contact_favorit_0"));
    }

    private void showInfo() {
        tv_name.setText(info.getNameItem().getData1());
        // Photo precedence: the contact's own photo, then the type 1 picture, then the "女"
        // picture, else the default one.
        if (info.getPhotoItem().getPhoto() != null) {
            contacts_photo.setImageBitmap(info.getPhotoItem().getPhoto());
        } else if (info.getType() == 1) {// 企业联系人
            contacts_photo.setImageDrawable(ContactUtil.getResourceDrawable(context, "info_shop"));
        } else if ("女".equals(info.getSexItem().getData1())) {
            contacts_photo.setImageDrawable(ContactUtil.getResourceDrawable(context, "info_wowen"));
        } else {
            contacts_photo.setImageDrawable(ContactUtil.getResourceDrawable(context, "info_man"));
        }
        setStarredImage();

        // Phone rows are built here rather than by addRows because each needs call and message
        // handlers.
        ll_phone.removeAllViews();
        for (final ContactsItem item : info.getPhone_list()) {
            View row = addRow(ll_phone, item.getTag(), item.getData1());
            // 点击整行拨号,右侧图标发短信
            row.findViewById(R.id.ll_infomation).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ContactUtil.call(ContactsInfoActivity.this, item.getData1());
                }
            });
            ImageView iv_function = (ImageView) row.findViewById(R.id.iv_function);
            iv_function.setVisibility(View.VISIBLE);
            iv_function.setImageDrawable(ContactUtil.getResourceDrawable(context, "callinfo_msg"));
            iv_function.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ContactUtil.sendMessage(ContactsInfoActivity.this, item.getData1());
                }
            });
        }
        addRows(ll_email, info.getEmail_list());
        addRows(ll_website, info.getWebsite_list());
        addRows(ll_internet, info.getInternet_list());
        addRows(ll_address, info.getAddress_list());

        ll_infos.removeAllViews();
        for (ContactsItem item : info.getNickname_list()) {
            addRow(ll_infos, getString(R.string.nickname), item.getData1());
        }
        for (ContactsItem item : info.getJiguan_list()) {
            addRow(ll_infos, getString(R.string.jiguan), item.getData1());
        }
        // The birthday row appears only when data1 is set. data3, when present, goes on a second
        // line.
        if (!TextUtils.isEmpty(info.getBirthDay().getData1())) {
            String birthday = ContactUtil.getFullDateByLongTime(info.getBirthDay().getData1());
            if (!TextUtils.isEmpty(info.getBirthDay().getData3())) {
                birthday = birthday + "\n" + info.getBirthDay().getData3();
            }
            addRow(ll_infos, getString(R.string.birthday), birthday);
        }
        for (ContactsItem item : info.getJinianri_list()) {
            // A row without a tag falls back to the default label. Organization rows do the same.
            addRow(ll_infos, TextUtils.isEmpty(item.getTag()) ? getString(R.string.jinianri) : item.getTag(),
                    ContactUtil.getFullDateByLongTime(item.getData1()));
        }
        // The group is hidden only when none of its four sources added a row.
        ll_infos.setVisibility(ll_infos.getChildCount() == 0 ? View.GONE : View.VISIBLE);

        ll_organization.removeAllViews();
        for (ContactsItem item : info.getOrganization_list()) {
            View row = inflater.inflate(R.layout.contacts_info_organization, null);
            TextView tv_name_title = (TextView) row.findViewById(R.id.tv_name_title);
            TextView tv_name_value = (TextView) row.findViewById(R.id.tv_name_value);
            TextView tv_class_title = (TextView) row.findViewById(R.id.tv_class_title);
            TextView tv_class_value = (TextView) row.findViewById(R.id.tv_class_value);
            tv_name_title.setText(TextUtils.isEmpty(item.getTag()) ? getString(R.string.organization) : item.getTag());
            tv_name_value.setText(item.getData1());
            tv_class_value.setText(item.getData4());// 职位
            // Only the name half of an organization row has a divider.
            setRowSkin(tv_name_title, tv_name_value, row.findViewById(R.id.view_split));
            setRowSkin(tv_class_title, tv_class_value, null);
            ll_organization.addView(row);
        }
        ll_organization.setVisibility(ll_organization.getChildCount() == 0 ? View.GONE : View.VISIBLE);

        addRows(ll_description, info.getDescription_list());

        ll_group.removeAllViews();
        if (info.getGroup_map().size() > 0) {
            // One row of group names joined by ",". Keys "a" and "b" give "a,b", in the map's key
            // order.
            addRow(ll_group, getString(R.string.group), TextUtils.join(",", info.getGroup_map().keySet()));
        }
        ll_group.setVisibility(ll_group.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /** 一组"标签 值"行,没有数据时隐藏该组 */
    private void addRows(LinearLayout parent, List<ContactsItem> items) {
        parent.removeAllViews();
        for (ContactsItem item : items) {
            addRow(parent, item.getTag(), item.getData1());
        }
        // Visibility follows the item list, which here matches the number of rows added.
        parent.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the row so callers can attach handlers to it.
     */
    private View addRow(LinearLayout parent, String tag, String value) {
        View row = inflater.inflate(R.layout.contacts_info_item, null);
        TextView tv_title = (TextView) row.findViewById(R.id.tv_title);
        TextView tv_value = (TextView) row.findViewById(R.id.tv_value);
        tv_title.setText(tag);
        tv_value.setText(value);
        setRowSkin(tv_title, tv_value, row.findViewById(R.id.view_split));
        parent.addView(row);
        return row;
    }

    private void setRowSkin(TextView title, TextView value, View split) {
        title.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "k_gray", 2)));
        value.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "k_black", 2)));
        // split is optional. Rows without a divider pass null.
        if (split != null) {
            split.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
        }
    }

    @Override
    public void setSkinResource() {
        // Relies on context from setUpView. onResume always runs after onCreate, so it is set.
        ll_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
        top_bar.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
        bottom_bar.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
        tv_name.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "white", 2)));
        iv_edit.setImageDrawable(ContactUtil.getResourceDrawable(context, "edit_contact"));
    }
}
