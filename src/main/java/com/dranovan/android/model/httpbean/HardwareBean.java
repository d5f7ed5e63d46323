/*
 * Carries the server's newest firmware record on top of the shared code and msg: the version text,
 * the checksum, the download URL, a description, the update level and an alert text. It only
 * stores and prints these values. Any comparison with the installed version and any checksum check
 * happen outside this class.
 */
package com.dranovan.android.model.httpbean;

/**
 * 作用描述：最新固件（bin 文件）信息，system/getLastestBinFile 的 data。
 * important is the update level (1, 2 or 3); sum is the firmware checksum passed on to the
 * upgrade screen.
 */
public class HardwareBean extends DefaultHttpResult {
    private String version;
    /**
     * Kept as text; no format is assumed or checked here.
     */
    private String sum;
    private String url;
    private String description;
    /**
     * An int, so a reply without it reads as 0, outside the 1 to 3 levels.
     */
    private int important;
    private String alert;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImportant() {
        return important;
    }

    public void setImportant(int important) {
        this.important = important;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    @Override
    public String toString() {
        // Prints every field, including the download URL and the checksum.
        return "HardwareBean{" +
                "code='" + getCode() + '\'' +
                ", msg='" + getMsg() + '\'' +
                ", version='" + version + '\'' +
                ", sum='" + sum + '\'' +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", important=" + important +
                ", alert='" + alert + '\'' +
                '}';
    }
}
