/*
 * Keeps a process-wide cache of lazily created instances, keyed by class name, by class name plus
 * a custom key, or by a raw class-name string. The get methods look up an LruCache, create a
 * missing instance with ClazzUtil.newInstance and store it when creation succeeds, so the same
 * object comes back until it is evicted or removed. All access locks on Object.class, and the
 * cache is built on demand, so resize, evictAll and clearAll can be called in any order.
 */
package com.app.base.utils;

import android.util.LruCache;

import com.app.base.clazz.ClazzUtil;

public final class AppInstance {

    /**
     * The single holder that every static method delegates to.
     */
    private final static AppInstance instance = new AppInstance();

    public static <T> T get(Class<T> clazz)
    {
        String key = clazz.getName();
        return instance.getValue(clazz,key);
    }

    public static <T> T get(String className)
    {
        return instance.getValue(className);
    }

    public static <T> T get(String key, Class<T> clazz)
    {
        // Keys look like "com.example.Foo/user1", so one class can have one cached instance per
        // key, separate from its plain class-name entry.
        String realKey = String.format("%s/%s",clazz.getName(),key);
        return  instance.getValue(clazz,realKey);
    }

    public static void remove(Class<?> clazz)
    {
        instance.removeValue(clazz.getName());
    }

    public static void remove(String className)
    {
        instance.removeValue(className);
    }

    public static void remove(String key, Class<?> clazz)
    {
        String realKey = String.format("%s/%s",clazz.getName(),key);
        instance.removeValue(realKey);
    }

    public static void resize(int newMaxSize)
    {
        instance.lruResize(newMaxSize);
    }

    public static void evictAll()
    {
        instance.lruEvictAll();
    }

    public static void clearAll()
    {
        instance.lruClearAll();
    }

    /**
     * Null until first use or after clearAll; initCache then creates it with room for 20 entries,
     * which replaces any size set earlier by resize.
     */
    private LruCache<String,Object> lruCache;


    private final  void initCache()
    {
        if (lruCache == null)
        {
            lruCache = new LruCache<>(20);
        }
    }

    private final <T> T getValue(Class<T> clazz,String key)
    {
        // Every method here locks on the same monitor, so the lookup, creation and put happen as
        // one step.
        synchronized (Object.class)
        {
            initCache();
            Object value = lruCache.get(key);
            if(value==null)
            {
                value = ClazzUtil.newInstance(clazz);
                // A null from creation is not cached, so the next get tries to create the instance
                // again.
                if(value!=null)
                {
                    lruCache.put(key,value);
                }
            }
            return (T)value;
        }
    }

    private final <T> T getValue(String className)
    {
        synchronized (Object.class)
        {
            initCache();
            Object value = null;
            try {
                value = lruCache.get(className);
                if(value==null)
                {
                    value = ClazzUtil.newInstance(className);
                    if(value!=null)
                    {
                        lruCache.put(className,value);
                    }
                }
            } catch (Throwable e) {
                // Any error from lookup or creation is printed, and the method returns null, or
                // the value found before the error.
                e.printStackTrace();
            }
            return (T)value;
        }
    }

    private final void removeValue(String key)
    {
        synchronized (Object.class)
        {
            initCache();
            lruCache.remove(key);
        }
    }



    private final void lruResize(int newMaxSize)
    {
        synchronized (Object.class)
        {
            if(lruCache==null)
            {
                // Sizes below 1 are raised to 1, because LruCache rejects a maximum size of zero
                // or less.
                lruCache = new LruCache<>(Math.max(newMaxSize,1));
            }
            else
            {
                lruCache.resize(Math.max(newMaxSize,1));
            }
        }
    }

    private final void lruEvictAll()
    {
        synchronized (Object.class)
        {
            if(lruCache!=null)
            {
                lruCache.evictAll();
            }
        }
    }

    private final void lruClearAll()
    {
        synchronized (Object.class)
        {
            if(lruCache!=null)
            {
                lruCache.evictAll();
            }
            // Unlike evictAll, this also drops the cache object, so the next access builds a new
            // cache of 20 entries.
            lruCache = null;
        }
    }
}
