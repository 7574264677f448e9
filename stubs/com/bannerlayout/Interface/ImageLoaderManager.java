// Stand-in for the BannerLayout library's ImageLoaderManager (com.bannerlayout.Interface), which no
// public registry serves: makes the view of one banner item. The method is named as the app
// implements it (a).
package com.bannerlayout.Interface;

import android.view.ViewGroup;
import android.widget.ImageView;

public interface ImageLoaderManager<T> {
    ImageView a(ViewGroup container, T model);
}
