/*
 * Shows a settings screen of on/off call options and keeps each one in the private "knetsetting"
 * preferences file. initView reads the stored values and paints each row through the switch
 * helpers. initViewListener then wires row clicks that flip a value, repaint the row and save it.
 * setSkinResource, run on every onResume, loads backgrounds, icons and checkbox drawables by name
 * through the context from ContactUtil.getRightContext. onCreate must bind the views before the
 * listeners are attached, because the listeners and setSkinResource use the view fields without
 * null checks.
 */
package com.talbenia.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbenia.contact.util.ContactUtil;

/**
 * 电话设置
 */
@SuppressLint("CommitPrefEdits")
public class InCallSettingActivity extends BaseActivity {

    /**
     * The views below are assigned in initView. setSkinResource and the click listeners use them
     * directly, so initView must run before onResume or any click.
     */
    TextView tv_address_setting;
    TextView tocall_search_text;
    ImageView iv_flag;
    LinearLayout rl_root = null;
    TextView title_text;
    LinearLayout inCallAddressShow;
    /**
     * Opened once in initView. The click listeners write their boolean keys through it with
     * commit, so each change is on disk before the handler returns.
     */
    SharedPreferences preferences;
    TextView cloudSearchText;
    CheckBox searchCheckBox;
    LinearLayout searchCheckLayout;
    Button cancelBtn;
    Button confirmBtn;

    TextView incall_search_text;
    CheckBox incall_checkbox;
    CheckBox tocall_checkbox;
    LinearLayout incall_checkbox_layout;
    LinearLayout tocall_checkbox_layout;
    /**
     * The six divider views are only skinned in setSkinResource, each with the same "list_divider"
     * drawable.
     */
    View view_flag1 =null;
    View view_flag2 =null;
    View view_flag3 =null;
    View view_flag4 =null;
    View view_flag5 =null;
    View view_flag6 = null;

    /**
     * This row keeps its state as the string "1" or "0" through ContactUtil, not as a preference
     * boolean like the other rows.
     */
    RelativeLayout deskMissCallLayout;
    CheckBox missCallCheckBox;
    TextView missCalltext;
    ImageView missCallImg;

    /*******
     * 智能添加陌生人
     */
    TextView add_stranger_text;
    LinearLayout add_stranger_layout;
    CheckBox add_stranger_checkbox;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // window features are requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.incall_setting);
        initView();
        // Listeners are attached after initView so that the initial setChecked calls there happen
        // before any click handler exists.
        initViewListener();

    }

    /**
     * Binds every view, then reads the stored state of each option and applies it. Every default
     * is on (true or "1"), so a fresh install shows all options enabled.
     */
    private void initView() {
        preferences = getSharedPreferences("knetsetting",
                Context.MODE_PRIVATE);
        view_flag1 = findViewById(R.id.view_flag1);
        view_flag2 = findViewById(R.id.view_flag2);
        view_flag3 = findViewById(R.id.view_flag3);
        view_flag4 = findViewById(R.id.view_flag4);
        view_flag5 = findViewById(R.id.view_flag5);
        view_flag6 = findViewById(R.id.view_flag6);

        tv_address_setting = (TextView) findViewById(R.id.tv_address_setting);
        tocall_search_text = (TextView) findViewById(R.id.tocall_search_text);
        iv_flag = (ImageView) findViewById(R.id.iv_flag);
        rl_root = (LinearLayout) findViewById(R.id.rl_root);
        title_text = (TextView) findViewById(R.id.title_text);
        incall_search_text = (TextView) findViewById(R.id.incall_search_text);

        inCallAddressShow = (LinearLayout) findViewById(R.id.in_call_address_show_btn_layout);
        searchCheckBox = (CheckBox) findViewById(R.id.search_checkbox);
        incall_checkbox = (CheckBox) findViewById(R.id.incall_checkbox);
        tocall_checkbox = (CheckBox) findViewById(R.id.tocall_checkbox);
        cloudSearchText = (TextView) findViewById(R.id.cloud_search_text);
        searchCheckLayout = (LinearLayout) findViewById(R.id.search_checkbox_layout);
        incall_checkbox_layout = (LinearLayout) findViewById(R.id.incall_checkbox_layout);
        tocall_checkbox_layout = (LinearLayout) findViewById(R.id.tocall_checkbox_layout);

        deskMissCallLayout = (RelativeLayout) findViewById(R.id.desk_show_misscall_layout);
        missCallCheckBox = (CheckBox) findViewById(R.id.desk_show_misscall_checkbox);
        missCalltext = (TextView) findViewById(R.id.show_misscall_text);
        missCallImg = (ImageView) findViewById(R.id.show_misscall_img);

        /* 智能添加陌生人 */
        add_stranger_text = (TextView) findViewById(R.id.add_stranger_text);
        add_stranger_layout = (LinearLayout) findViewById(R.id.add_stranger_layout);
        add_stranger_checkbox = (CheckBox) findViewById(R.id.add_stranger_checkbox);

        // A missing key falls back to true, so an option the user never touched counts as checked.
        boolean isSearch = preferences.getBoolean("isSearch", true);
        boolean isInCall = preferences.getBoolean("incall", true);
        boolean isToCall = preferences.getBoolean("tocall", true);
        boolean isShowStranger = preferences.getBoolean("isShow_intenliigence_add_contact_popup", true);
        // The read helper takes (key, file name, default), while the write calls in the listener
        // pass (key, value, file name).
        String show_miss = ContactUtil.getSharePerference(this, "show_miss_call", "knetsetting", "1");

        switchCloud(isSearch, searchCheckBox, cloudSearchText);
        switchInCall(isInCall, incall_checkbox, incall_search_text);
        // The outgoing row reuses switchInCall, so it gets the same on and off icons as the
        // incoming row.
        switchInCall(isToCall, tocall_checkbox, tocall_search_text);
        switchIsShowStranger(isShowStranger, add_stranger_checkbox, add_stranger_text);
        switchMissCallDeskShow(show_miss);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so the drawables are looked up again each time
        // and any change to the context's resources shows up.
        setSkinResource();
        super.onResume();
    }

    /**
     * 监听事件
     */
    private void initViewListener() {
        inCallAddressShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address location screen. Nothing is returned to this activity.
                startActivity(new Intent(InCallSettingActivity.this,
                        AddressLocationActivity.class));
            }
        });

        searchCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click lands on the row layout, so the new value is the opposite of the
                // checkbox's current state. For example, checked true gives isSearch false: the
                // box is cleared, the off icon and gray color are applied, and false is stored
                // under "isSearch".
                boolean isSearch = !searchCheckBox.isChecked();
                switchCloud(isSearch, searchCheckBox, cloudSearchText);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isSearch", isSearch);
                // commit writes synchronously on the UI thread. The class-level SuppressLint
                // covers the editor being built and committed inside each handler.
                editor.commit();
            }
        });
        incall_checkbox_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle pattern as the search row, stored under the "incall" key.
                boolean isChecked = !incall_checkbox.isChecked();
                switchInCall(isChecked, incall_checkbox, incall_search_text);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("incall", isChecked);
                editor.commit();
            }
        });
        tocall_checkbox_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored under "tocall". The row reuses the incoming-call styling helper.
                boolean isChecked = !tocall_checkbox.isChecked();
                switchInCall(isChecked, tocall_checkbox, tocall_search_text);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("tocall", isChecked);
                editor.commit();
            }
        });
        add_stranger_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The key written here must match the one read in initView, or the choice would
                // not survive a restart.
                boolean isChecked = !add_stranger_checkbox.isChecked();
                switchIsShowStranger(isChecked, add_stranger_checkbox, add_stranger_text);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isShow_intenliigence_add_contact_popup", isChecked);
                editor.commit();
            }
        });
        deskMissCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row flips the checkbox first and then reads it back, so the value saved is
                // the new state. For example, unchecked becomes checked and "1" is written.
                missCallCheckBox.setChecked(!missCallCheckBox.isChecked());
                // Starts as "1" and changes only in the unchecked branch, so it always matches
                // what was just written.
                String isShow = "1";
                if (missCallCheckBox.isChecked()) {
                    ContactUtil.writeSharePerference(getApplicationContext(), "show_miss_call", "1", "knetsetting");
                } else {
                    isShow = "0";
                    ContactUtil.writeSharePerference(getApplicationContext(), "show_miss_call", "0", "knetsetting");
                }

                // The helper sets the checkbox again to the same value and then updates the text
                // color and image for it.
                switchMissCallDeskShow(isShow);
            }
        });
    }

    /**
     * 用来处理云搜索
     *
     * @param isSearch
     * @param cb
     * @param tv_flag
     */
    public void switchCloud(boolean isSearch, CheckBox cb, TextView tv_flag) {
        // Sets the checkbox and then the row's look. Each resource is found by name in the context
        // from getRightContext, and every color lookup passes the same type argument 2.
        cb.setChecked(isSearch);
        Context context = ContactUtil.getRightContext(getApplicationContext());
        if (isSearch) {
            tv_flag.setCompoundDrawablesWithIntrinsicBounds(
                    ContactUtil.getResourceDrawable(context, "white_cloud_on_selector"), null, null, null);
            tv_flag.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "black_text_return", 2)));
        } else {
            tv_flag.setCompoundDrawablesWithIntrinsicBounds(
                    ContactUtil.getResourceDrawable(context, "white_cloud_off_selector"), null, null, null);
            tv_flag.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "gray_text_return", 2)));
        }

    }

    /**
     * 用来处理来电显示和去电显示
     *
     * @param isSearch
     * @param cb
     * @param tv_flag
     */
    public void switchInCall(boolean isSearch, CheckBox cb, TextView tv_flag) {
        // The parameter named isSearch here is just the on/off state of whichever row the caller
        // passes in.
        cb.setChecked(isSearch);
        Context context = ContactUtil.getRightContext(getApplicationContext());
        if (isSearch) {
            tv_flag.setCompoundDrawablesWithIntrinsicBounds(
                    ContactUtil.getResourceDrawable(context, "white_incall_on_selector"), null, null, null);
            tv_flag.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "black_text_return", 2)));
        } else {
            tv_flag.setCompoundDrawablesWithIntrinsicBounds(
                    ContactUtil.getResourceDrawable(context, "white_incall_off_selector"), null, null, null);
            tv_flag.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "gray_text_return", 2)));
        }

    }

    /**
     * 用来处理智能添加陌生人
     *
     * @param isShow
     * @param cb
     * @param tv_flag
     */
    public void switchIsShowStranger(boolean isShow, CheckBox cb, TextView tv_flag) {
        // Same pattern as the other helpers, using the stranger on and off drawables with the
        // black or gray text.
        cb.setChecked(isShow);
        Context context = ContactUtil.getRightContext(getApplicationContext());
        if (isShow) {
            tv_flag.setCompoundDrawablesWithIntrinsicBounds(
                    ContactUtil.getResourceDrawable(context, "add_stranger_on_selecter"), null, null, null);
            tv_flag.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "black_text_return", 2)));
        } else {
            tv_flag.setCompoundDrawablesWithIntrinsicBounds(
                    ContactUtil.getResourceDrawable(context, "add_off_stranger_selecter"), null, null, null);
            tv_flag.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "gray_text_return", 2)));
        }

    }

    /**
     * Only the exact string "0" means off. null, "1" or any other value turns the row on. Calling
     * equals on the literal means a null argument does not throw.
     */
    public void switchMissCallDeskShow(String isShow) {
        Context context = ContactUtil.getRightContext(getApplicationContext());
        if ("0".equals(isShow)) {
            missCallCheckBox.setChecked(false);
            missCalltext.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "gray_text_return", 2)));

            missCallImg.setImageDrawable(ContactUtil.getResourceDrawable(
                    context, "white_desk_miss_phone_setting_off_selector"));

        } else {
            missCallCheckBox.setChecked(true);
            missCalltext.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "black_text_return", 2)));

            missCallImg.setImageDrawable(ContactUtil.getResourceDrawable(
                    context, "white_desk_miss_phone_setting_on_selector"));
        }
    }

    /**
     * Empty override required by BaseActivity. Views here are set up in initView instead.
     */
    @Override
    public void setUpView() {

    }

    @Override
    public void setSkinResource() {
        Context context = ContactUtil.getRightContext(getApplicationContext());

        rl_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "bg_contact_list_x"));
        title_text.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "bg_top_bar"));
        inCallAddressShow.setBackgroundDrawable(ContactUtil
                .getResourceDrawable(context, "list_selecter_s"));
        searchCheckLayout.setBackgroundDrawable(ContactUtil
                .getResourceDrawable(context, "list_selecter_s"));

        tv_address_setting.setTextColor(context.getResources()
                .getColorStateList(
                        ContactUtil.getResourceId(context, "black_text_return",
                                2)));
        tv_address_setting
                .setCompoundDrawablesWithIntrinsicBounds(ContactUtil
                        .getResourceDrawable(context,
                                "white_income_call_setting_selector"), null,
                        null, null);
        iv_flag.setImageDrawable(ContactUtil.getResourceDrawable(context,
                "white_tree_nomal_selector"));

        searchCheckBox.setButtonDrawable(ContactUtil.getResourceDrawable(
                context, "setting_checkbox_selector"));
        incall_checkbox.setButtonDrawable(ContactUtil.getResourceDrawable(
                context, "setting_checkbox_selector"));
        incall_checkbox_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "list_selecter_s"));
        tocall_checkbox.setButtonDrawable(ContactUtil.getResourceDrawable(
                context, "setting_checkbox_selector"));
        tocall_checkbox_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "list_selecter_s"));
        add_stranger_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "list_selecter_s"));
        add_stranger_checkbox.setButtonDrawable(ContactUtil.getResourceDrawable(
                context, "setting_checkbox_selector"));
        deskMissCallLayout.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "list_selecter_s"));
        missCallCheckBox.setButtonDrawable(ContactUtil.getResourceDrawable(
                context, "setting_checkbox_selector"));


        view_flag1.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
        view_flag2.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
        view_flag3.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
        view_flag4.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
        view_flag5.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));
        view_flag6.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "list_divider"));

    }
}
