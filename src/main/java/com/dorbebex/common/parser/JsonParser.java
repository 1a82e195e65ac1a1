/*
 * Maps JSON to plain objects and back by reflection on declared fields, matching JSON keys to
 * field names. Parsing fills an object key by key, recursing into nested objects and into List
 * fields whose element type comes from the field's generic argument, and converts scalars with
 * castType. Serializing walks fields the other way, nesting IJsonParse values and Lists and
 * skipping final, static and, when asked, @Ignore fields; the overloads without skipIgnore pass
 * true. Errors are printed and the affected key or element is skipped, so results can be partly
 * filled.
 */
package com.dorbebex.common.parser;

import android.util.Log;

import com.dorbebex.common.net.ParameterMap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParser {

    private JsonParser() {
    }

    /**
     * 解析Json到类
     *
     * @param clazz
     * @param jsonObject
     * @param <T>
     *
     * @return 返回初始化的类实例
     */
    public static <T> T parseJson(Class<T> clazz, JSONObject jsonObject) {
        Object instance = null;
        try {
            // Needs an accessible no-argument constructor; if creation fails the method returns
            // null.
            instance = clazz.newInstance();
            parseJson(instance, jsonObject);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return (T) instance;
    }

    public static <T> void parseJson(List<T> list, Class<?> clazz, JSONArray jsonArray) {
        try {
            if (jsonArray.length() == 0) {
                return;
            }
            // The first element decides the mode for the whole array: either every element becomes
            // a new clazz instance filled from its JSON, or every element is added as it is.
            if (jsonArray.get(0) instanceof JSONObject) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object object = clazz.newInstance();
                    parseJson(object, (JSONObject) jsonArray.get(i));
                    list.add((T) object);
                }
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add((T) jsonArray.get(i));
                }
            }
        } catch (Exception e) {
            // Any failure, such as a non-object element in object mode, ends the loop with the
            // list holding the elements added so far.
            e.printStackTrace();
        }
    }

    /**
     * 解析Json填充到对象
     *
     * @param obj
     * @param jsonObject
     */
    public static void parseJson(Object obj, JSONObject jsonObject) {
        Iterator<String> it = jsonObject.keys();
        String key;
        Field field;
        while (it.hasNext()) {
            key = it.next();
            try {
                Object value = jsonObject.get(key);
                // getDeclaredField only sees fields declared by obj's own class, so keys for
                // inherited fields or with no matching field throw and are skipped.
                field = obj.getClass().getDeclaredField(key);
                field.setAccessible(true);
                if (value instanceof JSONObject) {
                    Class<?> clazz = field.getType();
                    // A nested object always gets a fresh instance of the field's declared type,
                    // replacing any existing value.
                    Object instance = clazz.newInstance();
                    parseJson(instance, (JSONObject) value);
                    field.set(obj, instance);
                } else if (value instanceof JSONArray) {
                    // The List field must already hold a list; it is cleared and refilled with
                    // elements of the field's first generic type argument, e.g. a List<Item> field
                    // gets Item instances.
                    List<?> list = (List<?>) field.get(obj);
                    list.clear();
                    Class<?> clazz = GenericParser.getFieldGeneric(field);
                    parseJson(list, clazz, (JSONArray) value);
                } else {
                    // Example: "12" for an int field becomes 12, and the Integer 5 for a long
                    // field becomes 5L before field.set.
                    value = castType(field.getType(), value);
                    field.set(obj, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 类型转换
     *
     * @param cls
     * @param value
     *
     * @return
     */
    private static Object castType(Class<?> cls, Object value) {
        // Values already of the target class, nulls and a null target pass through unchanged.
        if (value == null || cls == null || value.getClass() == cls) {
            return value;
        }
        if (cls == String.class) {// 强制转换为String类型
            value = String.valueOf(value);
        } else if (value instanceof String) {// 自动类型转换
            try {
                if (cls == int.class) {
                    value = Integer.parseInt((String) value);
                } else if (cls == double.class) {
                    value = Double.parseDouble((String) value);
                } else if (cls == float.class) {
                    value = Float.parseFloat((String) value);
                } else if (cls == long.class) {
                    value = Long.parseLong((String) value);
                } else if (cls == boolean.class) {
                    value = Boolean.parseBoolean((String) value);
                }
            } catch (Exception e) {
                Log.d("Exception", "e:" + e.getMessage());
            }
        } else if (value instanceof Number) {// 数值类型转换
            Number number = (Number) value;
            if (cls == float.class || cls == Float.class) {
                value = number.floatValue();
            } else if (cls == long.class || cls == Long.class) {
                value = number.longValue();
            } else if (cls == double.class || cls == Double.class) {
                value = number.doubleValue();
            }
        }
        return value;
    }

    /**
     * 序列化数组数组到JsonArray
     *
     * @param list
     * @param skipIgnore
     * @return
     */
    public static JSONArray toJSONArray(List<Object> list, boolean skipIgnore) {
        JSONArray jsonArray = new JSONArray();
        toJSONArray(list, jsonArray, skipIgnore);
        return jsonArray;
    }

    /**
     * 序列化数组数组到JsonArray
     *
     * @param list
     * @return
     */
    public static JSONArray toJSONArray(List<Object> list) {
        JSONArray jsonArray = new JSONArray();
        toJSONArray(list, jsonArray, true);
        return jsonArray;
    }

    /**
     * 序列化对象到JsonObject
     *
     * @param obj
     * @param skipIgnore
     * @return
     */
    public static JSONObject toJSONObject(Object obj, boolean skipIgnore) {
        JSONObject jsonObject = new JSONObject();
        toJSONObject(obj, jsonObject, skipIgnore);
        return jsonObject;
    }

    /**
     * 序列化对象到JsonObject
     *
     * @param obj
     * @return
     */
    public static JSONObject toJSONObject(Object obj) {
        JSONObject jsonObject = new JSONObject();
        toJSONObject(obj, jsonObject, true);
        return jsonObject;
    }

    /**
     * 跳过final,static字段
     *
     * @param obj
     */
    private static void toJSONObject(Object obj, JSONObject jsonObject, boolean skipIgnore) {
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            // Final and static fields are never written out.
            if (Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String key = field.getName();
            if (field.isAnnotationPresent(Ignore.class) && skipIgnore) {
                continue;
            }
            try {
                Object value = field.get(obj);
                // Fields whose declared type is the object's own class are left out, whatever
                // their value.
                if (obj.getClass() == field.getType()) {
                    continue;
                }
                if (value instanceof IJsonParse) {//实现了Jsonparse的接口
                    JSONObject child = new JSONObject();
                    toJSONObject(value, child, skipIgnore);
                    jsonObject.put(key, child);
                } else if (value instanceof List<?>) {
                    JSONArray jsonArray = new JSONArray();
                    toJSONArray((List<Object>) value, jsonArray, skipIgnore);
                    jsonObject.put(key, jsonArray);
                } else if (value instanceof ParameterMap) {
                    jsonObject.put(key, ((ParameterMap) value).toJson());
                } else {
                    // Other values are put as they are; org.json drops the key when the value is
                    // null.
                    jsonObject.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * JSON数组化
     *
     * @param list
     * @param jsonArray
     * @param skipIgnore
     */
    private static void toJSONArray(List<Object> list, JSONArray jsonArray, boolean skipIgnore) {
        if (list.size() == 0) {
            return;
        }
        // As in parsing, the first element decides the mode: IJsonParse lists become arrays of
        // objects, and other lists are copied element by element.
        if (list.get(0) instanceof IJsonParse) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                // The child is appended before being filled; the array holds the reference, so the
                // filled content still appears.
                jsonArray.put(jsonObject);
                toJSONObject(list.get(i), jsonObject, skipIgnore);
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                jsonArray.put(list.get(i));
            }
        }
    }

    /**
     * 自动转Json字符串,检测数据类型,如果是JSONArray,则返回JSONArray字符串,否则返回JSONObject字符串
     *
     * @param obj
     * @param skipIgnore
     * @return
     */
    public static String toJsonString(Object obj, boolean skipIgnore) {
        if (obj instanceof List) {
            return toJSONArray((List<Object>) obj, skipIgnore).toString();
        }
        return toJSONObject(obj, skipIgnore).toString();
    }

    /**
     * 自动转Json字符串,检测数据类型,如果是JSONArray,则返回JSONArray字符串,否则返回JSONObject字符串
     *
     * @param obj
     * @return
     */
    public static String toJsonString(Object obj) {
        if (obj instanceof List) {
            return toJSONArray((List<Object>) obj, true).toString();
        }
        return toJSONObject(obj, true).toString();
    }

    /**
     * 从JsonStr到Map
     * @param jsonStr
     * @param map
     */
    public static void jsonToMap(String jsonStr, Map<String, String> map) {
        try {
            // Invalid JSON throws here, before any entry is added, so the map stays unchanged.
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // optString stores every value as text: numbers and booleans in their string form,
                // nested objects and arrays as their JSON text.
                map.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static Map<String, String> jsonToMap(String jsonStr) {
        Map<String, String> map = new HashMap<>();
        jsonToMap(jsonStr, map);
        return map;
    }


    /**
     * Map转Json
     * @param map
     * @return
     */
    public static JSONObject mapToJson(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = map.get(key);
            try {
                // A null map value makes org.json drop the key rather than store null.
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

}
