/*
 * Base for presenters that turns a failed request into a user-facing tip. Known network and login
 * failures get specific tips; anything else gets a tip chosen by which operation failed.
 * Subclasses supply the log tag.
 */
package com.synerel.payment.presenter.impl;

import android.util.Log;

import com.synerel.payment.contract.BaseView;
import com.synerel.payment.presenter.IPresenter;

import java.net.UnknownHostException;

import retrofit2.HttpException;

public abstract class BasePresenter<T extends BaseView> implements IPresenter<T> {
    /**
     * Runs inside the base constructor, before subclass fields are set, so getTAG overrides must
     * not read instance state; both subclasses here return a class name.
     */
    public final String TAG = getTAG();
    private static final int INVALID_CODE = 400;// 其中INVALID_CODE表示参数错误
    private static final int UNAUTHORIZED_CODE = 401;// token不匹配
    private static final int SERVICE_CODE = 500;// 服务端报错
    private static final String UNAUTHORIZED = "Unauthorized";

    /**
     * Names the failing operation; handleError uses it only when the error itself matched no
     * specific tip.
     */
    public enum Option {
        GET_SERVICES,
        ORDER,
        PAY_ALI,
        PAY_WE_CHAT,
        GET_PAYMENT
    }

    /**
     * Returns an empty string only when no specific tip matched and option is null.
     */
    protected String handleError(Option option, Throwable e){
        Log.e(TAG, "Message:" + e.getMessage() + "; Cause:" + e.getCause());
        String tip = "";
        if(e instanceof UnknownHostException){
            tip = "\u5f53\u524d\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e!";
        }else if(e instanceof HttpException){
            HttpException ex = (HttpException) e;
            // Needs both the 401 status and a case-insensitive Unauthorized reason; a 401 with
            // another reason, like a 400, a 500 or any other code, falls through to the per-option
            // tip, e.g. the ORDER tip for a failed order.
            if(ex.code() == UNAUTHORIZED_CODE
                    && UNAUTHORIZED.equalsIgnoreCase(ex.message())){
                // token不匹配，提示重新登录
                tip = "\u767b\u5f55\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01";
            }else if(ex.code() == INVALID_CODE){

            }else if(ex.code() == SERVICE_CODE){

            }
        }

        if(tip.isEmpty()){// 如果没有对错误做处理，则根据操作不同显示不同的错误信息
            if(option == Option.GET_SERVICES){
                tip = "\u83b7\u53d6\u670d\u52a1\u5217\u8868\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01";
            }else if(option == Option.ORDER){
                tip = "\u4e0b\u5355\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01";
            }else if(option == Option.PAY_ALI){
                tip = "\u652f\u4ed8\u5b9d\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01";
            }else if(option == Option.PAY_WE_CHAT){
                tip = "\u5fae\u4fe1\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01";
            }else if(option == Option.GET_PAYMENT){
                tip = "\u8ba2\u5355\u72b6\u6001\u67e5\u8be2\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01";
            }
        }

        return tip;
    }

    public abstract String getTAG();
}
