/*
 * Holds one to-do item as a title, content and stamp string, each null until set.
 */
package com.torsarix.spreaditapp.bean.task;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class TodoInfo extends RootRsp {
    private String toDoContent;
    /**
     * Kept as text; nothing here parses or formats it.
     */
    private String toDoStamp;
    private String toDoTitle;

    public String getToDoContent() {
        return this.toDoContent;
    }

    public String getToDoStamp() {
        return this.toDoStamp;
    }

    public String getToDoTitle() {
        return this.toDoTitle;
    }

    public void setToDoContent(String toDoContent) {
        this.toDoContent = toDoContent;
    }

    public void setToDoStamp(String toDoStamp) {
        this.toDoStamp = toDoStamp;
    }

    public void setToDoTitle(String toDoTitle) {
        this.toDoTitle = toDoTitle;
    }
}
