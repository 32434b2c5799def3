package net.qualeren.sdk;

import java.lang.reflect.Method;

public class ReflectUtil {
    // 沿父类查找方法(包括protected/private)
    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }
}
