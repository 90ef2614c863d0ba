package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the phone number tied to a third-party login: a uid, an international dialling prefix and
 * the number.
 */
public class NetBindThirdPhone extends BaseNet {

    @SerializedName("uid")public String uid;//          string
    @SerializedName("international_no")public String international_no;//          string
    @SerializedName("bind_mobile_no")public String bind_mobile_no;//    string

    /**
     * Only the two phone parts go through dealEmpty; uid is left as Gson set it.
     */
    @Override
    public void dealNull() {
        dealEmpty(this.international_no);
        dealEmpty(this.bind_mobile_no);
    }

    @Override
    public void set(Object object) {

    }
}
