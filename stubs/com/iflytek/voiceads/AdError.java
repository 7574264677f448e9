// Stand-in for the iFlytek ad SDK's AdError (com.iflytek.voiceads), which no public registry
// serves: why an ad request failed.
package com.iflytek.voiceads;

public class AdError {

    /** No ad could be had. */
    public static final int ERROR_NO_AD = 70200;

    private final int errorCode;
    private final String errorDescription;

    public AdError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorDescription;
    }
}
