/*
 * Wraps another comparator and calls it with the arguments swapped.
 */
package modelobjects.util;

import java.util.Comparator;

/**
 * Orders the other way from the comparator it is made from.
 */
public class ReverseComparator implements Comparator {

    private Comparator comparator;

    private ReverseComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    /**
     * Returns null for a null comparator.
     */
    public static Comparator makeReverseComparator(Comparator c) {
        // Null in, null out, so a wrapper never holds a null comparator.
        return (c == null) ? null : new ReverseComparator(c);
    }

    public int compare(Object o1, Object o2) {
        // Swapping the arguments, rather than negating the result, avoids the overflow that
        // negating Integer.MIN_VALUE would cause.
        return comparator.compare(o2, o1);
    }
}
