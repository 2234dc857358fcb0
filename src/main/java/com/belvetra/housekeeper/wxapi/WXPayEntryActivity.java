/*
 * Receives WeChat payment results and reports them in two ways. It sends an ACTION_WX_PAY_FINISHED
 * broadcast limited to this app's package, with result 0 on success, or -1 plus a message
 * otherwise. For pay-type responses it also shows a dialog with the outcome over the pay_result
 * layout, and confirming or closing that dialog finishes the activity.
 */
package com.belvetra.housekeeper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.util.StringUtils;
import com.belvetra.housekeeper.widget.Custom_Dialog;
import com.belvetra.housekeeper.widget.Custom_Dialog.onClose_DialogListener;
import com.belvetra.housekeeper.widget.Custom_Dialog.onConfirm_DialogListener;
import com.ixlezo.util.Util;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    
	private static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;
    
	private Custom_Dialog custom_dialog;
	
	/**
	 * Holds the outcome text that onResp sets before building the dialog shown to the user.
	 */
	private String payResutl = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.pay_result);
    	
    	api = WXAPIFactory.createWXAPI(this, Util.getWXAppKey());
        api.handleIntent(getIntent(), this);
        
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Code 0 means success and -2 means the user cancelled; the success broadcast carries no
		// message extra.
		if (resp.errCode == 0) { // 支付成功
			Log.d(TAG, "wx pay success");
			Intent intent = new Intent("ACTION_WX_PAY_FINISHED");
			intent.setPackage(getPackageName());
			intent.putExtra("result", 0);
			sendBroadcast(intent);
			payResutl = "支付成功";
		} else if (resp.errCode == -2) {
			Intent intent = new Intent("ACTION_WX_PAY_FINISHED");
			intent.setPackage(getPackageName());
			intent.putExtra("result", -1);
			payResutl = "取消支付";
			intent.putExtra("message", payResutl);
			sendBroadcast(intent);
			Bundle bundle = new Bundle();
			resp.toBundle(bundle);
			Log.d(TAG, bundle.toString());
		} else {
			payResutl = "支付失败";
			Intent intent = new Intent("ACTION_WX_PAY_FINISHED");
			intent.setPackage(getPackageName());
			intent.putExtra("result", -1);
			// Prefers the SDK's own error text and falls back to the generic failure text when
			// errStr is empty.
			intent.putExtra("message", StringUtils.isEmpty(resp.errStr)?payResutl:resp.errStr);
			sendBroadcast(intent);
		}
		
		Log.i("支付结果", "onPayFinish, errCode = " + resp.errCode + resp.errStr);
		// Only pay-type responses get the dialog; other response types end after the broadcast.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			custom_dialog = new Custom_Dialog(this);
			custom_dialog.setConfirmText("确定");
	    	custom_dialog.setTitle("支付提示");
	    	custom_dialog.setMsg(payResutl);
	    	custom_dialog.show();
	    	// Made non-cancelable so the back key cannot dismiss the dialog; the activity closes
	    	// only through the confirm or close listeners.
	    	custom_dialog.setCancelable(false);
	    	custom_dialog.setOnConfirm_dialogListener(new onConfirm_DialogListener() {
				
				@Override
				public void confirm_dialog() {
					finish();
				}
			});
	    	custom_dialog.setOnClose_dialogListener(new onClose_DialogListener() {
				
				@Override
				public void close_dialog() {
					finish();
				}
			});
			}
	   }
}
