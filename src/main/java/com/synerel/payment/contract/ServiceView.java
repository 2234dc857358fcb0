/*
 * Receives the ServiceOrder list built from fetched service details, which may be null when
 * conversion fails.
 */
package com.synerel.payment.contract;

import com.synerel.payment.body.ServiceOrder;

import java.util.List;

public interface ServiceView extends BaseView {

    void getServiceListSuccess(List<ServiceOrder> orderList);
}
