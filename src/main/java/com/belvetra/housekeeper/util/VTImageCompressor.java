/*
 * Compresses an image file to JPEG at quality 70 through the Compressor library. The result is
 * either a new file capped at 800x800 or a Bitmap capped at 400x400. Each call builds a fresh
 * builder and changes the output directory only when a destination is given.
 */
package com.belvetra.housekeeper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import id.zelory.compressor.Compressor;

import java.io.File;

/**
 * 图片压缩类
 */
public class VTImageCompressor {

    /**
     * JPEG quality on the 0 to 100 scale; both methods share these limits, and compressBitmap
     * halves the width and height bounds.
     */
    private static final int QUALITY = 70;
    private static final int DEFALUT_WIDTH = 800;
    private static final int DEFAULT_HEIGTH = 800;

    /**
     * 压缩图片
     *
     * @param filePath        图片路径
     * @param destinationPath 压缩后图片所放的路径
     */
    public static File compressFile(Context context, String filePath, String destinationPath) {
        Compressor.Builder mBuilder = new Compressor.Builder(context);
        mBuilder.setMaxWidth(DEFALUT_WIDTH).setMaxHeight(DEFAULT_HEIGTH).setQuality(QUALITY)
                .setCompressFormat(Bitmap.CompressFormat.JPEG);

        // A null or empty destination leaves the builder's default directory in place.
        if (!TextUtils.isEmpty(destinationPath)) {
            mBuilder.setDestinationDirectoryPath(destinationPath);
        }

        File file = new File(filePath);

        Compressor compressor = mBuilder.build();
        return compressor.compressToFile(file);
    }

    /**
     * 压缩图片
     *
     * @param filePath        图片路径
     * @param destinationPath 压缩后图片所放的路径
     */
    public static Bitmap compressBitmap(Context context, String filePath, String destinationPath) {
        Compressor.Builder mBuilder = new Compressor.Builder(context);
        // Halving the defaults caps the bitmap at 400x400.
        mBuilder.setMaxWidth(DEFALUT_WIDTH / 2).setMaxHeight(DEFAULT_HEIGTH / 2).setQuality(QUALITY)
                .setCompressFormat(Bitmap.CompressFormat.JPEG);

        if (!TextUtils.isEmpty(destinationPath)) {
            mBuilder.setDestinationDirectoryPath(destinationPath);
        }

        File file = new File(filePath);

        Compressor compressor = mBuilder.build();
        Bitmap bm = compressor.compressToBitmap(file);
        return bm;
    }

}
