package com.talbenia.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenia.contact.adapter.CallLogInfoAdapter;
import com.talbenia.contact.model.CallInfo;
import com.talbenia.contact.model.CallLog;
import com.talbenia.contact.search.DialerAccessor;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录详情
 * 
 * All calls with one number, taken from the application's call-log map by extra "key" (the
 * formatted number). The head opens the number's contact: the phone contact for
 * "raw_contact_id", the SIM contact for a SIM search result, else the add-to-contacts choice.
 */
public class CallLogInfoActivity extends BaseActivity {

    LinearLayout ll_root, top_bar, bottom_bar;
    ImageView contacts_photo, call_img, msg_img;
    TextView name_or_number_text, number_or_address;
    ListView call_info_listview;
    String phoneNumber, name, raw_contact_id;
    int searchType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.call_log_info);
        setUpView();
        initData();
    }

    @Override
    public void setUpView() {
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        top_bar = (LinearLayout) findViewById(R.id.top_bar);
        bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
        contacts_photo = (ImageView) findViewById(R.id.contacts_photo);
        call_img = (ImageView) findViewById(R.id.call_img);
        msg_img = (ImageView) findViewById(R.id.msg_img);
        name_or_number_text = (TextView) findViewById(R.id.name_or_number_text);
        number_or_address = (TextView) findViewById(R.id.number_or_address);
        call_info_listview = (ListView) findViewById(R.id.call_info_listview);

        call_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ContactUtil.call(CallLogInfoActivity.this, phoneNumber);
            }
        });
        msg_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ContactUtil.sendMessage(CallLogInfoActivity.this, phoneNumber);
            }
        });
        contacts_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Priority: a phone contact id first, then a SIM search result, else the choice to
                // add the number.
                if (!TextUtils.isEmpty(raw_contact_id)) {
                    myIntent = new Intent(CallLogInfoActivity.this, ContactsInfoActivity.class);
                    myIntent.putExtra("id", raw_contact_id);
                    startActivity(myIntent);
                } else if (searchType == DialerAccessor.SIM_TYPE) {
                    myIntent = new Intent(CallLogInfoActivity.this, SimContactsInfoActivity.class);
                    myIntent.putExtra("name", name);
                    myIntent.putExtra("phone", phoneNumber);
                    startActivity(myIntent);
                } else {
                    ContactUtil.addtoContactsDialog(CallLogInfoActivity.this, phoneNumber, name);
                }
            }
        });
    }

    private void initData() {
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        name = getIntent().getStringExtra("name");
        raw_contact_id = getIntent().getStringExtra("raw_contact_id");
        // Only an explicit SIM search type opens the SIM contact screen.
        searchType = getIntent().getIntExtra("searchType", DialerAccessor.CALLLOG_TYPE);
        String address = getIntent().getStringExtra("address");
        // A number found by the dial search may have no calls at all.
        CallLog callLog = ((GlobalProperties) getApplication()).getCallLogMap().get(getIntent().getStringExtra("key"));
        // Stays an empty list when the number has no calls, so the adapter never gets null.
        List<CallInfo> calls = new ArrayList<CallInfo>();
        if (callLog != null) {
            calls = callLog.getCalls();
            // An "address" extra wins, even an empty one. Only a missing extra falls back to the
            // call log's address.
            if (address == null) {
                address = callLog.getAddress();
            }
        }
        // Without a name, the number is the title and the address forms the second line on its
        // own.
        if (TextUtils.isEmpty(name)) {
            name_or_number_text.setText(phoneNumber);
            number_or_address.setText(address);
        } else {
            name_or_number_text.setText(name);
            // With a name, the second line is the number, two spaces, then the address, or the
            // number alone when there is no address.
            number_or_address.setText(TextUtils.isEmpty(address) ? phoneNumber : phoneNumber + "  " + address);
        }
        call_info_listview.setAdapter(new CallLogInfoAdapter(this, calls));
    }

    @Override
    protected void onResume() {
        setSkinResource();
        super.onResume();
    }

    @Override
    public void setSkinResource() {
        // Skin drawables and colors are looked up by name in the context that getRightContext
        // returns.
        Context context = ContactUtil.getRightContext(getApplicationContext());
        ll_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
        top_bar.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
        bottom_bar.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
        contacts_photo.setImageDrawable(ContactUtil.getResourceDrawable(context, "info_man"));
        call_img.setImageDrawable(ContactUtil.getResourceDrawable(context, "callinfo_call"));
        msg_img.setImageDrawable(ContactUtil.getResourceDrawable(context, "callinfo_msg"));
        call_info_listview.setDivider(ContactUtil.getResourceDrawable(context, "list_divider"));
        name_or_number_text.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "white", 2)));
        number_or_address.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "white", 2)));
    }
}
