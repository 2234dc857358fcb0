/*
 * Payment flow contract: buyService creates an order and then pays it by the chosen PayMode, while
 * the pay and status methods can also be called on their own with an existing order code.
 */
package com.synerel.payment.presenter;

import android.app.Activity;

import com.synerel.payment.body.ServiceOrder;
import com.synerel.payment.contract.PaymentView;

public interface IPaymentPresenter extends IPresenter<PaymentView> {

    /**
     * Picks which payment channel buyService starts once the order code arrives.
     */
    public enum PayMode{
        WE_CHAT, ALI
    }

    void buyService(Activity mActivity, String mApiKey, String mUserToken, ServiceOrder mOrderBody, PayMode mPayMode);

    void payByWeChat(Activity mActivity, String mApiKey, String mUserToken, String mOrderCode);

    void payByAli(Activity mActivity, String mApiKey, String mUserToken, String mOrderCode);

    void getPaymentInfo(String mApiKey, String mUserToken, String mOrderCode);
}
