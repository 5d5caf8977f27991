package com.talbenia.contact;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.util.ContactUtil;

/**
 * 新建SIM卡联系人
 * 
 * Writes a name and a number to the SIM card; the result is RESULT_OK when the contact was added.
 */
public class NewSimCardContactsActivity extends BaseActivity {

    LinearLayout ll_root;
    TextView title_text;
    EditText name_edit_sim, phone_edit_sim;
    Button done_sim, cancel_sim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_sim_contacts);
        setUpView();
    }

    @Override
    public void setUpView() {
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        title_text = (TextView) findViewById(R.id.title_text);
        name_edit_sim = (EditText) findViewById(R.id.name_edit_sim);
        phone_edit_sim = (EditText) findViewById(R.id.phone_edit_sim);
        done_sim = (Button) findViewById(R.id.done_sim);
        cancel_sim = (Button) findViewById(R.id.cancel_sim);

        done_sim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String name = name_edit_sim.getText().toString().trim();
                String phone = phone_edit_sim.getText().toString().trim();
                // Name is checked before phone. Both are trimmed, so input of only spaces counts
                // as empty.
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.namenotnull), Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(phone)) {
                    showToast(getString(R.string.phonenotnull), Toast.LENGTH_SHORT);
                } else if (ContactUtil.addSimContact(NewSimCardContactsActivity.this, name, phone)) {
                    showToast("保存成功", Toast.LENGTH_SHORT);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast("保存失败", Toast.LENGTH_SHORT);
                }
            }
        });
        cancel_sim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing without setResult gives the caller RESULT_CANCELED.
                finish();
            }
        });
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
    }
}
