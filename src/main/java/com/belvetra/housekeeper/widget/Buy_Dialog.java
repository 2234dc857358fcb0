/*
 * Frameless dialog built from dialog_buy. The confirm text dismisses it and opens BuyVipActivity,
 * the close icon only dismisses it, and the title text opens RenZhengActivity and then dismisses.
 */
package com.belvetra.housekeeper.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.BuyVipActivity;
import com.belvetra.housekeeper.activity.RenZhengActivity;

public class Buy_Dialog extends Dialog {
	/**
	 * Kept so the click handlers can start activities from the context the dialog was created
	 * with.
	 */
	private Context mContext;

	private TextView tv_title;
	private TextView tv_confirm;
	private ImageView iv_close;
	public Buy_Dialog(Context ctx) {
		super(ctx, R.style.dialog_noframe_tr);
		this.mContext = ctx;	
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_buy);
		
		// Views are looked up here, after setContentView, so these fields stay null until the
		// dialog is first created or shown.
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		iv_close=(ImageView) findViewById(R.id.iv_close);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent_buy=new Intent(mContext,BuyVipActivity.class);
				mContext.startActivity(intent_buy);
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Unlike confirm, the title handler starts its activity before dismissing; both handlers
		// start activities through mContext.
		tv_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,RenZhengActivity.class));
				dismiss();
			}
		});
	}
	
}
