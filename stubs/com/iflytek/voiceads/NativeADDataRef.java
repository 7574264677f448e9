// Stand-in for the iFlytek ad SDK's NativeADDataRef (com.iflytek.voiceads), which no public registry
// serves: one native ad. The stand-in ad SDK never loads one; exposure and click reports send
// nothing.
package com.iflytek.voiceads;

import android.view.View;

public class NativeADDataRef {

    private final String title;
    private final String image;
    private boolean exposured;

    public NativeADDataRef(String title, String image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    /** True the first time the ad is reported as shown. */
    public boolean onExposured(View view) {
        if (exposured) {
            return false;
        }
        exposured = true;
        return true;
    }

    public void onClicked(View view) {
    }
}
