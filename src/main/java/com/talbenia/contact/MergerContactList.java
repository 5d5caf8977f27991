/*
 * Finds groups of contacts that look like duplicates, shows each group as a list of rows, and lets
 * the user merge selected rows or delete exact copies in one step. onCreate shows a progress
 * dialog and loads the groups on a worker thread into resultList. Message 110 then makes the
 * main-thread handler build the rows in initView. The one-step dedupe runs setKeyRestore on
 * another thread, which posts progress (130), completion (120) and a reload (110) to the same
 * handler. Rows carry their group key as content description, so the click handlers find the
 * group's rows by scanning ll_root.
 */
package com.talbenia.contact;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenia.contact.model.ItemHigh;
import com.talbenia.contact.model.MegerBean;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.UserLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MergerContactList extends BaseActivity implements OnClickListener {

    LinearLayout ll_root, ll_meger_root, ll_root_root;
    LinearLayout ll_merge_key_restore = null;
    LayoutInflater infalter = null;
    TextView btn_add_title = null;
    ImageView merge_key_restore = null;
    /**
     * Number of rows built by the last initView; zero means there is nothing to merge and blocks
     * the one-step dedupe.
     */
    int result;
    /**
     * Comes from the "megerType" extra and picks which field is shown in green: 1 colours names, 2
     * matching phones, 3 matching emails.
     */
    int megerType = 1;

    // 合并联系人数据
    Map<String, List<MegerBean>> resultList = null;
    ProgressBar progressBar;
    TextView progressText;
    ProgressDialog dialog = null;
    Context context = null;
    AlertDialog deleteSmsDialog = null;

    /**
     * Built with the no-argument Handler on the main thread during construction, so its messages
     * run on the UI thread and may touch views that the worker threads may not.
     */
    Handler mHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Load finished: the progress dialog from showDialogs(110) must already exist,
                // which is why onCreate and onActivityResult show it before starting a load.
                case 110:
                    dialog.dismiss();
                    initView();
                    break;

                // Dedupe finished; sum is the field here, since the local sum of case 130 is
                // declared later in the switch. It is reset after the toast so the next run starts
                // from zero.
                case 120:
                    progressBar.setProgress(100);
                    progressText.setText("100%");
                    deleteSmsDialog.dismiss();
                    dialog.dismiss();
                    Toast.makeText(context, "     一键去重完成\n"
                            + "   共清理了" + sum + "个资料相同的重复联系人。" + "资料相似的联系人请通过合并预览进行合并", Toast.LENGTH_LONG).show();
                    sum = 0;
                    ll_root.removeAllViews();
                    break;
                // Progress update from setKeyRestore; the bar's max is the group count, and sum /
                // 2 treats each cleared pair as one step.
                case 130:
                    int sum = msg.getData().getInt("sum");
                    int listsize = msg.getData().getInt("listsize");

                    progressBar.setProgress(sum / 2);
                    // Integer arithmetic: with 3 groups, 100 / 3 is 33, so sum 4 gives 33 * 2 =
                    // 66%.
                    progressText.setText(100 / listsize * (sum / 2) + "%");

                    break;
            }

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.merge_contactlist);
        // Defaults to 1 (names highlighted) when the extra is absent.
        megerType = getIntent().getIntExtra("megerType", 1);
        // Views must be found before listeners are attached to them.
        setUpView();
        setViewListener();
        // The dialog is shown before the load starts because handler case 110 dismisses it.
        showDialogs(110);
        initMegerData();
    }

    /**
     * 初始化合并的数据
     */
    public void initMegerData() {

        // The contact query runs off the UI thread; its result is handed back only through message
        // 110.
        new Thread(new Runnable() {

            @Override
            public void run() {
                resultList = ContactUtil.getMegerContactList(
                        getApplicationContext(), megerType);
                mHander.sendEmptyMessage(110);

            }
        }).start();

    }

    /**
     * 初始化界面布局
     */
    public void initView() {

        // Rebuilt from zero on each call, since the rows are rebuilt after a merge or dedupe too.
        result = 0;

        for (String key : resultList.keySet()) {
            List<MegerBean> tempList = resultList.get(key);

            for (int i = 0; i < tempList.size(); i++) { // item列表
                MegerBean bean = tempList.get(i);
                // Counts every bean, so result is the total number of rows, not the number of
                // groups.
                result++;
                LinearLayout ll_sub = (LinearLayout) infalter.inflate(
                        R.layout.merge_contactlist_item, null);
                // The group key on every row lets both click handlers pick this group's rows out
                // of ll_root.
                ll_sub.setContentDescription("" + key);

                LinearLayout ll_top_root = (LinearLayout) ll_sub
                        .findViewById(R.id.ll_top_root);
                TextView tv_title = (TextView) ll_sub.findViewById(R.id.tv_title);
                ImageView iv_function = (ImageView) ll_sub
                        .findViewById(R.id.iv_function);
                TextView tv_name = (TextView) ll_sub.findViewById(R.id.tv_name);
                LinearLayout ll_content_root = (LinearLayout) ll_sub
                        .findViewById(R.id.ll_content_root);

                ImageView iv_photo = (ImageView) ll_sub
                        .findViewById(R.id.iv_photo);
                iv_photo.setImageDrawable(ContactUtil.getResourceDrawable(
                        context, "info_man"));
                tv_name.setText(bean.getName());
                tv_title.setTextColor(context.getResources().getColorStateList(
                        ContactUtil.getResourceId(context, "black_text_return",
                                2)));

                if (megerType == 1) {
                    tv_name.setTextColor(context.getResources()
                            .getColorStateList(
                                    ContactUtil.getResourceId(context,
                                            "green_text_return", 2)));
                } else {
                    tv_name.setTextColor(context.getResources()
                            .getColorStateList(
                                    ContactUtil.getResourceId(context,
                                            "black_text_return", 2)));
                }

                // The first row of a group is marked "0" and gets the top background; the toggle
                // handler reads this mark to restore the right background.
                if (i == 0) {
                    ll_top_root.setContentDescription("0");
                    ll_sub.setPadding(0, 20, 0, 0);
                    ll_top_root.setBackgroundDrawable(ContactUtil
                            .getResourceDrawable(context,
                                    "bgmeger_top_contacts_selector"));

                } else {

                    ll_top_root.setBackgroundDrawable(ContactUtil
                            .getResourceDrawable(context,
                                    "bgmeger_bottom_contacts_selector"));
                }

                // Only the last row of a group gets the merge button, and the toggle handler
                // locates it by its visibility.
                if (i == tempList.size() - 1) {
                    iv_function.setVisibility(View.VISIBLE);
                    iv_function
                            .setBackgroundDrawable(ContactUtil
                                    .getResourceDrawable(context,
                                            "meger_contacts_selector"));

                    iv_function.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Reads the group key from the content description of the button's
                            // parent view.
                            LinearLayout ll_content = (LinearLayout) v
                                    .getParent();
                            String temp_key = ll_content.getContentDescription()
                                    + "";
                            ArrayList<String> list_temp = new ArrayList<String>();
                            int count = 0;
                            // count grows for every row of another group seen so far, so k - count
                            // is the row's position inside its group. With group A at rows 0 and 1
                            // and group B at rows 2 to 4, row 3 gives 3 - 2 = 1.
                            for (int k = 0; k < ll_root.getChildCount(); k++) {
                                View view = ll_root.getChildAt(k);

                                if (temp_key.equals(view
                                        .getContentDescription())) {

                                    TextView tv_title = (TextView) view
                                            .findViewById(R.id.tv_title);
                                    // Rows whose title is hidden are the ones taken into the
                                    // merge; rows toggled to show their title are left out.
                                    if (tv_title.getVisibility() == View.GONE) {
                                        list_temp.add(resultList.get(temp_key)
                                                .get(k - count).getId());
                                    }

                                } else {
                                    count++;
                                }
                            }

                            UserLog.saveUserOperation(MergerContactList.this,
                                    UserLog.UserLogEnum.LOG133);
                            myIntent = new Intent(MergerContactList.this,
                                    EditContactsActivity.class);
                            myIntent.putExtra("id", "meger");
                            myIntent.putExtra("come_from", "meger");
                            myIntent.putStringArrayListExtra("meger", list_temp);
                            // Request code 110 makes onActivityResult reload the groups when the
                            // editor returns RESULT_OK.
                            MergerContactList.this.startActivityForResult(
                                    myIntent, 110);
                        }
                    });
                }

                // A contact type of "1" takes the shop icon before sex is checked; otherwise the
                // female marker picks the female icon and anything else the male one. This default
                // stays until the photo task supplies a bitmap.
                if ("1".equals(bean.getContactType())) {
                    iv_photo.setImageDrawable(ContactUtil.getResourceDrawable(
                            context, "shop_icon"));
                } else if ("女".equals(bean.getSex())) {
                    iv_photo.setImageDrawable(ContactUtil.getResourceDrawable(
                            context, "info_wowen"));
                } else {
                    iv_photo.setImageDrawable(ContactUtil.getResourceDrawable(
                            context, "info_man"));
                }

                // Each row starts its own task; the photo replaces the default icon only if one
                // loads.
                PhotoAyncTask ayncTask = new PhotoAyncTask(this, iv_photo);

                // This catches only what execute throws itself; failures inside doInBackground
                // happen on the worker thread.
                try {
                    ayncTask.execute(bean.getPhotoId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ll_top_root.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        TextView tv_title = (TextView) v
                                .findViewById(R.id.tv_title);

                        // The tag holds the toggle state: "0" shows the title and selects the row,
                        // and any other value, including no tag, hides it and sets the tag back to
                        // "0".
                        if ("0".equals(v.getTag())) {
                            if ("0".equals(v.getContentDescription())) {
                                v.setBackgroundDrawable(ContactUtil
                                        .getResourceDrawable(context,
                                                "based_qc_press_down"));
                            } else {
                                v.setBackgroundDrawable(ContactUtil
                                        .getResourceDrawable(context,
                                                "based_qc_low_press_down"));
                            }

                            tv_title.setVisibility(View.VISIBLE);
                            v.setTag("1");
                            v.setSelected(true);

                        } else {
                            v.setSelected(false);
                            tv_title.setVisibility(View.GONE);
                            if ("0".equals(v.getContentDescription())) {
                                v.setBackgroundDrawable(ContactUtil
                                        .getResourceDrawable(context,
                                                "bgmeger_top_contacts_selector"));
                            } else {
                                v.setBackgroundDrawable(ContactUtil
                                        .getResourceDrawable(context,
                                                "bgmeger_bottom_contacts_selector"));
                            }
                            v.setTag("0");
                        }

                        LinearLayout ll_content = (LinearLayout) v.getParent();
                        String temp_key = ll_content.getContentDescription()
                                + "";
                        int count = 0;
                        ImageView iv_flag = null;

                        // After toggling, counts this group's rows with a visible title and finds
                        // the group's merge button, the one visible iv_function among them.
                        for (int m = 0; m < ll_root.getChildCount(); m++) {
                            View view = ll_root.getChildAt(m);
                            if (temp_key.equals(view.getContentDescription())) {

                                TextView tv_temp = (TextView) view
                                        .findViewById(R.id.tv_title);
                                ImageView iv_temp = (ImageView) view
                                        .findViewById(R.id.iv_function);

                                if (tv_temp.getVisibility() == View.VISIBLE)
                                    count++;

                                if (iv_temp.getVisibility() == View.VISIBLE) {
                                    iv_flag = iv_temp;
                                }

                            }
                        }

                        // At least two rows must remain for a merge. In a group of 3 with 2 titles
                        // shown, 3 - 2 = 1, so the button is disabled.
                        if ((resultList.get(temp_key).size() - count) < 2) {
                            iv_flag.setEnabled(false);
                            iv_flag.setBackgroundResource(R.drawable.meger_icon_enable);

                        } else {
                            iv_flag.setEnabled(true);
                            iv_flag.setBackgroundDrawable(ContactUtil
                                    .getResourceDrawable(context,
                                            "meger_contacts_selector"));
                        }
                    }
                });

                int flag = 0;

                // At most 5 emails are shown per row; green marks a matching email only when
                // megerType is 3.
                for (ItemHigh item : bean.getEmailList()) {
                    if (flag == 5)
                        break;

                    TextView tv_value = new TextView(this);
                    tv_value.setDuplicateParentStateEnabled(true);
                    tv_value.setLayoutParams(new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT));
                    if (item.isHasHigh() && megerType == 3) {
                        tv_value.setTextColor(context.getResources()
                                .getColorStateList(
                                        ContactUtil.getResourceId(context,
                                                "green_text_return", 2)));
                    } else {
                        tv_value.setTextColor(context.getResources()
                                .getColorStateList(
                                        ContactUtil.getResourceId(context,
                                                "black_text_return", 2)));
                    }
                    tv_value.setText(item.getItem());

                    ll_content_root.addView(tv_value);
                    flag++;
                }
                // The counter is reset so phones get their own cap of 5; green marks a matching
                // phone only when megerType is 2.
                flag = 0;
                for (ItemHigh item : bean.getPhoneList()) {
                    if (flag == 5)
                        break;

                    TextView tv_value = new TextView(this);
                    tv_value.setDuplicateParentStateEnabled(true);
                    tv_value.setLayoutParams(new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT));
                    tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    if (item.isHasHigh() && megerType == 2) {
                        tv_value.setTextColor(context.getResources()
                                .getColorStateList(
                                        ContactUtil.getResourceId(context,
                                                "green_text_return", 2)));
                    } else {
                        tv_value.setTextColor(context.getResources()
                                .getColorStateList(
                                        ContactUtil.getResourceId(context,
                                                "black_text_return", 2)));
                    }
                    tv_value.setText(item.getItem());

                    ll_content_root.addView(tv_value);
                    flag++;
                }

                ll_root.addView(ll_sub);

            }

        }

        // Reloads the groups after the rows are built, so the click handlers index into this
        // reloaded map.
        resultList = ContactUtil.getMegerContactList(getApplicationContext(),
                megerType);

        // An empty result shows the background image and a toast instead of rows.
        if (result == 0) {
            ImageView img = (ImageView) findViewById(R.id.iv_showbg);
            img.setVisibility(View.VISIBLE);
            Toast.makeText(this, "没有需要合并的联系人", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 生成各种对话框
     */
    public void showDialogs(int id) {
        // 110 is the indeterminate wait dialog; 120 is the delete-progress dialog, which also
        // assigns the progressBar and progressText used by handler cases 120 and 130.
        switch (id) {
            case 110:
                dialog = new ProgressDialog(this);
                dialog.setMessage("请稍后...");
                dialog.setIndeterminate(true);
                dialog.setCancelable(true);
                dialog.show();
                break;
            case 120:

                // Views for the progress dialog come from the skin context returned by
                // getRightContext, resolved by resource name.
                Context context = ContactUtil
                        .getRightContext(getApplicationContext());
                LayoutInflater inflater = LayoutInflater.from(context);
                LinearLayout conversationLayout = (LinearLayout) inflater
                        .inflate(
                                ContactUtil.getResourceId(context,
                                        "back_progressbar_dialog", 4), null);
                progressBar = (ProgressBar) conversationLayout
                        .findViewById(ContactUtil.getResourceId(context,
                                "my_progressbar", 5));
                progressText = (TextView) conversationLayout
                        .findViewById(ContactUtil.getResourceId(context,
                                "progress_text", 5));
                progressBar.setProgress(0);
                progressText.setText("0%");

                AlertDialog.Builder contactBuilder = new AlertDialog.Builder(
                        this);
                contactBuilder.setTitle("正在删除......");
                contactBuilder.setView(conversationLayout);
                contactBuilder.setInverseBackgroundForced(true);
                deleteSmsDialog = contactBuilder.create();

                // One step per group, matching the group count sent in each 130 message.
                progressBar.setMax(resultList.size());
                deleteSmsDialog.show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Assigns the context field used by initView and the handler, and reapplies skin drawables
        // each time the activity resumes.
        setSkinResource();
    }

    @Override
    public void setUpView() {

        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        ll_meger_root = (LinearLayout) findViewById(R.id.ll_meger_root);
        ll_root_root = (LinearLayout) findViewById(R.id.ll_root_root);
        ll_merge_key_restore = (LinearLayout) findViewById(R.id.ll_merge_key_restore);
        btn_add_title = (TextView) findViewById(R.id.btn_add_title);
        merge_key_restore = (ImageView) findViewById(R.id.merge_key_restore);
        infalter = LayoutInflater.from(this);
    }

    @Override
    public void setSkinResource() {
        context = ContactUtil.getRightContext(getApplicationContext());
        ll_root_root.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "bg_contact_list_x"));
        btn_add_title.setBackgroundDrawable(ContactUtil.getResourceDrawable(
                context, "bg_top_bar"));
        merge_key_restore.setImageDrawable(ContactUtil.getResourceDrawable(
                context, "merge_key_restore"));

    }

    public void setViewListener() {
        ll_root.setOnClickListener(this);
        ll_merge_key_restore.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // findViewById returns the first matching view in the tree, so this shows the title of
            // the first row only.
            case R.id.ll_root:
                TextView tv_title = (TextView) ll_root
                        .findViewById(R.id.tv_title);

                tv_title.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_merge_key_restore:
                // Uses the row count from the last initView; with no rows no dialog or thread is
                // started.
                if (result == 0) {
                    Toast.makeText(this, "没有需要合并的联系人", Toast.LENGTH_LONG).show();
                } else {
                    showDialogs(120);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            setKeyRestore();

                        }
                    }).start();
                }

                break;
        }
    }

    /**
     * Runs on a worker thread. For each group it deletes every contact except the first, but only
     * when all members have the same name and, for phones and emails, either none at all or the
     * same values.
     */
    public void setKeyRestore() {

        for (String key : resultList.keySet()) {
            List<MegerBean> list = resultList.get(key);
            ArrayList<String> phoneList = new ArrayList<String>();
            ArrayList<String> emailList = new ArrayList<String>();
            ArrayList<String> idList = new ArrayList<String>();
            ArrayList<String> nameList = new ArrayList<String>();

            Boolean flag = true;
            int count = 0;
            int intphone = 0;
            int intemail = 0;

            for (int i = 0; i < list.size(); i++) {
                // 名字
                MegerBean bean = list.get(i);
                String name = bean.getName();
                String id = bean.getId();
                idList.add(id);
                nameList.add(name);

                // 电话
                for (ItemHigh item : bean.getPhoneList()) {
                    // Empty values are skipped, so intphone and intemail count only non-empty
                    // entries.
                    if (!"".equals(item.getItem().toString())) {
                        phoneList.add(item.getItem().toString());
                        intphone++;
                    }
                }

                // 邮件
                for (ItemHigh item : bean.getEmailList()) {
                    if (!"".equals(item.getItem().toString())) {
                        emailList.add(item.getItem().toString());
                        intemail++;
                    }

                }
                count++;
            }

            // A group is skipped if it is empty, or if some bean lacks a phone while others have
            // one, judged by count versus intphone; emails are checked the same way. && binds
            // tighter than ||, so each type is tested on its own.
            if ((count == 0)
                    || ((!(count == intphone) && !(intphone == 0) || !(count == intemail)
                            && !(intemail == 0)))) {
                flag = false;
            } else {

                // Every pair of beans is compared. Because of the equal-count check, phoneList and
                // emailList are indexed by the same positions as the beans. A break leaves only
                // the inner loop, but flag stays false.
                for (int ii = 0; ii < count - 1; ii++) {
                    for (int yy = ii + 1; yy < count; yy++) {

                        if (!(intphone == 0)) {
                            if (!phoneList.get(ii).equals(phoneList.get(yy))) {
                                flag = false;
                                break;
                            }
                        }

                        if (!(intemail == 0)) {
                            if (!emailList.get(ii).equals(emailList.get(yy))) {
                                flag = false;
                                break;
                            }
                        }

                        if (!nameList.get(ii).equals(nameList.get(yy))) {
                            flag = false;
                            break;
                        }
                    }
                }
            }
            if (flag == true) {
                // Starts at 1 so the first contact of each identical group is kept. For two
                // identical beans, only idList.get(1) is deleted.
                for (int tt = 1; tt < count; tt++) {
                    ContactUtil.deleteContact(getApplicationContext(),
                            idList.get(tt));
                }
                // Adds the whole group size, kept contact included; handler case 130 halves it for
                // the bar.
                sum += count;
            }

            // Sent once per group, whether or not it was deleted, so the bar advances through
            // every group.
            Message msg = new Message();
            msg.getData().putInt("sum", sum);
            msg.getData().putInt("listsize", resultList.size());

            msg.what = 130;
            mHander.sendMessage(msg);

        }

        resultList = ContactUtil.getMegerContactList(getApplicationContext(),
                megerType);

        // 120 clears the rows and reports the total before 110 rebuilds the list from the reloaded
        // map; both go to the same handler queue, so they run in that order.
        mHander.sendEmptyMessage(120);
        mHander.sendEmptyMessage(110);
    }

    /**
     * Running total of contacts in deleted groups, shared between setKeyRestore on the worker
     * thread and the handler, which resets it.
     */
    public int sum = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK return from the merge editor (request 110) clears and reloads the list.
        // super is called only in the RESULT_OK case.
        if (resultCode == RESULT_OK) {
            if (requestCode == 110) {
                ll_root.removeAllViews();
                showDialogs(110);
                initMegerData();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Loads one contact photo in the background and sets it on the row's image view when one is
     * found; the row keeps its default icon otherwise.
     */
    class PhotoAyncTask extends AsyncTask<String, Integer, Bitmap> {

        Context context = null;
        ImageView iv_photo = null;

        PhotoAyncTask(Context context, ImageView iv_photo) {
            this.context = context;
            this.iv_photo = iv_photo;
        }

        @Override
        public Bitmap doInBackground(String... params) {

            String id = params[0];
            Bitmap bmp = null;

            // An empty id or the literal text "null" returns no bitmap, so the default icon stays.
            if (!TextUtils.isEmpty(params[0]) && !"null".equals(id)) {
                bmp = ContactUtil.loadContactPhoto(Integer.valueOf(id), context);

            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                iv_photo.setImageBitmap(result);
            }
            super.onPostExecute(result);
        }

    }
}
