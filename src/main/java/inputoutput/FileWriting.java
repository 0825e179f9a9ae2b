/*
 * Writes a whole string to a file through a buffered writer, replacing any earlier contents.
 * Failures to open, write or close are printed to standard error instead of being thrown.
 */
package inputoutput;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileWriting {
    /**
     * Writes a string to a file
     */
    static public void writeToFile(File f, String s) {
        BufferedWriter outputStream = null;
        try {
            outputStream = new BufferedWriter(new FileWriter(f));
            outputStream.write(s);
        } catch (IOException e) {
            System.err.println("Error writing '" + s + "' to file: " + f.toString());
        } finally {
            // The writer stays null when opening the file fails, so close is only attempted on a
            // stream that was actually created.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    System.err.println("Error closing file " + f.toString());
                }
            }
        }
    }
}
