package inputoutput;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A class for working with tables of strings, e.g. read from delimited files
 */
public class StringTable {
    /**
     * Rows may differ in length; every row-taking method below pads short rows with empty strings
     * rather than failing.
     */
    public String[][] data;

    /**
     * Make a new, empty string table
     */
    public StringTable() {
        init();
    }

    /**
     * Initializes from a two-dimensional array
     * @param dat 
     */
    public StringTable(String[][] dat) {
        data = dat;
    }

    public void init() {
        data = new String[0][0];
    }

    public void add(String[] line) {
        // Grows by exactly one row per call, so reading n lines copies O(n^2) references in total.
        String[][] newdata = new String[data.length + 1][];
        for (int i = 0; i < data.length; i++) {
            newdata[i] = data[i];
        }
        newdata[data.length] = line;
        data = newdata;
    }

    public void append(StringTable alt) {
        // Rows are shared by reference with alt, not copied; later edits to a row show up in both
        // tables.
        String[][] newData = new String[alt.data.length + data.length][];
        for (int i = 0; i < data.length; i++) {
            newData[i] = data[i];
        }
        for (int i = 0; i < alt.data.length; i++) {
            newData[i + data.length] = alt.data[i];
        }
        data = newData;
    }

    /**
     * copy part of a row starting at "from", padded with empty strings
     * up to fillUpLength
     * @param row
     * @param from
     * @param fillUpLength
     * @return
     */
    public String[] takeRowFrom(int row, int from, int fillUpLength) {
        // A fillUpLength of 0 means "to the end of the row", so an explicit zero-length result
        // cannot be requested.
        if (fillUpLength == 0) {
            // Example: a row of 5 cells with from=2 yields 3 cells.
            fillUpLength = data[row].length - from;
        }
        String[] ret = new String[fillUpLength];
        for (int i = 0; i < ret.length; i++) {
            // Positions past the row end become "", so a length larger than the row pads on the
            // right.
            if (i + from < data[row].length) {
                ret[i] = data[row][i + from];
            } else {
                ret[i] = "";
            }
        }
        return ret;
    }

    /**
     * simplest form : just take all from "from"
     * @param row
     * @param from
     * @return
     */
    public String[] takeRowFrom(int row, int from) {
        return takeRowFrom(row, from, 0);
    }

    /**
     * simplest form, take all from vertical "from"
     * @param col
     * @param from
     * @return
     */
    public String[] takeColumnFrom(int col, int from) {
        return takeColumnFrom(col, from, 0);
    }

    /**
     * Take a column from a vertical index "from"
     * and fill up until fillUpTo 
     * @param col
     * @param from
     * @param fillUpTo
     * @return
     */
    public String[] takeColumnFrom(int col, int from, int fillUpTo) {
        // Same convention as takeRowFrom: 0 means "down to the last row".
        if (fillUpTo == 0) {
            fillUpTo = data.length - from;
        }
        String[] ret = new String[fillUpTo];
        for (int i = 0; i < ret.length; i++) {
            // Rows too short to hold col yield "" instead of throwing.
            if (i + from < data.length && col < data[i + from].length) {
                ret[i] = data[i + from][col];
            } else {
                ret[i] = "";
            }
        }
        return ret;
    }

    /**
     * Take just one element
     * @param row
     * @param col
     * @return
     */
    public String take(int row, int col) {
        return data[row][col];
    }

    /**
     * get number of rows in the table
     * @return
     */
    public int rowCount() {
        return data.length;
    }

    /**
     * Get a row as string array
     * @param i
     * @return
     */
    public String[] getRow(int i) {
        return data[i];
    }

    /**
     * Add a file from disk to the string table
     * @param f
     * @param separator
     */
    public void fromFile(File f, String separator) {
        FileInputStream fstream;
        try {
            fstream = new FileInputStream(f);
            fromFile(fstream, separator);
        } catch (IOException e) {
            System.err.println("Error opening file " + f.toString() + ": " + e.getMessage());
        }
    }

    public void fromFile(InputStream fstream, String separator) {
        InputStreamReader isr;
        try (fstream) {
            // Input is always decoded as UTF-8, whatever the platform default is.
            isr = new InputStreamReader(fstream, "UTF8");
            BufferedReader br = new BufferedReader(isr);
            String line;
            // Read File Line By Line
            while ((line = br.readLine()) != null) {
                // The separator is a regular expression as used by String.split, so characters
                // like "|" or "." need escaping; trailing empty fields are dropped.
                add(line.split(separator));
            }
            // If an exception is thrown, rows already read stay in the table.
            br.close();
        } catch (Exception e) {
            System.err.println("File input error: " + e.toString());
        }

    }
    
    @Override
    public String toString() {
        StringBuffer report = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            report.append(implode(data[i], ", ") + "\n");
        }
        return report.toString();
    }

    /**
     * Deep copy down to the cell level, so the copy's rows can be changed without touching this
     * table.
     */
    public StringTable copy() {
        String[][] newdata = new String[data.length][];
        for (int i = 0; i < data.length; i++) {
            newdata[i] = new String[data[i].length];
            for (int j = 0; j < data[i].length; j++) {
                newdata[i][j] = data[i][j];
            }
        }
        StringTable tab = new StringTable();
        tab.data = newdata;
        return tab;
    }

    /**
     * Blank cells count as 0; parsing goes through float, so values are rounded to float precision
     * before widening to double.
     */
    static public double[] StringListToFloatList(String[] lijst) {
        double[] ret = new double[lijst.length];
        for (int i = 0; i < lijst.length; i++) {
            String subj = lijst[i].trim();
            if (subj.length() == 0) {
                ret[i] = 0;
            } else {
                ret[i] = Float.parseFloat(subj);
            }
        }
        return ret;
    }

    static public int[] StringListToIntList(String[] lijst) {
        int[] ret = new int[lijst.length];
        for (int i = 0; i < lijst.length; i++) {
            String subj = lijst[i].trim();
            if (subj.length() == 0) {
                ret[i] = 0;
            } else {
                // A non-numeric, non-blank cell throws NumberFormatException to the caller.
                ret[i] = Integer.parseInt(subj);
            }
        }
        return ret;
    }

    static public String[] BooleanListToStringList(boolean[] lijst) {
        String[] ret = new String[lijst.length];
        for (int i = 0; i < lijst.length; i++) {
            if (lijst[i]) {
                ret[i] = "1";
            } else {
                ret[i] = "0";
            }
        }
        return ret;
    }

    static public String implode(String[] ary, String delim) {
        String out = "";
        for (int i = 0; i < ary.length; i++) {
            if (i != 0) {
                out += delim;
            }
            out += ary[i];
        }
        return out;
    }

    public static String multiply(String content, int times) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < times; i++) {
            out.append(content);
        }
        return out.toString();
    }

    /**
     * remove a character "c" at the end of each string
     * @param stringList
     * @param c
     * @return
     */
    static String[] removeTrailing(String[] stringList, char c) {
        String[] newList = new String[stringList.length];
        for (int i = 0; i < stringList.length; i++) {
            newList[i] = removeTrailing(stringList[i], c);
        }
        return newList;
    }

    /**
     * Strips at most one pref at the start and one suff at the end after trimming; an empty or
     * all-blank string throws StringIndexOutOfBoundsException.
     */
    public static String removePrefixSuffix(String subj, char pref, char suff) {
        subj = subj.trim();
        int start = 0;
        int end = subj.length();
        if (subj.charAt(0) == pref) {
            start = start + 1;
        }
        // For a one-character string equal to both pref and suff, start becomes 1 and end 0, so
        // substring throws.
        if (subj.charAt(end - 1) == suff) {
            end = end - 1;
        }
        return subj.substring(start, end);
    }

    /**
     * remove a character "c" at the end of the string
     * @param s
     * @param c
     * @return
     */
    static String removeTrailing(String s, char c) {
        // Result is always trimmed, even when c is not found at the end.
        String item = s.trim();
        if (endsWith(item, c)) {
            item = item.substring(0, item.length() - 1);
        }
        return item;
    }

    /**
     * Test for the end of the string
     * @param s
     * @param c
     * @return
     */
    public static boolean endsWith(String s, char c) {
        String trimmed = s.trim();
        return trimmed.length() > 0 && trimmed.charAt(trimmed.length() - 1) == c;
    }

    public static boolean beginsWith(String s, char c) {
        String trimmed = s.trim();
        return trimmed.length() > 0 && trimmed.charAt(0) == c;
    }



}
