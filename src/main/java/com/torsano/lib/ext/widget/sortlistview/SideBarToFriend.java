package com.torsano.lib.ext.widget.sortlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The {@link SideBar} of the friend list: A to Z and "#", without the "热门" (popular) entry.
 */
public class SideBarToFriend extends SideBar {

    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    public SideBarToFriend(Context context, AttributeSet attrs) {
        super(context, attrs, LETTERS);
    }
}
