/*
 * Static helpers that classify a Java class as a leaf value or an array.
 */
package utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Types {

    /**
     * Wrappers and String are values, leaves of the heap.
     */
    private static final Set<Class<?>> VALUE_CLASSES = new HashSet<Class<?>>(Arrays.<Class<?>>asList(
            Boolean.class, Byte.class, Character.class, Short.class, Integer.class, Long.class,
            Float.class, Double.class, String.class));

    /**
     * True for the eight primitive types, their wrappers and String.
     */
    public static boolean isPrimitive(Class<?> cls) {
        return cls.isPrimitive() || VALUE_CLASSES.contains(cls);
    }

    public static boolean isArray(Class<?> cls) {
        return cls.isArray();
    }
}
