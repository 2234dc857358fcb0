/*
 * Frameless dialog from dialog_custom with a title, a message, an optional image and confirm,
 * cancel and close controls, configured through chained setters that return the dialog. Each
 * control's click goes through close_dialog, cancel_dialog or confirm_dialog. Each of these calls
 * the matching listener if one is set and then dismisses. Views are looked up from the
 * constructor, so the setters and public view fields work before the dialog is shown.
 */
package com.belvetra.housekeeper.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;

public class Custom_Dialog extends Dialog {

	public ImageView iv_close, iv_title;
	public Context ctx;
	public TextView tv_title, tv_msg;
	public TextView tv_confirm, tv_cancel;
	public LinearLayout ll_bottom;
	/**
	 * Each listener is optional; with a null listener the button simply dismisses the dialog.
	 */
	public onConfirm_DialogListener onConfirm_dialogListener;
	public interface onConfirm_DialogListener {
		public void confirm_dialog();
	}

	public onClose_DialogListener onClose_dialogListener;
	public interface onClose_DialogListener {
		public void close_dialog();
	}
	public onCancel_DialogListener onCancel_DialogListener;
	public interface onCancel_DialogListener {
		public void cancel_dialog();
	}
	public Custom_Dialog(Context ctx) {
		super(ctx,R.style.dialog_noframe);
		this.ctx=ctx;
		init(ctx);
	}

	protected void init(Context ctx){
		// The layout is inflated here, from the constructor rather than onCreate, so findViewById
		// already finds the views. A subclass overriding init takes over this inflation and all
		// the click wiring.
		setContentView(R.layout.dialog_custom);
		iv_close=(ImageView) findViewById(R.id.iv_close);
		iv_title=(ImageView) findViewById(R.id.iv_title);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_msg=(TextView) findViewById(R.id.tv_msg);
		tv_confirm=(TextView) findViewById(R.id.tv_confirm);
		tv_cancel=(TextView) findViewById(R.id.tv_cancel);
		ll_bottom=(LinearLayout) findViewById(R.id.ll_bottom);

		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close_dialog();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel_dialog();
			}
		});

		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirm_dialog();
			}
		});



	}

	/**
	 * The listener runs before dismiss, so the dialog is still showing when it is called; if the
	 * listener throws, dismiss is skipped.
	 */
	public void close_dialog(){
		if(onClose_dialogListener!=null)
			onClose_dialogListener.close_dialog();
		dismiss();	
	}

	public void confirm_dialog(){
		if(onConfirm_dialogListener!=null)
			onConfirm_dialogListener.confirm_dialog();
		dismiss();	
	}

	public void cancel_dialog(){
		if(onCancel_DialogListener!=null)
			onCancel_DialogListener.cancel_dialog();
		dismiss();	
	}

	public void setOnClose_dialogListener(
			onClose_DialogListener onClose_dialogListener) {
		this.onClose_dialogListener = onClose_dialogListener;
	}

	public void setOnConfirm_dialogListener(
			onConfirm_DialogListener onConfirm_dialogListener) {
		this.onConfirm_dialogListener = onConfirm_dialogListener;
	}

	public void setOnCancel_dialogListener(
			onCancel_DialogListener onCancel_DialogListener) {
		this.onCancel_DialogListener = onCancel_DialogListener;
	}

	/**
	 * This overloads Dialog.setTitle: a String argument binds here and fills tv_title, while
	 * CharSequence or resource-id calls still go to the window title.
	 */
	public Custom_Dialog setTitle(String title){
		tv_title.setText(title);
		return this;
	}
	public Custom_Dialog setMsg(String msg){
		tv_msg.setText(msg);
		return this;
	}
	public Custom_Dialog setImage(int res){
		iv_title.setImageResource(res);
		return this;
	}
	/**
	 * Takes a View visibility constant such as View.GONE, not a boolean.
	 */
	public Custom_Dialog setImageVisble(int start){
		iv_title.setVisibility(start);
		return this;
	}
	public Custom_Dialog setCancelVisble(int start){
		tv_cancel.setVisibility(start);
		return this;
	}
	
	public Custom_Dialog setCancelText(String msg){
		tv_cancel.setText(msg);
		return this;
	}
	public Custom_Dialog setConfirmText(String msg){
		tv_confirm.setText(msg);
		return this;
	}
	/**
	 * Returns the dialog unchanged, so its only effect is to keep a setter chain going.
	 */
	public Custom_Dialog setClose(){
		return this;
	}
}
