package com.dorbebex.common.parser;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

/**
 * 获取泛型
 */

public class GenericParser {
    private GenericParser() {
    }

    /**
     * 获取类的泛型
     *
     * @param clazz
     *
     * @return
     */
    public static Class<?> getClassGeneric(Class clazz) {
        return getClassGeneric(clazz, 0);
    }

    /**
     * 获取类的泛型
     *
     * @param clazz
     * @param index 泛型的位置
     *
     * @return
     */
    public static Class<?> getClassGeneric(Class clazz, int index) {
        return (Class) ((ParameterizedType) (clazz.getGenericSuperclass())).getActualTypeArguments()[index];
    }

    /**
     * 获取字段的泛型
     *
     * @param field
     *
     * @return
     */
    public static Class<?> getFieldGeneric(Field field) {
        return getFieldGeneric(field, 0);
    }

    /**
     * 获取字段的泛型
     *
     * @param field
     * @param index 泛型的位置
     *
     * @return
     */
    public static Class<?> getFieldGeneric(Field field, int index) {
        return (Class) ((ParameterizedType) (field.getGenericType())).getActualTypeArguments()[index];
    }
}
