/*
 * Common view callback that shows a user-facing error tip built by a presenter.
 */
package com.synerel.payment.contract;

public interface BaseView {
    void showErrorMessage(String errorText);
}
