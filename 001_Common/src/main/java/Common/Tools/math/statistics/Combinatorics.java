/*
 * Builds k-element index combinations in lexicographic order, maps them onto source elements, and
 * compares tuples as unordered sets. createAllCombination yields every index tuple for one size.
 * createCombinationsFor calls it for each size from minSize to n and swaps the indices for
 * elements. createSubset and containsCombination then filter or search such lists through isIn and
 * checkEqual, which match with equals.
 */
package Common.Tools.math.statistics;

import java.util.ArrayList;

public class Combinatorics {

    /**
     * True when both arrays have the same length and every element of first occurs somewhere in
     * second. Repeats are not counted, so {a,a,b} matches {a,b,b}.
     */
    public static boolean checkEqual(Object[] first, Object[] second){
        boolean equ = first.length == second.length;
        if (equ) {
            for (Object o : first) {
                equ = equ && isIn(o, second);
            }
        }
        return equ;
    }

    /**
     * Scans all elements, calling equals on each element of the array with member as the argument,
     * so a null entry in elements throws NullPointerException.
     */
    public static boolean isIn(Object member, Object[] elements){
        boolean in = false;
        for (Object o : elements) {
            in = in || o.equals(member);
        }
        return in;
    }

    public static Object[][] createAllCombination(int n, int k){
        int m = 1;
        // m becomes C(n,k) by the multiplicative formula, and each division is exact. The product
        // is widened to long before dividing. Example n=5, k=2: the first step gives 1*4/1=4 and
        // the second 4*5/2=10. When k>n the first factor is 0, so m=0 and an empty array is
        // returned. k=0 gives one empty tuple.
        for (int i = 1; i <= k; i++) m = (int) ((long) m * (n - k + i) / i);
        Object[][] s = new Object[m][0];
        for (int i = 0; i < m; i++) s[i]=new Object[k];
        Object[] end = new Object[k];
        // end[pos] is the largest value allowed at pos, n-k+pos. For n=5, k=3 it is [2,3,4].
        for (int i = 0; i < k; i++) {
            end[k-1-i] = n-i-1;
        }

        for (int j = 0; j < m; j++) {
            if (j==0) {
                Object[] cur = s[j];
                // The first tuple is 0..k-1, the smallest in lexicographic order.
                for (int pos = 0; pos < k; pos++) {
                    cur[pos]=pos;
                }
            } else {
                Object[] prev = s[j - 1];
                Object[] cur = s[j];
                boolean carry = false;
                // Scans from the right for the first position still below its end value,
                // increments it, and refills the positions after it with consecutive values. carry
                // stops any further increment to the left. Example n=5, k=3: prev [0,3,4] gives
                // [1,2,3].
                for (int pos = k-1; pos >= 0; pos--) {
                    if (((Integer)prev[pos]<(Integer)end[pos]) && !carry) {
                        cur[pos] = (Integer)prev[pos]+1;
                        for (int later = pos+1; later < k; later++) {
                            cur[later] = (Integer)cur[later-1]+1;
                        }
                        carry=true;
                    } else {
                        // Positions to the left of the increment keep prev's value. Positions to
                        // the right are copied here and then overwritten by the refill loop.
                        cur[pos] = prev[pos];
                    }
                }
            }
        }
        return (s);
    }

    /**
     * Appends all combinations of sizes minSize..n of source and creates the list when null. Each
     * appended tuple has its indices replaced in place by the source elements.
     */
    public static ArrayList<Object[]> createCombinationsFor(Object[] source, int minSize, ArrayList<Object[]> collection){
        if (collection==null) collection=new ArrayList<Object[]>();
        // start marks where this call's tuples begin, so tuples already in the collection keep
        // their elements and are never treated as indices again.
        int start = collection.size();
        int n = source.length;
        // Example: source {a,b,c}, minSize 2 appends [0,1],[0,2],[1,2],[0,1,2], which become
        // [a,b],[a,c],[b,c],[a,b,c]. minSize 0 adds the empty tuple, and minSize > n adds nothing.
        for (int i = minSize; i <= n; i++) {
            Object[][] tuples = createAllCombination(n, i);
            for (Object[] tuple : tuples) {
                collection.add(tuple);
            }
        }
        for (Object[] tuple : collection.subList(start, collection.size())) {
            for (int i = 0; i < tuple.length; i++) {
                tuple[i] = source[(Integer) tuple[i]];
            }
        }
        return collection;
    }

    /**
     * Keeps every tuple that holds member by equals. The result holds the same array objects as
     * all, so changing one changes both.
     */
    public static ArrayList<Object[]> createSubset(ArrayList<Object[]> all, Object member){
        ArrayList<Object[]> subset = new ArrayList<Object[]>();
        for (Object[] c : all) {
            if (isIn(member, c)) subset.add(c);
        }
        return subset;
    }

    /**
     * Uses the order-insensitive checkEqual and stops at the first match.
     */
    public static boolean containsCombination(ArrayList<Object[]> list, Object[] test){
        boolean contains = false;
        for (Object[] element : list) {
            contains = contains || checkEqual(element, test);
            if (contains) break;
        }
        return contains;
    }
}
