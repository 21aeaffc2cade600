/*
 * Looks up a class by name, then calls a static or instance method or a public constructor, or
 * reads or writes a field. Each helper catches any Exception and returns null; setters return
 * nothing. A missing class or member, wrong argument types and an exception thrown by the target
 * all look the same as a null result. Lookups of declared members call setAccessible so that
 * non-public members can be reached.
 */
package com.raldalix.analytics.sdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RefAna
{
    public static Object invokeStaticMethod(String className, String function,
                                     Class[] args, Object params[])
    {
        try
        {
            Class<?> c = Class.forName(className);

            // getDeclaredMethod finds only methods declared on this class, not inherited ones, and
            // args must match the parameter types exactly.
            Method method = c.getDeclaredMethod(function, args);
            method.setAccessible(true);
            return method.invoke(null, params);
        }
        catch (Exception e)
        {
        }

        return null;
    }

    public static Object invokeMethod(String className, String function,
                               Object obj_inst, Class[] args, Object params[])
    {
        try
        {
            Class<?> c = Class.forName(className);
            Method method = null;

            // 先查找公开方法，找不到再查找声明的方法
            try
            {
                // getMethod finds public methods, including inherited ones; only when that fails
                // does the fallback below reach non-public methods declared on the class itself.
                method = c.getMethod(function, args);
            }
            catch (NoSuchMethodException e)
            {

            }

            if (null == method)
            {
                method = c.getDeclaredMethod(function, args);
                method.setAccessible(true);
            }

            return method.invoke(obj_inst, params);
        }
        catch (Exception e)
        {

        }

        return null;
    }

    public static Object newInstance(String className, Class[] args,
                                      Object[] params)
    {
        try
        {
            Class cls = Class.forName(className);
            // Only public constructors are found here.
            Constructor ct = cls.getConstructor(args);
            return ct.newInstance(params);
        }
        catch (Exception e)
        {

        }

        return null;
    }

    public static Object getFieldValue(String className, Object inst,
                                       String fieldName)
    {
        try
        {
            Class cls = Class.forName(className);

            // Only a field declared on the named class itself is found, and inst must be an
            // instance of that class.
            Field f = cls.getDeclaredField(fieldName);
            f.setAccessible(true);

            return f.get(inst);
        }
        catch (Exception e)
        {
        }

        return null;
    }

    public static Object getStaticFieldValue(String className, String fieldName)
    {
        try
        {
            Class cls = Class.forName(className);

            Field f = cls.getDeclaredField(fieldName);
            f.setAccessible(true);

            // A null receiver reads the static field.
            return f.get(null);
        }
        catch (Exception e)
        {
        }

        return null;
    }

    public static void setFieldValue(String className, String fieldName,
                                     Object inst, Object val)
    {
        try
        {
            Class cls = Class.forName(className);

            Field f = cls.getDeclaredField(fieldName);
            f.setAccessible(true);

            // A value of the wrong type fails silently and leaves the field unchanged.
            f.set(inst, val);
        }
        catch (Exception e)
        {
        }
    }

    public static void setStaticFieldValue(String className, String fieldName,
                                           Object val)
    {
        try
        {
            Class cls = Class.forName(className);

            Field f = cls.getDeclaredField(fieldName);
            f.setAccessible(true);

            f.set(null, val);
        }
        catch (Exception e)
        {

        }
    }
}
