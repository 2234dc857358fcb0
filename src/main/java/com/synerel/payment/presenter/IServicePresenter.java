/*
 * Loads the service list, then one detail per service code, and delivers the combined result to
 * ServiceView.
 */
package com.synerel.payment.presenter;

import com.synerel.payment.contract.ServiceView;

public interface IServicePresenter extends IPresenter<ServiceView> {

    void getServiceList(String apiKey, String userToken);

    void getServiceDetail(String apiKey, String userToken, String serviceCode);
}
