/*
 * A plain holder for one system message, with getters, setters and a toString for logging. It does
 * no parsing or checking, so each field holds exactly what its caller set.
 */
package com.dranovan.android.model;

/**
 * A system message (table sys_msg). type is "alert" or "recommend"; icon is the server's
 * "picture".
 */
public class SystemMessage {
    /**
     * This is 0 until it is set, which is the int default.
     */
    private int messageId;
    /**
     * Any string is accepted here, and nothing in this class limits it to the two named values.
     */
    private String type;
    private String title;
    private String content;
    private String icon;
    private String url;
    /**
     * Milliseconds since the epoch.
     */
    private long time;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    /**
     * This expects milliseconds, so a value in seconds must be converted first. For example,
     * 1,700,000,000 seconds stored as milliseconds would read as only about 19.7 days after the
     * epoch.
     */
    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SystemMessage{" +
                "messageId=" + messageId +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                ", time=" + time +
                '}';
    }
}
