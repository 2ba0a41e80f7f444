package util;

import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

public class Utility {

	static final char EOS = 0;

    /*
    Splits a comma separated list into an array.

    The input looks like this ...

        thug, bug, ...

    The output looks like this ...

        [
         thug,
         bug,
         ...
        ]

    Leading whitespace of each item is skipped, trailing whitespace is kept.
    Returns null if the input holds no item.

    Process:

    0. [start] skip leading whitespace, then go to step 1
    1. [collect] at the end of the input go to step 3, at a comma go to
          step 2, otherwise put the next character into the text buffer
          and repeat step 1
    2. [store] put the text buffer into a list entry, skip the comma
          and go to step 0
    3. [finish] put the text buffer into a list entry if anything was
          collected, and stop, returning the list as an array

*/
    public static String[]        commaListToArray(String   l)                 {
        // With no comma in the input, a non-empty text gives a one-element array. Empty input
        // gives null.
        int       state = 0;
        boolean    done = false;
        int           i = 0;
        Vector        v = null;
        String[]    ary = null;
        StringBuffer sb = null;
        int      length = l.length();
        char c = EOS;
    
        while ( !done ) {
            if (i < length)
                c = l.charAt(i);
            else
                c = EOS;
            switch (state) {
                case 0: // [start] skip whitespace, then collect
                    if (c == ' ' || c == '\n' || c == '\t')
                        if (c == EOS)
                            state = 3;
                        else
                            i++;
                    else
                        state = 1;
                    break;
                case 1: // [collect] at the end of the input finish,
                    // at a comma store the item, otherwise put
                    // the next character into the text buffer
                    // and repeat step
                    if (c == EOS)
                        state = 3;
                    else
                        if (c == ',')
                            state = 2;
                        else {
                            if (sb == null)
                                sb = new StringBuffer();
                            sb.append(c);
                            i++;
                        }
                    break;
                case 2: // [store] add the text buffer to the list,
                    // skip the comma and start over
                    if (v == null) {
                        v = new Vector();
                    }
                    if (sb == null)
                        sb = new StringBuffer();
                    v.addElement(sb.toString());
                    // After the first comma sb stays non-null, so a trailing comma adds an empty
                    // final item: "a," gives ["a", ""].
                    sb.setLength(0);
                    i++;
                    state = 0;
                    break;
                case 3: // [finish] add the last item and build the array
                    if (sb != null) {
                        if (v == null) {
                            v = new Vector();
                        }
                        v.addElement(sb.toString());
                        ary = new String[v.size()];
                        v.copyInto(ary);
                    }
                    done = true;
                    break;
            }
        }
        return ary;
    }

    /**
     * Pads to two digits: 7 gives "07", 12 gives "12".
     */
    public static String formatNumber(int   n) {
        String rc = "";
        if ( n < 10 ) {
            rc = "0" + Integer.toString(n);
        }
        else {
            rc = Integer.toString(n);
        }
        return rc;
    }

    public static String getMonth(int   m) {
        String[] months = {
                "Jan","Feb","Mar",
                "Apr","May","Jun",
                "Jul","Aug","Sep",
                "Oct","Nov","Dec"
            };

        // m is zero-based, so 0 gives "Jan" and 11 gives "Dec". Any other value throws
        // ArrayIndexOutOfBoundsException.
        return months[m];
    }

    public static String join(String[] ary, String joiner) {
        StringBuffer sb = null;

        sb = new StringBuffer();
        int length = ary.length;
        int i;
        // The joiner goes only between items: ["a","b"] with "," gives "a,b". An empty array gives
        // "".
        for ( i=0; i<length-1; i++ ) {
           sb.append(ary[i]).append(joiner);
        }
        if (i < length) {
            sb.append(ary[i]);
        }
        return sb.toString();
    }

    /**
     * Repeatedly strips trailing quotes and closing punctuation, then at most one leading double
     * or single quote: "\"Hi!\"" gives "Hi". A trailing apostrophe is kept. Input of only such
     * characters can end up as "".
     */
    public static String removePunctuation(String   s) {
        boolean somethingChanged = true;
        while ( somethingChanged && s.length() > 0 ) {
            somethingChanged = false;
            if (
                s.endsWith("\"") ||
                s.endsWith(",") ||
                s.endsWith("!") ||
                s.endsWith("?") ||
                s.endsWith(";") ||
                s.endsWith(")") ||
                s.endsWith("}") ||
                s.endsWith("]") ||
                s.endsWith(".")
            ) {
                s = s.substring(0, s.length()-1);
                somethingChanged = true;
            }
        }
        if ( s.startsWith("\"") || s.startsWith("'") ) {
            s = s.substring(1);
        }
        return s;
    }

    /**
     * Replaces each element in place. The caller's array is changed.
     */
    public static void removePunctuation(String[]   s) {
        for ( int i=0, length = s.length; i<length; i++ ) {
            s[i] = removePunctuation(s[i]);
        }
    }

    public static String[] stringToUniterms(String s) {
        StringTokenizer st = null;
        String       aToken = null;
        Vector            v = null;
        String[]        ary = null;

        // Splits on the default delimiters: space, tab, newline, carriage return and form feed.
        st = new StringTokenizer(s);
        v = new Vector();
        while ( st.hasMoreTokens() ) {
            aToken = st.nextToken();
            v.addElement(aToken);
        }
        ary = new String[v.size()];
        v.copyInto(ary);
        return ary;
    }

    public static void toLowerCase(String[] s) {
        for ( int i=0, length = s.length; i<length; i++ ) {
            s[i] = s[i].toLowerCase();
        }
    }

    /**
     * Only drops an entry equal to the one kept just before it, so the input must be sorted for a
     * full de-duplication. Because lastWord starts as "", leading empty strings are dropped.
     */
    public static String[] unique(String[] s) {
        String    lastWord = "";
        Vector           v = null;
        String[]       ary = null;

        v = new Vector();
        for ( int i=0, length = s.length; i<length; i++ ) {
            if ( !lastWord.equals(s[i]) ) {
                v.addElement(s[i]);
                lastWord = s[i];
            }
        }
        ary = new String[v.size()];
        v.copyInto(ary);
        return ary;
    }

    public static String[] uniqueUniterms(String s) {
        String[] ary = null;

        ary = stringToUniterms(s);
        removePunctuation(ary);
        toLowerCase(ary);
        // The sort has to come after normalising, so that "Word," and "word" are equal and
        // adjacent. It must also come before unique, which only collapses neighbours.
        Arrays.sort(ary, new SortableString());
        ary = unique(ary);
        return ary;
    }

    /**
     * Builds a new array and leaves the input untouched: ["a"] with "<" and ">" gives ["<a>"].
     */
    public static String[] wrap(String[]   ary, String prefix, String suffix) {
        String[] newAry = null;

        int  length = ary.length;
        newAry = new String[length];
        for ( int i=0; i<length; i++ ) {
            newAry[i] = prefix + ary[i] + suffix;
        }
        return newAry;
    }

}
