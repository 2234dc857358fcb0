/*
 * Error-message callback that IEvaluatePriceView gets by extending it.
 */
package com.belvetra.housekeeper.presenter.contact;

interface IBaseView {
    void showError(String info);
}
