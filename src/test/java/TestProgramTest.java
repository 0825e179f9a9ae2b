/*
 * Runs Test.main, which writes out.txt, and checks that it holds rows for sounds built with
 * diacritics; the file is deleted first so an older out.txt cannot satisfy the test.
 */
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TestProgramTest {

    @org.junit.Test
    public void closesTheShortTableUnderTheDiacritics() throws Exception {
        Files.deleteIfExists(Paths.get("out.txt"));
        Test.main(new String[0]);
        String out = new String(Files.readAllBytes(Paths.get("out.txt")), StandardCharsets.UTF_8);
        // aspirated p, and voiceless n, made by the diacritics
        assertTrue(out.contains("\n\"p\u02b0\"\t"));
        assertTrue(out.contains("\n\"n\u0325\"\t"));
    }
}
