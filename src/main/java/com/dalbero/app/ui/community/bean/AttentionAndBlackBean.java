/*
 * Holds a keyword and a list of user ids in private fields; both BaseNet hooks, dealNull and set,
 * do nothing here.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;

import java.util.List;

/**
 * 关注、拉黑时使用的bean
 *
 */
public class AttentionAndBlackBean extends BaseNet {

    private String keyword;

    private List<String> userIds;

    @Override
    public void dealNull() {
    }

    @Override
    public void set(Object t) {

    }

}
