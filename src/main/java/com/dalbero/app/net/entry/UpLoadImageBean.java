package com.dalbero.app.net.entry;

import java.util.List;

/**
 * Answer to an image upload: the names the server stored the pictures under.
 */
public class UpLoadImageBean extends BaseBean {

    private UpLoadImageData data;

    public UpLoadImageData getData() {
        return data;
    }

    public static UpLoadImageBean parser(String json) {
        return (UpLoadImageBean) fromJson(json, UpLoadImageBean.class);
    }

    public static class UpLoadImageData {
        private List<String> picNames;

        public List<String> getPicNames() {
            return picNames;
        }
    }
}
