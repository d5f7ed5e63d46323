package com.dranovan.android.model.httpbean;

/**
 * 作用描述：带数据的服务器请求结果。
 * A DefaultHttpResult carrying the request's data in result, plus errMsg with the exception text
 * when the request failed.
 */
public class DefaultHttpDataResult<T> extends DefaultHttpResult {
    private String errMsg;
    private T result;

    public DefaultHttpDataResult() {
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "DefaultHttpDataResult{" +
                "code='" + getCode() + '\'' +
                ", msg='" + getMsg() + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", result=" + result +
                '}';
    }
}
