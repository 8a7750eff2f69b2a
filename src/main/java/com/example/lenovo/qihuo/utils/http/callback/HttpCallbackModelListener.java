/*
 * Generic callback: onFinish receives a result typed as T, onError receives the exception.
 */
package com.example.lenovo.qihuo.utils.http.callback;

public interface HttpCallbackModelListener<T> {
    void onFinish(T data);
    void onError(Exception e);
}
