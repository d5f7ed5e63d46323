/*
 * Null-tolerant emptiness checks and a conversion for collections and arrays.
 */
package com.dranovan.android.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ArrayUtil {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static List<String> arrayToList(String[] array) {
        // Copies into a new ArrayList so the result can grow, unlike the fixed-size Arrays.asList
        // view; null gives an empty list.
        return array == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(array));
    }
}
