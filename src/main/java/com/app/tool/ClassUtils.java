package com.app.tool;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 类操作工具类
 */
class ClassUtils {
    /**
     * 强制获取该类构造函
     *
     * @param clz            class对象
     * @param parameterTypes 参数类型
     * @return 返回该类构造函数
     */
    public static Constructor getConstructor(Class clz, Class<?>... parameterTypes) {
        // getDeclaredConstructor finds constructors of any visibility, and setAccessible opens
        // private or protected ones; any failure is printed and turned into null.
        try {
            Constructor constructor = clz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 强制构造类实例
     *
     * @param clazz          class对象
     * @param parameterTypes 参数类型
     * @param parameters     参数对象
     * @param <T>            泛型
     * @return 返回类示例
     */
    public static <T> T newInstance(Class clazz, Class<?>[] parameterTypes, Object[] parameters) {
        // Returns null both when no constructor matches the exact parameterTypes and when
        // the constructor itself throws.
        Constructor constructor = getConstructor(clazz, parameterTypes);
        if (constructor != null) {
            try {
                return (T) constructor.newInstance(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 强制构造类实例
     *
     * @param clazz      class对象
     * @param parameters 参数对象
     * @param <T>        类型
     * @return 返回类示例
     */
    public static <T> T newInstance(Class clazz, Object... parameters) {
        // Each parameter type is taken from the runtime class, and a null element throws
        // NullPointerException here rather than returning null.
        Class[] parameterTypes = null;
        if (parameters != null) {
            parameterTypes = new Class[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                parameterTypes[i] = parameters[i].getClass();
            }
        }
        // With parameters null, parameterTypes stays null, which the lookup treats as a
        // no-argument constructor.
        Constructor constructor = getConstructor(clazz, parameterTypes);
        // Without an exact match, the first declared constructor whose parameters accept the
        // runtime classes is used: a subclass fits its supertype and a boxed number its primitive
        // (the box of a primitive is the class of an element read from an array of it).
        if (constructor == null && parameterTypes != null) {
            for (Constructor candidate : clazz.getDeclaredConstructors()) {
                Class[] types = candidate.getParameterTypes();
                boolean fits = types.length == parameterTypes.length;
                for (int i = 0; fits && i < types.length; i++) {
                    Class type = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0).getClass() : types[i];
                    fits = type.isAssignableFrom(parameterTypes[i]);
                }
                if (fits) {
                    constructor = candidate;
                    constructor.setAccessible(true);
                    break;
                }
            }
        }
        if (constructor != null) {
            try {
                return (T) constructor.newInstance(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 强制构造类实例
     *
     * @param clazz class对象
     * @param <T>   类型
     * @return 返回类示例
     */
    public static <T> T newInstance(Class clazz) {
        // Tries each public constructor in the order getConstructors returns, which has no fixed
        // order, and returns the first that succeeds.
        for (Constructor constructor : clazz.getConstructors()) {
            constructor.setAccessible(true);
            Class[] types = constructor.getParameterTypes();
            Object[] parameters = null;
            if (types != null) {
                // Arguments are all null, so a constructor taking primitives fails with
                // IllegalArgumentException, which is not caught here and escapes the loop.
                parameters = new Object[types.length];
            }
            try {
                return (T) constructor.newInstance(parameters);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 强制获取该类方法
     *
     * @param clz            class对象
     * @param methodName     方法名
     * @param parameterTypes 参数类型
     * @return 返回该类方法
     */
    public static Method getMethod(Class clz, String methodName, Class<?>... parameterTypes) {
        try {
            // getDeclaredMethod sees only methods declared on clz itself, not inherited ones, but
            // does include private ones.
            Method m = clz.getDeclaredMethod(methodName, parameterTypes);
            m.setAccessible(true);
            return m;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 强制获取该类方法
     *
     * @param clz        class对象
     * @param methodName 方法名
     * @return 返回该类方法
     */
    public static Method getMethod(Class clz, String methodName) {
        try {
            Method method = clz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 强制调用类方法
     *
     * @param clazz          class对象
     * @param methodName     方法名
     * @param parameterTypes 参数类型
     * @param parameters     参数对象
     * @param <T>            泛型
     * @return 返回方法返回值
     */
    public static <T> T invokeMethod(Class clazz, String methodName, Class<?>[] parameterTypes, Object[] parameters) {
        // Returns null both on lookup failure and on invocation failure, so a null result cannot
        // be told apart from a method that returned null.
        Method method = getMethod(clazz, methodName, parameterTypes);
        if (method != null) {
            try {
                // The Class object is passed as the receiver, so only static methods succeed; for
                // an instance method invoke throws and the result is null.
                return (T) method.invoke(clazz, parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 强制调用类方法
     *
     * @param clazz      class对象
     * @param methodName 方法名
     * @param <T>        类型
     * @return 返回方法返回值
     */
    public static <T> T invokeMethod(Class clazz, String methodName) {
        Method method = getMethod(clazz, methodName);
        if (method != null) {
            try {
                // As above, only a static no-argument method declared on clazz can be invoked
                // successfully.
                return (T) method.invoke(clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 强制获取该类属性
     *
     * @param clz         class对象
     * @param fieldsNames 属性名
     * @return 返回该类属性
     */
    public static Field getField(Class clz, String fieldsNames) {
        try {
            // getDeclaredField sees only fields declared on clz, not inherited ones.
            Field field = clz.getDeclaredField(fieldsNames);
            field.setAccessible(true);
            return field;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 强制获取属性值
     *
     * @param clz        class对象
     * @param target     目标对象
     * @param fieldNames 属性名
     * @param <T>        泛型
     * @return 属性值
     */
    public static <T> T getFieldValue(Class clz, Object target, String fieldNames) {
        Field field = getField(clz, fieldNames);
        if (field != null) {
            try {
                // target may be null only for static fields; a primitive field value comes back
                // boxed.
                return (T) field.get(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 强制设置类属性值
     *
     * @param clazz      class对象
     * @param target     目标对象
     * @param fieldNames 属性名
     * @param value      属性值
     */
    public static void setFieldValue(Class clazz, Object target, String fieldNames, Object value) {
        Field field = getField(clazz, fieldNames);
        if (field != null) {
            try {
                // value must match the field type, or be its boxed form for a primitive; a
                // mismatch is printed and ignored.
                field.set(target, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取泛型信息
     *
     * @param clz   class对象
     * @param index 获取第几个
     * @param <T>   泛型
     * @return 泛型信息
     */
    public static <T> Class<T> getParameterizedClass(Class clz, int index) {
        Type type = getParameterizedType(clz, index);
        // The cast fails if the type argument is itself parameterized or a type variable rather
        // than a plain Class.
        return (Class<T>) type;
    }

    /**
     * 获取泛型信息
     *
     * @param clz class对象
     * @param <T> 泛型
     * @return 泛型信息
     */
    public static <T> Class<T> getParameterizedClass(Class clz) {
        return getParameterizedClass(clz, 0);
    }

    /**
     * 获取泛型信息
     *
     * @param clz   class对象
     * @param index 获取第几个
     * @return 泛型信息
     */
    public static Type getParameterizedType(Class clz, int index) {
        // Throws ClassCastException when the direct superclass is not generic, and
        // ArrayIndexOutOfBoundsException when index is outside its type arguments.
        ParameterizedType parameterizedType = (ParameterizedType) clz.getGenericSuperclass();
        return parameterizedType.getActualTypeArguments()[index];
    }

    /**
     * 获取泛型信息
     *
     * @param clz class对象
     * @return 泛型信息
     */
    public static Type getParameterizedType(Class clz) {
        return getParameterizedType(clz, 0);
    }
}
