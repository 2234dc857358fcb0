/*
 * Expands each service detail into one ServiceOrder per combination of its attribute options. Each
 * order holds a single ServiceBody with one chosen option per attribute, priced by those options.
 * The first attribute varies slowest across the orders. Results for all services are concatenated
 * in input order.
 */
package com.synerel.payment.utils;

import com.synerel.payment.bean.AttributeBean;
import com.synerel.payment.bean.OptionBean;
import com.synerel.payment.bean.ServiceDetailBean;
import com.synerel.payment.body.AttributeBody;
import com.synerel.payment.body.ServiceBody;
import com.synerel.payment.body.ServiceOrder;

import java.util.ArrayList;
import java.util.List;

/**
 *	Convert {@link ServiceDetailBean} to {@link ServiceOrder}.
 */

public class ServiceConvertUtil {
    /**
     * The convert core: a list of {@link ServiceDetailBean} is converted to a list of {@link ServiceOrder},
     * one order for every combination of attribute options.
     *
     * @param list the service bodys be selected.
     * @return the order based on services.
     */
    public static List<ServiceOrder> convertServiceDetails2Orders(List<ServiceDetailBean> list) {
        // A null or empty input list yields this empty list, never null.
        List<ServiceOrder> orderList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (ServiceDetailBean serviceDetailBean : list) {
                List<ServiceOrder> resultList = new ArrayList<>();
                // A service without attributes produces no orders.
                if (serviceDetailBean.getAttributes() == null || serviceDetailBean.getAttributes().size() <= 0) {
                    continue;
                }
                List<AttributeBean> attributeBeanList = serviceDetailBean.getAttributes();
                // Starts at 0 so it stays 0 when no attribute has options; the first non-empty
                // attribute lifts it to 1 before multiplying, so counts 2 and 3 give 1*2*3 = 6.
                int length = 0;
                for (AttributeBean attributeBean : attributeBeanList) {
                    if (attributeBean.getOptions() == null || attributeBean.getOptions().size() <= 0)
                        continue;
                    if (length == 0)
                        ++length;
                    length *= attributeBean.getOptions().size();
                }
                // Zero here means every attribute had a null or empty option list, so the service
                // is skipped.
                if (length <= 0) {
                    continue;
                }
                for (int i = 0; i < length; i++) {
                    ServiceOrder serviceOrder = new ServiceOrder();
                    resultList.add(serviceOrder);
                }
                // product of the option counts of the attributes handled so far
                int level = 1;
                for (int i = 0; i < attributeBeanList.size(); i++) {
                    List<OptionBean> optionBeanList = attributeBeanList.get(i).getOptions();
                    if (optionBeanList == null || optionBeanList.size() <= 0) {
                        continue;
                    }
                    level *= optionBeanList.size();
                    int j = optionBeanList.size();
                    // step is how many consecutive orders share one option; count is how often the
                    // option cycle repeats, which equals the product of earlier option counts.
                    // With counts 2 and 3 (length 6), the first attribute gets step 3 and count 1,
                    // giving options 0,0,0,1,1,1. The second gets step 1 and count 2, giving
                    // 0,1,2,0,1,2.
                    int step = length / level;
                    int count = (length / (step * j));
                    int k = 0;
                    int index = 0;
                    // These loops run j*count blocks of step orders each; k advances per block and
                    // wraps at j, so block b uses option b mod j and index visits every order once
                    // per attribute.
                    for (int kth = 0; kth < optionBeanList.size(); kth++) {
                        for (int l = 0; l < count; l++) {
                            if (k == optionBeanList.size())
                                k = 0;
                            for (int n = 0; n < step; n++) {
                                // Each order's service body is created lazily by the first
                                // attribute written to it.
                                if (resultList.get(index).getServices() == null) {
                                    List<ServiceBody> serviceList = new ArrayList<>();
                                    ServiceBody service = new ServiceBody();
                                    List<AttributeBody> attributeList = new ArrayList<>();
                                    service.setAttributes(attributeList);
                                    service.setServiceCode(serviceDetailBean.getServiceCode());
                                    // The base price is discounted first, and each option adds its
                                    // increment times the same rate: price 100, rate 0.8 and
                                    // increments 10 and 5 give 80 + 8 + 4 = 92.
                                    service.setUnitPrice(serviceDetailBean.getPrice() * serviceDetailBean.getDiscountRate());
                                    serviceList.add(service);
                                    resultList.get(index).setServices(serviceList);
                                }
                                AttributeBody attribute = new AttributeBody();
                                attribute.setAttributeKey(attributeBeanList.get(i).getAttributeKey());
                                attribute.setAttributeValue(optionBeanList.get(k).getOptionValue());
                                attribute.setAttributeValueName(optionBeanList.get(k).getOptionName());
                                if (resultList.get(index).getServices().get(0) != null) {
                                    resultList.get(index).getServices().get(0).getAttributes().add(attribute);
                                    double originPrice = resultList.get(index).getServices().get(0).getUnitPrice();
                                    double totalPrice = originPrice + optionBeanList.get(k).getPriceIncrement() * serviceDetailBean.getDiscountRate();
                                    resultList.get(index).getServices().get(0).setUnitPrice(totalPrice);
                                }
                                index++;
                            }
                            k++;
                        }
                    }
                }
                orderList.addAll(resultList);
            }

        }
        return orderList;
    }
}
