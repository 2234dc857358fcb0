/*
 * Request body for creating an order: a title plus the services to buy. ServiceView receives a
 * list of these, and buyService sends one to the order endpoint.
 */
package com.synerel.payment.body;

import java.util.List;

public class ServiceOrder {
    /**
     * The no-argument constructor leaves the title empty rather than null.
     */
    private String orderTitle = "";
    private List<ServiceBody> services;

    public ServiceOrder(){

    }

    public ServiceOrder(String orderTitle, List<ServiceBody> services){
        this.orderTitle = orderTitle;
        this.services = services;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public List<ServiceBody> getServices() {
        return services;
    }

    public void setServices(List<ServiceBody> services) {
        this.services = services;
    }
}
