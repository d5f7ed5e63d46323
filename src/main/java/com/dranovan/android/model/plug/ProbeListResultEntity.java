/*
 * Result holder extending BasePlugResult that carries a list of PlugBean records. toString prints
 * the list and then appends the superclass's own toString.
 */
package com.dranovan.android.model.plug;

import java.util.List;

/**
 * 获得子设备列表返回的实体
 */
public class ProbeListResultEntity extends BasePlugResult {
    private List<PlugBean> list;

    public List<PlugBean> getList() {
        return list;
    }

    public void setList(List<PlugBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ProbeListResultEntity{" +
                "list=" + list +
                "} " + super.toString();
    }
}
