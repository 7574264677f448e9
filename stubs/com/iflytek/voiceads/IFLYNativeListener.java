// Stand-in for the iFlytek ad SDK's IFLYNativeListener (com.iflytek.voiceads), which no public
// registry serves: the outcome of a native ad request.
package com.iflytek.voiceads;

import java.util.List;

public interface IFLYNativeListener {
    void onADLoaded(List<NativeADDataRef> ads);

    void onAdFailed(AdError error);

    void onConfirm();

    void onCancel();
}
