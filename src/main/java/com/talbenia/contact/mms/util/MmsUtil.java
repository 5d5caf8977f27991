package com.talbenia.contact.mms.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.talbenia.contact.mms.UriImage;
import com.talbenia.contact.mms.data.MmsConfig;
import com.talbenia.contact.mms.data.WorkingMessage;
import com.talbenia.contact.mms.pdu.PduPart;
import com.talbenia.contact.mms.pdu.PduPersister;

import java.io.ByteArrayOutputStream;

public class MmsUtil {
    /**
     * Bytes held back from the maximum message size so headers and other parts still fit. A
     * 300000-byte limit leaves 295000 for the image.
     */
    public static final int MESSAGE_OVERHEAD = 5000;

    public static void resizeImage(final Context mContext, final Uri imageUri, 
            final Handler handler,final ResizeImageResultCallback rcb) {

        // Show a progress toast if the resize hasn't finished
        // within one second.
        // Stash the runnable for showing it away so we can cancel
        // it later if the resize completes ahead of the deadline.

        final Runnable showProgress = new Runnable() {
            public void run() {
                Toast.makeText(mContext, "图片过大。正在压缩…",
                Toast.LENGTH_SHORT).show();
            }
        };

        // Schedule it for one second from now.
        handler.postDelayed(showProgress, 1000);

        // Resizing runs on a new thread. Only the toast and the callback go through the handler.
        new Thread(new Runnable() {
            PduPart part; 
            public void run() {
                try {
                    UriImage image = new UriImage(mContext, imageUri);
                    part = image.getResizedImageAsPart(
                                  MmsConfig.getMaxImageWidth(),
                                  MmsConfig.getMaxImageHeight(),
                                  MmsConfig.getMaxMessageSize() - MESSAGE_OVERHEAD);
                   
                } catch (Exception e) {
                    part = null;
                } finally {
                  // Cancel pending the progress toast if necessary.
                  handler.removeCallbacks(showProgress);
                }
                // Also reached when resizing throws; the callback then receives a null part.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rcb.onResizeResult(part);
                    }
                });

            }
        }).start();

    }
    
    private static byte[] getResizeImage(Bitmap b) {
        Bitmap bit = b;
        int width = bit.getWidth();
        int height = bit.getHeight();
        int maxWidth = MmsConfig.getMaxImageWidth();
        int maxHeight = MmsConfig.getMaxImageHeight();
        int maxMessageSize = MmsConfig.getMaxMessageSize();
        ByteArrayOutputStream bos = null;
        int i = 1;
        int qulity = 80;
        // Halve the dimensions until they fit within the configured limits
        while (width / i > maxWidth || height / i > maxHeight) {
            i *= 2;
        }

        // When the bitmap already fits, i stays 1 and the original bitmap is encoded unchanged.
        if(width > maxWidth || height > maxHeight) {
            bit = Bitmap.createScaledBitmap(bit, width / i, height / i, false);
        }
        int times = 1;
        do {
            bos = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.JPEG, qulity, bos);
            int dataSize = bos.size();
            if(dataSize > maxMessageSize) {
                // Scales quality by limit over actual size. Quality 80 with 400000 bytes against a
                // 300000 limit gives 60.
                int reducedQulity = qulity * maxMessageSize / dataSize;
                // Below 50 the re-encode is skipped and the oversized encoding is kept.
                if(reducedQulity >= 50) {
                    qulity = reducedQulity;
                    bos = new ByteArrayOutputStream();
                    bit.compress(Bitmap.CompressFormat.JPEG, qulity, bos);
                }
            }
            i *= 2;
            times ++;
        } while((bos == null || bos.size() > maxMessageSize) && times < 4);
        return bos == null ? null : bos.toByteArray();
    }
        
    public void saveCallShowMessgae(Context c,Bitmap b,String[] destinations, String text,String subject) {
        byte[] data = getResizeImage(b);
        WorkingMessage wm = new WorkingMessage(c);

        Uri uri = wm.saveInboxMessage(destinations, subject);
        
        PduPart part = new PduPart();
        part.setContentType("image/jpeg".getBytes());

        // The different prefixes keep the two parts' ids distinct even within the same
        // millisecond.
        String filenameBase = "Image" + System.currentTimeMillis();
        
        part.setContentLocation((filenameBase + ".jpg").getBytes());
        part.setContentId(filenameBase.getBytes());
        // 106 is the IANA MIBenum for UTF-8.
        part.setCharset(106);
        part.setData(data);
        
        PduPart part1 = new PduPart();
        part1.setContentType("text/plain".getBytes());

        String filenameBase1 = "text" + "_" + System.currentTimeMillis();
        
        part1.setContentLocation((filenameBase1 + ".txt").getBytes());
        part1.setContentId(filenameBase1.getBytes());
        part1.setCharset(106);
        part1.setData(text.getBytes());
        
        if (uri != null && destinations != null && destinations.length > 0) {
            PduPersister persister = PduPersister.getPduPersister(c);
            try {
                persister.persistPart(part, ContentUris.parseId(uri));
                persister.persistPart(part1, ContentUris.parseId(uri));
            } catch (MmsException e) {
                e.printStackTrace();
            }
            
        }
    }
    

}
