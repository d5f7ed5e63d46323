package com.dranovan.android.model.plug;

/**
 * Common part of every reply of the device SDK (requestDispatch JSON): code 0 is success, any
 * other code is an SDK error (see PlugResultCode); msg is the SDK's text for it.
 */
public class BasePlugResult {
    private int code;

    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isOk() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "BasePlugResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
