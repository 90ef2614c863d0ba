/*
 * Plain Serializable holder of three strings, label, value and extra, each reached only through
 * its getter and setter. It does not extend BaseNet and has no Gson annotations.
 */
package com.dalbero.app.ui.shop.bean;

import java.io.Serializable;

public class GoodsChooseHelper implements Serializable {

    /**
     * All three fields are null until their setters are called.
     */
    private String label;
    private String value;
    private String extra;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
