/*
 * Shows one gift notice in a slot of three, tracked by a status: 0 free, 1 showing, 2 exiting.
 * startGiftAnimation marks the slot showing and sets the count. setGiftCount adds to it and
 * restarts the SHOW_TIME timer. When the timer fires, showEndTask sets status 2 and passes the
 * slot index to the listener. setData fills the sender and gift texts and images, and its ids let
 * a caller match a repeat of the same gift from the same sender.
 */
package com.dalbero.app.ui.live.giftanimation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbero.app.R;

/**
 * One gift slot of GiftControlLayout: sender, gift and count. Status 0 is hidden and free, 1
 * showing, 2 exiting. A gift shows for SHOW_TIME; then the slot turns to 2 and tells the
 * listener its index, which starts its exit animation.
 */
public class GiftsItemLayout extends LinearLayout {

    public interface LeftGiftAnimationStatusListener {
        void onGiftAnimationEnd(int index);
    }

    /**
     * Milliseconds a gift stays before the slot is handed over for exit.
     */
    private static final long SHOW_TIME = 3000;

    private ImageView userImage;
    private TextView userNameText;
    private TextView giftNameText;
    private ImageView giftImage;
    private TextView giftCountText;

    private int currentShowStatus = 0;
    /**
     * Kept so a caller can tell whether a new gift matches the one shown and add to its count
     * instead of taking another slot.
     */
    private String currentGiftId = "";
    private String currentSendUserId = "";
    private int giftCount;
    private LeftGiftAnimationStatusListener giftAnimationListener;

    /**
     * Runs on the view's handler after SHOW_TIME. The slot is not made free here; a caller has to
     * set the status back to 0.
     */
    private final Runnable showEndTask = new Runnable() {
        @Override
        public void run() {
            currentShowStatus = 2;
            if (giftAnimationListener != null) {
                giftAnimationListener.onGiftAnimationEnd(getIndex());
            }
        }
    };

    public GiftsItemLayout(Context context) {
        super(context);
        initView(context);
    }

    public GiftsItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_live_gift, this);
        userImage = (ImageView) findViewById(R.id.live_gift_user_iv);
        userNameText = (TextView) findViewById(R.id.live_gift_user_name_tv);
        giftNameText = (TextView) findViewById(R.id.live_gift_name_tv);
        giftImage = (ImageView) findViewById(R.id.live_gift_iv);
        giftCountText = (TextView) findViewById(R.id.live_gift_count_tv);
        // Starts hidden, matching the initial status 0.
        setVisibility(INVISIBLE);
    }

    /** 0, 1 and 2 for the slots live_gift_item1/2/3_layout. */
    public int getIndex() {
        int id = getId();
        if (id == R.id.live_gift_item1_layout) {
            return 0;
        } else if (id == R.id.live_gift_item2_layout) {
            return 1;
        }
        // Any other id, including one not set, also counts as slot 2.
        return 2;
    }

    public void setGiftAnimationListener(LeftGiftAnimationStatusListener listener) {
        giftAnimationListener = listener;
    }

    public int getCurrentShowStatus() {
        return currentShowStatus;
    }

    public void setCurrentShowStatus(int status) {
        currentShowStatus = status;
    }

    public String getCurrentGiftId() {
        return currentGiftId;
    }

    public String getCurrentSendUserId() {
        return currentSendUserId;
    }

    public void setData(GiftModel gift) {
        currentGiftId = gift.giftId;
        currentSendUserId = gift.sendUserId;
        userNameText.setText(gift.sendUserName);
        giftNameText.setText(gift.giftName);
        // Glide loads the sender and gift pictures asynchronously, so they can appear after the
        // texts.
        Glide.with(getContext()).load(gift.sendUserPic).into(userImage);
        Glide.with(getContext()).load(gift.giftPic).into(giftImage);
    }

    public void startGiftAnimation(GiftModel gift) {
        currentShowStatus = 1;
        // The count is reset before adding, so gift.giftCount of 3 shows "x3" rather than adding
        // to the last gift's total.
        giftCount = 0;
        setGiftCount(gift.giftCount);
    }

    /** Adds count to the count shown (the same sender sent the same gift again) and shows it anew. */
    public void setGiftCount(int count) {
        // Repeats add up: "x3" followed by setGiftCount(2) shows "x5".
        giftCount += count;
        giftCountText.setText("x" + giftCount);
        // The pending end is removed first so that only one timer is waiting, and each repeat
        // gives the full SHOW_TIME again.
        removeCallbacks(showEndTask);
        postDelayed(showEndTask, SHOW_TIME);
    }
}
