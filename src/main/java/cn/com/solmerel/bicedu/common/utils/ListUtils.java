/*
 * Tests whether two raw lists hold the same elements regardless of order, comparing them with
 * equals through contains.
 */
package cn.com.solmerel.bicedu.common.utils;

import java.util.Iterator;
import java.util.List;


public class ListUtils {

    /**
     * The same reference or both null gives true, and exactly one null gives false. Otherwise the
     * sizes must match and every element of each list must be found in the other. Duplicate counts
     * are not compared: [a, a, b] and [a, b, b] both have size 3 and each contains all of the
     * other's elements, so they count as equal.
     */
    public static boolean isListEqual(List list, List otherList) {
        if (list == otherList) {
            return true;
        }
        if (list == null && otherList == null) {
            return true;
        }
        if (list != null && otherList != null) {
            if (list.size() != otherList.size()) {
                return false;
            } else {
                Iterator it = list.iterator();
                Object localObject = null;
                while (it.hasNext()) {
                    localObject = it.next();
                    if (!otherList.contains(localObject)) {
                        return false;
                    }
                }
                it = otherList.iterator();
                while (it.hasNext()) {
                    localObject = it.next();
                    if (!list.contains(localObject)) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return false;
        }
    }

}
