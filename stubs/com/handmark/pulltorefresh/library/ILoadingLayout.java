// Stands in for the Handmark Android-PullToRefresh library (not served by Maven Central): label setter.
package com.handmark.pulltorefresh.library;

/**
 * Text shown by a pull indicator.
 */
public interface ILoadingLayout {
    /** Text shown while the user pulls, before the pull is far enough to refresh. */
    void setPullLabel(CharSequence pullLabel);
}
