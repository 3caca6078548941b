/*
 * Result callback for API calls: data on success, or code and message.
 */
package com.belderix.bta.base;

public interface ApiDataCallBack<T> {
    void onSuccess(T data);

    void onFail(int errorCode, String msg);
}
