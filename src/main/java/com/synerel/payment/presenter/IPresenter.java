package com.synerel.payment.presenter;

import com.synerel.payment.contract.BaseView;

/**
 * 表示层接口，其中T继承BaseView
 */

public interface IPresenter<T extends BaseView> {

}
