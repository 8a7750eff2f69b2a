/*
 * Holds the parsed JSON reply of the app-id check that SplashActivity reads with Gson. Gson fills
 * code and the nested DataBean by field name, so each field must keep the exact spelling of its
 * JSON key. SplashActivity treats only code 200 as a usable answer, then reads the state and the
 * two URLs from data.
 */
package com.example.lenovo.qihuo.bean;

public class CheckAppid {
    /**
     * Holds the reply status; SplashActivity acts on the data only when this is 200 and otherwise
     * switches to the Bmob lookup.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds the payload of a successful reply. When manage_app_state is "1", SplashActivity opens
     * MainActivity; any other value opens the web view with manage_app_url1 and manage_app_url2.
     */
    public static class DataBean {
        private String manage_id;
        private String manage_app_id;
        private String manage_app_name;
        /**
         * Compared as text with "1", so it must be present for SplashActivity to choose a screen.
         */
        private String manage_app_state;
        private String manage_app_url1;
        private String manage_app_url2;
        private String manage_app_type;

        public String getManage_id() {
            return manage_id;
        }

        public void setManage_id(String manage_id) {
            this.manage_id = manage_id;
        }

        public String getManage_app_id() {
            return manage_app_id;
        }

        public void setManage_app_id(String manage_app_id) {
            this.manage_app_id = manage_app_id;
        }

        public String getManage_app_name() {
            return manage_app_name;
        }

        public void setManage_app_name(String manage_app_name) {
            this.manage_app_name = manage_app_name;
        }

        public String getManage_app_state() {
            return manage_app_state;
        }

        public void setManage_app_state(String manage_app_state) {
            this.manage_app_state = manage_app_state;
        }

        public String getManage_app_url1() {
            return manage_app_url1;
        }

        public void setManage_app_url1(String manage_app_url1) {
            this.manage_app_url1 = manage_app_url1;
        }

        public String getManage_app_url2() {
            return manage_app_url2;
        }

        public void setManage_app_url2(String manage_app_url2) {
            this.manage_app_url2 = manage_app_url2;
        }

        public String getManage_app_type() {
            return manage_app_type;
        }

        public void setManage_app_type(String manage_app_type) {
            this.manage_app_type = manage_app_type;
        }
    }
}
