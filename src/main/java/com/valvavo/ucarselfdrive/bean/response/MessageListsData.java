/*
 * One message-list entry: creation time, title and body, held as plain fields with getters and
 * setters and no checks on any value.
 */
package com.valvavo.ucarselfdrive.bean.response;

import java.util.Date;

/**
 * 消息列表的一条消息
 */
public class MessageListsData {
    /**
     * Date is mutable and the getter returns this same instance, so a caller that changes it
     * changes this entry too.
     */
    private Date createTime;
    private String title;
    private String content;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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
}
