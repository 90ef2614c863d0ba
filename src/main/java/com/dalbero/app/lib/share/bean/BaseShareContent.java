/*
 * Holds one share target's text, link and Umeng image. Every field starts null and changes only
 * through its setter, so a caller must set each part it wants shared.
 */
package com.dalbero.app.lib.share.bean;

import com.umeng.socialize.media.UMImage;

/**
 * What one platform gets shared: title, text, link (web url / web site) and image.
 */
public class BaseShareContent {

    private String title;
    private String content;
    private String webUrl;
    private String webSite;
    /**
     * Umeng image object for the share; it stays null until setUmImage is called.
     */
    private UMImage umImage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public UMImage getUmImage() {
        return umImage;
    }

    public void setUmImage(UMImage umImage) {
        this.umImage = umImage;
    }
}
