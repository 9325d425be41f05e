/*
 * A shared, stateless comparator for sorting values of mixed or unknown types.
 */
package modelobjects.util;

import java.util.Comparator;

/**
 * Orders nulls first, then two values of one Comparable class by compareTo,
 * and any other values by their strings.
 */
public class DefaultComparator implements Comparator {

    private static final DefaultComparator instance = new DefaultComparator();

    public static DefaultComparator getInstance() {
        return instance;
    }

    public int compare(Object o1, Object o2) {
        int result;
        // Both null gives 0, a null first gives -1 and a null second gives 1. Values of different
        // classes compare as text, so Integer 10 sorts before Long 9, because "10" < "9".
        if (o1 == null || o2 == null)
            result = (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
        else if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
            result = ((Comparable) o1).compareTo(o2);
        else
            result = o1.toString().compareTo(o2.toString());
        return result;
    }
}
