// Stand-in for the video player SDK's com.media.player.sdk.error.ErrorCode: playback error codes,
// sent as Message.what to the app's error handlers.
package com.media.player.sdk.error;

public enum ErrorCode {
    INVALID_REQUEST(101), NETWORK_ERROR(102), PROCESS_FAIL(103);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
