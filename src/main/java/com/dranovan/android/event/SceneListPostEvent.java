/*
 * Wraps a List of UserSceneBean, which the constructor stores in a final field and the getter
 * returns as held.
 */
package com.dranovan.android.event;

import com.dranovan.android.model.plug.UserSceneBean;

import java.util.List;

public class SceneListPostEvent {

    private final List<UserSceneBean> rvData;

    public List<UserSceneBean> getRvData() {
        return rvData;
    }


    public SceneListPostEvent(List<UserSceneBean> rvData) {

        this.rvData = rvData;
    }
}
