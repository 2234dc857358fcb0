/*
 * Loads an image through Network.getData, shows it, and writes its bytes to a cache file named
 * after the URL's hash code. startLoadingWithUrl calls onImageLoadingStart first. The data
 * callback then calls onImageLoadingFinished with the absolute path on success, or null when no
 * bytes came back or the write failed.
 */
package com.belvetra.housekeeper.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.belvetra.housekeeper.entity.ImageInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 从网络加载并显示图片; 图片存到缓存目录, 加载完成时回调该文件的路径(失败为 null)。
 */
public class NetworkImageView extends ImageView {

    public interface IOnImageLoadingListener {
        void onImageLoadingStart();

        void onImageLoadingFinished(String result);
    }

    public NetworkImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void startLoadingWithUrl(String url, final IOnImageLoadingListener listener) {
        // The listener must not be null; it is told before the request is made.
        listener.onImageLoadingStart();
        Network.getData(url, new Network.IDataListener() {
            @Override
            public void onAchieved(Object obj) {
                String path = null;
                ImageInfo info = (ImageInfo) obj;
                if (info != null && info.getBytes() != null) {
                    // The bitmap is shown even if saving the file fails afterwards.
                    setImageBitmap(BitmapFactory.decodeByteArray(info.getBytes(), 0, info.getBytes().length));
                    try {
                        // The same URL always gives the same name, so a reload overwrites its
                        // file. Two URLs with equal hash codes share one file.
                        File file = new File(getContext().getCacheDir(), String.valueOf(info.getUrl().hashCode()));
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            out.write(info.getBytes());
                        } finally {
                            out.close();
                        }
                        path = file.getAbsolutePath();
                    } catch (Exception e) {
                        LC.e(e);
                    }
                }
                listener.onImageLoadingFinished(path);
            }
        });
    }
}
