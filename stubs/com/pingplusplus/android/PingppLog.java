// Stand-in for Ping++ payment SDK: com.pingplusplus.android.PingppLog (debug logging switch).
package com.pingplusplus.android;

public class PingppLog {
    public static boolean DEBUG = false;
}
