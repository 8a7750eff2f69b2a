/*
 * Holds a parsed banner answer: a status code and, for each slide, an image address, a title and a
 * link value. There are no setters, so the fields are filled only by reflection, as a JSON parser
 * does.
 */
package com.example.lenovo.qihuo.bean;

import java.util.List;

public class BannerBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String img;
        private String title;
        private String url;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
