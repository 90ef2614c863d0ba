package com.dalbero.app.entry;

import org.litepal.crud.DataSupport;

/**
 * A province (type 1), city (type 2) or district (type 3), stored through LitePal. parentId is the
 * lid of the row one level up, 0 for a province.
 */
public class TBLocation extends DataSupport {

    private int id;
    private int lid;
    private String name;
    private int parentId;
    private int type;

    public TBLocation() {
    }

    public TBLocation(int lid, String name, int parentId, int type) {
        this.lid = lid;
        this.name = name;
        this.parentId = parentId;
        this.type = type;
    }

    public int getLid() {
        return lid;
    }

    public String getName() {
        return name;
    }
}
