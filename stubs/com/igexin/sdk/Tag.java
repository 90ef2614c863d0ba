// Stand-in for GeTui push SDK: com.igexin.sdk.Tag (a push tag).
package com.igexin.sdk;

public class Tag {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
