/*
 * Checks SortUtil.concurrentSort, where the first list is the sort key and every further list gets
 * the same reordering in place. A list whose size differs from the key is refused with
 * IllegalArgumentException, before anything is moved.
 */
package com.zalvono.dschat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SortUtilTest {

    @Test
    public void concurrentSortMovesEveryListWithTheKey() {
        List<Integer> key = new ArrayList<>(Arrays.asList(3, 1, 2, 5, 4));
        List<String> names = new ArrayList<>(Arrays.asList("c", "a", "b", "e", "d"));
        List<Long> ids = new ArrayList<>(Arrays.asList(30L, 10L, 20L, 50L, 40L));

        // The key 3,1,2,5,4 sorts to 1..5 by taking indexes 1,2,0,4,3; applied to names that gives
        // a,b,c,d,e, and to ids 10..50.
        SortUtil.concurrentSort(key, names, ids);

        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), names);
        assertEquals(Arrays.asList(10L, 20L, 30L, 40L, 50L), ids);
    }

    @Test
    public void concurrentSortRejectsListsOfAnotherSize() {
        List<String> names = new ArrayList<>(Arrays.asList("b", "a"));

        assertThrows(IllegalArgumentException.class,
                () -> SortUtil.concurrentSort(Arrays.asList(2, 1, 3), names));
        // names is unchanged after the throw, so the size check comes before any list is
        // reordered.
        assertEquals(Arrays.asList("b", "a"), names);
    }
}
