/*
 * Coordinates three gift banner slots and a FIFO queue of pending gifts. addGift raises the count
 * on a slot that is in status 1 for the same gift and sender; otherwise it queues the gift.
 * Queuing merges with a queued entry that has the same giftId and sendUserId, then calls
 * showNextGift. showNextGift moves the queue head into the first slot in status 0, checking slot
 * 3, then 2, then 1. When a slot reports onGiftAnimationEnd, its exit animation plays; the exit
 * listener returns the slot to status 0 and pulls the next gift. The slot references are found in
 * onLayout, so gifts can only be handled after a layout pass.
 */
package com.dalbero.app.ui.live.giftanimation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.dalbero.app.R;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 礼物控制者
 */
public class GiftControlLayout extends LinearLayout implements
        GiftsItemLayout.LeftGiftAnimationStatusListener {
    /**
     * Each slot has its own Animation instances, so the exit listener can tell which slot finished
     * by comparing references.
     */
    private Animation enterAnimation1;
    private Animation exitAnimation1;
    private Animation enterAnimation2;
    private Animation exitAnimation2;
    private Animation enterAnimation3;
    private Animation exitAnimation3;

    private GiftsItemLayout giftItemLayout1;
    private GiftsItemLayout giftItemLayout2;
    private GiftsItemLayout giftItemLayout3;

    /**
     * Used as a FIFO queue: new gifts are appended and getGift removes index 0.
     */
    private CopyOnWriteArrayList<GiftModel> pendingGifts;

    public GiftControlLayout(Context context) {
        super(context);
        initAnimations(context);
    }

    public GiftControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    /**
     * This listener resets the slot whose exit animation ended, if that slot is in status 2, and
     * then pulls the next queued gift into any free slot.
     */
    private class GiftExitAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // 状态 2：退出中，0：隐藏
            if (animation == exitAnimation3 && giftItemLayout3.getCurrentShowStatus() == 2) {
                giftItemLayout3.setVisibility(INVISIBLE);
                giftItemLayout3
                        .setCurrentShowStatus(0);
            } else if (animation == exitAnimation2 && giftItemLayout2.getCurrentShowStatus() == 2) {
                giftItemLayout2.setVisibility(INVISIBLE);
                giftItemLayout2
                        .setCurrentShowStatus(0);
            } else if (animation == exitAnimation1 && giftItemLayout1.getCurrentShowStatus() == 2) {
                giftItemLayout1.setVisibility(INVISIBLE);
                giftItemLayout1
                        .setCurrentShowStatus(0);
            }
            // Called after the reset, so the slot just freed can take the next queued gift
            // immediately.
            showNextGift();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // References are looked up again only when the bounds change.
        if (changed) {
            getGiftsLayout();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private void initAnimations(Context context) {
        pendingGifts = new CopyOnWriteArrayList<GiftModel>();
        enterAnimation1 = AnimationUtils
                .loadAnimation(context, R.anim.gift_from_left);
        // fillAfter keeps each banner at its end pose: in place after entering, hidden after
        // exiting.
        enterAnimation1.setFillAfter(true);
        enterAnimation2 = AnimationUtils
                .loadAnimation(context, R.anim.gift_from_left);
        enterAnimation2.setFillAfter(true);
        enterAnimation3 = AnimationUtils
                .loadAnimation(context, R.anim.gift_from_left);
        enterAnimation3.setFillAfter(true);

        exitAnimation1 = AnimationUtils.loadAnimation(context,
                R.anim.gift_hide_to_top);
        exitAnimation1.setFillAfter(true);
        exitAnimation2 = AnimationUtils.loadAnimation(context,
                R.anim.gift_hide_to_top);
        exitAnimation2.setFillAfter(true);
        exitAnimation3 = AnimationUtils.loadAnimation(context,
                R.anim.gift_hide_to_top);
        exitAnimation3.setFillAfter(true);

        // Three listener instances with identical behaviour; the animation argument identifies the
        // slot.
        exitAnimation1.setAnimationListener(new GiftExitAnimationListener());
        exitAnimation2.setAnimationListener(new GiftExitAnimationListener());
        exitAnimation3.setAnimationListener(new GiftExitAnimationListener());

    }

    private void getGiftsLayout() {

        // The lookup is skipped until the inflated children exist.
        if (getChildCount() != 0) {
            giftItemLayout1 = (GiftsItemLayout) findViewById(R.id.live_gift_item1_layout);
            giftItemLayout2 = (GiftsItemLayout) findViewById(R.id.live_gift_item2_layout);
            giftItemLayout3 = (GiftsItemLayout) findViewById(R.id.live_gift_item3_layout);

            giftItemLayout3.setGiftAnimationListener(GiftControlLayout.this);
            giftItemLayout2.setGiftAnimationListener(GiftControlLayout.this);
            giftItemLayout1.setGiftAnimationListener(GiftControlLayout.this);

            if (giftItemLayout1 != null) {
                giftItemLayout1.getIndex();
            }
            if (giftItemLayout2 != null) {
                giftItemLayout2.getIndex();
            }
            if (giftItemLayout3 != null) {
                giftItemLayout3.getIndex();
            }
        }
    }

    @Override
    public void onGiftAnimationEnd(int index) {
        // Index 0 maps to slot 1, 1 to slot 2 and 2 to slot 3; any other index is ignored.
        if (index == 0)
            giftItemLayout1.startAnimation(exitAnimation1);
        else if (index == 1)
            giftItemLayout2.startAnimation(exitAnimation2);
        else if (index == 2)
            giftItemLayout3.startAnimation(exitAnimation3);
    }

    /**
     * Fills at most one slot per call. If all three are busy, the gift stays queued until an exit
     * listener calls this again.
     */
    public synchronized void showNextGift() {

        if (isQueueEmpty())
            return;

        if (giftItemLayout3.getCurrentShowStatus() == 0) {
            // getGift runs only after a free slot is found, so a gift is never dequeued without a
            // slot to show it.
            GiftModel orderGiftModel = getGift();
            giftItemLayout3.setData(orderGiftModel);
            giftItemLayout3.setVisibility(VISIBLE);
            giftItemLayout3.startAnimation(enterAnimation3);
            giftItemLayout3.startGiftAnimation(orderGiftModel);

        } else if (giftItemLayout2.getCurrentShowStatus() == 0) {
            GiftModel orderGiftModel = getGift();
            giftItemLayout2.setData(orderGiftModel);
            giftItemLayout2.setVisibility(VISIBLE);
            giftItemLayout2.startAnimation(enterAnimation2);
            giftItemLayout2.startGiftAnimation(orderGiftModel);

        } else if (giftItemLayout1.getCurrentShowStatus() == 0) {
            GiftModel orderGiftModel = getGift();
            giftItemLayout1.setData(orderGiftModel);
            giftItemLayout1.setVisibility(VISIBLE);
            giftItemLayout1.startAnimation(enterAnimation1);
            giftItemLayout1.startGiftAnimation(orderGiftModel);
        }

    }

    public synchronized void addGift(GiftModel orderGiftModel) {

        // The incoming giftCount is passed to the matching slot instead of queuing the gift, which
        // keeps a running combo in the same banner.
        if (pendingGifts != null) {
            // 同一个人送的同一礼物正在显示时更新数量，否则加入队列
            if (giftItemLayout3.getCurrentShowStatus() == 1
                    && giftItemLayout3.getCurrentGiftId().equals(
                    orderGiftModel.giftId)
                    && giftItemLayout3.getCurrentSendUserId().equals(
                    orderGiftModel.sendUserId)) {
                giftItemLayout3.setGiftCount(orderGiftModel.giftCount);
            } else if (giftItemLayout2.getCurrentShowStatus() == 1
                    && giftItemLayout2.getCurrentGiftId().equals(
                    orderGiftModel.giftId)
                    && giftItemLayout2.getCurrentSendUserId().equals(
                    orderGiftModel.sendUserId)) {
                giftItemLayout2.setGiftCount(orderGiftModel.giftCount);
            } else if (giftItemLayout1.getCurrentShowStatus() == 1
                    && giftItemLayout1.getCurrentGiftId().equals(
                    orderGiftModel.giftId)
                    && giftItemLayout1.getCurrentSendUserId().equals(
                    orderGiftModel.sendUserId)) {
                giftItemLayout1.setGiftCount(orderGiftModel.giftCount);
            } else {
                // The gift is queued only when no slot in status 1 shows the same gift from the
                // same sender.
                enqueueGift(orderGiftModel);
            }
        }
    }

    private void enqueueGift(GiftModel orderGiftModel) {

        if (pendingGifts != null) {
            // 如果队列为空，加入队列并显示出来!
            if (pendingGifts.size() == 0) {
                pendingGifts.add(orderGiftModel);
                showNextGift();
            }
            // 如果队列不为空,存在相同id并且是同一个人送的礼物,数量累加,否则加入队列
            else {
                boolean merged = false;
                // Entries are only added when no match exists, so at most one queued entry holds
                // each gift and sender. Example: queued A×3 plus a new A×2 from the same sender
                // leaves A×5 queued.
                for (GiftModel giftModel : pendingGifts) {
                    if (giftModel.giftId.equals(orderGiftModel.giftId)
                            && giftModel.sendUserId
                            .equals(orderGiftModel.sendUserId)) {
                        giftModel.giftCount += orderGiftModel.giftCount;
                        merged = true;
                    }
                }
                if (!merged) {
                    pendingGifts.add(orderGiftModel);
                }
                // Runs after a merge too, because a slot may have freed since the last attempt.
                showNextGift();
            }
        }
    }

    /**
     * Removes and returns the head, or returns null when the queue is empty.
     */
    private synchronized GiftModel getGift() {
        if (pendingGifts.size() != 0) {
            GiftModel item = (GiftModel) pendingGifts.get(0);
            pendingGifts.remove(0);
            return item;
        } else
            return null;
    }

    /**
     * Emptying the queue first means the showNextGift calls made by the exit listeners find
     * nothing to show.
     */
    public synchronized void clearGifts() {
        if (pendingGifts != null)
            pendingGifts.clear();
        // Busy slots are set to status 2 without starting exit animations; idle slots stay at 0. A
        // busy slot only returns to 0 when an exit animation's listener runs.
        if (giftItemLayout3.getCurrentShowStatus() != 0)
            giftItemLayout3.setCurrentShowStatus(2);
        if (giftItemLayout2.getCurrentShowStatus() != 0)
            giftItemLayout2.setCurrentShowStatus(2);
        if (giftItemLayout1.getCurrentShowStatus() != 0)
            giftItemLayout1.setCurrentShowStatus(2);
    }

    public synchronized boolean isQueueEmpty() {
        // A null queue counts as empty.
        return pendingGifts == null || pendingGifts.size() == 0;
    }
}
