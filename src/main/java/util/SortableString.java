/*
 * Compares objects as Strings with compareTo, case-sensitively; a non-String argument throws
 * ClassCastException.
 */
package util;

import java.util.Comparator;

/**
 * Orders strings for sorting.
 */
public class SortableString implements Comparator {

    public int compare(Object a, Object b) {
        return ((String)a).compareTo((String)b);
    }

}
