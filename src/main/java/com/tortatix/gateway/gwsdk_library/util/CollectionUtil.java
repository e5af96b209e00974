/*
 * Copies any List into a new List<T>, casting each element with clazz.cast; non-list input, null
 * included, gives an empty list.
 */
package com.tortatix.gateway.gwsdk_library.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtil {

    @SuppressWarnings("unchecked")
    public static <T> List<T> castList(Object obj, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                // An element of another type throws ClassCastException; null elements pass
                // through.
                result.add(clazz.cast(o));
            }
        }
        return result;
    }
}
