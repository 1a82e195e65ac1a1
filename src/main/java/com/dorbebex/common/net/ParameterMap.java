/*
 * HashMap keyed by String that serializes request parameters as a JSONObject, as a JSON string, or
 * as key=value&key=value form text. Keys can optionally be sorted, and form values can be
 * URL-encoded as UTF-8. The overridden put stores a null value as an empty string. The static
 * parse methods rebuild a ParameterMap<String> from JSON, and filter returns a copy without the
 * entries whose value matches any given value.
 */
package com.dorbebex.common.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe HashMap拓展类，用于拓展为网络请求<br>
 * 参数序列化格式辅助类，继承自HashMap<String,T>
 */
public class ParameterMap<T> extends HashMap<String, T> {
    public ParameterMap(Map<String, T> map) {
        this.putAll(map);
    }

    public ParameterMap() {
        super();
    }

    /**
     * 将参数转化为JsonObject
     *
     * @return JSONObject
     */
    public JSONObject toJson() {
        return toJson(false);
    }

    /**
     * 将参数转化为JsonObject
     *
     * @param sort 是否排序
     * @return JSONObject
     */
    public JSONObject toJson(boolean sort) {
        JSONObject jsonObject = new JSONObject();
        Collection<String> keys = this.keySet();
        if (sort) {
            keys = new ArrayList<>(this.keySet());
            // Sorting a copy of the keys leaves the map untouched. Keys follow String natural
            // order, e.g. b, a, C becomes C, a, b, because uppercase sorts first.
            Collections.sort((ArrayList<String>) keys);
        }
        for (String key : keys) {
            try {
                // Every value is written through String.valueOf, so numbers become JSON strings. A
                // JSONException is printed, and only that key is skipped.
                jsonObject.put(key, String.valueOf(this.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    @Override
    public T put(String key, T value) {
        if (value == null) {
            // A null value becomes the empty string, so the serializers write key= rather than the
            // text null.
            value = (T) "";
        }
        return super.put(key, value);
    }

    /**
     * 将参数转化为Json String Object
     *
     * @return String
     */
    public String toJsonString() {
        return toJson(false).toString();
    }

    /**
     * 将参数转化为FormString String
     *
     * @return String
     */
    public String toFormString() {
        return toFormString(false);
    }

    /**
     * 将参数转化为表单格式字符串
     *
     * @param sort      是否排序
     * @param urlEncode 是否对值进行URL编码
     * @return String
     */
    public String toFormString(boolean sort, boolean urlEncode) {
        Collection<String> keys = this.keySet();
        if (sort) {
            keys = new ArrayList<>(this.keySet());
            Collections.sort((ArrayList<String>) keys);
        }
        StringBuilder builder = new StringBuilder();
        // i counts the keys written so far. The separator is added only while i is below the key
        // count, so three keys give a=1&b=2&c=3 with no trailing &.
        int i = 0;
        for (String key : keys) {
            i++;
            String value = String.valueOf(this.get(key));
            if (urlEncode) {
                try {
                    // Only values are encoded and keys are appended raw, e.g. a value a b becomes
                    // a+b. If encoding fails, the unencoded value is kept.
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            builder.append(key).append("=").append(value);
            if (i < keys.size()) {
                builder.append("&");
            }
        }
        return builder.toString();
    }

    /**
     * 过滤
     *
     * @param value 过滤
     * @return ParameterMap
     */
    public ParameterMap<T> filter(T... value) {
        ParameterMap<T> map = new ParameterMap<>();
        for (String key : keySet()) {
            T t = this.get(key);
            boolean hasFiltered = false;
            for (T filterValue : value) {
                // Matches by identity or by equals, e.g. filter("") on {a="", b=1} leaves {b=1}.
                if (filterValue == t || (t != null && t.equals(filterValue))) {
                    hasFiltered = true;
                    break;
                }
            }
            if (!hasFiltered) {
                // The copy goes through the overridden put, so its null handling applies to the
                // result as well.
                map.put(key, t);
            }
        }
        return map;
    }

    /**
     * 将键值对赋值是否排序
     *
     * @param sort 是否排序
     * @return String
     */
    public String toFormString(boolean sort) {
        return toFormString(sort, false);
    }

    /**
     * 将键值对赋值转string
     *
     * @param sort 是否排序
     * @return String
     */
    public String toJsonString(boolean sort) {
        return toJson(sort).toString();
    }

    /**
     * JSON字符串转ParameterMap
     *
     * @param json String
     * @return ParameterMap<String>
     */
    public static ParameterMap<String> parse(String json) {
        try {
            // Malformed JSON is printed and yields an empty map instead of an exception.
            return parse(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ParameterMap<>();
    }

    /**
     * JSONObject转ParameterMap
     *
     * @param jsonObject JSONObject
     * @return ParameterMap
     */
    public static ParameterMap<String> parse(JSONObject jsonObject) {
        ParameterMap<String> map = new ParameterMap<>();
        Iterator<String> t = jsonObject.keys();
        while (t.hasNext()) {
            String key = t.next();
            // optString returns each value in string form, so nested objects and numbers arrive as
            // text.
            map.put(key, jsonObject.optString(key));
        }
        return map;
    }

}
