// Stand-in for Ping++ payment SDK: com.pingplusplus.android.Pingpp. No payment channel can be
// reached here, so a payment stays unpaid: createPayment hands the activity "cancel" as its
// result, the way the real SDK does, through onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK,
// data with extra "pay_result"), posted on the main looper. Only a test's own call to
// setTestResult may make the next payment answer otherwise.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 400;

    private static String testResult;

    /** For tests: the result the next createPayment gives ("success", "fail", "cancel", "invalid"). */
    public static void setTestResult(String result) {
        testResult = result;
    }

    public static void createPayment(final Activity activity, String charge) {
        final String result = testResult != null ? testResult : "cancel";
        testResult = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("pay_result", result);
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
