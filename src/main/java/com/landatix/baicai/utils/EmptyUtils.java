/*
 * Tells whether a value is null or holds nothing.
 */
package com.landatix.baicai.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 判空: null, an empty text, collection, map or array count as empty.
 */
public class EmptyUtils {

    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        // Only length counts, so a string of spaces is not empty.
        if (obj instanceof CharSequence) return ((CharSequence) obj).length() == 0;
        if (obj instanceof Collection) return ((Collection<?>) obj).isEmpty();
        if (obj instanceof Map) return ((Map<?, ?>) obj).isEmpty();
        // Reflection also covers primitive arrays, which cannot be cast to Object[].
        if (obj.getClass().isArray()) return Array.getLength(obj) == 0;
        // Any other object, including the number zero, is not empty.
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
