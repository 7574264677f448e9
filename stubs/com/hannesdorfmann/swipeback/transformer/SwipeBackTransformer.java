// Stands in for the hannesdorfmann SwipeBack library (not served by Maven Central): swipe progress callbacks.
package com.hannesdorfmann.swipeback.transformer;

import android.app.Activity;
import android.view.View;

import com.hannesdorfmann.swipeback.SwipeBack;

/**
 * Animates the view shown behind the content while swiping back, and decides what a finished
 * swipe does.
 */
public interface SwipeBackTransformer {
    /** The view shown behind the content was inflated. */
    void onSwipeBackViewCreated(SwipeBack swipeBack, Activity activity, View swipeBackView);

    /** The swipe went far enough: usually finishes the activity. */
    void onSwipeBackCompleted(SwipeBack swipeBack, Activity activity);

    /** The swipe was given up and the content slid back. */
    void onSwipeBackReseted(SwipeBack swipeBack, Activity activity);

    /** The content is moved; openRatio runs from 0 (closed) to 1 (fully swiped). */
    void onSwiping(SwipeBack swipeBack, float openRatio, int pixelOffset);
}
