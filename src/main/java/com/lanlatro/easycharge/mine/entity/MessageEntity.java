/*
 * Represents one message and, through data, a list of messages of the same type. The one-argument
 * constructor sets only msgid and leaves every other field null.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

import java.util.List;

/**
 * 消息
 */
public class MessageEntity extends ResBase {

    public List<MessageEntity> data;
    public String receivemebid;
    public String refid;
    /**
     * isread is a String, not a boolean, so checks on it compare text.
     */
    public String isread;
    public String title;
    public String createtime;
    public String content;
    public String msgtype;
    public String remark;
    public String msgid;

    public MessageEntity() {
        super();
    }

    public MessageEntity(String msgId) {
        super();
        this.msgid = msgId;
    }

    /**
     * remark and data are left out of the printed form.
     */
    @Override
    public String toString() {
        return "MessageInfo [id=" + msgid + ", receivemebid=" + receivemebid
                + ", refid=" + refid + ", isread=" + isread + ", title="
                + title + ", createtime=" + createtime + ", content=" + content
                + ", msgtype=" + msgtype + "]";
    }


}
