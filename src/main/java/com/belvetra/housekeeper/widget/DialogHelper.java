/*
 * Builds and shows bottom-anchored dialogs: each method inflates a layout into a Dialog with the
 * BottomDialog style, wires the given click listeners, stretches the window to the screen width
 * and the content's measured height, allows cancel on an outside touch, then shows it. The shown
 * Dialog is returned so callers can dismiss it from their own listeners, since only the cancel
 * button here dismisses it by itself.
 */
package com.belvetra.housekeeper.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;

public class DialogHelper {

    public static Dialog showDialogFromBottom(Context context, View.OnClickListener correctListener, String phone) {
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_bottom_dialog, null);

        inflate.findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });
        // The same listener serves both the confirm button and the phone row, so it must tell them
        // apart by view id if they should act differently.
        inflate.findViewById(R.id.bt_sure).setOnClickListener(correctListener);
        inflate.findViewById(R.id.ll_callPhone).setOnClickListener(correctListener);
        ((TextView)inflate.findViewById(R.id.tv_ServicePhone)).setText(phone);

        dialog.setContentView(inflate);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        //获得窗体的属性
        // 以下这两句是为了保证按钮可以水平满屏
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = context.getResources().getDisplayMetrics().widthPixels; // 宽度

        // Measuring with 0 specs (UNSPECIFIED) yields the layout's natural height, which becomes
        // the window height because the view is not yet attached.
        inflate.measure(0, 0);
        lp.height = inflate.getMeasuredHeight();

        lp.alpha = 9f; //透明度

        dialogWindow.setAttributes(lp);

        // 点击外部可取消dialog
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    public static Dialog showBuyTypeDialog(Context context, View.OnClickListener wxBuyListener, View.OnClickListener zfbBuyListener) {
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_buy_type_wx_zfb_dialog, null);

        inflate.findViewById(R.id.item_buy_zfb).setOnClickListener(zfbBuyListener);
        // Neither payment listener is wrapped to close the dialog; callers dismiss it through the
        // returned Dialog.
        inflate.findViewById(R.id.item_buy_wx).setOnClickListener(wxBuyListener);

        dialog.setContentView(inflate);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        //获得窗体的属性
        // 以下这两句是为了保证按钮可以水平满屏
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = context.getResources().getDisplayMetrics().widthPixels; // 宽度

        inflate.measure(0, 0);
        lp.height = inflate.getMeasuredHeight();

        lp.alpha = 9f; //透明度

        dialogWindow.setAttributes(lp);

        // 点击外部可取消dialog
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

}
