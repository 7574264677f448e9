// Stand-in for the iFlytek ad SDK's NativeADDataRef (com.iflytek.voiceads), which no public registry
// serves: one native ad. The stand-in ad SDK never loads one; exposure and click reports send
// nothing.
package com.iflytek.voiceads;

import android.view.View;

public class NativeADDataRef {

    private final String title;
    private final String subTitle;
    private final String image;
    private final String icon;
    private boolean exposured;

    public NativeADDataRef(String title, String subTitle, String image, String icon) {
        this.title = title;
        this.subTitle = subTitle;
        this.image = image;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }

    /** True the first time the ad is reported as shown. */
    public boolean onExposured(View view) {
        if (exposured) {
            return false;
        }
        exposured = true;
        return true;
    }

    public boolean isExposured() {
        return exposured;
    }

    public void onClicked(View view) {
    }
}
