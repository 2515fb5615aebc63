/*
 * Creates objects and reads static fields by class name through reflection, turning failures into
 * null or a default value instead of exceptions. The string-based methods resolve the class with
 * Class.forName and then follow the same path as their Class-based twins.
 */
package com.app.base.clazz;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class ClazzUtil {
    /**
     * 查询某个类是否存在
     */
    public static boolean checkClassExist(String className) {
        // Any Throwable, including linkage errors raised while loading or initializing the class,
        // counts as the class being absent.
        try {
            Class.forName(className);
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    public static <T> T newInstance(String className) {
        try {
            Class<?> cls = Class.forName(className);
            // Class.newInstance needs an accessible no-argument constructor; otherwise it throws,
            // the trace is printed and the caller gets null.
            return (T) cls.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T newInstance(Class<T> cls) {
        try {
            return cls.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T createObject(String className, Object... args) {
        try {
            // A null or empty argument list takes the no-argument path, so createObject(name)
            // behaves like newInstance(name).
            if(args == null || args.length == 0) {
                return newInstance(className);
            }
            Class<?> cls = Class.forName(className);
            Class[] types = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                // A null argument makes getClass throw, which is caught and yields null; the
                // lookup uses exact runtime classes, so an Integer argument matches an Integer
                // parameter, not int or Number.
                types[i] = args[i].getClass();
            }
            Constructor<?> constructor = cls.getDeclaredConstructor(types);
            // getDeclaredConstructor also finds non-public constructors, and setAccessible lets
            // them be invoked.
            constructor.setAccessible(true);
            return (T) constructor.newInstance(args);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T createObject(Class<T> cls, Object... args) {
        try {
            if(args == null || args.length == 0) {
                return newInstance(cls);
            }
            Class[] types = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                types[i] = args[i].getClass();
            }
            Constructor<T> constructor = cls.getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    //获取class的静态变量值
    public static <R> R getClassStaticFieldValue(String className, String name, R defaultVal) {
        try {
            Class<?> cls = Class.forName(className);
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            // For a static field the object passed to get is ignored, so passing the Class itself
            // works.
            return (R) field.get(cls);
        }catch (Exception exception) {}
        // Reached when the class or field cannot be found or read; unlike the creation methods,
        // nothing is printed.
        return defaultVal;
    }


}
