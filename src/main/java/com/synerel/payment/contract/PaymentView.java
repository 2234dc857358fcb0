/*
 * Callbacks PaymentPresenter uses to report order creation, payment launch outcomes and the
 * server-confirmed payment status, all delivered on the main thread.
 */
package com.synerel.payment.contract;

import com.synerel.payment.presenter.IPaymentPresenter;

public interface PaymentView extends BaseView {

    void returnOrderCode(IPaymentPresenter.PayMode payMode, String orderCode);

    void createOrderFail(IPaymentPresenter.PayMode payMode, String orderCode, String message);

    void payOrderFail(IPaymentPresenter.PayMode payMode, String message);

    void payByAliSuccess();

    void payStatusSuccess();
}
