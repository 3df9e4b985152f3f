package sun.comm.cli.server.util;

import java.util.Vector;

/**
* This class provides Sort algorithm. It uses Quick Sort.
*/
public class Sort {

    /** RCS Id */
    private final static String sccs_id =
    "@(#)Sort.java 1.11 97/04/20 SMI";

    /** Default constructor Set to private which means that no instance of this class can be created*/
    private Sort() {
    }
    
    /**
     * Sort methods order the elements in place, in ascending order unless SORT_ORDER_DESCENDING is
     * passed.
     */
    public static int SORT_ORDER_ASCENDING = 0;
    public static int SORT_ORDER_DESCENDING = 1;
    
    /** Calls quicksort routine for the Object array.
     * @param array Array of objects
     */
    public static void quickSort(Object[] array) {
        // An empty array gives r = -1, so nothing is sorted.
        quickSort(array, 0, array.length - 1);
    }
    
    /** Calls quicksort routine for the Object array.
     * @param array Array of objects
     * @param size number of elements to sort
     */
    public static void quickSort(Object[] array, int size) {
        // Only indices 0 to size - 1 are sorted; the rest of the array is left as it is.
        quickSort(array, 0, size - 1);
    }
    
    /** Call quickSort method for vector sorting
     * @param Vector
     */
    public static void quickSort(Vector vector) {
        quickSort(vector, 0, vector.size() - 1, SORT_ORDER_ASCENDING);
    }
    
    /** Call quickSort method for vector sorting
     * @param Vector
     * @param sort order
     */
    public static void quickSort(Vector vector, int order) {
        quickSort(vector, 0, vector.size() - 1, order);
    }
    
    /** Quicksort method for object array sorting
     * @param a Object array
     * @param l left index
     * @param r right index
     */
    private static void quickSort(Object[] a, int l, int r) {
        int i;
        
        int j;
        
        Object v;
        
        Object t;
        
        if (r > l) {
            // The last element of the range is the pivot. i scans upward and j scans downward, and
            // elements on the wrong side of the pivot are swapped until the scans cross. The
            // checks against length and 0 keep each scan inside the array.
            v = a[r];
            i = l - 1;
            j = r;
            for (;;) {
                while ((++i < a.length) && (compare(a[i], v) < 0))
                    ;
                while ((--j >= 0) && (compare(a[j], v) > 0))
                    ;
                if (i >= j) {
                    break;
                }
                t = a[i];
                a[i] = a[j];
                a[j] = t;
            }
            // Moving the pivot to index i puts it in its final place, so the recursive calls leave
            // that index out.
            t = a[i];
            a[i] = a[r];
            a[r] = t;
            quickSort(a, l, i - 1);
            quickSort(a, i + 1, r);
        }
    }
    
    /** Quicksort method for vector object sorting
     * @param a Vector
     * @param l left index
     * @param r right index
     * @param order sort order
     */
    private static void quickSort(Vector a, int l, int r, int order) {
        int i;
        
        int j;
        
        Object v;
        
        Object t;
        
        if (r > l) {
            v = a.elementAt(r);
            i = l - 1;
            j = r;
            for (;;) {
                // Descending order only reverses the two comparisons; the partitioning steps are
                // the same as for ascending order.
                if (order == SORT_ORDER_DESCENDING) {
                    while ((++i < a.size()) && (compare(a.elementAt(i),
                        v) > 0))
                        ;
                    while ((--j >= 0) && (compare(a.elementAt(j),
                        v) < 0))
                        ;
                } else {
                    while ((++i < a.size()) && (compare(a.elementAt(i),
                        v) < 0))
                        ;
                    while ((--j >= 0) && (compare(a.elementAt(j),
                        v) > 0))
                        ;
                }
                if (i >= j) {
                    break;
                }
                t = a.elementAt(i);
                a.setElementAt(a.elementAt(j), i);
                a.setElementAt(t, j);
            }
            t = a.elementAt(i);
            a.setElementAt(a.elementAt(r), i);
            a.setElementAt(t, r);
            quickSort(a, l, i - 1, order);
            quickSort(a, i + 1, r, order);
        }
    }
    
    /** Quicksort method for sorting an array of vectors by the element
     * at the given position.
     * @param a Vector array
     * @param l left index
     * @param r right index
     * @param index value position
     * @param order sort order
     */
    private static void quickSort(Vector[] a, int l, int r, int index,
        int order) {
        int i;
        
        int j;
        
        Vector v;
        
        Vector t;
        
        if (r > l) {
            // Each Vector is compared by its element at position index. Every Vector in the range
            // must have an element at that position, otherwise elementAt throws.
            v = a[r];
            i = l - 1;
            j = r;
            for (;;) {
                if (order == SORT_ORDER_DESCENDING) {
                    while ((++i < a.length) &&
                        (compare(a[i], v, index) > 0))
                        ;
                    while ((--j >= 0) &&
                        (compare(a[j], v, index) < 0))
                        ;
                } else {
                    while ((++i < a.length) &&
                        (compare(a[i], v, index) < 0))
                        ;
                    while ((--j >= 0) &&
                        (compare(a[j], v, index) > 0))
                        ;
                }
                if (i >= j) {
                    break;
                }
                t = a[i];
                a[i] = a[j];
                a[j] = t;
            }
            t = a[i];
            a[i] = a[r];
            a[r] = t;
            quickSort(a, l, i - 1, index, order);
            quickSort(a, i + 1, r, index, order);
        }
    }
    
    /** compares two vector objects based on index value and return the compared value
     * @param Vector 1
     * @param Vector 2
     * @param value position
     */
    private static int compare(Vector v1, Vector v2, int index) {
        Object e1 = v1.elementAt(index);
        Object e2 = v2.elementAt(index);
        return compare(e1, e2);
    }
    
    /** compares two values and return the compared value
     * @param Object one
     * @param Object two
     */
    private static int compare(Object o1, Object o2) {
        // Values are compared only when both are of the same supported type. Mixed types,
        // unsupported types and nulls all give 0, so they are treated as equal to the pivot and
        // are not ordered. Strings are compared by compareTo, which is case-sensitive, so "B"
        // sorts before "a".
        int comp = 0;
        if ( o1 instanceof String && o2 instanceof String ) {
            comp = ((String)o1).compareTo((String) o2);
        } else if ( o1 instanceof Integer && o2 instanceof Integer ) {
            int i1 = ((Integer)o1).intValue();
            int i2 = ((Integer)o2).intValue();
            comp = ( i1 > i2 ) ? 1 : (i1 < i2 ? -1 : 0);
        } else if ( o1 instanceof Long && o2 instanceof Long ) {
            long l1 = ((Long)o1).longValue();
            long l2 = ((Long)o2).longValue();
            comp = ( l1 > l2 ) ? 1 : (l1 < l2 ? -1 : 0);
        } else if ( o1 instanceof Float && o2 instanceof Float ) {
            float f1 = ((Float)o1).floatValue();
            float f2 = ((Float)o2).floatValue();
            // With NaN every comparison is false, so NaN compares as equal to any value.
            comp = ( f1 > f2 ) ? 1 : (f1 < f2 ? -1 : 0);
        } else if ( o1 instanceof Double && o2 instanceof Double ) {
            double d1 = ((Double)o1).doubleValue();
            double d2 = ((Double)o2).doubleValue();
            comp = ( d1 > d2 ) ? 1 : (d1 < d2 ? -1 : 0);
        } else if ( o1 instanceof Character && o2 instanceof Character ) {
            char c1 = ((Character)o1).charValue();
            char c2 = ((Character)o2).charValue();
            comp = ( c1 > c2 ) ? 1 : (c1 < c2 ? -1 : 0);
        }

        return comp;
    }
    
    /** returns class version string
     * .
     */
    public String getClassVersion() {
        return sccs_id;
    }
    
}
