/*
 * Holds a parsed notice answer: a status code and a list of titles, which MarqueeText joins into
 * one scrolling line.
 */
package com.example.lenovo.qihuo.bean;

import java.util.List;

public class NoticeBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
