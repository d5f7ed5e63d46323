package com.dranovan.android.model.httpbean;

/**
 * 作用描述：用户绑定的第三方账号，login/FindUserThirdAuths 的 data 数组元素。
 * Parsed with Gson, so the field names are the JSON keys: provider ("wechat", "weibo",
 * "facebook") and outUserId (the id at that provider, sent back as authId to unbind).
 */
public class UserThirdInfoBean {
    private String provider;
    private String outUserId;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getOutUserId() {
        return outUserId;
    }

    public void setOutUserId(String outUserId) {
        this.outUserId = outUserId;
    }

    @Override
    public String toString() {
        return "UserThirdInfoBean{" +
                "provider='" + provider + '\'' +
                ", outUserId='" + outUserId + '\'' +
                '}';
    }
}
