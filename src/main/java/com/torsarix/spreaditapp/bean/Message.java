/*
 * One page of messages: a hasNext flag held as an int, the ordinary message list and a separate
 * list of top messages, both of the top-level MessageBean. The two-argument constructor and
 * toString leave topMsg out, so it is set only through setTopMsg.
 */
package com.torsarix.spreaditapp.bean;

import java.util.List;

public class Message {
    private int hasNext;
    private List<MessageBean> contentList;
    private List<MessageBean> topMsg;

    public List<MessageBean> getContentList() {
        return contentList;
    }

    public int getHasNext() {
        return hasNext;
    }

    public List<MessageBean> getTopMsg() {
        return topMsg;
    }

    public void setContentList(List<MessageBean> contentList) {
        this.contentList = contentList;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public void setTopMsg(List<MessageBean> topMsg) {
        this.topMsg = topMsg;
    }

    @Override
    public String toString() {
        return "Message{" +
                "hasNext=" + hasNext +
                ", contentList=" + contentList +
                '}';
    }

    public Message(int hasNext, List<MessageBean> contentList) {

        this.hasNext = hasNext;
        this.contentList = contentList;
    }

    public Message() {
    }
}
