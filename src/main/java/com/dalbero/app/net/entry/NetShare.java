/*
 * Holds one group of share texts, a picture and several url fields, with separate text fields for
 * different share targets. dealNull runs thirteen of these fields through the inherited
 * dealNull(String) and stores each result back in the field. set does nothing.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class NetShare extends BaseNet {

    @SerializedName(value = "content")
    public String content;

    @SerializedName(value = "csContent")
    public String csContent;

    @SerializedName(value = "pic")
    public String pic;

    @SerializedName(value = "qContent")
    public String qContent;

    @SerializedName(value = "ssContent")
    public String ssContent;

    @SerializedName(value = "url")
    public String url;

    @SerializedName(value = "url1")
    public String url1;

    @SerializedName(value = "url2")
    public String url2;

    @SerializedName(value = "url3")
    public String url3;

    @SerializedName(value = "wxFirstContent")
    public String wxFirstContent;

    @SerializedName(value = "wxSecondContent")
    public String wxSecondContent;
    @SerializedName(value = "qqContent")
    public String qqContent;
    @SerializedName(value = "weiboContent")
    public String weiboContent;
    /**
     * The JSON key url_1010 has an underscore, so the annotation spells it out and the field drops
     * it.
     */
    @SerializedName(value = "url_1010")
    public String url1010;


    @Override
    public void set(Object o) {

    }

    /**
     * Passes each text and url field through dealNull. url1010 is not among them, so it stays as
     * parsed and may be null when its key is absent.
     */
    @Override
    public void dealNull() {

        // Each result is assigned back, so whatever the helper returns for a missing value ends up
        // in the field.
        content = dealNull(content);
        csContent = dealNull(csContent);
        pic = dealNull(pic);
        qContent = dealNull(qContent);
        ssContent = dealNull(ssContent);
        url = dealNull(url);
        url1 = dealNull(url1);
        url2 = dealNull(url2);
        url3 = dealNull(url3);
        wxFirstContent = dealNull(wxFirstContent);
        wxSecondContent = dealNull(wxSecondContent);
        qqContent = dealNull(qqContent);
        weiboContent = dealNull(weiboContent);
    }

}
