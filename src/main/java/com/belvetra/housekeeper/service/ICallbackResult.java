/*
 * The download service uses this callback to hand results to the UI: Integer percents, then
 * "finish".
 */
package com.belvetra.housekeeper.service;

/**
 * 下载服务向界面回报结果
 */
public interface ICallbackResult {
    void OnBackResult(Object result);
}
