// Stand-in for the obfuscated com.a.a.a.c.b of the video player SDK: its playback error codes,
// the same codes as com.media.player.sdk.error.ErrorCode; a() gives the code's value.
package com.a.a.a.c;

import com.media.player.sdk.error.ErrorCode;

public enum b {
    INVALID_REQUEST(ErrorCode.INVALID_REQUEST), NETWORK_ERROR(ErrorCode.NETWORK_ERROR), PROCESS_FAIL(ErrorCode.PROCESS_FAIL);

    private final ErrorCode code;

    b(ErrorCode code) {
        this.code = code;
    }

    public int a() {
        return code.getValue();
    }
}
