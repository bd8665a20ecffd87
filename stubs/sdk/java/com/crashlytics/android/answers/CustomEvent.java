// Stand-in for Fabric Answers (com.crashlytics.android.answers): no registry serves this SDK any more.
// The event only collects its attributes; Answers drops it.
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

public class CustomEvent {
    private final String name;
    private final Map<String, Object> attributes = new HashMap<>();

    public CustomEvent(String name) {
        this.name = name;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        attributes.put(key, value);
        return this;
    }
}
