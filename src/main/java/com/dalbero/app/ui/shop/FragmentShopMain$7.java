/*
 * Handler that drives the shop countdown display. Each message changes a fragment field, redraws
 * it and, while the value is still positive, posts the same what again so the timer keeps ticking.
 * What 1 counts remainingSeconds down once per second. Whats 2 to 5 share countdownMillis and set
 * the four unit labels to either day, hour, minute, second or hour, minute, second and a blank.
 * Two chains running at once would both change countdownMillis and tick it twice as fast.
 */
package com.dalbero.app.ui.shop;

import android.os.Handler;
import android.os.Message;

class FragmentShopMain$7 extends Handler {
    final FragmentShopMain fragment;

    FragmentShopMain$7(FragmentShopMain fragmentShopMain) {
        this.fragment = fragmentShopMain;
    }

    public void handleMessage(Message param0) {
        // 2 and 3 count down, 4 and 5 count up; 3 and 5 tick every 100 ms
        switch(param0.what) {
            case 1:
                // Example: starting at 3, successive ticks show 2, 1, 0; at 0 the else branch
                // redraws 0 and the chain stops.
                fragment.remainingSeconds -= 1;
                fragment.showRemainingTime(fragment.remainingSeconds);
                if (fragment.remainingSeconds > 0) {
                    Message m = fragment.countdownHandler.obtainMessage(1);
                    fragment.countdownHandler.sendMessageDelayed(m, 1000);
                    break;
                } else {
                    fragment.showRemainingTime(0);
                    // Clearing what 1 also drops any duplicate tick still queued, so a second
                    // chain started elsewhere ends here too.
                    fragment.countdownHandler.removeMessages(1);
                    break;
                }
            case 2:
                // Each tick subtracts 1000 ms and reschedules after 1000 ms, so the display keeps
                // pace with real time only as closely as the delays land.
                fragment.countdownMillis -= 1000;
                fragment.showRemainingTime2(fragment.countdownMillis);
                fragment.countdownTime12.setText("天");
                fragment.countdownTime22.setText("时");
                fragment.countdownTime32.setText("分");
                fragment.countdownTime42.setText("秒");
                if (fragment.countdownMillis > 0) {
                    Message m4 = fragment.countdownHandler.obtainMessage(2);
                    fragment.countdownHandler.sendMessageDelayed(m4, 1000);
                    break;
                } else {
                    fragment.showRemainingTime2(0);
                    fragment.countdownHandler.removeMessages(2);
                    break;
                }
            case 3:
                // Tenths mode sends ten messages a second in 100 ms steps; the labels shift up one
                // unit, leaving the last slot blank.
                fragment.countdownMillis -= 100;
                fragment.showRemainingTime3(fragment.countdownMillis);
                fragment.countdownTime12.setText("时");
                fragment.countdownTime22.setText("分");
                fragment.countdownTime32.setText("秒");
                fragment.countdownTime42.setText("");
                if (fragment.countdownMillis > 0) {
                    Message m3 = fragment.countdownHandler.obtainMessage(3);
                    fragment.countdownHandler.sendMessageDelayed(m3, 100);
                    break;
                } else {
                    fragment.showRemainingTime3(0);
                    fragment.countdownHandler.removeMessages(3);
                    break;
                }
            case 4:
                // Counting up, the positive test stays true once reached, so nothing in this
                // handler ends the chain: from 0 it shows 1000, 2000 and so on. A start of -1000
                // or lower stops after one tick.
                fragment.countdownMillis += 1000;
                fragment.showRemainingTime2(fragment.countdownMillis);
                fragment.countdownTime12.setText("天");
                fragment.countdownTime22.setText("时");
                fragment.countdownTime32.setText("分");
                fragment.countdownTime42.setText("秒");
                if (fragment.countdownMillis > 0) {
                    Message m5 = fragment.countdownHandler.obtainMessage(4);
                    fragment.countdownHandler.sendMessageDelayed(m5, 1000);
                    break;
                } else {
                    fragment.showRemainingTime2(0);
                    fragment.countdownHandler.removeMessages(4);
                    break;
                }
            case 5:
                // Count-up at 100 ms steps behaves like what 4: from -50 it shows 50 and then
                // keeps going.
                fragment.countdownMillis += 100;
                fragment.showRemainingTime3(fragment.countdownMillis);
                fragment.countdownTime12.setText("时");
                fragment.countdownTime22.setText("分");
                fragment.countdownTime32.setText("秒");
                fragment.countdownTime42.setText("");
                if (fragment.countdownMillis > 0) {
                    Message m2 = fragment.countdownHandler.obtainMessage(5);
                    fragment.countdownHandler.sendMessageDelayed(m2, 100);
                    break;
                } else {
                    fragment.showRemainingTime3(0);
                    fragment.countdownHandler.removeMessages(5);
                    break;
                }
        }
        // The base Handler.handleMessage is empty, so this call adds nothing to any case.
        super.handleMessage(param0);
    }
}
