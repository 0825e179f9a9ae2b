package elterex;

import java.util.Arrays;
import java.util.Random;

/**
 * Static helpers for the plain arrays the project works with.
 */
public class Misc {

    /**
     * Returns the index of the first element equal to s, or -1 when s is absent.
     */
    public static int indexOf(String s, String[] list) {
        // A null element of list throws here, while a null s simply matches nothing.
        for (int i = 0; i < list.length; i++) {
            if (list[i].equals(s)) {
                return i;
            }
        }
        return -1;
    }

    public static String[] suffixStringList(String[] list, String suffix) {
        // Gives a new array one longer with suffix last; list itself is left as it was.
        return appendStringList(list, new String[] { suffix });
    }

    public static String[] appendStringList(String[] list, String[] tail) {
        // copyOf pads the new tail with nulls, which the arraycopy then overwrites; e.g. lengths 2
        // and 1 give 3.
        String[] ret = Arrays.copyOf(list, list.length + tail.length);
        System.arraycopy(tail, 0, ret, list.length, tail.length);
        return ret;
    }

    /**
     * Puts the empty feature "" in front of the list.
     */
    public static String[] prefixNull(String[] list) {
        // Every element of list moves up one index, so index k of list is index k+1 of the result.
        return appendStringList(new String[] { "" }, list);
    }

    public static int[] appendIntList(int[] list, int n) {
        return concatIntLists(list, new int[] { n });
    }

    public static int[] concatIntLists(int[] a, int[] b) {
        int[] ret = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, ret, a.length, b.length);
        return ret;
    }

    /**
     * Adds element by element; both lists have the same length.
     */
    public static int[] addIntLists(int[] a, int[] b) {
        // The length follows a: a shorter b throws, and the tail of a longer b is ignored.
        int[] ret = new int[a.length];
        for (int i = 0; i < a.length; i++) {
            ret[i] = a[i] + b[i];
        }
        return ret;
    }

    public static int sum(int[] list) {
        // The sum wraps around on int overflow, as Java int arithmetic does.
        int s = 0;
        for (int i = 0; i < list.length; i++) {
            s += list[i];
        }
        return s;
    }

    /**
     * Or-s element by element; both lists have the same length.
     */
    public static boolean[] orList(boolean[] a, boolean[] b) {
        boolean[] ret = new boolean[a.length];
        for (int i = 0; i < a.length; i++) {
            ret[i] = a[i] || b[i];
        }
        return ret;
    }

    public static int countTrues(boolean[] list) {
        int n = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i]) {
                n++;
            }
        }
        return n;
    }

    public static int countFalses(boolean[] list) {
        return list.length - countTrues(list);
    }

    /**
     * True when every element of a is in b.
     */
    public static boolean isSubset(String[] a, String[] b) {
        // An empty a is a subset of anything, and duplicates in a are each checked against b.
        for (int i = 0; i < a.length; i++) {
            if (indexOf(a[i], b) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when both lists hold the same elements, order aside.
     */
    public static boolean equalContents(String[] a, String[] b) {
        // Sorts clones so the callers' arrays keep their order; duplicates count, so {a, a, b}
        // differs from {a, b, b}.
        String[] sortedA = a.clone();
        String[] sortedB = b.clone();
        Arrays.sort(sortedA);
        Arrays.sort(sortedB);
        return Arrays.equals(sortedA, sortedB);
    }

    public static String implode(String[] list, String separator) {
        return String.join(separator, list);
    }

    /**
     * Picks n elements at random; an element may be picked more than once.
     */
    public static String[] chooseFromStrings(String[] list, int n) {
        // A fresh unseeded Random each call, so picks are not repeatable; an empty list with n > 0
        // throws from nextInt.
        Random random = new Random();
        String[] ret = new String[n];
        for (int i = 0; i < n; i++) {
            ret[i] = list[random.nextInt(list.length)];
        }
        return ret;
    }
}
