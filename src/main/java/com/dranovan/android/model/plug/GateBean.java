package com.dranovan.android.model.plug;

/**
 * 网关子设备 (a node of a gateway): the common part of TempBean and WaterGaugeBean, read from the
 * gateway's node replies (GateWayRSPHelper).
 */
public class GateBean {
    //节点地址, 16 hex digits
    protected String mac;
    //1 水尺, 2 探针
    protected int type;
    protected int status;
    //电量
    protected int power;
    //电压
    protected float electric;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public float getElectric() {
        return electric;
    }

    public void setElectric(float electric) {
        this.electric = electric;
    }

    @Override
    public String toString() {
        return "GateBean{" +
                "mac='" + mac + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", power=" + power +
                ", electric=" + electric +
                '}';
    }
}
