/*
 * A settings screen that shows four on/off preferences from the "knetsetting" SharedPreferences
 * file as checkboxes, and rows that open the backup, duplicate-merge, quick-dial and in-call
 * screens. onCreate inflates the layout, finds the views and makes this activity the one click
 * listener for all rows. onStart reads each preference, defaulting to true, and sets its checkbox
 * and hint colour; onResume then reapplies the skin drawables. Clicking a toggle row writes the
 * inverted checkbox state with commit and redraws from the value that was actually stored. The
 * merge row opens a single-choice dialog and passes the chosen rule on as a 1-based type.
 */
package com.talbenia.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.util.ContactUtil;

public class SettingIntelligenceHelp extends BaseActivity implements View.OnClickListener {

    /**
     * Root layout; its only use is to receive the skinned page background in setSkinResource.
     */
    LinearLayout ll_intelligence_help;

    TextView title_intelligence_help;//标题

    /**
     * Of these three header icons, only intelhelp_lqd_intelligence gets a click listener, and it
     * opens the in-call settings screen.
     */
    ImageView intelhelp_contact, intelhelp_lxr_intelligence, intelhelp_lqd_intelligence; //3个头部图标

    ImageView intelhelp_iv_back_up;//备份与恢复图标
    RelativeLayout intelhelp_back_up_layout;//备份与恢复

    ImageView intelhelp_iv_merger;//联系人去重图标
    RelativeLayout intelhelp_meger_layout;  //联系人去重layout

    /**
     * Navigation row with no checkbox or hint text; a click opens QuickDialActivity.
     */
    RelativeLayout intelhelp_quickdial_layout;//设置快拨

    RelativeLayout intelhelp_dial_layout;//设置拨号后是否根据拨号记录关联查询来电人详细信息
    TextView intelhelp_dial_text; //设置拨号后是否根据拨号记录关联查询来电人详细信息提示信息
    CheckBox intelhelp_dial_checkbox;//设置拨号后是否根据拨号记录关联查询来电人详细信息checkbox

    RelativeLayout intelhelp_numname_layout;//设置是否在线查询陌生来电归属地/名称
    TextView intelhelp_numname_text;//设置是否在线查询陌生来电归属地/名称提示信息
    CheckBox intelhelp_numname_checkbox;//设置是否在线查询陌生来电归属地/名称checkbox

    RelativeLayout intelhelp_refuse_call_layout;//设置来电拦截
    TextView intelhelp_refuse_call_text;//设置来电拦截提示信息
    CheckBox intelhelp_refuse_call_checkbox;//设置来电拦截checkbox

    RelativeLayout intelhelp_save_num;//设置陌生来电是否弹出提示框询问是否添加联系人
    TextView intelhelp_save_text;//设置陌生来电是否弹出提示框询问是否添加联系人提示信息
    CheckBox intelhelp__save_checkbox;//设置陌生来电是否弹出提示框询问是否添加联系人checkbox

    //分割线
    View intelhelp_view1, intelhelp_view2, intelhelp_view3, intelhelp_view4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_intelligence_help);
        // initView must run first: initViewListener attaches listeners to the fields it fills, and
        // would hit nulls without it.
        initView();
        initViewListener();
    }

    //初始化控件
    private void initView() {
        // 0.最大的LinearLayout
        ll_intelligence_help = (LinearLayout) findViewById(R.id.ll_intelligence_help);

        // 1.顶部标题
        title_intelligence_help = (TextView) findViewById(R.id.title_intelligence_help);

        //2.各功能项布局
        intelhelp_back_up_layout = (RelativeLayout) findViewById(R.id.intelhelp_back_up_layout);
        intelhelp_meger_layout = (RelativeLayout) findViewById(R.id.intelhelp_meger_layout);
        intelhelp_quickdial_layout = (RelativeLayout) findViewById(R.id.intelhelp_quickdial_layout);

        intelhelp_dial_layout = (RelativeLayout) findViewById(R.id.intelhelp_dial_layout);
        intelhelp_numname_layout = (RelativeLayout) findViewById(R.id.intelhelp_numname_layout);
        intelhelp_refuse_call_layout = (RelativeLayout) findViewById(R.id.intelhelp_refuse_call_layout);
        intelhelp_save_num = (RelativeLayout) findViewById(R.id.intelhelp_save_layout);

        // 3.图标

        // 三个头部图标
        intelhelp_contact = (ImageView) findViewById(R.id.intelhelp_contact);

        intelhelp_lxr_intelligence = (ImageView) findViewById(R.id.intelhelp_lxr_intelligence);
        intelhelp_lqd_intelligence = (ImageView) findViewById(R.id.intelhelp_lqd_intelligence);

        //备份与去重的图标
        intelhelp_iv_back_up = (ImageView) findViewById(R.id.intelhelp_iv_back_up);
        intelhelp_iv_merger = (ImageView) findViewById(R.id.intelhelp_iv_merger);

        //4.分割线
        intelhelp_view1 = findViewById(R.id.intelhelp_view1);
        intelhelp_view2 = findViewById(R.id.intelhelp_view2);
        intelhelp_view3 = findViewById(R.id.intelhelp_view3);
        intelhelp_view4 = findViewById(R.id.intelhelp_view4);

        //5.各开关项的提示文字和复选框
        intelhelp_dial_text = (TextView) findViewById(R.id.intelhelp_dial_text);
        intelhelp_dial_checkbox = (CheckBox) findViewById(R.id.intelhelp_dial_checkbox);

        intelhelp_numname_text = (TextView) findViewById(R.id.intelhelp_numname_text);
        intelhelp_numname_checkbox = (CheckBox) findViewById(R.id.intelhelp_numname_checkbox);

        intelhelp_refuse_call_text = (TextView) findViewById(R.id.intelhelp_refuse_call_text);
        intelhelp_refuse_call_checkbox = (CheckBox) findViewById(R.id.intelhelp_refuse_call_checkbox);

        intelhelp_save_text = (TextView) findViewById(R.id.intelhelp_save_text);
        intelhelp__save_checkbox = (CheckBox) findViewById(R.id.intelhelp__save_checkbox);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same file name and mode as in onClick, so the values read here are the ones the toggles
        // write.
        SharedPreferences spf = getApplicationContext().getSharedPreferences(
                "knetsetting", Context.MODE_PRIVATE); //私有数据

        // 1.设置拨号后是否根据拨号记录关联查询来电人详细信息提示信息,默认为 true
        boolean flag_dial = spf.getBoolean("tocall", true);
        // Reloaded on every onStart, so a value changed on another screen while this one was
        // stopped shows up when the user returns.
        switchInCall(flag_dial, intelhelp_dial_checkbox, intelhelp_dial_text);

        // 2.设置是否在线查询陌生来电归属地/名称提示信息
        boolean flag_numname = spf.getBoolean("isSearch", true);
        switchCloud(flag_numname, intelhelp_numname_checkbox, intelhelp_numname_text);

        // 3.设置来电拦截, 默认为true
        boolean flag_refuse = spf.getBoolean("incall", true);
        // The call-blocking row is stored under the key "incall".
        switchInCall(flag_refuse, intelhelp_refuse_call_checkbox, intelhelp_refuse_call_text);

        // 4.设置陌生来电是否弹出提示框询问是否添加联系人
        boolean flag_save = spf.getBoolean("isShow_intenliigence_add_contact_popup", true);
        // The key name is used exactly as spelled; onClick writes to the same key.
        switchIsShowStranger(flag_save, intelhelp__save_checkbox, intelhelp_save_text);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onStart each time the screen comes to the foreground, so drawables are
        // resolved again from whatever context ContactUtil.getRightContext returns at that moment.
        setSkinResource();
    }

    /**
     * Left empty; the views are set up in initView, which onCreate calls.
     */
    @Override
    public void setUpView() {

    }

    /**
     * Every registered view passes this, and onClick tells them apart by view id.
     * intelhelp_contact and intelhelp_lxr_intelligence get no listener.
     */
    private void initViewListener() {

        intelhelp_back_up_layout.setOnClickListener(this);
        intelhelp_meger_layout.setOnClickListener(this);
        intelhelp_quickdial_layout.setOnClickListener(this);

        intelhelp_dial_layout.setOnClickListener(this);
        intelhelp_numname_layout.setOnClickListener(this);
        intelhelp_refuse_call_layout.setOnClickListener(this);
        intelhelp_save_num.setOnClickListener(this);
        intelhelp_lqd_intelligence.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Opened on every click, even for rows that only navigate and never use it.
        SharedPreferences spf = getApplicationContext().getSharedPreferences(
                "knetsetting", Context.MODE_PRIVATE); //私有数据

        switch (view.getId()) {

            case R.id.intelhelp_back_up_layout:
                //判断是否已登录
                String token = ContactUtil.getSharePerference(this, "auth", "userinfo", null);
                if (TextUtils.isEmpty(token)) {
                    // When not logged in, opens UserInfoActivity with the extra gotoBackUp=true
                    // and returns without opening the backup screen.
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    intent.putExtra("gotoBackUp", true);
                    startActivity(intent);
                    return;
                }

                //备份与恢复
                Intent intent = new Intent(this, BackUpAndRevertActivity.class);
                startActivity(intent);
                break;

            // 联系人去重
            case R.id.intelhelp_meger_layout:
                // 110 is the only id that showDialogs configures.
                showDialogs(110); //选择去重标准
                break;

            case R.id.intelhelp_lqd_intelligence:
                startActivity(new Intent(this, InCallSettingActivity.class));
                break;

            //设置快拨
            case R.id.intelhelp_quickdial_layout:
                Intent intent1 = new Intent(this, QuickDialActivity.class);
                startActivity(intent1);
                break;

            //1.设置拨号后是否根据拨号记录关联查询来电人详细信息
            case R.id.intelhelp_dial_layout:
                // Every toggle follows this pattern: the new value is the opposite of the
                // checkbox, commit writes it at once and returns false on failure, and a failure
                // flips the value back so the view matches storage. Example: box checked, flag
                // becomes false, commit fails, flag returns to true, box stays checked.
                boolean flag_dial;

                // 取反.
                if (intelhelp_dial_checkbox.isChecked())
                    flag_dial = false;
                else
                    flag_dial = true;

                // 设置
                SharedPreferences.Editor editor_dial = spf.edit();
                editor_dial.putBoolean("tocall", flag_dial);
                boolean result_dial = editor_dial.commit();

                // 还原
                if (!result_dial) {
                    if (flag_dial)
                        flag_dial = false;
                    else
                        flag_dial = true;
                }

                // 切换视图
                switchInCall(flag_dial, intelhelp_dial_checkbox, intelhelp_dial_text);

                break;

            //2.设置是否在线查询陌生来电归属地/名称
            case R.id.intelhelp_numname_layout:

                // The notice that this feature needs 3G or wifi appears on every click, whether
                // the option is being turned on or off.
                Toast.makeText(this, "本功能需在3G或wifi下有效", Toast.LENGTH_SHORT).show();

                boolean flag_numname;

                // 取反.
                if (intelhelp_numname_checkbox.isChecked())
                    flag_numname = false;
                else
                    flag_numname = true;

                // 设置
                SharedPreferences.Editor editor_numname = spf.edit();
                editor_numname.putBoolean("isSearch", flag_numname);
                boolean result_numname = editor_numname.commit();

                // 还原
                if (!result_numname) {
                    if (flag_numname)
                        flag_numname = false;
                    else
                        flag_numname = true;
                }

                // 切换视图
                switchCloud(flag_numname, intelhelp_numname_checkbox, intelhelp_numname_text);

                break;
            //3.设置来电拦截
            case R.id.intelhelp_refuse_call_layout:
                // Same invert, commit and restore steps as the dial row, stored under "incall".
                boolean flag_refuse;

                // 取反.
                if (intelhelp_refuse_call_checkbox.isChecked())
                    flag_refuse = false;
                else
                    flag_refuse = true;

                // 设置
                SharedPreferences.Editor editor_refuse = spf.edit();
                editor_refuse.putBoolean("incall", flag_refuse);
                boolean result_refuse = editor_refuse.commit();

                // 还原
                if (!result_refuse) {
                    if (flag_refuse)
                        flag_refuse = false;
                    else
                        flag_refuse = true;
                }

                // 切换视图
                switchInCall(flag_refuse, intelhelp_refuse_call_checkbox, intelhelp_refuse_call_text);
                break;
            //4.陌生电话是否添加到联系人
            case R.id.intelhelp_save_layout:
                // Redrawn with switchInCall, not switchIsShowStranger; their bodies are identical,
                // so the colours match what onStart set.
                boolean flag_save;

                // 取反.
                if (intelhelp__save_checkbox.isChecked())
                    flag_save = false;
                else
                    flag_save = true;

                // 设置
                SharedPreferences.Editor editor_save = spf.edit();
                editor_save.putBoolean("isShow_intenliigence_add_contact_popup", flag_save);
                boolean result_save = editor_save.commit();

                // 还原
                if (!result_save) {
                    if (flag_save)
                        flag_save = false;
                    else
                        flag_save = true;
                }

                // 切换视图
                switchInCall(flag_save, intelhelp__save_checkbox, intelhelp_save_text);
                break;
        }

    }

    /**
     * 设置复选框状态并切换提示文字颜色
     */
    private void switchInCall(boolean isincall, CheckBox cb, TextView tv_flag) {
        // Checked shows the hint in "black_text_return", unchecked in "gray_text_return". Both
        // colour state lists are looked up by name, with the argument 2, through
        // ContactUtil.getResourceId on the context from getRightContext.
        cb.setChecked(isincall);
        Context context = ContactUtil.getRightContext(getApplicationContext());
        if (isincall) {
            tv_flag.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "black_text_return", 2))); // 改变字体颜色
        } else {
            tv_flag.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "gray_text_return", 2))); // 改变字体颜色
        }
    }

    /**
     * 设置是否在线查询陌生来电归属地/名称
     */
    private void switchCloud(boolean isSearch, CheckBox cb, TextView tv_flag) {
        // Same body as switchInCall, used for the online lookup row.
        cb.setChecked(isSearch);
        Context context = ContactUtil.getRightContext(getApplicationContext());
        if (isSearch) {
            tv_flag.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "black_text_return", 2))); // 改变字体颜色
        } else {
            tv_flag.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "gray_text_return", 2))); // 改变字体颜色
        }
    }

    /**
     * 陌生电话是否添加到联系人
     */
    public void switchIsShowStranger(boolean isShow, CheckBox cb, TextView tv_flag) {
        // Same body as switchInCall; public, unlike the other two.
        cb.setChecked(isShow);
        Context context = ContactUtil.getRightContext(getApplicationContext());
        if (isShow) {
            tv_flag.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "black_text_return", 2))); // 改变字体颜色
        } else {
            tv_flag.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "gray_text_return", 2))); // 改变字体颜色
        }
    }

    /**
     * The 1-based merge rule; it is a field so the anonymous dialog listeners can write it and
     * read it.
     */
    int megerType = 1;

    // 单选按钮对话框返回逻辑
    private void showDialogs(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 110:
                // Reset every time the dialog is built so it matches the preselected index 0, and
                // a choice from an earlier opening is not carried over.
                megerType = 1;
                builder.setTitle("选择去重标准");
                builder.setSingleChoiceItems(new String[]{"按姓名", "按电话", "按邮件地址"},
                        0, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // which is 0-based: "按姓名" (0) becomes 1, "按电话" (1) becomes 2,
                                // "按邮件地址" (2) becomes 3.
                                megerType = which + 1;
                            }
                        });
                builder.setPositiveButton("确定查看",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Sends the current megerType as the "megerType" extra; if the
                                // user confirms without picking, the value is 1.
                                myIntent = new Intent(
                                        SettingIntelligenceHelp.this,
                                        MergerContactList.class);
                                myIntent.putExtra("megerType", megerType);
                                startActivity(myIntent);
                            }
                        });
                // Does nothing extra; AlertDialog closes itself when a button is pressed.
                builder.setNegativeButton("返回",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        });
                break;
        }
        // A new dialog is built and shown on each call; no reference to it is kept.
        builder.create().show();
    }

    @Override
    public void setSkinResource() {
        // Every drawable is looked up by name against this one context, so the skin depends only
        // on what getRightContext returns.
        Context context = ContactUtil.getRightContext(getApplicationContext());

        ll_intelligence_help.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "bg_contact_list_x"));


        // 1.标题背景
        title_intelligence_help.setBackgroundDrawable(ContactUtil.getResourceDrawable(context, "bg_top_bar"));
        // 2.布局背景
        intelhelp_back_up_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "list_selecter_s"));
        // All seven rows share the "list_selecter_s" background.
        intelhelp_meger_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "list_selecter_s"));
        intelhelp_quickdial_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "list_selecter_s"));
        intelhelp_dial_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "list_selecter_s"));
        intelhelp_numname_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "list_selecter_s"));
        intelhelp_refuse_call_layout.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "list_selecter_s"));
        intelhelp_save_num.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "list_selecter_s"));

        //3头部图标
        intelhelp_contact.setImageDrawable(ContactUtil.getResourceDrawable(
                context, "set_greentitle_lxr"));

        intelhelp_lxr_intelligence.setImageDrawable(ContactUtil.getResourceDrawable(
                context, "set_greentitle_bh"));
        intelhelp_lqd_intelligence.setImageDrawable(ContactUtil.getResourceDrawable(
                context, "set_greentitle_lqd"));

        //图标
        intelhelp_iv_back_up.setImageDrawable(ContactUtil.getResourceDrawable(
                context, "white_tree_nomal_selector"));

        intelhelp_iv_merger.setImageDrawable(ContactUtil.getResourceDrawable(
                context, "white_tree_nomal_selector"));

        //checkbox
        intelhelp_dial_checkbox.setButtonDrawable(ContactUtil.getResourceDrawable(
                context, "setting_checkbox_selector"));

        intelhelp_numname_checkbox.setButtonDrawable(ContactUtil.getResourceDrawable(
                context, "setting_checkbox_selector"));

        intelhelp_refuse_call_checkbox.setButtonDrawable(ContactUtil.getResourceDrawable(
                context, "setting_checkbox_selector"));

        intelhelp__save_checkbox.setButtonDrawable(ContactUtil.getResourceDrawable(
                context, "setting_checkbox_selector"));

        //4分割线
        intelhelp_view1.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "list_divider"));
        // The four dividers share the "list_divider" drawable.
        intelhelp_view2.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "list_divider"));
        intelhelp_view3.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "list_divider"));
        intelhelp_view4.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "list_divider"));


    }
}
