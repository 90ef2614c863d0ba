package com.torsano.lib.core.utils.bean;

/**
 * One page for visit tracking: its name, its index (pseq) and the visit count (tseq). The
 * request parameters page, pseq and tseq come from here.
 */
public class BuriedPointInfo {

    private String pageName;
    private int index;
    private int visitCount;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPage() {
        return getPageName();
    }

    public void setPage(String page) {
        setPageName(page);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPoint(int index) {
        setIndex(index);
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public String getPseq() {
        return String.valueOf(index);
    }

    public String getTseq() {
        return String.valueOf(visitCount);
    }
}
