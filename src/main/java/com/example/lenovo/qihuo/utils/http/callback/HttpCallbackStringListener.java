/*
 * Two-outcome callback: onFinish receives the response text as a String, onError receives the
 * exception.
 */
package com.example.lenovo.qihuo.utils.http.callback;

public interface HttpCallbackStringListener {
    void onFinish(String response);
    void onError(Exception e);
}
