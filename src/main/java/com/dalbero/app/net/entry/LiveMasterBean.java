/*
 * Parsed response for the live master list. parser goes through BaseBean.fromJson, so text that
 * Gson cannot parse yields null rather than an exception. Fields missing from the JSON stay null,
 * so getData and getPicIp can return null too.
 */
package com.dalbero.app.net.entry;

import java.util.List;

/**
 * The list of live masters (anchors); picIp prefixes their relative head image paths.
 */
public class LiveMasterBean extends BaseBean {

    private String picIp;
    private List<LiveMasterData> data;

    public String getPicIp() {
        return picIp;
    }

    public List<LiveMasterData> getData() {
        return data;
    }

    public static LiveMasterBean parser(String json) {
        return (LiveMasterBean) fromJson(json, LiveMasterBean.class);
    }

    public static class LiveMasterData {
        private String uid;
        private String nickname;
        private String head_img_url;
        private String description;
        private int is_master;
        /**
         * A string flag, not a boolean, so compare it to "1" as text. It is the only field here
         * with a setter, so it can be updated in place after a follow change.
         */
        private String isConcerned;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHead_img_url() {
            return head_img_url;
        }

        public String getDescription() {
            return description;
        }

        public int getIs_master() {
            return is_master;
        }

        /** "1" when the user follows this master. */
        public String getIsConcerned() {
            return isConcerned;
        }

        public void setIsConcerned(String isConcerned) {
            this.isConcerned = isConcerned;
        }
    }
}
