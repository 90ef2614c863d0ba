// Stand-in for the video player SDK's com.media.player.sdk.state.PageState: the same page state as
// com.media.player.core.state.PageState under its other package name.
package com.media.player.sdk.state;

public class PageState extends com.media.player.core.state.PageState {
}
