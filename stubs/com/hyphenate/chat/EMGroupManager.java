// Stand-in for Hyphenate (EaseMob) chat SDK: com.hyphenate.chat.EMGroupManager. No groups are
// kept locally, so loading them has nothing to do.
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
