/*
 * Reflection helpers that list an object's instance field names, read their values and types, and
 * build objects by class name with fields set by name. Field lookup goes through getField, which
 * walks up the class chain and makes the field accessible. Private and inherited fields therefore
 * work alike.
 */
package com.dalsanex.arocklite.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射工具：对象的字段（含父类的，不含 static 与编译器生成的）、字段值与类型、按类名建对象
 */
public class LYObjectUtil {

    public static String getClassName(Object obj) {
        return obj.getClass().getName();
    }

    public static String getClassSimpleName(Object obj) {
        return obj.getClass().getSimpleName();
    }

    public static String[] getFiledName(Object obj) {
        return getFiledName(obj.getClass());
    }

    /**
     * Superclass fields come first, because each class's own names are inserted at the front while
     * walking up. If B extends A, A declares a and B declares b, B's pass gives [b] and A's pass
     * makes [a, b]. Order within one class follows getDeclaredFields, which Java does not
     * guarantee. A field shadowed in a subclass appears twice.
     */
    public static String[] getFiledName(Class cls) {
        List<String> names = new ArrayList<String>();
        for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            List<String> own = new ArrayList<String>();
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    own.add(field.getName());
                }
            }
            names.addAll(0, own);
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * 字段值转成字符串，null 仍为 null
     */
    public static String[] getFiledValuesInfo(String[] filedNames, Object obj) {
        String[] values = new String[filedNames.length];
        for (int i = 0; i < filedNames.length; i++) {
            try {
                // getField searches from the runtime class upward, so a shadowed name reads the
                // subclass's field. A primitive 5 becomes "5".
                Object value = getField(obj.getClass(), filedNames[i]).get(obj);
                values[i] = value == null ? null : String.valueOf(value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return values;
    }

    /**
     * 字段类型，如 "int"、"class java.lang.String"（LYObjectString 认这两种写法）
     */
    public static String getFiledType(String filedName, Object obj) {
        // Class.toString gives the bare name for primitives and prefixes "class " or "interface "
        // otherwise.
        return getField(obj.getClass(), filedName).getType().toString();
    }

    public static Class getClassFromClassName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object getClassObjFromClassName(String className) {
        try {
            // Needs an accessible no-argument constructor; any failure is rethrown unchecked.
            return getClassFromClassName(className).newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 新建 className 的对象，并按名称给字段赋值（null 不赋）
     */
    public static Object getClassData(String className, String[] filedNames, Object[] values) {
        Object obj = getClassObjFromClassName(className);
        for (int i = 0; i < filedNames.length; i++) {
            if (values[i] != null) {
                try {
                    // Each value must fit the field's type. An Integer fills an int field by
                    // unboxing, but a String for an int field throws IllegalArgumentException.
                    getField(obj.getClass(), filedNames[i]).set(obj, values[i]);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return obj;
    }

    private static Field getField(Class cls, String name) {
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // 在父类中继续找
            }
        }
        throw new RuntimeException("no field " + name + " in " + cls.getName());
    }
}
