/*
 * Handler that hands each message to a listener held only through a weak reference, so queued
 * messages do not keep the listener reachable; once it is collected, messages are dropped.
 */
package com.belvetra.housekeeper.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**

 * 类描述：弱引用保存handler

 * 使用方法：在子类中调用 ---》new WeakHandler(this)


 */


public class WeakHandler extends Handler {
    private WeakReference<HandleListener> mHandleListener = null;

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so build this on a
     * thread that has one.
     */
    public WeakHandler(HandleListener p) {
        mHandleListener = new WeakReference<HandleListener>(p);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (mHandleListener != null && mHandleListener.get() != null) {
            mHandleListener.get().handleMessage(msg);
        }
    }

    public interface HandleListener {
        void handleMessage(Message msg);
    }

}
