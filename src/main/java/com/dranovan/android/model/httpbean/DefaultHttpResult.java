package com.dranovan.android.model.httpbean;

/**
 * 作用描述：服务器请求的默认结果（code + msg）。
 * code is the server's code ("CM0000" on success), "401" for a network or parse error, or the
 * camera open API's code ("200") where a task relays that API.
 */
public class DefaultHttpResult {
    private String code;
    private String msg;

    public DefaultHttpResult() {
    }

    public DefaultHttpResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * True for a server success code, which ends in "0000" (the same rule WebClient.postJSON
     * applies).
     */
    public boolean isOk() {
        return code != null && code.endsWith("0000");
    }

    @Override
    public String toString() {
        return "DefaultHttpResult{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
