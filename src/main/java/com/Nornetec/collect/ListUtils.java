/*
 * Looks up a list item without throwing, clamping out-of-range indexes to the nearest end.
 */
package com.Nornetec.collect;

import java.util.List;

public class ListUtils {
    /**
     * 这个方法会对越界进行处理，items传递进来的时候可以为null，idx可以 idx >= 集合大小 || idx < 0
     */
    public static <T> T getClampedItem(List<T> items, int idx) {
        if (items == null || items.size() == 0) {
            return null;
        }
        // With three items, idx 7 returns items.get(2) and idx -1 returns items.get(0).
        if (idx >= items.size()) {
            return items.get(items.size() - 1);
        }
        if (idx < 0) {
            return items.get(0);
        }
        return items.get(idx);
    }
}
