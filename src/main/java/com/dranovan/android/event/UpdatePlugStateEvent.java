/*
 * Carries a List of PlugStateBean, which the constructor sets and the only accessor returns.
 */
package com.dranovan.android.event;

import com.dranovan.android.model.plug.PlugStateBean;

import java.util.List;

/**
 * 更新插座开关状态的Event
 */
public class UpdatePlugStateEvent {
    private List<PlugStateBean> list;

    public UpdatePlugStateEvent(List<PlugStateBean> list) {
        this.list = list;
    }

    public List<PlugStateBean> getList() {
        return list;
    }
}
