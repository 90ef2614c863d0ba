/*
 * Response to a create-live request; data holds the new stream's id, name and a set of URL
 * strings. The static parser builds the whole object from JSON through the inherited fromJson
 * helper, and callers then read each value through the getters of the inner data class.
 */
package com.dalbero.app.net.entry;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CreateLiveBean extends BaseBean {

    private CreateLiveData data;

    public CreateLiveData getData() {
        return data;
    }

    public void setData(CreateLiveData data) {
        this.data = data;
    }

    /**
     * Passes the type captured by the anonymous TypeToken to fromJson and casts the result to
     * CreateLiveBean.
     */
    public static CreateLiveBean parser(String result) {
        Type type = new TypeToken<CreateLiveBean>() {
        }.getType();
        return (CreateLiveBean) fromJson(result, type);
    }

    /**
     * Non-static inner class, so code that builds one by hand needs an existing outer instance, as
     * in bean.new CreateLiveData(). Every field is a plain String whose getter and setter neither
     * check nor convert the value, so a field absent from the response reads back as null.
     */
    public class CreateLiveData {

        /**
         * Keeps its JSON spelling, so the accessor pair is get_id and set_id.
         */
        private String _id;
        private String qukId;
        private String qukName;
        private String qukPushUrl;
        private String qukHlsUrl;
        private String qukHdlUrl;
        private String qukPlayUrl;
        private String qukRecordUrl;
        private String qukIframeUrl;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getQukId() {
            return qukId;
        }

        public void setQukId(String qukId) {
            this.qukId = qukId;
        }

        public String getQukName() {
            return qukName;
        }

        public void setQukName(String qukName) {
            this.qukName = qukName;
        }

        public String getQukPushUrl() {
            return qukPushUrl;
        }

        public void setQukPushUrl(String qukPushUrl) {
            this.qukPushUrl = qukPushUrl;
        }

        public String getQukHlsUrl() {
            return qukHlsUrl;
        }

        public void setQukHlsUrl(String qukHlsUrl) {
            this.qukHlsUrl = qukHlsUrl;
        }

        public String getQukHdlUrl() {
            return qukHdlUrl;
        }

        public void setQukHdlUrl(String qukHdlUrl) {
            this.qukHdlUrl = qukHdlUrl;
        }

        public String getQukPlayUrl() {
            return qukPlayUrl;
        }

        public void setQukPlayUrl(String qukPlayUrl) {
            this.qukPlayUrl = qukPlayUrl;
        }

        public String getQukRecordUrl() {
            return qukRecordUrl;
        }

        public void setQukRecordUrl(String qukRecordUrl) {
            this.qukRecordUrl = qukRecordUrl;
        }

        public String getQukIframeUrl() {
            return qukIframeUrl;
        }

        public void setQukIframeUrl(String qukIframeUrl) {
            this.qukIframeUrl = qukIframeUrl;
        }
    }
}
