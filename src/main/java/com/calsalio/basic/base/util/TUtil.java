/*
 * Reflection helpers that read the type arguments or raw type of an object's direct generic
 * superclass and create instances of them with their no-argument constructors, in some cases
 * handing the object to setContext when it is an Activity. Most reflective failures are swallowed
 * and give null or no effect.
 */
package com.calsalio.basic.base.util;

import android.app.Activity;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.log.Logc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * <pre>
 *      @desc   : 获取泛型的工具类
 *  </pre>
 */
public class TUtil {


    /**
     * 获取父类第一个泛型参数对应的类
     *
     */
    public static <T> Class<?> getTT(Object o) {
        Class typeClass;
        try {
            Type superclass = o.getClass().getGenericSuperclass();
            // Only the direct superclass is read; if it is not parameterized the cast throws
            // ClassCastException and null is returned.
            Type[] genericTypes = ((ParameterizedType) superclass).getActualTypeArguments();

            // Goes through the class name and Class.forName, so for class Foo extends
            // Base<LoginModel> the result is the LoginModel class.
            String name = ((Class) genericTypes[0]).getName();
            typeClass = Class.forName(name);
            Logc.d(typeClass.toString());
            return typeClass;
        } catch (ClassCastException | ClassNotFoundException e) {
        }
        return null;
    }

    /**
     * 实例化父类的原始类型，并以 o 调用其 setContext(Activity)
     *
     */
    public static void getTTK(Object o) {
        Class rawClass;
        try {
            Type superclass = o.getClass().getGenericSuperclass();
            Type rawType = ((ParameterizedType) superclass).getRawType();
            String name = ((Class) rawType).getName();
            rawClass = Class.forName(name);
            // getDeclaredMethod finds only a setContext declared on the raw class itself, not one
            // it inherits.
            Method setContext = rawClass.getDeclaredMethod("setContext", new Class[]{Activity.class});
            //执行该方法
            Object instance = rawClass.newInstance();
            setContext.invoke(instance, o);
            Logc.d("sssssss");
        } catch (ClassCastException | ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
        }
    }


    /**
     * 获取模型实例  AuthPasswordModel auth = TUtil.getT(this,  0);
     *
     */
    public static <T> T getT(Object o, int i) {
        try {
            // An index past the number of type arguments throws ArrayIndexOutOfBoundsException,
            // which is not caught here and reaches the caller.
            return ((Class<T>) ((ParameterizedType) (o.getClass().getGenericSuperclass())).getActualTypeArguments()[i]).newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
        }
        return null;
    }

    public static <T> T getTM(Object o, int i) {
        try {
            T t = ((Class<T>) ((ParameterizedType) (o.getClass().getGenericSuperclass())).getActualTypeArguments()[i]).newInstance();
            // setContext runs only when the new instance is a BaseRetrofit and o is an Activity;
            // otherwise the bare instance is returned.
            if (t instanceof BaseRetrofit) {
                BaseRetrofit baseRetrofit = (BaseRetrofit) t;
                if (o instanceof Activity) {
                    baseRetrofit.setContext((Activity) o);
                }
            }
            return t;
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
        }
        return null;
    }

    public static void setActivity(Object o, int i) {
        try {
            Object object = ((Class) ((ParameterizedType) (o.getClass().getGenericSuperclass())).getActualTypeArguments()[i]).newInstance();
            if (object instanceof BaseRetrofit) {
                BaseRetrofit baseRetrofit = (BaseRetrofit) object;
                if (o instanceof Activity) {
                    baseRetrofit.setContext((Activity) o);
                }
            }
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
        }
    }

    public static Class<?> forName(String className){
        try {
            // A missing class prints its stack trace and yields null.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
