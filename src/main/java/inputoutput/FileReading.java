package inputoutput;

import elterex.FeatureList;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads files relative to the working directory.
 */
public class FileReading {

    /**
     * Reads a CSV feature list; on a read error the list read so far is returned.
     */
    static public FeatureList readFeatureList(String filename) {
        // Never null: a missing or unreadable file gives an empty or partial list and one line on
        // stderr.
        FeatureList features = new FeatureList();
        try (InputStream is = new FileInputStream(filename)) {
            features.readFromCSV(is);
        } catch (IOException e) {
            System.err.println("Error reading feature list " + filename + ": " + e.getMessage());
        }
        return features;
    }

    /**
     * Gives start followed by the lines of a UTF-8 file, joined by separator.
     */
    static public String readAsString(String filename, String separator, String start) {
        try {
            // readAllLines drops line endings and no separator follows the last line; lines a and
            // b with separator "\n" and start X give "Xa\nb".
            return start + String.join(separator, Files.readAllLines(Paths.get(filename), StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("Error reading file " + filename + ": " + e.getMessage());
            // An unreadable file gives just start, the same as an empty file.
            return start;
        }
    }
}
