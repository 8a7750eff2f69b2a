/*
 * Two-outcome callback: onFinish receives the raw byte result, onError receives the exception.
 */
package com.example.lenovo.qihuo.utils.http.callback;

public interface HttpCallbackBytesListener {
    void onFinish(byte[] bytes);
    void onError(Exception e);
}
