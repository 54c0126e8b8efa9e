// Stand-in for the maker's protocol library (com.renrafen.lib.protocol): finds the
// implementation <Name>Impl of an abstract type in the same package by reflection (its
// constructor may be private) and keeps one instance per type.
package com.renrafen.lib.protocol.impl;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImplUtil {
    private static final Map<Class<?>, Object> sInstances = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> type) {
        return (T) sInstances.computeIfAbsent(type, key -> {
            try {
                Constructor<?> constructor = Class.forName(key.getName() + "Impl").getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no implementation for " + key.getName(), e);
            }
        });
    }
}
