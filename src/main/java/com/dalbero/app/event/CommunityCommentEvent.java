/*
 * Carries a community comment with its topic id, parent nickname, location and picture list. The
 * list is stored by reference, not copied, so later changes the poster makes to it show through to
 * subscribers.
 */
package com.dalbero.app.event;

import com.dalbero.app.ui.community.bean.CommentBean;
import java.util.List;

public class CommunityCommentEvent {
    public final String topicId;
    public final String parentNickname;
    public final String location;
    public final List<String> pics;
    public final CommentBean comment;

    public CommunityCommentEvent(String topicId, String parentNickname, String location, List<String> pics, CommentBean comment) {
        this.topicId = topicId;
        this.parentNickname = parentNickname;
        this.location = location;
        this.pics = pics;
        this.comment = comment;
    }
}
