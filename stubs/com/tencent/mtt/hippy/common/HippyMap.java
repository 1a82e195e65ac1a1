// Stand-in for the Hippy engine's map value (the engine is not rebuilt): keyed values passed
// between the page and native code.
package com.tencent.mtt.hippy.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class HippyMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void pushObject(String key, Object value) {
        values.put(key, value);
    }

    public void pushString(String key, String value) {
        values.put(key, value);
    }

    public void pushInt(String key, int value) {
        values.put(key, value);
    }

    public void pushLong(String key, long value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public long getLong(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public HippyArray getArray(String key) {
        return (HippyArray) values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
