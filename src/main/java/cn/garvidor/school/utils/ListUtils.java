/*
 * Splits a list into consecutive chunks of a fixed size and copies each chunk into its own
 * ArrayList.
 */
package cn.garvidor.school.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 集合工具
 */
public final class ListUtils {

    private ListUtils() {}

    /**
     * 把列表按固定大小分组，最后一组可不满
     */
    public static <T> List<List<T>> fixedGrouping(List<T> source, int n) {
        List<List<T>> result = new ArrayList<>();
        // A null source or a size of zero or less gives an empty list rather than an exception.
        if (source == null || n <= 0) {
            return result;
        }
        for (int i = 0; i < source.size(); i += n) {
            // With 7 items and n = 3, the bounds are [0,3), [3,6) and [6,7), giving groups of 3, 3
            // and 1. Copying detaches each group from the source list.
            result.add(new ArrayList<>(source.subList(i, Math.min(i + n, source.size()))));
        }
        return result;
    }
}
