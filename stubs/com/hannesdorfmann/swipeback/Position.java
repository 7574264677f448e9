// Stands in for the hannesdorfmann SwipeBack library (not served by Maven Central): edge the swipe starts from.
package com.hannesdorfmann.swipeback;

/**
 * Edge of the screen a swipe-back gesture starts from.
 */
public enum Position {
    LEFT, RIGHT
}
