// Stand-in for emojicon's EmojiconGridFragment: only its click listener is used (the grid is in EmojiconsFragment).
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment {
    /** Implemented by the activity that hosts EmojiconsFragment. */
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
