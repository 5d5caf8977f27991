package com.talbenia.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenia.contact.model.ObjectItem;
import com.talbenia.contact.util.ContactUtil;

import java.util.Map;

/**
 * 快速拨号设置
 * 
 * Keys 1-9 of the dial pad; the number of key n is stored in prefs "knetsetting" as
 * "quick_dial_phone_n", which a long press on the key dials. A row picks a contact's number
 * through ChoiceContactsActivity; a long press on a set row clears it.
 */
public class QuickDialActivity extends BaseActivity {

    private static final int CHOICE_CONTACT_REQUEST = 1;

    LinearLayout ll_root;
    TextView title_text;
    ListView quick_dial_listview;
    QuickDialAdapter adapter;
    /**
     * Index i holds key i+1. An unset key is null or "".
     */
    String[] numbers = new String[9];// 键1-9的号码
    String[] names = new String[9];// 号码对应的联系人名字

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.quick_dial_activity);
        setUpView();
        loadData();
    }

    @Override
    public void setUpView() {
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        title_text = (TextView) findViewById(R.id.title_text);
        quick_dial_listview = (ListView) findViewById(R.id.quick_dial_listview);
        adapter = new QuickDialAdapter();
        quick_dial_listview.setAdapter(adapter);

        quick_dial_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myIntent = new Intent(QuickDialActivity.this, ChoiceContactsActivity.class);
                myIntent.putExtra("come_from", 0);
                // Positions are 0-based and the list has no header, so position 2 is key 3. The
                // picker must send quick_number back.
                myIntent.putExtra("quick_number", position + 1);
                startActivityForResult(myIntent, CHOICE_CONTACT_REQUEST);
            }
        });
        quick_dial_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // An unset key has nothing to clear, so the long press is not consumed.
                if (TextUtils.isEmpty(numbers[position])) {
                    return false;
                }
                new AlertDialog.Builder(QuickDialActivity.this).setTitle(R.string.alerttitle)
                        .setMessage("清除" + (position + 1) + "键的快速拨号？")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing stores "" instead of removing the entry. loadData
                                // treats "" like an unset key.
                                saveNumber(position + 1, "");
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOICE_CONTACT_REQUEST && resultCode == RESULT_OK) {
            // A result without "quick_number" is stored under key 1.
            saveNumber(data.getIntExtra("quick_number", 1), data.getStringExtra("number"));
        }
    }

    private void saveNumber(int key, String number) {
        ContactUtil.writeSharePerference(this, "quick_dial_phone_" + key, number, "knetsetting");
        // Reloads all nine keys so names are looked up again after each change.
        loadData();
    }

    /** 读出各键的号码,并按号码找联系人名字 */
    private void loadData() {
        // Read once per reload. Numbers are formatted before lookup, so they match however they
        // were stored.
        Map<String, ObjectItem> phone2Name = ContactUtil.getPhone2Name(this);
        for (int i = 0; i < 9; i++) {
            numbers[i] = ContactUtil.getSharePerference(this, "quick_dial_phone_" + (i + 1), "knetsetting", null);
            ObjectItem item = TextUtils.isEmpty(numbers[i]) ? null : phone2Name.get(ContactUtil.formatNumber(numbers[i]));
            // When no contact matches, names[i] stays null and the row shows the number.
            names[i] = item == null ? null : item.getData1();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        setSkinResource();
        super.onResume();
    }

    @Override
    public void setSkinResource() {
        Context context = ContactUtil.getRightContext(getApplicationContext());
        ll_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
        title_text.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
        quick_dial_listview.setDivider(ContactUtil.getResourceDrawable(context, "list_divider"));
    }

    private class QuickDialAdapter extends BaseAdapter {

        public int getCount() {
            // Always nine rows, one per key, whatever is stored.
            return 9;
        }

        public Object getItem(int position) {
            return numbers[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. Every text is set below, so no old key's values remain.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.quick_dial_activity_item, null);
            }
            TextView quick_title = (TextView) convertView.findViewById(R.id.quick_title);
            TextView quick_name_text = (TextView) convertView.findViewById(R.id.quick_name_text);
            TextView quick_number_edittext = (TextView) convertView.findViewById(R.id.quick_number_edittext);
            quick_title.setText(String.valueOf(position + 1));
            if (TextUtils.isEmpty(numbers[position])) {
                quick_name_text.setText("未设置");
                quick_number_edittext.setText("点击选择联系人");
            } else {
                quick_name_text.setText(TextUtils.isEmpty(names[position]) ? numbers[position] : names[position]);
                quick_number_edittext.setText(numbers[position]);
            }
            return convertView;
        }
    }
}
