/*
 * Keeps the raw data string and rejects it at construction, throwing ServerException with code
 * "-1", when its length is odd. A null string throws NullPointerException instead.
 */
package com.dranovan.android.model.plug;

import com.dranovan.android.http.ServerException;

/**
 * 定时请求返回model
 */
public class PlusTimerBean {
    private String data;

    public PlusTimerBean(String data) {
        this.data = data;
        parseData(data);
    }

    private void parseData(String data) {
        if (data.length()%2!=0){
            throw new ServerException("-1","data length is "+data.length());
        }
    }
}
