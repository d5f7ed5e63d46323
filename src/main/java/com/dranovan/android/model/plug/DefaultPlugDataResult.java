package com.dranovan.android.model.plug;

/**
 * A device result carrying what the app parsed from the reply, e.g. the plug's power data or its
 * clock list. result stays null when the device call failed.
 */
public class DefaultPlugDataResult<T> extends BasePlugResult {
    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "DefaultPlugDataResult{" +
                "result=" + result +
                "} " + super.toString();
    }
}
