/*
 * Pairs a PlugBean with an int position, both final fields that the constructor sets once and
 * plain getters expose.
 */
package com.dranovan.android.event;

import com.dranovan.android.model.plug.PlugBean;

public class FragNumberMsgEvent {

    private final PlugBean bean;
    private final int position;

    public PlugBean getBean() {
        return bean;
    }

    public int getPosition(){
        return  position;
    }
    public FragNumberMsgEvent(PlugBean bean, int position) {

        this.bean = bean;
        this.position  = position;
    }
}
