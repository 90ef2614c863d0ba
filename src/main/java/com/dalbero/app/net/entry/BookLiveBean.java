/*
 * Response bean whose data part holds a picture-host string and a list of VideoLiveVideos; the
 * static parser builds it from JSON through the inherited fromJson helper.
 */
package com.dalbero.app.net.entry;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class BookLiveBean extends BaseBean implements Serializable {

    private BookLiveData data;

    public BookLiveData getData() {
        return data;
    }

    public void setData(BookLiveData data) {
        this.data = data;
    }

    public static BookLiveBean parser(String result) {
        Type type = new TypeToken<BookLiveBean>() {
        }.getType();
        return (BookLiveBean) fromJson(result, type);
    }

    /**
     * As a non-static inner class, each instance holds a reference to its enclosing BookLiveBean,
     * so Java serialization also writes that outer object. It succeeds only if the videos list and
     * its elements are serializable too.
     */
    public class BookLiveData implements Serializable {

        private String picIp;
        private List<VideoLiveVideos> videos;

        public String getPicIp() {
            return picIp;
        }

        public void setPicIp(String picIp) {
            this.picIp = picIp;
        }

        public List<VideoLiveVideos> getVideos() {
            return videos;
        }

        public void setVideos(List<VideoLiveVideos> videos) {
            this.videos = videos;
        }
    }
}
