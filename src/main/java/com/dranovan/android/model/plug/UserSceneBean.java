/*
 * Plain holder for a scene link record: a scene id and name, a plug mac, a gateway mac and a scene
 * user id. It defines no equals, so comparisons fall back to identity.
 */
package com.dranovan.android.model.plug;

public class UserSceneBean {
    private int id;
    private int sceneId;
    private String sceneName;
    private String plugMac;
    private String GateWayMac;
    private int sceneUserId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getPlugMac() {
        return plugMac;
    }

    public void setPlugMac(String plugMac) {
        this.plugMac = plugMac;
    }

    public String getGateWayMac() {
        return GateWayMac;
    }

    /**
     * The field name is capitalized and the parameter name is not, so the assignment needs no this
     * prefix. The two names differ only by case.
     */
    public void setGateWayMac(String gateWayMac) {
        GateWayMac = gateWayMac;
    }

    public int getSceneUserId() {
        return sceneUserId;
    }

    public void setSceneUserId(int sceneUserId) {
        this.sceneUserId = sceneUserId;
    }

    /**
     * Prints sceneUserId under the label scene_user_id and in quotes even though it is an int, so
     * the log label does not match the field name.
     */
    @Override
    public String toString() {
        return "UserSceneBean{" +
                "id=" + id +
                ", sceneId=" + sceneId +
                ", sceneName='" + sceneName + '\'' +
                ", plugMac='" + plugMac + '\'' +
                ", GateWayMac='" + GateWayMac + '\'' +
                ", scene_user_id='" + sceneUserId + '\'' +
                '}';
    }
}
