/*
 * Serializable question node with a title, detail text and child questions of the same type, so
 * nested questions form a tree of any depth.
 */
package com.elvelix.lock.kks.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 常见问题：标题、内容和子问题，以 "QuestionInfo" 传给详情页。
 */
public class QuestionInfo implements Serializable {
    private String title;
    private String detail;
    /**
     * Stays null until setData is called, so readers must check for null before iterating.
     */
    private List<QuestionInfo> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public List<QuestionInfo> getData() {
        return data;
    }

    public void setData(List<QuestionInfo> data) {
        this.data = data;
    }
}
