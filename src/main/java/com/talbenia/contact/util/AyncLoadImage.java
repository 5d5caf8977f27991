package com.talbenia.contact.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 异步加载网络图片：地址取自 ImageView 的 tag，下载后存到
 * <sd卡>/Android/data/com.talbenia.contact/<文件名>，之后直接读文件。
 */
public class AyncLoadImage {

    public interface AyncLoadInterface {
        void load(Bitmap bitmap, ImageView imageView);
    }

    private Handler handler = new Handler();

    /** 有缓存文件时直接返回图片；否则返回 null，下载完后在主线程回调 callback */
    public Bitmap loadImage(final ImageView imageView, final AyncLoadInterface callback) {
        final String url = (String) imageView.getTag();
        final File file = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/com.talbenia.contact" + url.substring(url.lastIndexOf("/")));
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getPath());
        }
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    byte[] data = WebdataUtil.readInputStream(in);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        file.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(data);
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 列表行可能已被复用，tag 换了就不再回调
                        if (url.equals(imageView.getTag())) {
                            callback.load(result, imageView);
                        }
                    }
                });
            }
        }.start();
        return null;
    }
}
