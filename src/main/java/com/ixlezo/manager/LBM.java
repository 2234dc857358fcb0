/*
 * Static shortcuts around the app's LocalBroadcastManager, so broadcasts and receivers stay inside
 * this process without each caller fetching the manager itself.
 */
package com.ixlezo.manager;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ixlezo.app.Ctx;

/**
 * 方便调用本地广播，类似于调用sendBroadcast
 */
public class LBM {
    private static LocalBroadcastManager localBroadcastManager = null;


    /**
     * Fetched lazily from Ctx.ctx on first use and reused on every later call.
     */
    private static LocalBroadcastManager getInstance() {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(Ctx.ctx);
        }
        return localBroadcastManager;
    }

    public static void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        getInstance().sendBroadcast(intent);
    }

    /**
     * The intent is restricted to package p before it is sent.
     */
    public static void sendBroadcast(String action, String p) {
        Intent intent = new Intent(action);
        intent.setPackage(p);
        getInstance().sendBroadcast(intent);
    }

    public static void sendBroadcast(Intent i) {
        getInstance().sendBroadcast(i);
    }

    /**
     * A call with exactly one action string resolves to this overload rather than the varargs one,
     * and unlike that one it does not check the receiver for null.
     */
    public static void registerReceiver(BroadcastReceiver receiver, String action) {
        IntentFilter intentFilter = new IntentFilter(action);
        getInstance().registerReceiver(receiver, intentFilter);
    }

    /**
     * Builds a single filter that matches any of the given actions; a null receiver is ignored.
     */
    public static void registerReceiver(BroadcastReceiver receiver, String... actions) {
        IntentFilter intnetFilter = new IntentFilter();
        for (String action : actions) {
            intnetFilter.addAction(action);
        }
        if(receiver!=null){
        	getInstance().registerReceiver(receiver, intnetFilter);
        }
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter actions) {
    	if(receiver!=null && actions !=null){
    		getInstance().registerReceiver(receiver, actions);
    	}
    }

    public static void unregisterReceiver(BroadcastReceiver br) {
        if(br!=null){
        	getInstance().unregisterReceiver(br);		
        }
    }
}
