package com.dranovan.android.model.httpbean;

/**
 * 作用描述：摄像头 SDK 调用结果。
 * code is 200 on success, otherwise the SDK exception's error code; object then holds the
 * exception's detail object (an ErrorInfo).
 */
public class CameraHttpEZerrResult<T> {
    private int code;
    private T result;
    private Object object;

    public CameraHttpEZerrResult() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "CameraHttpEZerrResult{" +
                "code=" + code +
                ", result=" + result +
                ", object=" + object +
                '}';
    }
}
