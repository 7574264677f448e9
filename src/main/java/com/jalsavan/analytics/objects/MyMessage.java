package com.jalsavan.analytics.objects;

/**
 * Result of a request: enabled when it succeeded, content is the body or the error text.
 */
public class MyMessage {
    private final boolean enabled;
    private final String content;

    public MyMessage(boolean enabled, String content) {
        this.enabled = enabled;
        this.content = content;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getContent() {
        return content;
    }
}
