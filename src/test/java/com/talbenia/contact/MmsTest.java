package com.talbenia.contact;

import static com.talbenia.contact.SmsTest.app;
import static com.talbenia.contact.SmsTest.column;
import static com.talbenia.contact.SmsTest.dialog;
import static com.talbenia.contact.SmsTest.newMessage;
import static com.talbenia.contact.SmsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import com.talbenia.contact.mms.ComposeMessageActivity;
import com.talbenia.contact.mms.ConversationListActivity;
import com.talbenia.contact.mms.pdu.EncodedStringValue;
import com.talbenia.contact.mms.pdu.PduBody;
import com.talbenia.contact.mms.pdu.PduPart;
import com.talbenia.contact.mms.pdu.PduPersister;
import com.talbenia.contact.mms.pdu.RetrieveConf;
import com.talbenia.contact.mms.pdu.RetrieveConfs;
import com.talbenia.contact.mms.pdu.SendReq;
import com.talbenia.contact.mms.transcation.TransactionService;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import standin.Servers;

/**
 * Robolectric tests of composing, sending, downloading, forwarding and deleting MMS. Native
 * graphics mode makes Bitmap compress and decode produce real JPEG bytes and sizes, which the size
 * assertions depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MmsTest {
    @Before
    public void fresh() {
        // This reuses the SMS tests' setup, so both classes start each test from the same state.
        new SmsTest().fresh();
    }

    static void jpeg(File file, int w, int h) throws Exception {
        // The parent may not exist yet, for example the camera's EXTRA_OUTPUT path.
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static PduPart part(String type, byte[] data) {
        PduPart p = new PduPart();
        p.setContentType(type.getBytes());
        p.setCharset(106);
        p.setData(data);
        return p;
    }

    static byte[] jpegBytes() throws Exception {
        File f = new File(app().getCacheDir(), "in.jpg");
        // 64x48 is the size the forwarding test expects to reach the MMSC unchanged.
        jpeg(f, 64, 48);
        return java.nio.file.Files.readAllBytes(f.toPath());
    }

    /** Runs the TransactionService that the app asked for, as the phone would, until it says it is done. */
    static void runTransaction() {
        // This takes the start request off the queue, so each call consumes exactly one requested
        // transaction.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(TransactionService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(TransactionService.class, intent).create().startCommand(0, 1);
        AppHost.await(() -> shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> "android.intent.action.TRANSACTION_COMPLETED_ACTION".equals(i.getAction())));
        // Without this clear, the next call would match this completion broadcast and return
        // before its own transaction has run.
        shadowOf(app()).clearBroadcastIntents();
    }

    /**
     * Each content type is followed by ";", in part order, for example
     * "application/smil;image/jpeg;text/plain;". An empty body gives "".
     */
    static String types(PduBody body) {
        String out = "";
        for (int i = 0; i < body.getPartsNum(); i++) {
            out += new String(body.getPart(i).getContentType()) + ";";
        }
        return out;
    }

    /**
     * The recipient is confirmed before the picture is attached, so the attachment is expected to
     * be saved as a draft.
     */
    static ComposeMessageActivity newMmsTo(String number) throws Exception {
        ComposeMessageActivity compose = newMessage();
        type(compose, R.id.mms_number_edittext, number);
        compose.findViewById(R.id.mms_number_confirm_img).performClick();
        attachFromGallery(compose, 1280, 960, true);
        return compose;
    }

    /**
     * SAVED says whether a drafts row must exist afterwards. When it is false, the drafts table
     * must stay empty.
     */
    static void attachFromGallery(ComposeMessageActivity compose, int w, int h, boolean saved) throws Exception {
        compose.findViewById(R.id.add_mms_attachment_btn).performClick();
        compose.findViewById(R.id.mms_from_picbase_btn).performClick();
        Intent chooser = shadowOf(compose).getNextStartedActivityForResult().intent;
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", get.getAction() + " " + get.getType());
        File picked = new File(app().getCacheDir(), "picked.jpg");
        jpeg(picked, w, h);
        shadowOf(compose).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        if (!saved) { // no recipient yet: nothing is kept, nothing breaks
            // An await on an empty table would pass at once, so this pause gives a late save the
            // chance to appear and fail the check.
            Thread.sleep(500);
        }
        // Here > binds tighter than ==, so this reads (has a draft) == saved.
        AppHost.await(() -> column("content://mms/drafts", "_id", null).length() > 0 == saved);
    }

    /**
     * This waits for exactly one conversation, opens it, and waits until its adapter exists and
     * holds MESSAGES rows.
     */
    static ComposeMessageActivity openThread(ConversationListActivity list, int messages) {
        AppHost.await(() -> list.conversationList.size() == 1);
        ListView lv = list.findViewById(R.id.conversation_listview);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        ComposeMessageActivity thread = AppHost.next(ComposeMessageActivity.class);
        ListView lvm = thread.findViewById(R.id.message_info_listview);
        AppHost.await(() -> lvm.getAdapter() != null && lvm.getAdapter().getCount() == messages);
        return thread;
    }

    /**
     * This is a depth-first search for the first clickable ImageView in ROW. It returns null if
     * there is none.
     */
    static ImageView image(View row) {
        if (row instanceof ImageView && row.hasOnClickListeners()) {
            return (ImageView) row;
        }
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            ImageView found = image(((ViewGroup) row).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void attachesAResizedPictureAsADraftShowsItAndRemovesIt() throws Exception {
        ComposeMessageActivity compose = newMessage();
        // With no recipient yet, this picture must not be stored.
        attachFromGallery(compose, 100, 100, false);
        type(compose, R.id.mms_number_edittext, "13800001111");
        compose.findViewById(R.id.mms_number_confirm_img).performClick();
        attachFromGallery(compose, 1280, 960, true);
        // column() joins values with "|". Stripping it leaves the id only when exactly one
        // image/jpeg part exists.
        String part = column("content://mms/part", "_id", "ct = 'image/jpeg'").replace("|", "");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        try (InputStream in = app().getContentResolver().openInputStream(Uri.parse("content://mms/part/" + part))) {
            BitmapFactory.decodeStream(in, null, size);
        }
        // A 1280x960 picture is stored at half size, 640x480, keeping its 4:3 shape.
        assertEquals("640x480", size.outWidth + "x" + size.outHeight);
        assertTrue(compose.findViewById(R.id.add_mms_attachment_btn).getBackground() instanceof BitmapDrawable);
        compose.findViewById(R.id.add_mms_attachment_btn).performClick();
        compose.findViewById(R.id.mms_del_attach_btn).performClick();
        AppHost.await(() -> column("content://mms/drafts", "_id", null).isEmpty());
        compose.findViewById(R.id.add_mms_attachment_btn).performClick();
        compose.findViewById(R.id.mms_take_pic_btn).performClick();
        Intent camera = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result intent is null, so the app has to read the photo from the path it handed to
        // the camera. The test writes it there.
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 320, 240);
        shadowOf(compose).receiveResult(camera, Activity.RESULT_OK, null);
        AppHost.await(() -> column("content://mms/drafts", "_id", null).length() > 0);
    }

    @Test
    public void sendsTheTextAndPictureThroughTheMmscAndRefusesOversizedText() throws Exception {
        ComposeMessageActivity compose = newMmsTo("13800001111");
        type(compose, R.id.msg_edittext, "看看这张");
        compose.findViewById(R.id.send_sms_btn).performClick();
        runTransaction();
        List<SendReq> sent = Servers.mmsc.received();
        assertEquals(1, sent.size());
        assertEquals("13800001111", sent.get(0).getTo()[0].getString());
        // The MMSC must receive the parts in this order: SMIL first, then the picture, then the
        // text.
        assertEquals("application/smil;image/jpeg;text/plain;", types(sent.get(0).getBody()));
        // Box 2 is the platform's sent box, and there is exactly one MMS row.
        assertEquals("2|", column("content://mms", "msg_box", null));
        ListView messages = compose.findViewById(R.id.message_info_listview);
        AppHost.await(() -> messages.getAdapter().getCount() == 1);
        View row = messages.getAdapter().getView(0, null, messages);
        assertTrue(AppHost.texts(row).contains("看看这张"));
        assertTrue(image(row) != null);
        attachFromGallery(compose, 100, 100, true);
        // This is 102500 CJK characters, 307500 bytes in UTF-8, which is meant to exceed the MMS
        // size limit.
        type(compose, R.id.msg_edittext, new String(new char[102500]).replace('\0', '汉'));
        compose.findViewById(R.id.send_sms_btn).performClick();
        assertEquals("彩信大小超过限制", ShadowToast.getTextOfLatestToast());
        // A refused send leaves no draft behind and starts no transaction.
        AppHost.await(() -> column("content://mms/drafts", "_id", null).isEmpty());
        assertEquals(null, shadowOf(app()).getNextStartedService());
    }

    @Test
    public void aNotDownloadedMessageIsFetchedOnTapAndShown() throws Exception {
        ConversationListActivity list = (ConversationListActivity) AppHost.openTab(3);
        SendReq req = new SendReq();
        req.setTo(EncodedStringValue.encodeStrings(new String[] { "13800001111" }));
        req.setBody(new PduBody());
        req.getBody().addPart(part("image/jpeg", jpegBytes()));
        req.getBody().addPart(part("text/plain", "生日快乐".getBytes("UTF-8")));
        // The message is stored at the MMSC first, so the notification's ct_l below points at
        // content that can be fetched.
        HttpURLConnection post = (HttpURLConnection) new URL("http://mmsc.example/mms").openConnection();
        post.setDoOutput(true);
        try (ObjectOutputStream out = new ObjectOutputStream(post.getOutputStream())) {
            out.writeObject(req);
        }
        assertEquals(200, post.getResponseCode());
        ContentValues v = new ContentValues();
        v.put("address", "13800001111");
        v.put("m_type", 130);
        v.put("ct_l", "http://mmsc.example/mms/1");
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 1);
        due.set(Calendar.HOUR_OF_DAY, 23);
        due.set(Calendar.MINUTE, 6);
        // exp is in seconds. The row shows it as yy/MM/dd and HH:mm, tomorrow at 23:06.
        v.put("exp", due.getTimeInMillis() / 1000);
        // 20480 bytes is shown as "20kb" (20480 / 1024 = 20).
        v.put("m_size", 20480);
        app().getContentResolver().insert(Uri.parse("content://mms/inbox"), v);
        ComposeMessageActivity thread = openThread(list, 1);
        ListView messages = thread.findViewById(R.id.message_info_listview);
        View row = messages.getAdapter().getView(0, null, messages);
        assertTrue(AppHost.texts(row).contains("点击下载彩信\r\n20kb\r\n过期时间:" + new SimpleDateFormat("yy/MM/dd").format(due.getTime()) + " 23:06"));
        messages.performItemClick(row, 0, 0);
        // The service start may be requested asynchronously after the tap. Peeking leaves it
        // queued for runTransaction.
        AppHost.await(() -> shadowOf(app()).peekNextStartedService() != null);
        runTransaction();
        AppHost.await(() -> AppHost.texts(messages.getAdapter().getView(0, null, messages)).contains("生日快乐"));
        assertTrue(image(messages.getAdapter().getView(0, null, messages)) != null);
        // After download the message is in box 1, the platform's inbox.
        assertEquals("1|", column("content://mms", "msg_box", null));
    }

    @Test
    public void viewsAPartForwardsOneMessageWithItsPartsAndDeletesAnother() throws Exception {
        ConversationListActivity list = (ConversationListActivity) AppHost.openTab(3);
        for (String text : new String[] { "第一条彩信", "第二条彩信" }) {
            RetrieveConf conf = RetrieveConfs.withMessageId(text.getBytes("UTF-8"));
            conf.setFrom(new EncodedStringValue("13800001111"));
            conf.setDate(System.currentTimeMillis() / 1000);
            conf.getBody().addPart(part("application/smil", "<smil/>".getBytes()));
            conf.getBody().addPart(part("image/jpeg", jpegBytes()));
            conf.getBody().addPart(part("text/plain", text.getBytes("UTF-8")));
            PduPersister.getPduPersister(app()).persist(conf, Uri.parse("content://mms/inbox"));
            // Dates are stored in whole seconds. The pause gives the two messages distinct dates
            // and so a fixed order in the thread.
            Thread.sleep(1000);
        }
        ComposeMessageActivity thread = openThread(list, 2);
        ListView messages = thread.findViewById(R.id.message_info_listview);
        image(messages.getAdapter().getView(0, null, messages)).performClick();
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (InputStream in = app().getContentResolver().openInputStream(view.getData())) {
            // The part must be served by the provider, not only named by it.
            assertTrue(view.getData().toString().matches("content://mms/part/\\d+") && in.read() >= 0);
        }
        thread.doItemLongClick(1);
        shadowOf(dialog()).clickOnItem(1); // 删除信息
        // Only one of the two received messages remains.
        assertEquals(1, column("content://mms", "_id", null).split("\\|").length);
        attachFromGallery(thread, 1280, 960, true); // an MMS sent from this screen first
        type(thread, R.id.msg_edittext, "刚发的");
        thread.findViewById(R.id.send_sms_btn).performClick();
        runTransaction();
        AppHost.await(() -> messages.getAdapter().getCount() == 2);
        thread.doItemLongClick(0);
        shadowOf(dialog()).clickOnItem(0); // 转发
        type(thread, R.id.mms_number_edittext, "13900002222");
        thread.findViewById(R.id.mms_number_confirm_img).performClick();
        type(thread, R.id.msg_edittext, "转给你");
        thread.findViewById(R.id.send_sms_btn).performClick();
        runTransaction();
        // Index 0 is the message sent at the first send, so index 1 is the forward.
        PduBody forwarded = Servers.mmsc.received().get(1).getBody();
        // The forward keeps the original three parts and appends the new text as a fourth part.
        // The original text therefore stays at index 2.
        assertEquals("application/smil;image/jpeg;text/plain;text/plain;", types(forwarded));
        assertEquals("第一条彩信", new String(forwarded.getPart(2).getData(), "UTF-8"));
        Bitmap picture = BitmapFactory.decodeByteArray(forwarded.getPart(1).getData(), 0, forwarded.getPart(1).getData().length);
        // The forwarded picture is passed on at its received size, not resized again.
        assertEquals("64x48", picture.getWidth() + "x" + picture.getHeight());
    }
}
