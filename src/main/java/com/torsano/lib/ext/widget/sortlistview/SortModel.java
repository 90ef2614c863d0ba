package com.torsano.lib.ext.widget.sortlistview;

/**
 * A row of a letter-indexed list: a name, its number (e.g. a dialling code) and the letter it is filed under.
 */
public class SortModel {

    private String name;
    private String number;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
