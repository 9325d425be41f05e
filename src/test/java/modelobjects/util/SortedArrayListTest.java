/*
 * Checks that SortedArrayList places each added element in the current sort order, in either
 * direction or with a custom comparator. It also checks that recheckSortedOrder moves a single
 * element that has gone out of order, and how DefaultComparator ranks nulls, values of the same
 * class and values of different classes. listOf adds words one at a time, so the add tests also
 * cover insertion into a list that is already sorted.
 */
package modelobjects.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;

public class SortedArrayListTest {

    private static SortedArrayList listOf(String[] words) {
        SortedArrayList list = new SortedArrayList();
        for (int i = 0; i < words.length; i++) {
            list.add(words[i]);
        }
        return list;
    }

    @Test
    public void addKeepsOrderAndSortsBothWays() {
        SortedArrayList list = listOf(new String[] {"pear", "apple", "fig", "apple"});
        assertTrue(list.isSorted());
        // Duplicates are kept next to each other.
        assertEquals(Arrays.asList(new Object[] {"apple", "apple", "fig", "pear"}), list);
        assertEquals(2, list.indexOf("fig"));
        assertEquals(-1, list.indexOf("kiwi"));

        // After a descending sort, later adds keep that direction, so "kiwi" lands at index 1.
        list.sort(false);
        assertEquals(Arrays.asList(new Object[] {"pear", "fig", "apple", "apple"}), list);
        list.add("kiwi");
        assertEquals(Arrays.asList(new Object[] {"pear", "kiwi", "fig", "apple", "apple"}), list);
        assertEquals(1, list.indexOf("kiwi"));

        Comparator reverse = ReverseComparator.makeReverseComparator(DefaultComparator.getInstance());
        list.setSortComparator(reverse);
        assertEquals(reverse, list.getSortComparator());
        // A reversed comparator sorted ascending gives the same order as the natural order sorted
        // descending.
        list.sort(true);
        assertEquals(Arrays.asList(new Object[] {"pear", "kiwi", "fig", "apple", "apple"}), list);
    }

    @Test
    public void recheckSortedOrderMovesAReplacedElement() {
        SortedArrayList list = listOf(new String[] {"b", "d", "f"});
        // set does not reorder, so the list is now e, d, f and out of order.
        list.set(0, "e");
        // "f" at index 2 is still in place, so nothing moves and the call returns false.
        assertFalse(list.recheckSortedOrder(2));
        // "e" moves between "d" and "f", and the call returns true because something moved.
        assertTrue(list.recheckSortedOrder(0));
        assertEquals(Arrays.asList(new Object[] {"d", "e", "f"}), list);
        assertFalse(list.recheckSortedOrder(1));
    }

    @Test
    public void defaultComparatorOrdersNullsFirstThenLikeValuesThenStrings() {
        DefaultComparator c = DefaultComparator.getInstance();
        assertTrue(c.compare(null, "a") < 0);
        assertEquals(0, c.compare(null, null));
        // Values of the same class are compared as values, so 9 comes before 10.
        assertTrue(c.compare(Integer.valueOf(9), Integer.valueOf(10)) < 0);
        // Integer 9 and Long 10 are of different classes, so "9" > "10".
        assertTrue(c.compare(Integer.valueOf(9), Long.valueOf(10)) > 0);
    }
}
