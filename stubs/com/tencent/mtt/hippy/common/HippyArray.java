// Stand-in for the Hippy engine's array value (the engine is not rebuilt): a list passed between
// the page and native code.
package com.tencent.mtt.hippy.common;

import java.util.ArrayList;
import java.util.List;

public class HippyArray {
    private final List<Object> values = new ArrayList<>();

    public void pushObject(Object value) {
        values.add(value);
    }

    public void pushMap(HippyMap value) {
        values.add(value);
    }

    public int size() {
        return values.size();
    }

    public String getString(int index) {
        return (String) values.get(index);
    }

    public boolean getBoolean(int index) {
        return Boolean.TRUE.equals(values.get(index));
    }

    public HippyMap getMap(int index) {
        return (HippyMap) values.get(index);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
