/*
 * Callback contract that delivers a PreloadRes to its implementer.
 */
package com.fenrenix.advertising.inter;

import com.fenrenix.advertising.entity.PreloadRes;

public interface PreloadDataCallBack {
    public void preloadCallBack(PreloadRes res);
}
