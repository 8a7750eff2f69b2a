/*
 * Holds one parsed page of commentary: a status code, the page's id and its entries, each with an
 * id and a title. FunTest's pages show how they chain: a page with entries 30 and 29 has id 29,
 * and the next request then sends maxid=29.
 */
package com.example.lenovo.qihuo.bean;

import java.util.List;

public class CommentaryBeam {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** the smallest id in this page: the maxid that asks for the next one */
        private int id;
        private List<ListBean> list;

        public int getId() {
            return id;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
