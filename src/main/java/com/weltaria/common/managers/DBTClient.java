package com.weltaria.common.managers;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the implementation of a manager interface: com.weltaria.third.manager.<Name>Imp,
 * loaded by name through its no-arg constructor and kept, so every caller shares one instance.
 */
public class DBTClient {

    private static final String IMP_PACKAGE = "com.weltaria.third.manager.";

    private static final ConcurrentHashMap<Class<?>, Object> managers = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getManager(Class<T> clazz) {
        Object manager = managers.get(clazz);
        if (manager == null) {
            synchronized (managers) {
                manager = managers.get(clazz);
                if (manager == null) {
                    try {
                        manager = Class.forName(IMP_PACKAGE + clazz.getSimpleName() + "Imp")
                                .getDeclaredConstructor().newInstance();
                    } catch (Exception e) {
                        throw new IllegalStateException("no implementation for " + clazz.getName(), e);
                    }
                    managers.put(clazz, manager);
                }
            }
        }
        return (T) manager;
    }
}
