/*
 * Callback that receives a single result value of type T.
 */
package com.dranovan.android.task;

public interface OnDataCallback<T> {
    void onDataResult(T data);
}
