/*
 * A BaseNet subtype with no fields, whose dealNull and set both do nothing.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;

public class AttentionUserInfoBean extends BaseNet {

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object t) {

    }
}
