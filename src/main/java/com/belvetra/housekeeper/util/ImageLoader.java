/*
 * Holds one shared LRU cache of bitmaps, capped at an eighth of the VM's maximum heap and weighed
 * in bytes, plus static helpers that decode an image file at reduced resolution. Each decoder
 * reads the file twice: a bounds-only pass fills outWidth and outHeight, a sample size is derived
 * from them, and then the real decode runs with that size. The cache and the decoders do not call
 * each other; callers decode, then store and fetch bitmaps under keys of their own choosing.
 */
package com.belvetra.housekeeper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

public class ImageLoader {
  
	private static ImageLoader mImageLoader;
  
    private LruCache<String, Bitmap> mMemoryCache;  
    
    private ImageLoader(){  
        // 获取应用程序最大可用内存  
        int maxMemory = (int) Runtime.getRuntime().maxMemory();  
        // Measured in bytes to match sizeOf; a 256 MB heap gives a 32 MB budget.
        int cacheSize = maxMemory / 8;  
        // 设置图片缓存大小为程序最大可用内存的1/8  
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {  
            @Override  
            protected int sizeOf(String key, Bitmap bitmap) {
                if (bitmap != null) {
                	return bitmap.getByteCount();
                }
                return 0;
            }  
        };  
    }  
    
    /**
     * Created on the first call; later calls return that same instance.
     */
    public static ImageLoader getInstance(){
    	if(mImageLoader==null){
    		mImageLoader = new ImageLoader();
    	}
    	return mImageLoader;
    }
  
    /** 
     * 往内存缓存中添加Bitmap 
     *  
     * @param key  
     * @param bitmap  
     */  
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {  
        // The first bitmap stored under a key wins; later adds with the same key leave the cached
        // one in place.
        if (getBitmapFromMemoryCache(key) == null) {
        	 mMemoryCache.put(key, bitmap);  
        }
    }  
  
    /** 
     * 根据key来获取内存中的图片 
     *  
     * @param key  
     * @return  
     */  
    public Bitmap getBitmapFromMemoryCache(String key) {  
        return mMemoryCache.get(key);  
    }  
    
	/**
	 * 计算采样率
	 * @param options
	 * @param reqWidth
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
		// 源图片的宽
		int width = options.outWidth;
		int inSampleSize = 1;
		// Only the width counts; 3000 px wide with reqWidth 800 gives round(3.75) = 4, while a
		// width at or under reqWidth keeps 1.
		if (width > reqWidth) {
			// 计算出实际的宽和目标的宽的比率
			int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = widthRatio;
		} 
		return inSampleSize;
	}

	/**
	 * 计算采样率
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		// Up to 8 the size is raised to a power of two (3 becomes 4, 5 becomes 8); above 8 it is
		// raised to a multiple of 8 (13 becomes 16).
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * 计算采样率
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the least factor that keeps the pixel count under the cap; upperBound is
		// the greatest that keeps the shorter side at minSideLength; -1 turns either off. For
		// 4000x3000 with a cap of 1,000,000 and a side of 500: lowerBound is ceil(sqrt(12)) = 4,
		// upperBound is min(8, 6) = 6.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// With both limits set, the example returns 6, which computeSampleSize rounds to 8.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	
	/**
	 * 根据文件路径，解码Bitmap
	 * @param imgStr
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromResource(String imgStr,int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgStr, options);
		// reqWidth serves as the minimum side and reqWidth*reqHeight as the pixel cap.
		options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight * reqWidth);
		// Must be reset, or the second decodeFile would again read bounds only and return no
		// bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imgStr, options);
	}

	/**
	 * 根据文件路径，解码Bitmap
	 * @param imgStr
	 * @param reqWidth
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromResource(String imgStr,int reqWidth) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgStr, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imgStr, options);
	}
}
