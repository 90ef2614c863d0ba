/*
 * Holds one entry of an image or video feed: author name, level and avatar, text fields, cover,
 * image and video URLs, view and like counts, duration, rank and a timestamp. It is a plain class
 * with private fields behind getters and setters, no BaseNet parent and no @SerializedName keys,
 * so any JSON mapping uses the field names as they stand. Nothing here validates or links the
 * fields, so each setter stores exactly what it is given.
 */
package com.dalbero.app.ui.community.bean;

/**
 * 发现页 晒图 实体类
 */
public class ShowImgData {

    private int level;

    private String name;

    private String avatar;
    //拍摄地点
    private String address;
    //描述
    private String summary;
    //背景图片
    private String cover;

    /**
     * Boxed Long, but getTimestamp returns long, so reading it before setTimestamp has run yields 0.
     * Once set it cannot return to null, since the setter takes a primitive.
     */
    private Long timestamp;
    //浏览人数
    private int viewCount;
    //点赞人数
    private int likeCount;
    //放大的图片
    private String imageUrl;
    //视频播放地址
    private String videoUrl;
    //排行榜使用字段
    private String category;
    //排行榜使用字段 该字段png的地址
    private String extra;
    //排行榜使用字段 该字段jpg的地址
    private String note;
    //播放是长度
    private long duration;

    private int rank;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getTimestamp() {
        // The null check runs before unboxing, because unboxing a null Long would throw
        // NullPointerException. As a result, a caller cannot tell an unset timestamp from a real
        // 0.
        return timestamp == null ? 0L : timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getViewCount() {
        return viewCount;
    }

    /**
     * No range check is made, so negative counts are stored as given.
     */
    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The unit of duration is not fixed here, and negative values are accepted unchanged.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getRank() {
        return rank;
    }

    /**
     * rank is stored as given; nothing here orders entries by it or checks it for duplicates.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }
}
