/*
 * Builds the list of purchasable orders in two stages: fetch the service list, then issue one
 * detail request per service code and gather the responses. Shared counters track how many detail
 * responses are expected and how many have arrived; when they match, the collected details are
 * converted to ServiceOrder objects and handed to the view once. Errors from either stage reach
 * the view as GET_SERVICES tips.
 */
package com.synerel.payment.presenter.impl;

import android.util.Log;

import com.synerel.payment.bean.ServiceDetailBean;
import com.synerel.payment.bean.ServiceListBean;
import com.synerel.payment.body.ServiceOrder;
import com.synerel.payment.contract.ServiceView;
import com.synerel.payment.mamager.DataManager;
import com.synerel.payment.presenter.IServicePresenter;
import com.synerel.payment.utils.ServiceConvertUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ServicePresenter extends BasePresenter<ServiceView> implements IServicePresenter {
    /**
     * Details collected in the current round, in the order responses arrive on the main thread,
     * which need not match the order of the list.
     */
    private List<ServiceDetailBean> mServiceDetailList = new ArrayList<>();
    /**
     * Number of detail responses expected; zero until a non-empty list arrives.
     */
    private int mServiceCodeCount = 0;
    /**
     * Detail responses received in this round, null results included.
     */
    private int mFinishedCount = 0;
    private ServiceView mServiceView;
    public ServicePresenter(ServiceView view){
        this.mServiceView = view;
    }

    @Override
    public void getServiceList(final String mApiKey, final String mUserToken) {
        // Reset first so late detail responses from an earlier round cannot match: after its
        // increment the received count is at least 1 and never equals 0.
        mServiceCodeCount = 0;
        DataManager.getInstance()
                .getServiceList(mApiKey, mUserToken)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ServiceListBean>>() {
                    Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<ServiceListBean> serviceListBeen) {
                        // A null or empty list leaves the count at zero and starts no detail
                        // request, so the view gets no callback.
                        if(serviceListBeen != null && serviceListBeen.size() > 0){
                            mServiceCodeCount = serviceListBeen.size();
                            // Clearing and zeroing before any detail request starts begins a fresh
                            // round. Example: three service codes set the count to 3, and
                            // whichever detail response arrives third triggers conversion.
                            mServiceDetailList.clear();
                            mFinishedCount = 0;
                            for(ServiceListBean mServiceListBean : serviceListBeen){
                                // Each call subscribes separately, so the detail requests run
                                // concurrently on the io scheduler.
                                getServiceDetail(mApiKey, mUserToken, mServiceListBean.getServiceCode());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(mServiceView != null){
                            mServiceView.showErrorMessage(handleError(Option.GET_SERVICES, e));
                        }
                        mDisposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        mDisposable.dispose();
                    }
                });
    }

    @Override
    public void getServiceDetail(String apiKey, String userToken, String serviceCode) {
        DataManager.getInstance()
                .getServiceDetail(apiKey, userToken, serviceCode)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ServiceDetailBean>() {
                    Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(ServiceDetailBean result) {
                        // Counted before the null check, so a null detail still advances the round
                        // without being added to the list.
                        mFinishedCount++;
                        if(result != null){
                            mServiceDetailList.add(result);
                        }

                        // A failed detail request never reaches onNext, so the received count
                        // stays short and this round delivers no list; only the error tip is
                        // shown.
                        if(mFinishedCount == mServiceCodeCount){
                            if(mServiceView != null){
                                List<ServiceOrder> mServiceOrderList = null;
                                try{
                                    // If conversion throws, the error is logged and the view
                                    // receives null instead of a list.
                                    mServiceOrderList = ServiceConvertUtil.convertServiceDetails2Orders(mServiceDetailList);
                                }catch (Exception e){
                                    Log.e(TAG, String.valueOf(e.getMessage()), e);
                                }
                                mServiceView.getServiceListSuccess(mServiceOrderList);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDisposable.dispose();
                        if(mServiceView != null){
                            // Each failing detail request shows its own tip, so several failures
                            // produce several tips.
                            mServiceView.showErrorMessage(handleError(Option.GET_SERVICES, e));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mDisposable.dispose();
                    }
                });
    }

    @Override
    public String getTAG() {
        return ServicePresenter.class.getSimpleName();
    }
}
