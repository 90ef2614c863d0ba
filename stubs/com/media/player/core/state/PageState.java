// Stand-in for the video player SDK's com.media.player.core.state.PageState: which page the player
// is shown on.
package com.media.player.core.state;

public class PageState {

    public enum Page {
        DETAIL
    }

    public static Page current;
}
