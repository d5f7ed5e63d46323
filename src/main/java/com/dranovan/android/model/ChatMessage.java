package com.dranovan.android.model;

/**
 * One feedback chat line (table feedback_msg). msgId -1 marks the user's own message; the
 * others are the service desk's answers with the server's id.
 */
public class ChatMessage {
    private int msgId;
    private String userName;
    private String content;
    /**
     * Milliseconds since the epoch.
     */
    private long time;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ChatMessage{" +
                "msgId=" + msgId +
                ", userName='" + userName + '\'' +
                ", content='" + content + '\'' +
                ", time=" + time +
                '}';
    }
}
