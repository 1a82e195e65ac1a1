/*
 * Maps resource IDs from a given R class to the IDs of same-named resources in the running app's
 * package, and loads their values. The constructor reflects over the R class once to record each
 * int constant's name and resource type. id(int) then resolves a recorded constant by name and
 * type through Resources.getIdentifier, and get(int) turns the resolved ID into a loaded value.
 * Resolved IDs are cached per instance by R-class key, while the static lookup caches by package,
 * type and name across all instances.
 */
package com.dorbebex.common.parser;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.HashMap;

public class IdParser {
    private Context mContext;
    private String mPackageName;
    /**
     * Recorded constants keyed as "<R class name>_<constant value>", the same form that id(int)
     * and getNode build.
     */
    private HashMap<String, AttrNode> mAttrNodes = new HashMap<String, AttrNode>();
    private HashMap<String, Integer> idCache = new HashMap<String, Integer>();
    /**
     * Shared by every instance and every caller of the static id, so a name resolved once is not
     * looked up again.
     */
    private static HashMap<String, Integer> idTypeCache = new HashMap<String, Integer>();
    private Class<?> rClass;

    public IdParser(Context context, Class<?> rClass) {
        mContext = context;
        mPackageName = context.getPackageName();
        this.rClass = rClass;
        genFields(rClass);
    }

    public static int id(Context context, String name, String type) {
        return id(context, name, type, context.getPackageName());
    }

    /**
     * 反向生成类字段信息
     *
     * @param container
     */
    private void genFields(Class<?> container) {
        // Each nested class, such as the one holding string constants, supplies the resource type
        // used for lookup.
        for (Class<?> clazz : container.getDeclaredClasses()) {
            String name = clazz.getSimpleName();
            // The type is the nested class's simple name, with its first two characters dropped
            // only when that name contains "R$".
            if (name.contains("R$")) {
                name = name.substring(2);
            }
            for (Field field : clazz.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (type != int.class)
                    continue;
                field.setAccessible(true);
                try {
                    Integer value = (Integer) field.get(clazz);
                    // The key uses container's name, which the constructor passes as rClass, so it
                    // matches the keys built in id(int).
                    AttrNode node = new AttrNode(container.getName(), field.getName(), name, value);
                    mAttrNodes.put(node.key, node);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized int id(int originId) {
        String key = rClass.getName() + "_" + originId;
        Integer id = idCache.get(key);
        if (id == null) {
            AttrNode node = mAttrNodes.get(key);
            if (node != null) {
                id = id(mContext, node.name, node.defType, mPackageName);
                idCache.put(key, id);
            }
        }
        return id;
    }

    private AttrNode getNode(int originId){
        String key = rClass.getName() + "_" + originId;
        return mAttrNodes.get(key);
    }

    /**
     * 通过属性名获取ID
     */
    public static int id(Context c, String name, String type, String packageName) {
        Resources resources = c.getResources();
        String key = packageName + "_" + type + "_" + name;
        Integer value = idTypeCache.get(key);
        if (value != null) {
            return value;
        }
        int id = resources.getIdentifier(name, type, packageName);
        // getIdentifier returns 0 when no resource has that name and type; that case throws here
        // instead of being cached.
        if (id <= 0) {
            throw new RuntimeException("获取资源ID失败:(packageName=" + packageName + " type=" + type + " name=" + name);
        }
        idTypeCache.put(key, id);
        return id;
    }

    /**
     * Picks the value by the recorded type: strings as String, colors as Integer, drawables as
     * Drawable, dimensions as a Float in pixels and raw resources as an opened InputStream. Any
     * other type, mipmap included, returns the resolved ID itself.
     */
    public <T> T get(int originId) {
        int id = id(originId);
        AttrNode node = getNode(originId);
        Resources resources = mContext.getResources();
        String defType = node.defType;
        if ("string".equals(defType)){
            return (T) resources.getString(id);
        } else if ("color".equals(defType)){
            return (T)Integer.valueOf(resources.getColor(id));
        } else if ("drawable".equals(defType)){
            return (T)resources.getDrawable(id);
        } else if ("dimen".equals(defType)){
            return (T)Float.valueOf(resources.getDimension(id));
        } else if ("raw".equals(defType)){
            return (T)resources.openRawResource(id);
        } else if ("mipmap".equals(defType)){
            return (T)Integer.valueOf(id);
        } else{
            return (T)Integer.valueOf(id);
        }
    }

    final static class AttrNode {
        String name;
        String defType;
        String rClassName;
        int originId;
        private String key;

        private AttrNode(String rClassName, String name, String defType, int originId) {
            this.name = name;
            this.defType = defType;
            this.originId = originId;
            this.rClassName = rClassName;
            this.originId = originId;
            this.key = rClassName + "_" + originId;
        }

    }
}
