package com.torsano.lib.core.utils;

import com.torsano.lib.core.utils.bean.BuriedPointInfo;

/**
 * Page-visit tracking for the whole app: each created page gets the next index, and each resume
 * makes that page the current one and counts one more visit.
 */
public class BuriedPointHandler {

    static final BuriedPointHandler INSTANCE = new BuriedPointHandler();

    private final com.torsano.lib.core.utils.model.BuriedPointInfo current =
            new com.torsano.lib.core.utils.model.BuriedPointInfo();

    private int created;

    private BuriedPointHandler() {
    }

    /** The index of a newly created page. */
    public synchronized int onCreatePoint() {
        return ++created;
    }

    /** page becomes the current page; both carry the visit count so far. */
    public synchronized void onResumePoint(BuriedPointInfo page) {
        current.setVisitCount(current.getVisitCount() + 1);
        current.setIndex(page.getIndex());
        current.setPageName(page.getPageName());
        page.setVisitCount(current.getVisitCount());
    }

    /** The current page. */
    public com.torsano.lib.core.utils.model.BuriedPointInfo getBuriedPointInfo() {
        return current;
    }
}
