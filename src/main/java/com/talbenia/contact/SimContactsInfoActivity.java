package com.talbenia.contact;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.util.ContactUtil;

/**
 * SIM卡联系人信息
 * 
 * Shows one SIM contact (extras "name" and "phone"), calls or messages it, edits it in place
 * (an update of its ADN row) or deletes it. The result is RESULT_OK once the SIM card changed.
 */
public class SimContactsInfoActivity extends BaseActivity {

    LinearLayout ll_root;
    TextView title_text, tv_user_name, tv_user_phone;
    EditText name_edit_sim, phone_edit_sim;
    ImageView call_siminfo_img, msg_siminfo_img;
    Button edit_contacts_sim, delete_contacts_sim, done_sim, cancel_sim;
    /**
     * Name and number as stored on the SIM. They are the key that finds the ADN row for update and
     * delete, so they change only after a successful save.
     */
    String name, phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sim_contacts_info);
        setUpView();
        // The caller must pass both extras; they identify the SIM record.
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        tv_user_name.setText(name);
        tv_user_phone.setText(phone);
    }

    @Override
    public void setUpView() {
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        title_text = (TextView) findViewById(R.id.title_text);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        name_edit_sim = (EditText) findViewById(R.id.name_edit_sim);
        phone_edit_sim = (EditText) findViewById(R.id.phone_edit_sim);
        call_siminfo_img = (ImageView) findViewById(R.id.call_siminfo_img);
        msg_siminfo_img = (ImageView) findViewById(R.id.msg_siminfo_img);
        edit_contacts_sim = (Button) findViewById(R.id.edit_contacts_sim);
        delete_contacts_sim = (Button) findViewById(R.id.delete_contacts_sim);
        done_sim = (Button) findViewById(R.id.done_sim);
        cancel_sim = (Button) findViewById(R.id.cancel_sim);

        call_siminfo_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ContactUtil.call(SimContactsInfoActivity.this, phone);
            }
        });
        msg_siminfo_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ContactUtil.sendMessage(SimContactsInfoActivity.this, phone);
            }
        });
        edit_contacts_sim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Fields start from the current values, so a field left untouched saves as it was.
                name_edit_sim.setText(name);
                phone_edit_sim.setText(phone);
                setEditMode(true);
            }
        });
        cancel_sim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only drops the typed text; name and phone keep their saved values.
                setEditMode(false);
            }
        });
        done_sim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateSimContact();
            }
        });
        delete_contacts_sim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(SimContactsInfoActivity.this).setTitle(R.string.alerttitle)
                        .setMessage("确定删除该SIM卡联系人吗？")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes by the current name and number; a count above zero means
                                // the card changed, which the caller learns through RESULT_OK.
                                if (ContactUtil.deleteSimContact(SimContactsInfoActivity.this, name, phone) > 0) {
                                    showToast(getString(R.string.deletesuccess), Toast.LENGTH_SHORT);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    showToast("删除失败", Toast.LENGTH_SHORT);
                                }
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
            }
        });
    }

    /** 查看状态显示名字、号码和操作按钮,编辑状态显示输入框 */
    private void setEditMode(boolean edit) {
        int view = edit ? View.GONE : View.VISIBLE;
        int editing = edit ? View.VISIBLE : View.GONE;
        // Exactly one of the two groups is visible at a time.
        for (View v : new View[] { tv_user_name, tv_user_phone, call_siminfo_img, msg_siminfo_img,
                edit_contacts_sim, delete_contacts_sim }) {
            v.setVisibility(view);
        }
        for (View v : new View[] { name_edit_sim, phone_edit_sim, done_sim, cancel_sim }) {
            v.setVisibility(editing);
        }
    }

    /** 改写SIM卡上这条记录(按原名字和号码找到它) */
    private void updateSimContact() {
        // Trimmed, so input of spaces only counts as empty.
        String newName = name_edit_sim.getText().toString().trim();
        String newPhone = phone_edit_sim.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            showToast(getString(R.string.namenotnull), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(newPhone)) {
            showToast(getString(R.string.phonenotnull), Toast.LENGTH_SHORT);
            return;
        }
        ContentValues values = new ContentValues();
        // The icc/adn provider finds the record by tag and number and writes newTag and newNumber.
        // The old values must be the last saved ones, not the edited ones.
        values.put("tag", name);
        values.put("number", phone);
        values.put("newTag", newName);
        values.put("newNumber", newPhone);
        if (getContentResolver().update(Uri.parse("content://icc/adn"), values, null, null) > 0) {
            // Adopting the new values keeps a later edit or delete aimed at the same record.
            name = newName;
            phone = newPhone;
            tv_user_name.setText(name);
            tv_user_phone.setText(phone);
            setEditMode(false);
            // RESULT_OK stays set even if the user edits again and cancels, because the card has
            // already changed.
            setResult(RESULT_OK);
            showToast("保存成功", Toast.LENGTH_SHORT);
        } else {
            showToast("保存失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onResume() {
        // Applied on every resume, so a skin chosen elsewhere shows on return.
        setSkinResource();
        super.onResume();
    }

    @Override
    public void setSkinResource() {
        Context context = ContactUtil.getRightContext(getApplicationContext());
        ll_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_contact_list_x"));
        title_text.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
        tv_user_name.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "k_black", 2)));
        tv_user_phone.setTextColor(context.getResources().getColor(ContactUtil.getResourceId(context, "k_green", 2)));
        call_siminfo_img.setImageDrawable(ContactUtil.getResourceDrawable(context, "callinfo_call"));
        msg_siminfo_img.setImageDrawable(ContactUtil.getResourceDrawable(context, "callinfo_msg"));
        edit_contacts_sim.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "sim_info_btn_edit"));
        delete_contacts_sim.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "sim_info_btn_del"));
    }
}
