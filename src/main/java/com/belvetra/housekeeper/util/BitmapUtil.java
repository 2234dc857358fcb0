/*
 * Decodes an image file in two passes: the first reads only the bounds, the second decodes pixels
 * at a power-of-two sample size chosen from those bounds.
 */
package com.belvetra.housekeeper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按所需尺寸采样解码图片, 避免大图占用过多内存。
 */
public class BitmapUtil {

    public static Bitmap decodeSampledBitmapFromResource(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles while another halving would still keep both sides at or above the request.
        // Example: a 4000×3000 image with 1000×1000 requested. Size 2 gives 2000×1500; 4 would
        // give 750 in height, which is under 1000, so the result is 2.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight
                && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
