/*
 * Keeps one process-wide LruCache keyed by String and sized to an eighth of the VM's maximum heap.
 * Callers reach it through a lazily created singleton that exposes put and get.
 */
package com.belvetra.housekeeper.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**

 * 类描述：LruChache的工具类   判断手机内存大小，给LruCache设置最大内存

 * 使用方法：如  LruCacheUtil.getInstance().addObjectToCache("","");


 */


public class LruCacheUtil {
    private static LruCacheUtil mLruCacheUtil;
    /**
     * Static, but assigned only by the private constructor, which getInstance runs once.
     */
    private static LruCache<String,Object> mLruChahe;
    private LruCacheUtil(){
        //获取当前进程可用内存(以字节为单位)
        int maxMemory = (int)Runtime.getRuntime().maxMemory();
        //LruCache最大空间取可用内存的1/8
        int maxSize = maxMemory/8;
        mLruChahe = new LruCache<String,Object>(maxSize){
            @Override
            protected int sizeOf(String key, Object value) {
                // Bitmaps and byte arrays count by their byte size against maxSize, and any other
                // value counts as 1 unit; a 268435456-byte heap, for example, gives maxSize
                // 33554432.
                if (value instanceof Bitmap) {
                    return ((Bitmap) value).getByteCount();
                }
                if (value instanceof byte[]) {
                    return ((byte[]) value).length;
                }
                return 1;
            }
        };
    }

    public static LruCacheUtil getInstance(){
        // Creation happens while holding the class lock, so concurrent first calls still build
        // only one instance.
        synchronized(LruCacheUtil.class){
            if(mLruCacheUtil==null){
                synchronized (LruCacheUtil.class){
                    mLruCacheUtil = new LruCacheUtil();
                }
            }
            return mLruCacheUtil;
        }
    }

    public void addObjectToCache(String id, Object value){
        mLruChahe.put(id, value);
    }

    public Object getObjectFromCache(String id){
        return mLruChahe.get(id);
    }

}
