package com.torsano.lib.ext.widget.sortlistview;

import java.util.Comparator;

/**
 * Orders rows by their sort letters: "热门" (popular) first, then A to Z, then "#".
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        return rank(o1.getSortLetters()) != rank(o2.getSortLetters())
                ? rank(o1.getSortLetters()) - rank(o2.getSortLetters())
                : o1.getSortLetters().compareTo(o2.getSortLetters());
    }

    private int rank(String letters) {
        if (letters.equals("热门")) {
            return 0;
        }
        return letters.equals("#") ? 2 : 1;
    }
}
