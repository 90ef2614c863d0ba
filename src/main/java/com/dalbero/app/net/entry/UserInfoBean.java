/*
 * Wraps the user info answer in a nested shape: data holds picIp and a user object, which holds
 * only the head image path. The static parser builds it from JSON.
 */
package com.dalbero.app.net.entry;

/**
 * One user's info; picIp prefixes the relative head image path.
 */
public class UserInfoBean extends BaseBean {

    private UserInfoData data;

    public UserInfoData getData() {
        return data;
    }

    public static UserInfoBean parser(String json) {
        return (UserInfoBean) fromJson(json, UserInfoBean.class);
    }

    public static class UserInfoData {
        private String picIp;
        /**
         * Reading the head image means going through getData then getUserInfo, and either level
         * can be null if the server leaves it out.
         */
        private UserInfo userInfo;

        public String getPicIp() {
            return picIp;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }

    public static class UserInfo {
        private String head_img_url;

        public String getHead_img_url() {
            return head_img_url;
        }
    }
}
