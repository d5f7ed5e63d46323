/*
 * A result object that can be built empty or from a code and a message.
 */
package com.dranovan.android.model.plug;

public class DefaultPlugResult extends BasePlugResult {
    public DefaultPlugResult() {
    }

    public DefaultPlugResult(int code, String msg) {
        setCode(code);
        setMsg(msg);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
