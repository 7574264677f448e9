/*
 * Callback contract that delivers an AdvertisingRes to its implementer.
 */
package com.fenrenix.advertising.inter;

import com.fenrenix.advertising.entity.AdvertisingRes;

public interface AdvertisingListener {
    public void advertisingCallBack(AdvertisingRes adRes);
}
