// Stands in for ExoMedia 2.x (Maven Central only serves 5.0.0, which has no EMAudioPlayer): player callback.
package com.devbrackets.android.exomedia.listener;

/**
 * Told when playback failed; return true when handled.
 */
public interface OnErrorListener {
    boolean onError();
}
