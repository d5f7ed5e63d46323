package com.dranovan.android.malls.bean;

/**
 * 作用描述：支付结果事件，经 EventBus 发给网页页面。
 * success tells whether the payment went through; payType names the channel that reported it
 * (WXPayEntryActivity posts 1 for WeChat pay).
 */
public class OrderPayRet {
    private final boolean success;
    private final int payType;

    public OrderPayRet(boolean success, int payType) {
        this.success = success;
        this.payType = payType;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getPayType() {
        return payType;
    }

    @Override
    public String toString() {
        return "OrderPayRet{" +
                "success=" + success +
                ", payType=" + payType +
                '}';
    }
}
