package com.talbenia.contact.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.talbenia.contact.mms.pdu.PduPart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * uri 所指的图片, 可压成符合彩信限制的 JPEG 附件.
 */
public class UriImage {
    private static final String TAG = "UriImage";

    private final Context mContext;
    private final Uri mUri;

    public UriImage(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    /**
     * 按宽高上限缩小并压成不超过 byteLimit 的 JPEG 附件; 读不出图片或压不到限制内时返回 null.
     */
    public PduPart getResizedImageAsPart(int widthLimit, int heightLimit, int byteLimit) {
        byte[] data = getResizedImageData(widthLimit, heightLimit, byteLimit);
        if (data == null) {
            return null;
        }
        PduPart part = new PduPart();
        part.setData(data);
        part.setContentType("image/jpeg".getBytes());
        // The Content-ID is "Image<millis>" and the Content-Location is the same name plus ".jpg".
        // SmilHelper refers to a part by its location first.
        String src = "Image" + System.currentTimeMillis();
        part.setContentLocation((src + ".jpg").getBytes());
        part.setContentId(src.getBytes());
        return part;
    }

    private byte[] getResizedImageData(int widthLimit, int heightLimit, int byteLimit) {
        InputStream input = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the size, without decoding pixels.
            options.inJustDecodeBounds = true;
            input = mContext.getContentResolver().openInputStream(mUri);
            BitmapFactory.decodeStream(input, null, options);
            input.close();

            // 每次减半, 直到宽高都在上限内
            int sampleSize = 1;
            // Example: 2592x1944 with 640x480 limits. Sample 2 gives 1296x972, 4 gives 648x486, 8
            // gives 324x243, which is the first that fits.
            while (options.outWidth / sampleSize > widthLimit
                    || options.outHeight / sampleSize > heightLimit) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            // Reopened because the first decode consumed the stream.
            input = mContext.getContentResolver().openInputStream(mUri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            // null when the data is not a decodable image.
            if (bitmap == null) {
                return null;
            }

            // 质量从 80 起每次降 20, 直到不超过 byteLimit
            ByteArrayOutputStream os;
            int quality = 80;
            // Tries 80, 60, 40 and 20; after 20, quality reaches 0 and the loop ends.
            do {
                os = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                quality -= 20;
            } while (os.size() > byteLimit && quality > 0);
            // Even quality 20 may exceed byteLimit; then null is returned.
            return os.size() > byteLimit ? null : os.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "Failed to read image " + mUri, e);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // 已读完
                }
            }
        }
    }
}
